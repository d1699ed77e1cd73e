package com.ralnodor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class HeartServiceTest extends AppTest {

	@Test
	public void sendsSerIdAndRestartsWhileStateIsTwo() throws Exception {
		MyApplication.getInstance().edit().putString("serId", "13900000001").putInt("state", 2).commit();
		ServiceController<HeartService> service = Robolectric.buildService(HeartService.class).create().startCommand(0, 1);
		waitFor(() -> server.heartbeats().contains("13900000001"));
		service.destroy();
		assertEquals(HeartService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
