/*
 * Drives the company authentication form against the API server. It covers spinners filled from
 * the server, the order of the form checks, the licence photo taken through PhotoDialog's camera
 * path, and the final post. Another test recreates PhotoDialog between starting the camera and
 * receiving its result. A third checks that, with the server down, the form is still checked field
 * by field.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.util.PhotoDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AuthenticationTest extends AppTest {

	/**
	 * Minimal media provider for the host. call answers with the file named by arg as a file URI
	 * under EXTRA_STREAM; the other methods return null or 0.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void spinnersFillThenFormIsCheckedAndPosted() throws Exception {
		// This saved user id is what the post is expected to carry as id.
		MyApplication.getInstance().edit().putString("userid", "1001").commit();
		Authentication activity = Robolectric.buildActivity(Authentication.class).setup().get();
		Spinner provinces = (Spinner) activity.findViewById(R.id.spprovice);
		Spinner cities = (Spinner) activity.findViewById(R.id.spcity);
		Spinner industries = (Spinner) activity.findViewById(R.id.spindustry);
		// The lists load off the main thread, so the looper is pumped until the server's two
		// provinces, three industries and the first province's two cities are shown.
		waitFor(() -> provinces.getCount() == 2 && industries.getCount() == 3 && cities.getCount() == 2);
		assertEquals("北京", provinces.getItemAtPosition(0));
		assertEquals("朝阳区", cities.getItemAtPosition(0));
		assertEquals("软件和信息技术", industries.getItemAtPosition(1));
		// Choosing the second province reloads the city list, which is ready once its second entry
		// is 深圳.
		provinces.setSelection(1);
		waitFor(() -> "深圳".equals(cities.getItemAtPosition(1)));
		cities.setSelection(1);
		industries.setSelection(1);

		((EditText) activity.findViewById(R.id.edtcomname)).setText("示例公司");
		((EditText) activity.findViewById(R.id.edtaddress)).setText("深南大道1号");
		((EditText) activity.findViewById(R.id.edtlinkman)).setText("张三");
		// Checks stop at the first missing item, and the phone is checked before the licence
		// picture.
		click(activity, R.id.login_btnok);
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edtphone)).setText("13800000000");
		click(activity, R.id.login_btnok);
		assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

		// the licence picture comes from PhotoDialog's camera (the platform hands file: outputs to
		// its media provider, which the host lacks)
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(activity, R.id.llphoto);
		ShadowActivity.IntentForResult toDialog = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoDialog.class.getName(), toDialog.intent.getComponent().getClassName());
		PhotoDialog dialog = Robolectric.buildActivity(PhotoDialog.class, toDialog.intent).setup().get();
		click(dialog, R.id.reg_photo_layout_takepicture);
		ShadowActivity.IntentForResult camera = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera never runs; the test writes a 20x10 PNG at the output path the dialog chose.
		File photo = new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A RESULT_OK result makes PhotoDialog finish with result code 100, which Authentication
		// takes as the photo result.
		shadowOf(dialog).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertTrue(dialog.isFinishing());
		assertEquals(100, shadowOf(dialog).getResultCode());
		// The dialog's result is handed to the form explicitly, because the two activities were
		// built separately.
		shadowOf(activity).receiveResult(toDialog.intent, 100, shadowOf(dialog).getResultIntent());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivcard).getVisibility());

		click(activity, R.id.login_btnok);
		// The form is expected to finish after a successful post, so the test waits for that.
		waitFor(() -> activity.isFinishing());
		assertEquals(1, server.enterprises().size());
		JsonObject posted = server.enterprises().get(0);
		assertEquals("1001", posted.get("id").getAsString());
		// The post carries 22 as the server's id for the chosen city, while the industry goes by
		// its text.
		assertEquals("22", posted.get("cityid").getAsString());
		assertEquals("软件和信息技术", posted.get("industry").getAsString());
		// The picture is sent as Base64 text; more than 20 characters shows the file was actually
		// read.
		assertTrue(posted.get("pic").getAsString().length() > 20);
		assertEquals("web", MyApplication.getInstance().getString("webclick", ""));
	}

	@Test
	public void cameraPathSurvivesTheDialogBeingRecreated() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ActivityController<PhotoDialog> controller = Robolectric.buildActivity(PhotoDialog.class).setup();
		click(controller.get(), R.id.reg_photo_layout_takepicture);
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		PhotoDialog dialog = controller.recreate().get();
		shadowOf(dialog).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath(),
				shadowOf(dialog).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void formIsCheckedWhenNoCityOrIndustryListArrived() throws Exception {
		// With the server stopped, the list loads fail; two toasts are expected, the latest being
		// the network warning.
		server.stop();
		Authentication activity = Robolectric.buildActivity(Authentication.class).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
		// Submitting with empty lists still stops at the phone check before anything is posted.
		click(activity, R.id.login_btnok);
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
	}
}
