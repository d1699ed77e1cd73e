/*
 * Both helpers only start an external screen; the result arrives later in the given activity's
 * onActivityResult. takePicture picks the output file before the camera starts and returns its
 * path, because the camera writes to that file and the caller needs the path to find it.
 */
package com.ralnodor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the gallery (request code 0) or the camera (request code 1) for PhotoDialog.
 */
public class PhotoUtils {

	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0);
	}

	// 返回照片保存路径
	public static String takePicture(Activity activity) {
		File dir = new File(Constant.APP_DATA_ROOT);
		// mkdirs creates the folder and any missing parents, and does nothing when they already
		// exist.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
		return file.getAbsolutePath();
	}
}
