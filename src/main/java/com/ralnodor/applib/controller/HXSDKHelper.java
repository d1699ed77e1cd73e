package com.ralnodor.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralnodor.MyApplication;

/**
 * The chat login state: logged in while a chat user name and password are saved.
 */
public class HXSDKHelper {

	private static HXSDKHelper me;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public boolean isLogined() {
		return MyApplication.getMInstance().getUserName() != null
				&& MyApplication.getMInstance().getPassword() != null;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		MyApplication.getMInstance().setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
