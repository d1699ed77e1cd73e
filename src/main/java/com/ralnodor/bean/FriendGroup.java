/*
 * Holds one group name string, with a getter and setter named Gsname and a toString for debugging.
 */
package com.ralnodor.bean;

public class FriendGroup {
	
	private String rsname;
	
	public FriendGroup() {
	}

	public FriendGroup(String rsname) {
		this.rsname = rsname;
	}

	public String getGsname() {
		return rsname;
	}

	public void setGsname(String rsname) {
		this.rsname = rsname;
	}

	@Override
	public String toString() {
		return "FriendGroup [ rsname=" + rsname + "]";
	}
}
