package com.ralnodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;

import com.ralnodor.AppTest;
import com.ralnodor.bean.UpdateEntity;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UtilTest extends AppTest {

	@Test
	public void updateReplyParses() {
		UpdateEntity entity = new UpdateParser().parser("{\"result\":\"T\",\"version\":\"2.1\",\"path\":\"http://127.0.0.1/a.apk\"}");
		assertEquals("2.1", entity.getVersion());
		assertEquals("http://127.0.0.1/a.apk", entity.getPath());
		assertNull(new UpdateParser().parser("{\"result\":\"F\",\"version\":\"2.1\",\"path\":\"x\"}"));
		assertNull(new UpdateParser().parser("{broken"));
	}

	@Test
	public void networkCheckAndPictureDownload() {
		Context context = RuntimeEnvironment.getApplication();
		HttpGetInfo info = new HttpGetInfo();
		assertTrue(info.isNetworkConnected(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(info.isNetworkConnected(context));
		assertEquals("网络异常，请检查网络！", ShadowToast.getTextOfLatestToast());

		Bitmap bitmap = info.donLog(server.url() + "Api/pic/news1.png");
		assertNotNull(bitmap);
		assertEquals(8, bitmap.getWidth());
		assertNull(info.donLog(server.url() + "Api/pic/missing.png"));
	}

	@Test
	public void bitmapIsSavedAndShown() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		new SaveBitmap().saveMyBitmap(bitmap, "test.jpg");
		File saved = new File(Environment.getExternalStorageDirectory(), "TABIMG/test.jpg");
		assertTrue(saved.length() > 0);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		SaveBitmap.displaySdcardImage(RuntimeEnvironment.getApplication(), saved.getAbsolutePath(), view);
		waitFor(() -> view.getDrawable() != null);
	}
}
