/*
 * Holds one friend.db row exactly as passed to the constructor. There are no getters, so the
 * fields are only visible through toString, which prints every one of them.
 */
package com.ralnodor.bean;

/**
 * One row of friend.db.
 */
public class FriendEntity {

	private int id;
	private String gsid;
	private String gsname;
	private String userid;
	private String username;
	private String userjob;

	public FriendEntity(int id, String gsid, String gsname, String userid, String username, String userjob) {
		this.id = id;
		this.gsid = gsid;
		this.gsname = gsname;
		this.userid = userid;
		this.username = username;
		this.userjob = userjob;
	}

	@Override
	public String toString() {
		return "FriendEntity [id=" + id + ", gsid=" + gsid + ", gsname=" + gsname + ", userid=" + userid
				+ ", username=" + username + ", userjob=" + userjob + "]";
	}
}
