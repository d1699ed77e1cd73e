/*
 * Builds two kinds of request, JSON POSTs to an action under Constant.HTTP_URI and GETs. Each goes
 * to execute, which adds the stored cookie, runs the request and reads the body. Only doLogin
 * saves the reply's first Set-Cookie, so later calls carry a session only after a login has run.
 */
package com.ralnodor.util;

import android.util.Log;

import com.ralnodor.MyApplication;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The API client on Constant.HTTP_URI: each request carries the session cookie, each returns the
 * reply body or null.
 */
public class HttpPostLog {

	// 登陆，保存返回的Cookie
	public String doLogin(String action, HashMap<String, String> map) {
		// true tells execute to store the reply's cookie under cook in SaveCookies.
		return execute(jsonPost(action, new JSONObject(map)), true);
	}

	public String post(String action, HashMap<String, String> map) {
		return execute(jsonPost(action, new JSONObject(map)), false);
	}

	/**
	 * Despite its name, this overload sends a GET to the action, with no body.
	 */
	public String donPost(String action) {
		return doGET(Constant.HTTP_URI + action);
	}

	/**
	 * Values may be any objects here; JSONObject turns the whole map into a single JSON object
	 * body.
	 */
	public String donPost(String action, HashMap<String, Object> map) {
		return execute(jsonPost(action, new JSONObject(map)), false);
	}

	public String doGET(String url) {
		try {
			return execute(new HttpGet(url), false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private HttpPost jsonPost(String action, JSONObject object) {
		HttpPost httpPost = new HttpPost(Constant.HTTP_URI + action);
		try {
			// If the entity cannot be built, the error is printed and the POST goes out with no
			// body.
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			se.setContentType("application/json");
			httpPost.setEntity(se);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpPost;
	}

	private String execute(HttpUriRequest request, boolean saveCookie) {
		String result = null;
		try {
			// When no cookie has been saved, getPreference returns its default instead.
			request.addHeader("cookie", SaveCookies.getPreference(MyApplication.instance, "cook"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			// Only the first Set-Cookie header is kept, and only when saveCookie is true.
			Header cookie = httpResponse.getFirstHeader("Set-Cookie");
			if (saveCookie && cookie != null) {
				SaveCookies.savePreference(MyApplication.instance, "cook", cookie.getValue());
			}
			// Any failure before this point leaves result null, so the caller sees null rather
			// than the exception.
			result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("HttpPostLog", String.valueOf(result));
		return result;
	}
}
