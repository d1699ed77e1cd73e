/*
 * Shows one news article in a WebView loaded from the intent's "url" extra, with the intent's
 * "tab" label in the header and a matching caption on the consult button. The consult and call
 * buttons both check the login flag read from shared preferences in onCreate, and open Login when
 * it is not "oklog". For a logged-in user, consult sends a request on a worker thread and posts
 * the reply to a Handler on the UI thread. On result "T" the Handler opens ChatActivity with the
 * returned id, and on "F" it shows the server's message in a dialog.
 */
package com.ralnodor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.chat.activity.ChatActivity;
import com.ralnodor.util.Common;
import com.ralnodor.util.Constant;
import com.ralnodor.util.HttpPostChat;

import org.json.JSONObject;

public class NewsDetail extends Activity {
	/**
	 * Static, so it refers to the WebView of whichever NewsDetail instance ran onCreate most
	 * recently.
	 */
	static WebView webView;
	LinearLayout linzx, linphone;
	String tab,islog;
	TextView tvtab, tvzix;
	String phone = "01000000000";
	SharedPreferences spf;
	/**
	 * Replaced on every consult click; the worker thread reads this field when it posts its reply.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsdetail);
		tvtab = (TextView) findViewById(R.id.newdetail_tab);
		tvzix = (TextView) findViewById(R.id.newdetail_tvzixu);
		spf = MyApplication.getInstance();
		// Read only once here, so both click handlers use the login state as it was when the
		// screen was created.
		islog=spf.getString("islog", "");
		tab = getIntent().getStringExtra("tab");
		tvtab.setText(tab);
		// The intent must carry a "tab" extra, since equals is called on it. A tab outside these
		// five keeps the caption from the layout.
		if (tab.equals("法律")) {
			tvzix.setText("法律咨询");
		} else if (tab.equals("新三板")) {
			tvzix.setText("上市咨询");
		} else if (tab.equals("财税")) {
			tvzix.setText("财税咨询");
		} else if (tab.equals("知识产权")) {
			tvzix.setText("版权咨询");
		} else if (tab.equals("融资")) {
			tvzix.setText("融资咨询");
		}

		Common.inittitile(this);
		webView = (WebView) findViewById(R.id.webview);
		linzx = (LinearLayout) findViewById(R.id.newsdetail_zixu);
		linphone = (LinearLayout) findViewById(R.id.newsdetail_phone);

		final WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
		// A WebViewClient is set, so link navigation goes through shouldOverrideUrlLoading below.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Loading the URL here and returning true keeps every followed link inside this
			// WebView rather than handing it to an external browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}
		});

		linzx.setOnClickListener(new OnClickListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				if (islog.equals("oklog")) {
					final String username = spf.getString("serId", "");
					// The userId extra set here is overwritten by the server's returned id before
					// the intent is started.
					final Intent intent=new Intent(NewsDetail.this, ChatActivity.class);
					intent.putExtra("userId", username);
					// Built inside onClick on the UI thread, so it binds to the main looper; that
					// lets handleMessage start activities and show dialogs.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String str = (String) msg.obj;
							switch (msg.what) {
							// 4 is the only code the worker thread sends; any other value is
							// ignored.
							case 4:
								try {
									JSONObject jsonObject = new JSONObject(str);
									String result = jsonObject.getString("result");
									if (result.equals("T")) {
										String mesg = jsonObject.getString("message");
										intent.putExtra("chatType", 1);
										intent.putExtra("userId", mesg);
										startActivity(intent);
									} else if (result.equals("F")) {
										String str1 = jsonObject.getString("message");
										setQiqiDialog(str1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						}
					};
					new Thread() {
						@Override
						public void run() {
						
							// The stored user id is appended directly to the constant prefix,
							// followed by a type parameter set to the tab label. Neither value is
							// URL-encoded here.
							String url = Constant.HTTP_CONSULTATION+username+"&type="+tab;
							HttpPostChat pc=new HttpPostChat();
							// Runs on this worker thread so the request does not block the UI
							// thread; the reply string is handed to the Handler as msg.obj.
							String json=pc.dochat(url);
							Message message = new Message();
							message.obj = json;
							message.what = 4;
							handler.sendMessage(message);
						}
					}.start();
				}else{
					Intent intent=new Intent(NewsDetail.this,Login.class);
					startActivity(intent);
				}
	
			}
		});

		linphone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (islog.equals("oklog")) {
					// ACTION_CALL dials immediately without the dialer's confirmation, which
					// Android allows only when the app holds the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				}else{
					Intent intent=new Intent(NewsDetail.this,Login.class);
					startActivity(intent);
				}
			
			}
		});
	}
	/**
	 * Shows the message in an alert with a title. Both buttons only dismiss it: confirm has an
	 * empty listener and cancel has none.
	 */
	public void setQiqiDialog(String message) {
		Builder builder = new Builder(this);
		builder.setTitle("温馨提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setNegativeButton("取消", null);
		builder.create();
		// show() builds and displays the dialog itself.
		builder.show();
	}
}
