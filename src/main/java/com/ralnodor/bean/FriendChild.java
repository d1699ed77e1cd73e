package com.ralnodor.bean;

/**
 * One staff member of a group: id and name.
 */
public class FriendChild {

	private String userid;
	private String username;

	public FriendChild(String userid, String username) {
		this.userid = userid;
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		return "FriendChild [userid=" + userid + ", username=" + username + "]";
	}
}
