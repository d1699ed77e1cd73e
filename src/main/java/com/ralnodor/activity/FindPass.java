/*
 * Runs the first step of password recovery: the user enters a phone number, requests a code with
 * btnyzm, then types the code back. A btnyzm click starts a countdown on the button through
 * handler and updateThread and, in the same click, a YzmTask that posts the phone number and keeps
 * the code from the reply in stryzm. The OK button compares the typed text with stryzm on the
 * device, without another request, and on a match passes the phone number to FindPassFinish as the
 * "name" extra.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.util.Common;
import com.ralnodor.util.HttpPostLog;

public class FindPass extends Activity {
	SharedPreferences spf;

	ProgressDialog progressDialog;
	EditText edtyzm, edtphone;
	Button btnyzm;
	/**
	 * Starts empty and is set only by a YzmTask reply with result "T"; empty input is rejected
	 * first, so no typed text can match before such a reply arrives.
	 */
	String stryzm = "";
	public static boolean isok = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpass);
		Common.inittitile(this);
		spf = MyApplication.getInstance();
		edtyzm = (EditText) findViewById(R.id.edtyzm);
		edtphone = (EditText) findViewById(R.id.edtphone);
		btnyzm = (Button) findViewById(R.id.btnyzm);
		Button btn = (Button) findViewById(R.id.login_btnok);
		// Caps the typed code at 6 characters.
		edtyzm.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String strphone = edtphone.getText().toString();
				String tyzm = edtyzm.getText().toString();
				if (strphone.equals("")) {
					Common.alert(FindPass.this, "手机号不能为空");
				} else if (tyzm.equals("")) {
					Common.alert(FindPass.this, "验证码不能为空");
				} else if (tyzm.equals(stryzm)) {
					Intent intent = new Intent(FindPass.this,
							FindPassFinish.class);
					startActivity(intent.putExtra("name",
							edtphone.getText().toString()));
					finish();
				} else {
					Toast.makeText(FindPass.this, "请输入正确的验证码!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnyzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resetting time to 60 and posting at once disables the button right away; the
				// request goes out in the same click.
				time = 60;
				handler.post(updateThread);
				String str = "App/?phone=" + edtphone.getText().toString();
				yt = new YzmTask();
				yt.execute(str);
			}
		});

	}

	public class Result {
		public String result;
		public String message;

	}

	YzmTask yt;

	class YzmTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Every exception is swallowed, so null reaches onPostExecute, which reports it as
				// a network problem.
				result = new HttpPostLog().donPost(params[0]);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					Toast.makeText(FindPass.this, "请检查您的网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A malformed body or a missing result field ends in the catch below, which
					// only prints the stack trace.
					Result message = new Gson().fromJson(result, Result.class);
					if (message.result.equals("T")) {
						stryzm = message.message;
					} else {
						Common.alert(FindPass.this, message.message);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	Handler handler = new Handler();
	int time = 60;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so updateThread does not touch btnyzm after the activity is gone.
		handler.removeCallbacks(updateThread);
	}

	Runnable updateThread = new Runnable() {
		public void run() {
			// Trace: the first run turns 60 into 59 and shows "59s", and one run follows each
			// second until "0s". The next run finds 0, re-enables the button and posts nothing
			// more, so the button stays locked for about 60 seconds.
			if (time == 0) {
				handler.removeCallbacks(updateThread);
				btnyzm.setEnabled(true);
				btnyzm.setText("获取验证码");
				btnyzm.setBackgroundResource(R.drawable.button_login_ok);
			} else {
				time--;
				btnyzm.setEnabled(false);
				btnyzm.setText(time + "s");
				btnyzm.setBackgroundResource(R.drawable.button_grey);
				handler.postDelayed(updateThread, 1000);
			}

		}

	};
}
