/*
 * Checks LoginActivity against the fake server. A bad password yields the server's error toast. A
 * good one starts MainActivity with an avatar URL, stores the user id and the session cookie, and
 * finishes. A later launch skips the form and goes straight to MainActivity.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralnodor.AppTest;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.util.SaveCookies;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	/**
	 * Builds a fresh activity, fills both fields and clicks login. It does not wait, because the
	 * reply arrives asynchronously.
	 */
	private LoginActivity submit(String username, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		click(activity, R.id.login_btnok);
		return activity;
	}

	@Test
	public void badLoginShowsResultText() throws Exception {
		submit("13900000001", "bad");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodLoginOpensMainActivityAndIsRemembered() throws Exception {
		LoginActivity activity = submit("13900000001", "123456");
		// A one-element array holds the result because the lambda can only capture effectively
		// final locals; the intent caught on the successful poll is reused below.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// The avatar path is the server base URL plus Api/pic/<phone>.png.
		assertEquals(server.url() + "Api/pic/13900000001.png", next[0].getStringExtra("pathimg"));
		assertEquals("13900000001", MyApplication.getInstance().getString("serId", ""));
		assertTrue(SaveCookies.getPreference(activity, "cook").startsWith("sid="));
		assertTrue(activity.isFinishing());

		// The stored login makes a second launch forward at once and finish without any input.
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}
}
