package com.ixvotec.account;

/**
 * One player of a ranking list, parsed by LoginManager.
 */
public class RankEntry {
	public String fbid;
	public String nickname;
	public String pic;
	public int crown;
	public int star;
	public int score;
	public int level;
}
