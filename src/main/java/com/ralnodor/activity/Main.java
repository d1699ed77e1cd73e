/*
 * Home screen for unpaid customers. Five buttons open the news list for one category each, one
 * button opens company authentication and one logs out. Logging out drops the islog flag and logs
 * out of chat, which also clears the saved password, then returns to MainLog.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.chat.DemoHXSDKHelper;

/**
 * 未付费客户主页：五个资讯分类、企业认证、注销
 */
public class Main extends Activity {
	/**
	 * btns and types are parallel arrays: button i opens category types[i], so both arrays must
	 * keep the same length.
	 */
	int[] btns = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5 };
	String[] types = { "法律", "新三板", "财税", "知识产权", "融资" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		for (int i = 0; i < btns.length; i++) {
			final String type = types[i];
			findViewById(btns[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Main.this, NewsList.class).putExtra("type", type));
				}
			});
		}
		findViewById(R.id.main_regist_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, Authentication.class));
			}
		});
		findViewById(R.id.main_zhux).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().edit().remove("islog").commit();
				DemoHXSDKHelper.getInstance().logout(true, null);
				startActivity(new Intent(Main.this, MainLog.class));
				// finish removes this screen, so pressing back from MainLog does not reopen it
				// after logout.
				finish();
			}
		});
	}
}
