/*
 * Stand-in for the chat SDK's group manager (the chat service and its SDK can't be had here):
 * there are no groups to load.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
