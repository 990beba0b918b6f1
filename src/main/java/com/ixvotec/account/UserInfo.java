package com.ixvotec.account;

/**
 * The player as the engine reports it: account id and display name.
 */
public class UserInfo {
	public String id;
	public String name;

	public UserInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
