/*
 * Registers an account in two server steps: a verification-code request, then the registration
 * post. Pressing btnyzm starts a 60-second countdown on that button through handler and
 * updateThread and runs YzmTask, which stores the server's code in stryzm. Pressing btn disables
 * it, checks that all four fields are filled and that the typed code equals stryzm, and only then
 * runs RegisterTask; each failure path re-enables btn and restores its normal background. On
 * success the returned message is saved as userid in the shared preferences and the app moves to
 * Login.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.util.Common;
import com.ralnodor.util.HttpPostLog;

import java.util.HashMap;

public class Register extends Activity {
	EditText edtphone;
	EditText edtcompany;
	EditText edtyzm;
	EditText edtpassword;
	RegisterTask rt;
	YzmTask yt;
	/**
	 * Starts empty, but an empty typed code is rejected before the comparison, so registration
	 * cannot go ahead until YzmTask has stored a code.
	 */
	String stryzm = "";
	ProgressDialog progressDialog;
	Button btn;
	Button btnyzm;
	SharedPreferences spf;
	Handler handler = new Handler();
	/**
	 * Seconds left on the resend countdown; reset to 60 on each code request.
	 */
	int time = 60;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		Common.inittitile(this);
		spf = MyApplication.getInstance();
		edtyzm = (EditText) findViewById(R.id.edtyzm);
		edtcompany = (EditText) findViewById(R.id.edtcompany);
		edtpassword = (EditText) findViewById(R.id.edtpassword);
		edtphone = (EditText) findViewById(R.id.edtphone);
		btnyzm = (Button) findViewById(R.id.btnyzm);
		btn = (Button) findViewById(R.id.login_btnok);
		// Limits the typed code to 6 characters.
		edtyzm.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 同时只能按一次
				btn.setEnabled(false);
				btn.setBackgroundResource(R.drawable.button_grey);
				String strcompany = edtcompany.getText().toString();
				String strpassword = edtpassword.getText().toString();
				String strphone = edtphone.getText().toString();
				String tyzm = edtyzm.getText().toString();
				if (strcompany.equals("")) {
					Common.alert(Register.this, "公司不能为空");
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.button_login_ok);
				} else if (strpassword.equals("")) {
					Common.alert(Register.this, "密码不能为空");
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.button_login_ok);
				} else if (strphone.equals("")) {
					Common.alert(Register.this, "手机号不能为空");
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.button_login_ok);
				} else if (tyzm.equals("")) {
					Common.alert(Register.this, "验证码不能为空");
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.button_login_ok);
				} else if (tyzm.equals(stryzm)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("entName", strcompany);
					map.put("password", strpassword);
					map.put("verifycode", tyzm);
					map.put("phone", strphone);
					rt = new RegisterTask(map);
					rt.execute("App");
					// Clears the code field once the request starts, so a retry needs the code
					// typed again.
					edtyzm.setText("");
				} else {
					Common.alert(Register.this, "验证码错误");
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.button_login_ok);
				}

			}

		});
		btnyzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 同时只能按一次
				time = 60;
				// Posting with no delay runs the first tick at once: time drops from 60 to 59 and
				// the button shows "59s"; a tick follows every second until the one that finds 0
				// re-enables the button, about 60 seconds later.
				handler.post(updateThread);
				// The code request is a path with the phone number appended, for example
				// "App/?phone=123"; the phone field is not checked for emptiness here.
				String StrUrl = "App/?" + "phone="
						+ edtphone.getText().toString();
				yt = new YzmTask();
				yt.execute(StrUrl);
			}
		});

	}

	class RegisterTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public RegisterTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Sends the map entries to the path "App"; an exception leaves result null, which
				// onPostExecute reports as a network problem.
				result = new HttpPostLog().post(params[0], map);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(Register.this, "请检查您的网络",
							Toast.LENGTH_SHORT).show();
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.button_login_ok);
				} else {

					Result bean = new Gson().fromJson(result, Result.class);
					if (bean.result.equals("T")) {
						Intent intent = new Intent(Register.this, Login.class);
						startActivity(intent);
						Register.this.finish();
						// On success the server's message is kept as userid.
						spf.edit().putString("userid", bean.message).commit();
						Common.alert(Register.this, "注册成功");
						btn.setEnabled(true);
						btn.setBackgroundResource(R.drawable.button_login_ok);
					} else {
						Common.alert(Register.this, bean.message);
						btn.setEnabled(true);
						btn.setBackgroundResource(R.drawable.button_login_ok);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.button_login_ok);
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Register.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							rt.cancel(true);
							btn.setEnabled(true);
							btn.setBackgroundResource(R.drawable.button_login_ok);
						}
					});

			progressDialog.setMessage("正在注册...");
			progressDialog.show();
		}
	}

	/**
	 * Gson target for both server replies: result "T" marks success, and message carries the error
	 * text, the verification code or the user id depending on the call.
	 */
	public class Result {
		public String result;
		public String message;
	}

	class YzmTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = new HttpPostLog().donPost(params[0]);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					Toast.makeText(Register.this, "请检查您的网络",
							Toast.LENGTH_SHORT).show();
				} else {

					Result bean = new Gson().fromJson(result, Result.class);
					if (bean.result.equals("T")) {
						stryzm = bean.message;
					} else {
						// A failed code request also re-enables btn.
						Common.alert(Register.this, bean.message);
						btn.setEnabled(true);
						btn.setBackgroundResource(R.drawable.button_login_ok);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending countdown ticks so updateThread does not touch the buttons once the
		// activity is destroyed.
		handler.removeCallbacks(updateThread);
	}

	/**
	 * One countdown tick per run: each run either reschedules itself one second later or, at 0,
	 * restores the button.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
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
