/*
 * Shows a title-less progress screen that checks the static isok flag once a second. It closes
 * itself once isok is true.
 */
package com.ralnodor.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ralnodor.R;

public class Progress extends Activity {
	
	/**
	 * Nothing here resets it, so if it is already true, the screen closes on its first check.
	 */
	public static boolean isok = false;
	
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress);
		handler.post(updateThread);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop once the activity is gone.
		handler.removeCallbacks(updateThread);
	}
	// 每秒检查一次，isok为真时关闭页面
	Runnable updateThread = new Runnable() {
		public void run() {
			if(isok){
				handler.removeCallbacks(updateThread);
				Progress.this.finish();
			}else{
				handler.postDelayed(updateThread, 1000);
			}
		}
	};
}
