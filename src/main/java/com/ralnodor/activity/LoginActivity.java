/*
 * Logs in by posting a JSON body to Constant.HTTP_LOGIN on a plain background thread, then hands
 * the raw response text to handler, which parses it on the main thread. On a successful login the
 * worker also saves the Set-Cookie value through SaveCookies and sets "iscook" in the "isCookie"
 * preferences, so the next onCreate goes straight to MainActivity without showing the form. The
 * handler saves the username as "serId" in the "logon" preferences and passes the returned icon
 * path to MainActivity.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnodor.MainActivity;
import com.ralnodor.R;
import com.ralnodor.util.Constant;
import com.ralnodor.util.HttpGetInfo;
import com.ralnodor.util.SaveCookies;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	String pathimg;
	EditText username, paswd;
	Button btnOk;
	HttpGetInfo httpGetInfo;
	String errorRes;
	JSONObject jsonObject;
	String userName, password;
	SharedPreferences spf;
	SharedPreferences spfr;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views and start activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// An empty string means the worker hit an exception before reading the response
				// body.
				if (result.isEmpty() || "".equals(result)
						|| result.equals(null)) {
					Toast.makeText(LoginActivity.this, "对不起，网络连接失败！", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						jsonObject = new JSONObject(result);
						// Expected shape: ErrorCode 0 with a Result object that holds "icon", or
						// any other code with Result as a message string. A missing key or a
						// non-JSON body goes to the catch and shows the connection-failure toast.
						int code = jsonObject.getInt("ErrorCode");
						if (code == 0) {
							JSONObject resultObject = jsonObject
									.getJSONObject("Result");
							Log.i("INFO", resultObject.toString());
							pathimg = resultObject.getString("icon");
							SharedPreferences.Editor editor = spf.edit();
							editor.putString("serId", userName);
							editor.commit();
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							intent.putExtra("pathimg", pathimg);
							startActivity(intent);
							finish();
						} else {
							errorRes = jsonObject.getString("Result");
							Toast.makeText(LoginActivity.this, errorRes, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(LoginActivity.this, "对不起，网络连接失败！", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		spf = this.getSharedPreferences("logon", Activity.MODE_PRIVATE);
		spfr = this.getSharedPreferences("isCookie", Activity.MODE_PRIVATE);
		String flag = spfr.getString("iscook", "");
		// Only the exact string "true" skips the form; views and listeners are set up only in the
		// other branch.
		if ("true".equals(flag)) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			setViews();
			setListener();
		}

	}

	private void setViews() {
		username = (EditText) findViewById(R.id.login_username);
		paswd = (EditText) findViewById(R.id.login_password);
		btnOk = (Button) findViewById(R.id.login_btnok);
	}

	private void setListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on the UI thread before the worker starts; the worker then uses only these
				// fields.
				userName = username.getText().toString();
				password = paswd.getText().toString();
				new Thread() {
					public void run() {
						String result = "";
						try {
							JSONObject object = new JSONObject();
							object.put("username", userName);
							object.put("password", password);
							StringEntity se = new StringEntity(object.toString(), "UTF-8");
							se.setContentType("application/json");
							HttpPost httpPost = new HttpPost(Constant.HTTP_LOGIN);
							httpPost.setEntity(se);
							HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
							result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
							if (new JSONObject(result).getInt("ErrorCode") == 0) {
								// 保存Cookie，下次启动跳过登录
								SaveCookies.savePreference(LoginActivity.this, "cook",
										httpResponse.getFirstHeader("Set-Cookie").getValue());
								spfr.edit().putString("iscook", "true").commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent in every case, including after an exception, so each click produces
						// exactly one message to the handler.
						handler.sendMessage(handler.obtainMessage(1, result));
					}
				}.start();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
