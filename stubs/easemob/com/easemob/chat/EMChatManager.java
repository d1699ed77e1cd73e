/*
 * Stand-in for the chat SDK's manager (the chat service and its SDK can't be had here): a login
 * that needs a user name and a password, the current nick, and text conversations kept in memory.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, List<String>> conversations = new HashMap<String, List<String>>();
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1, "username or password is empty");
			return;
		}
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	public String getCurrentUserNick() {
		return currentUserNick;
	}

	public void logout() {
		currentUserNick = null;
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.incomingcall.invite";
	}

	/** The text messages exchanged with username, oldest first. */
	public synchronized List<String> getConversation(String username) {
		List<String> messages = conversations.get(username);
		if (messages == null) {
			messages = new ArrayList<String>();
			conversations.put(username, messages);
		}
		return messages;
	}

	public synchronized void sendTextMessage(String to, String text) {
		getConversation(to).add(text);
	}
}
