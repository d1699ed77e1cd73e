/*
 * Checks the logged-out home screen MainLog and its redirect for stored chat users. Each of the
 * five category buttons opens NewsList with its own "type" extra, and the login and register
 * buttons open their screens. When chat credentials are already stored, setup alone starts Main or
 * MainActivity, depending on the "ispay" preference.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralnodor.AppTest;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainLogTest extends AppTest {

	@Test
	public void categoriesLoginAndRegisterOpenTheirScreens() {
		MainLog activity = Robolectric.buildActivity(MainLog.class).setup().get();
		// Parallel arrays: button i must put types[i] in the "type" extra.
		int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5 };
		String[] types = { "法律", "新三板", "财税", "知识产权", "融资" };
		for (int i = 0; i < buttons.length; i++) {
			click(activity, buttons[i]);
			Intent intent = nextStarted();
			assertEquals(NewsList.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getStringExtra("type"));
		}
		click(activity, R.id.main_log_log);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		// The register link is checked on a new MainLog instance rather than the one just used for
		// login.
		activity = Robolectric.buildActivity(MainLog.class).setup().get();
		click(activity, R.id.main_log_regs);
		assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void chatLoginGoesStraightOnByPayment() {
		// With stored chat credentials, MainLog forwards during setup without any click.
		MyApplication.getMInstance().setUserName("13900000001");
		MyApplication.getMInstance().setPassword("123456");
		// commit() writes synchronously, so the following setup reads the new value.
		MyApplication.getInstance().edit().putString("ispay", "false").commit();
		Robolectric.buildActivity(MainLog.class).setup();
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		MyApplication.getInstance().edit().putString("ispay", "true").commit();
		Robolectric.buildActivity(MainLog.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
