/*
 * Static helpers shared by the screens: toasts, the current time, system-alert dialogs for note
 * reminders and incoming calls, and the title-bar back button. They also cover image encoding and
 * down-sampling, network images, and a progress screen toggled through a static flag. The only
 * state involved is the image loader, initialized on first use, and the Progress.isok flag.
 */
package com.ralnodor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ralnodor.MyDialog;
import com.ralnodor.R;
import com.ralnodor.activity.Note;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {

	public static void alert(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String getTime() {
		// A new SimpleDateFormat per call means no formatter instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 便签提醒，从广播中弹出
	public static void showdialog(Context context, Note.NoteEntity noteentity) {
		MyDialog dialog = new MyDialog(context, noteentity);
		// The system-alert window type lets the dialog appear from a broadcast context that has no
		// activity window.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	// 标题栏返回
	public static void inittitile(final Activity activity) {
		activity.findViewById(R.id.ivtitle1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	// 图片文件转Base64
	public static String GetImageStr(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// NO_WRAP produces a single line with no line breaks. Any IOException, including a
			// missing file, makes the method return null.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 缩小图片，长边不超过800
	public static Bitmap zoomPhoto(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds, filling outWidth and outHeight without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		// Doubles the sample size until the long side divided by it is at most 800. For a
		// 3000x2000 photo the quotients are 3000, 1500, then 750 at size 4, which decodes to about
		// 750x500.
		while (Math.max(options.outWidth, options.outHeight) / size > 800) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		// The second pass decodes for real, keeping about one pixel in size along each axis.
		options.inSampleSize = size;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void showprogress(Context context) {
		// showprogress clears the static flag before opening the Progress screen. cancelprogress
		// only sets it back to true, and neither method closes that screen itself.
		Progress.isok = false;
		context.startActivity(new Intent(context, Progress.class));
	}

	public static void cancelprogress() {
		Progress.isok = true;
	}

	// 加载网络图片，宽高为0时按原大小
	public static void showpic(ImageView iv, String url, Context context, int w, int h) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared loader is initialized with default settings on first use, so callers need no
		// setup of their own.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// A target size is requested only when both sizes are positive; a zero or negative value
		// in either one loads the image at its own size.
		if (w > 0 && h > 0) {
			imageLoader.displayImage(url, iv, new ImageSize(w, h));
		} else {
			imageLoader.displayImage(url, iv);
		}
	}

	// 来电客户信息，从服务中弹出
	public static void calldialog(Context context, String name, String gs) {
		View view = View.inflate(context, R.layout.calldialog, null);
		((TextView) view.findViewById(R.id.callname)).setText(name);
		((TextView) view.findViewById(R.id.callgs)).setText(gs);
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		// Uses the same system-alert window type as showdialog, because a service has no activity
		// window to attach the dialog to.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
}
