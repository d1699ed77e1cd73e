/*
 * Logs in as a paid user and checks that this routes to MainActivity, then starts MainActivity
 * directly. It asserts state 2 and the two services started in the order PhoneServier then
 * HeartService. It also checks that the first page is NoteFragment and that each tab moves the
 * pager to its own fragment.
 */
package com.ralnodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.ralnodor.fragment.CallFragment;
import com.ralnodor.fragment.FriendFragment;
import com.ralnodor.fragment.NoteFragment;
import com.ralnodor.service.HeartService;
import com.ralnodor.service.PhoneServier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

	@Test
	public void threeTabsAndTheServicesWithStateTwo() throws Exception {
		// The server must treat this number as paid for the login to open MainActivity.
		server.markPaid("13900000001");
		assertEquals(MainActivity.class.getName(), login("13900000001", "123456").getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, MyApplication.getInstance().getInt("state", 0));
		// getNextStartedService returns services in the order they were started, so this pair of
		// checks also pins the start order in onCreate.
		assertEquals(PhoneServier.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(HeartService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewPage);
		assertEquals(NoteFragment.class, activity.fragments[pager.getCurrentItem()].getClass());
		// The tabs are clicked out of order, 3 then 2 then 1, so each check proves a tab sets its
		// own index rather than stepping from the current page.
		click(activity, R.id.tv_guid3);
		assertEquals(FriendFragment.class, activity.fragments[pager.getCurrentItem()].getClass());
		click(activity, R.id.tv_guid2);
		assertEquals(CallFragment.class, activity.fragments[pager.getCurrentItem()].getClass());
		click(activity, R.id.tv_guid1);
		assertEquals(0, pager.getCurrentItem());
	}
}
