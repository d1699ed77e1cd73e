/*
 * Stores string values in a private preferences file named cookie, kept apart from the logon file.
 * A missing key reads back as an empty string.
 */
package com.ralnodor.util;

import android.content.Context;

/**
 * Keeps the server's session cookie.
 */
public class SaveCookies {

	public static void savePreference(Context context, String key, String value) {
		context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getPreference(Context context, String key) {
		return context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString(key, "");
	}
}
