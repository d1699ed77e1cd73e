/*
 * Sends a plain GET without the session cookie and returns the body read as UTF-8, or null after
 * printing any error.
 */
package com.ralnodor.util;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostChat {

	public String dochat(String url) {
		String result = null;
		try {
			result = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
