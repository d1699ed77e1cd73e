package com.ralnodor.util;

import java.util.HashMap;

/**
 * Posts ServiceId and ClientId to an action of Constant.HTTP_URI.
 */
public class HttpPostBack extends HttpPostServ {

	public String donPost(String action, HashMap<String, String> map) {
		return donPost(Constant.HTTP_URI + action, map.get("ServiceId"), map.get("ClientId"));
	}
}
