/*
 * Home screen for paying customers, with a ViewPager showing three fragments and three tab views
 * that jump to them by index. On creation it records state 2 in the logon preferences. It then
 * starts the phone-state service and the heartbeat service, in that order.
 */
package com.ralnodor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.ralnodor.fragment.CallFragment;
import com.ralnodor.fragment.FriendFragment;
import com.ralnodor.fragment.NoteFragment;
import com.ralnodor.service.HeartService;
import com.ralnodor.service.PhoneServier;

/**
 * 付费客户主页：便签、通话记录、服务人员三个页面
 */
public class MainActivity extends FragmentActivity {
	ViewPager viewPager;
	/**
	 * These instances are created once with the activity, and getItem hands back the same ones.
	 * Their order must match tabs, so that tab i opens page i.
	 */
	Fragment[] fragments = { new NoteFragment(), new CallFragment(), new FriendFragment() };
	int[] tabs = { R.id.tv_guid1, R.id.tv_guid2, R.id.tv_guid3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.main_viewPage);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			// page is a final copy of i, so each listener keeps its own index instead of the
			// loop's last value.
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
		// 状态2：电话状态服务和心跳服务开始工作
		MyApplication.getInstance().edit().putInt("state", 2).commit();
		// The state is committed before either service is started, so it is already saved when
		// they begin.
		startService(new Intent(this, PhoneServier.class));
		startService(new Intent(this, HeartService.class));
	}
}
