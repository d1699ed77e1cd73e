/*
 * Exercises the Login screen. A wrong password shows the server's message and leaves "islog"
 * unset. A correct one stores "serId", "islog" and "ispay", and routes unpaid users to Main and
 * paid users to MainActivity. The chat login also stores the chat credentials, clears the nickname
 * and writes contact rows. The register and forgot-password links start their screens without
 * finishing Login.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.ralnodor.AppTest;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.chat.db.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText("13900000001");
		((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
		click(activity, R.id.login_btnok);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// An empty default means the failed attempt never wrote "islog".
		assertEquals("", MyApplication.getInstance().getString("islog", ""));
	}

	@Test
	public void unpaidUserLandsOnMainAndPaidUserOnMainActivity() throws Exception {
		assertEquals(Main.class.getName(), login("13900000001", "123456").getComponent().getClassName());
		SharedPreferences spf = MyApplication.getInstance();
		assertEquals("13900000001", spf.getString("serId", ""));
		assertEquals("oklog", spf.getString("islog", ""));
		// "ispay" is stored as the string "false" or "true", not as a boolean.
		assertEquals("false", spf.getString("ispay", ""));

		// The fake server flips this user to paid, so the same credentials now route to
		// MainActivity.
		server.markPaid("13900000001");
		assertEquals(MainActivity.class.getName(), login("13900000001", "123456").getComponent().getClassName());
		assertEquals("true", spf.getString("ispay", ""));
	}

	@Test
	public void chatLoginSavesUserAndPlaceholderContacts() throws Exception {
		// Seeds a nickname so that the empty value asserted below shows login overwrote it.
		EMChatManager.getInstance().updateCurrentUserNick("old");
		login("13900000002", "123456");
		assertEquals("13900000002", MyApplication.getMInstance().getUserName());
		assertEquals("123456", MyApplication.getMInstance().getPassword());
		assertEquals("", EMChatManager.getInstance().getCurrentUserNick());
		// Reads the contact table straight from UserDao's database rather than through the app's
		// screens.
		Cursor cur = new UserDao(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select username, nick from contact order by username", null);
		// Three rows are written; ordering by username puts item_groups first, with its nick
		// asserted below.
		assertEquals(3, cur.getCount());
		cur.moveToFirst();
		assertEquals("item_groups", cur.getString(0));
		assertEquals("群聊", cur.getString(1));
		cur.close();
	}

	@Test
	public void linksOpenRegisterAndFindPass() {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		click(activity, R.id.tvzc);
		assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
		click(activity, R.id.tvwjmm);
		assertEquals(FindPass.class.getName(), nextStarted().getComponent().getClassName());
		// Both links leave Login open underneath the screen they start.
		assertTrue(!activity.isFinishing());
	}
}
