/*
 * Second step of password recovery: the user types a new password twice, and when both match, a
 * PwdTask sends it to the "AppPwd" path along with the phone number that FindPass passed in the
 * "name" extra. A reply with result "T" stores the returned message as "userid" in the shared
 * preferences and closes the screen; any other reply's message is shown.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ralnodor.util.Progress;

import java.util.HashMap;

public class FindPassFinish extends Activity {
	SharedPreferences spf;

	EditText edtpass, edtpass1;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpassfinish);
		Common.inittitile(this);
		spf = MyApplication.getInstance();
		edtpass = (EditText) findViewById(R.id.edtpass);
		edtpass1 = (EditText) findViewById(R.id.edtpass1);
		Button btn = (Button) findViewById(R.id.login_btnok);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String strpass = edtpass.getText().toString();
				String strpass1 = edtpass1.getText().toString();
				if (strpass.equals("")) {
					Common.alert(FindPassFinish.this, "密码不能为空");
				} else if (strpass1.equals("")) {
					Common.alert(FindPassFinish.this, "确认密码不能为空");
				} else if (!strpass1.equals(strpass)) {
					Common.alert(FindPassFinish.this, "两次密码输入不一致");
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					// Read from the "name" extra that FindPass sets; if this screen is started
					// without that extra, the value is null.
					map.put("username", getIntent().getStringExtra("name"));
					map.put("password", edtpass.getText().toString());

					pt = new PwdTask(map);
					pt.execute("AppPwd");
				}
			}
		});

	}

	PwdTask pt;

	class PwdTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public PwdTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			// Cleared first thing in onPostExecute, before any branch, so every completed response
			// hides it.
			Common.showprogress(FindPassFinish.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = new HttpPostLog().doLogin(params[0], map);
			} catch (Exception e) {
			}
			// null means the request threw; onPostExecute reports it as a network problem.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Common.cancelprogress();
				// Set on every completed response, success or failure, before the result is
				// examined.
				Progress.isok = true;
				if (result == null) {
					Toast.makeText(FindPassFinish.this, "请检查您的网络",
							Toast.LENGTH_SHORT).show();
				} else {
					Result message = new Gson().fromJson(result, Result.class);
					if (message.result.equals("T")) {
						// commit writes synchronously on the UI thread before the alert and finish
						// that follow.
						spf.edit().putString("userid", message.message)
								.commit();
						Common.alert(FindPassFinish.this, "修改成功");

						FindPassFinish.this.finish();

					} else {
						Common.alert(FindPassFinish.this, message.message);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	public class Result {
		public String result;
		public String message;

	}
}
