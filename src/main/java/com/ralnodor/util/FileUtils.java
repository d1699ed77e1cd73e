/*
 * Returns true only while external storage is mounted for reading and writing.
 */
package com.ralnodor.util;

import android.os.Environment;

public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
