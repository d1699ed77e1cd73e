/*
 * Chat helper whose construction makes it HXSDKHelper's shared instance; it also keeps a contact
 * map that can only be set.
 */
package com.ralnodor.chat;

import com.ralnodor.applib.controller.HXSDKHelper;
import com.ralnodor.chat.domain.User;

import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
