package cn.uc.gamesdk.log.model;

import cn.tornevia.sdk.shell.param.Params;

/**
 * A stat event: its category, its action and the milliseconds it took.
 */
public class StatEvent extends LogUploadTask {

	public StatEvent() {
		super(new Params());
	}

	public void setCategory(String category) {
		params.put("ct", category);
	}

	public void setAction(String action) {
		params.put("ac", action);
	}

	public void setLostTime(long lostTime) {
		params.put("lt", lostTime);
	}
}
