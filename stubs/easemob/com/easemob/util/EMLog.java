/*
 * Stand-in for the chat SDK's logger (the chat service and its SDK can't be had here).
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
