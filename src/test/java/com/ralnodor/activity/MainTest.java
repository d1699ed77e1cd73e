/*
 * Covers Main for a logged-in user. A category button opens NewsList with its type, and the
 * verification button opens Authentication. Logout clears "islog", finishes Main and opens
 * MainLog, which afterwards stays put instead of forwarding.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;
import com.ralnodor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTest {

	@Test
	public void categoriesVerificationAndLogout() throws Exception {
		// Runs with a logged-in user, so "islog" is set before logout clears it.
		login("13900000001", "123456");
		Main activity = Robolectric.buildActivity(Main.class).setup().get();
		click(activity, R.id.btn4);
		Intent intent = nextStarted();
		assertEquals(NewsList.class.getName(), intent.getComponent().getClassName());
		assertEquals("知识产权", intent.getStringExtra("type"));
		click(activity, R.id.main_regist_btn);
		assertEquals(Authentication.class.getName(), nextStarted().getComponent().getClassName());

		click(activity, R.id.main_zhux);
		assertEquals(MainLog.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("", MyApplication.getInstance().getString("islog", ""));
		MainLog mainLog = Robolectric.buildActivity(MainLog.class).setup().get();
		// After logout MainLog starts nothing on its own, unlike in
		// chatLoginGoesStraightOnByPayment.
		assertNull(nextStarted());
		assertTrue(!mainLog.isFinishing());
	}
}
