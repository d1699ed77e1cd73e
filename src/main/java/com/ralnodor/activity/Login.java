/*
 * Signs the user in to two services at once: one click sends the trimmed credentials to the app
 * server through LoginTask and, separately, to the Easemob chat SDK through EMChatManager.login.
 * Only LoginTask decides where the user goes next: on result "T" it saves login state in the
 * shared preferences and opens MainActivity or Main, depending on the returned ispay value. The
 * chat callback stores the credentials in MyApplication, loads local groups and conversations and
 * seeds placeholder contacts, and it logs the chat session out if that setup throws. Neither path
 * waits for the other, so this screen can close before the chat login finishes.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.ralnodor.GifView;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.applib.controller.HXSDKHelper;
import com.ralnodor.bean.LoginMessage;
import com.ralnodor.chat.DemoHXSDKHelper;
import com.ralnodor.chat.db.UserDao;
import com.ralnodor.chat.domain.User;
import com.ralnodor.util.HttpPostLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login extends Activity {
	GifView gif1;
	SharedPreferences spf;

	ProgressDialog progressDialog;
	EditText login_username;
	EditText login_password;
	TextView tvwjmm, tvzc;
	private boolean autoLogin = false;
	String currentUsername;
	String currentPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login);
		spf = MyApplication.getInstance();

		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		tvwjmm = (TextView) findViewById(R.id.tvwjmm);
		tvzc = (TextView) findViewById(R.id.tvzc);
		// Pre-fills the username saved by an earlier successful chat login.
		if (MyApplication.getMInstance().getUserName() != null) {
			login_username.setText(MyApplication.getMInstance().getUserName());
		}

		Button btn = (Button) findViewById(R.id.login_btnok);

		currentUsername = login_username.getText().toString();
		currentPassword = login_password.getText().toString();
		tvzc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Login.this, Register.class);
				startActivity(intent);

			}
		});
		tvwjmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Login.this, FindPass.class);
				startActivity(intent);

			}
		});
		// 登陆easemob
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();

				currentUsername = login_username.getText().toString().trim();
				currentPassword = login_password.getText().toString().trim();
				map.put("username", currentUsername);
				map.put("password", currentPassword);
				lt = new LoginTask(map);
				// The task and the chat login below start in the same click and run concurrently;
				// neither checks the other's outcome.
				lt.execute("AppLogin");

				EMChatManager.getInstance().login(currentUsername,
						currentPassword, new EMCallBack() {
							@Override
							public void onSuccess() {
								// 登陆成功，保存用户名密码
								MyApplication.getMInstance().setUserName(
										currentUsername);
								MyApplication.getMInstance().setPassword(
										currentPassword);

								// If loading groups, conversations or contacts throws, the chat
								// session is logged out on the UI thread and the callback returns
								// before the nickname update. The nickname is therefore pushed
								// only after setup has completed.
								try {
									// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
									// ** manually load all local groups and
									// conversations in case we are auto login
									EMGroupManager.getInstance()
											.loadAllGroups();
									EMChatManager.getInstance()
											.loadAllConversations();
									// 处理好友和群组
									initializeContacts();
								} catch (Exception e) {
									e.printStackTrace();
									// 取好友或者群聊失败，不让进入主页面
									runOnUiThread(new Runnable() {
										public void run() {

											DemoHXSDKHelper.getInstance()
													.logout(true, null);
										}
									});
									return;
								}
								// 更新当前用户的nickname
								EMChatManager.getInstance()
										.updateCurrentUserNick(
												MyApplication.currentUserNick
														.trim());
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(final int code,
									final String message) {
								// Posted to the UI thread so the Toast is shown from the main
								// thread, whatever thread the SDK calls back on.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
									}
								});
							}
						});

			}
		});

	}

	/**
	 * Builds three fixed placeholder entries, each keyed by its own username ("item_new_friends",
	 * "item_groups", "item_robots") and given a nickname from a string resource. It installs the
	 * map as DemoHXSDKHelper's in-memory contact list and saves the same entries through UserDao.
	 * Only these three entries are written; no contacts are fetched from a server here.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(Login.this);
		// HashMap values have no defined order, so the entries are saved in an arbitrary order.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	LoginTask lt;

	public class Result {
		public String str;

	}

	class LoginTask extends AsyncTask<String, String, String> {

		HashMap<String, String> map;

		public LoginTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Login.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {

							// Cancelling the dialog cancels the task, and AsyncTask then calls
							// onCancelled instead of onPostExecute, so no navigation happens. The
							// chat login started in the same click continues.
							lt.cancel(true);
						}
					});
			progressDialog.setMessage("正在登陆...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Exceptions are swallowed, so null here means the request failed, and
				// onPostExecute shows the network toast.
				result = new HttpPostLog().doLogin(params[0], map);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(Login.this, "请检查您的网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					LoginMessage message = new Gson().fromJson(result,
							LoginMessage.class);
					if (message.result.equals("T")) {
						Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						String pay = message.ispay;// 是否支付 "true" or "false"
						SharedPreferences.Editor edit = spf.edit();
						// Stores the field's current raw text, not the trimmed currentUsername
						// that was sent.
						edit.putString("serId",
								login_username.getText().toString());
						edit.putString("islog", "oklog");
						edit.putString("ispay", pay);
						edit.commit();

						// Only the exact strings "true" and "false" navigate; any other value
						// leaves the user here after the success toast. A missing ispay is stored
						// as null, and the equals call then throws into the catch below, after the
						// preferences have already been committed.
						if (pay.equals("true")) {
							Intent intent = new Intent(Login.this,
									MainActivity.class);
							startActivity(intent);
							Login.this.finish();
						} else if (pay.equals("false")) {
							Intent intent = new Intent(Login.this, Main.class);
							startActivity(intent);
							Login.this.finish();
						}

					} else if (message.result.equals("F")) {
						Toast.makeText(Login.this, message.message,
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

}
