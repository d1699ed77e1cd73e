/*
 * Drives password recovery end to end against the shared fake server. FindPass requests a code,
 * rejects a wrong one, and on the right one starts FindPassFinish with the phone number in the
 * "name" extra. FindPassFinish refuses mismatched passwords, then shows the Progress screen while
 * saving, and the new password then works for login. A second test checks that the Progress
 * activity stays open until Common.cancelprogress is called.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralnodor.AppTest;
import com.ralnodor.R;
import com.ralnodor.util.Common;
import com.ralnodor.util.Progress;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindPassTest extends AppTest {

	@Test
	public void codeCheckThenMatchingPasswordsChangeIt() throws Exception {
		FindPass findPass = Robolectric.buildActivity(FindPass.class).setup().get();
		((EditText) findPass.findViewById(R.id.edtphone)).setText("13900000003");
		click(findPass, R.id.btnyzm);
		// The code arrives asynchronously, so the test polls until the code the activity holds
		// equals the one the server issued for this phone.
		waitFor(() -> server.code("13900000003").equals(findPass.stryzm));
		((EditText) findPass.findViewById(R.id.edtyzm)).setText("000000".equals(findPass.stryzm) ? "111111" : "000000");
		click(findPass, R.id.login_btnok);
		assertEquals("请输入正确的验证码!", ShadowToast.getTextOfLatestToast());
		((EditText) findPass.findViewById(R.id.edtyzm)).setText(findPass.stryzm);
		click(findPass, R.id.login_btnok);
		Intent next = nextStarted();
		assertEquals(FindPassFinish.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000003", next.getStringExtra("name"));

		FindPassFinish finish = Robolectric.buildActivity(FindPassFinish.class, next).setup().get();
		((EditText) finish.findViewById(R.id.edtpass)).setText("newpw");
		((EditText) finish.findViewById(R.id.edtpass1)).setText("other");
		// The mismatch is rejected with a toast before anything is sent.
		click(finish, R.id.login_btnok);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		((EditText) finish.findViewById(R.id.edtpass1)).setText("newpw");
		click(finish, R.id.login_btnok);
		assertEquals(Progress.class.getName(), nextStarted().getComponent().getClassName());
		// Saving runs off the main thread, so the test waits for FindPassFinish to finish before
		// reading the success toast.
		waitFor(() -> finish.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the new password proves the server stored it.
		assertEquals(Main.class.getName(), login("13900000003", "newpw").getComponent().getClassName());
	}

	@Test
	public void progressStaysUntilCancelled() {
		FindPassFinish activity = Robolectric.buildActivity(FindPassFinish.class).setup().get();
		Common.showprogress(activity);
		Progress progress = Robolectric.buildActivity(Progress.class, nextStarted()).setup().get();
		// Three seconds of simulated main-loop time pass without a cancel, and the Progress screen
		// must still be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(progress.isFinishing());
		Common.cancelprogress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After cancelprogress, one more simulated second is enough for Progress to finish itself.
		assertTrue(progress.isFinishing());
	}
}
