/*
 * Checks Register. Requesting a code starts a 60-second countdown on the code button. Submit
 * checks company, password, phone and code in that order, and then whether the code matches. A
 * valid form registers the phone on the server, opens Login and finishes. When the server is
 * unreachable, a network toast appears and the button is re-enabled.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ralnodor.AppTest;
import com.ralnodor.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	/**
	 * Held in a field so fill can reach the activity built by each test.
	 */
	private Register activity;

	/**
	 * Sets all four fields on every call, so an empty argument clears that field.
	 */
	private void fill(String company, String password, String phone, String code) {
		((EditText) activity.findViewById(R.id.edtcompany)).setText(company);
		((EditText) activity.findViewById(R.id.edtpassword)).setText(password);
		((EditText) activity.findViewById(R.id.edtphone)).setText(phone);
		((EditText) activity.findViewById(R.id.edtyzm)).setText(code);
	}

	@Test
	public void codeCountdownChecksAndRegistration() throws Exception {
		activity = Robolectric.buildActivity(Register.class).setup().get();
		Button btnyzm = (Button) activity.findViewById(R.id.btnyzm);
		fill("", "", "13800000009", "");
		click(activity, R.id.btnyzm);
		// Checks for null first, since the server has no code for this phone until the request is
		// handled.
		waitFor(() -> server.code("13800000009") != null && server.code("13800000009").equals(activity.stryzm));
		// Right after the code arrives the button shows 59s and stays disabled.
		assertEquals("59s", btnyzm.getText().toString());
		assertFalse(btnyzm.isEnabled());
		// 61 simulated seconds run the countdown out and restore the button's label and enabled
		// state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", btnyzm.getText().toString());
		assertTrue(btnyzm.isEnabled());

		// Each submission below leaves only the field under test missing, which shows the order of
		// the checks.
		click(activity, R.id.login_btnok);
		assertEquals("公司不能为空", ShadowToast.getTextOfLatestToast());
		fill("示例公司", "", "13800000009", activity.stryzm);
		click(activity, R.id.login_btnok);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill("示例公司", "pw1", "", activity.stryzm);
		click(activity, R.id.login_btnok);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		fill("示例公司", "pw1", "13800000009", "");
		click(activity, R.id.login_btnok);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		fill("示例公司", "pw1", "13800000009", "000000".equals(activity.stryzm) ? "111111" : "000000");
		click(activity, R.id.login_btnok);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code must not register anything on the server.
		assertNull(server.password("13800000009"));

		fill("示例公司", "pw1", "13800000009", activity.stryzm);
		click(activity, R.id.login_btnok);
		waitFor(() -> activity.isFinishing());
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("pw1", server.password("13800000009"));
	}

	@Test
	public void failedRegistrationLetsTheUserTryAgain() throws Exception {
		activity = Robolectric.buildActivity(Register.class).setup().get();
		fill("示例公司", "pw1", "13800000008", "");
		click(activity, R.id.btnyzm);
		waitFor(() -> server.code("13800000008") != null && server.code("13800000008").equals(activity.stryzm));
		// Stopping the server after the code arrives makes the registration request fail.
		server.stop();
		fill("示例公司", "pw1", "13800000008", activity.stryzm);
		click(activity, R.id.login_btnok);
		waitFor(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the submit button is enabled again, so the user can retry.
		assertTrue(activity.findViewById(R.id.login_btnok).isEnabled());
	}
}
