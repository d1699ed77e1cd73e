/*
 * Entry screen: a user whose chat session is already logged in is sent straight to Main or
 * MainActivity, according to the "ispay" value saved at login. Anyone else sees buttons to log in,
 * register or browse news by category. The login and register buttons replace this screen, while
 * the five category buttons open NewsList on top of it.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.chat.DemoHXSDKHelper;

public class MainLog extends Activity {
	SharedPreferences spf;
	Button btnlog, btnrsg;
	Button btn1, btn2, btn3, btn4, btn5;
	EditText login_username;
	String ispay;
	private boolean autoLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		spf = MyApplication.getInstance();
		ispay = spf.getString("ispay", "");
		// Returning before setContentView skips inflating the layout. If the session is logged in
		// but ispay is neither "true" nor "false" (for example "" when it was never saved),
		// execution falls through and this screen is shown.
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			autoLogin = true;
			if (ispay.equals("false")) {
				startActivity(new Intent(this, Main.class));
				finish();
				return;
			} else if (ispay.equals("true")) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
				return;
			}
		}

		setContentView(R.layout.main_log);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btnlog = (Button) findViewById(R.id.main_log_log);
		btnrsg = (Button) findViewById(R.id.main_log_regs);

		setListeners();

	}

	private void setListeners() {

		btnlog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainLog.this, Login.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack once Login starts.
				MainLog.this.finish();
			}
		});
		btnrsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainLog.this, Register.class);
				startActivity(intent);
				MainLog.this.finish();
			}
		});

		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startintent("法律");
			}
		});
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startintent("新三板");
			}
		});
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startintent("财税");
			}
		});
		btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startintent("知识产权");
			}
		});
		btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startintent("融资");
			}
		});
	}

	/**
	 * Passes the button's category label as the "type" extra; this screen stays open, so back
	 * returns to it.
	 */
	void startintent(String str) {
		Intent intent = new Intent(MainLog.this, NewsList.class);
		intent.putExtra("type", str);
		startActivity(intent);
	}
}
