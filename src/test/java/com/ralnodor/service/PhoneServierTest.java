package com.ralnodor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.db.CalledUpdate;
import com.ralnodor.util.HttpPostBack;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

public class PhoneServierTest extends AppTest {

	private static long callerDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.callname) != null).count();
	}

	@Test
	public void statesPlatformCallsCallerDialogAndMissedNotice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a paid client asked staff 201 (13900000001) to call back
		server.markPaid("13900000002");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ServiceId", "201");
		map.put("ClientId", "13900000002");
		new HttpPostBack().donPost("CallIn", map);
		login("13900000001", "123456");
		MyApplication.getInstance().edit().putInt("state", 2).commit();
		Robolectric.buildService(PhoneServier.class).create().startCommand(0, 1);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		waitFor(() -> server.states().contains("13900000001:0"));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		waitFor(() -> server.states().contains("13900000001:1"));
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000001");
		assertEquals(0, new CalledUpdate(app).getCount());

		// the platform number rings and is missed
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "000000000000");
		waitFor(() -> callerDialogs() == 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("13900000002", ((TextView) dialog.findViewById(R.id.callname)).getText().toString());
		assertEquals("李会计", ((TextView) dialog.findViewById(R.id.callgs)).getText().toString());
		assertEquals(0, new CalledUpdate(app).getCount());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "有000000000000的服务".equals(String.valueOf(shadowOf(notices).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE))));
		assertEquals(1, new CalledUpdate(app).getCount());

		// the platform number rings and is answered
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "000000000000");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "000000000000");
		waitFor(() -> new CalledUpdate(app).getCount() == 2 && callerDialogs() == 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void oneListenerSlowRetriesAndDestroyStopsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MyApplication.getInstance().edit().putInt("state", 2).commit();
		ServiceController<PhoneServier> service = Robolectric.buildService(PhoneServier.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "000000000000");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "000000000000");
		assertEquals(1, new CalledUpdate(app).getCount());

		// no one is logged in, so the server refuses each busy state: it is posted again only later
		waitFor(() -> busyPosts() >= 2);
		Thread.sleep(1000);
		assertEquals(2, busyPosts());

		service.destroy();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "000000000000");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "000000000000");
		assertEquals(1, new CalledUpdate(app).getCount());

		// with another state nothing listens, and destroying it is fine too
		MyApplication.getInstance().edit().putInt("state", 0).commit();
		Robolectric.buildService(PhoneServier.class).create().startCommand(0, 1).destroy();
	}

	private long busyPosts() {
		return server.states().stream().filter(s -> s.equals("null:1")).count();
	}
}
