/*
 * Lists the news of one category, taken from the intent's "type" extra. onCreate starts NewsTask,
 * which shows a progress indicator, fetches the list in the background and parses the reply with
 * Gson into Result. On success the first item becomes a headline, shown as a title and an image,
 * and the remaining items fill the ListView through NewsAdapter. Tapping the headline image or a
 * row opens NewsDetail with a detail URL built from that item's Id, passing the category as "tab".
 * The consult and call buttons work as in NewsDetail, except that the consult button's login route
 * also closes this list.
 */
package com.ralnodor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.adapter.NewsAdapter;
import com.ralnodor.chat.activity.ChatActivity;
import com.ralnodor.util.Common;
import com.ralnodor.util.Constant;
import com.ralnodor.util.HttpPostChat;
import com.ralnodor.util.HttpPostLog;

import java.util.List;

import org.json.JSONObject;

public class NewsList extends Activity {
	/**
	 * The headline item; the image's click listener reads this field at click time.
	 */
	News news;
	TextView tvtitle, tvtab, tvzixu;
	ImageView iv;
	NewsAdapter dataAdapter;
	String tab, islog;
	SharedPreferences spf;
	/**
	 * Stays null until NewsTask succeeds. After that it no longer holds the headline, so list
	 * position n is index n here.
	 */
	List<News> newslist = null;
	Handler handler;
	ListView main_list;
	NewsTask nt;
	EditText edtyzm, edtpassword, edtphone;
	LinearLayout linzx, linphone;
	String phone = "01000000000";

	/**
	 * Plain fields filled by Gson from the JSON keys of the same names, so the field names must
	 * match the server's keys exactly.
	 */
	public class News {
		public String Id;
		public String Title;
		public String NewsContent;
		public String Type;
		public String Tag;
		public String Image;
		public String BrowserNum;
		public String PublishUser;
		public String PublishTime;
		public String MonthYear;
		public String Day;
		public String LastNewsId;
		public String LastNewsTitle;
		public String NextNewsId;
		public String NextNewsTitle;
	}

	/**
	 * The reply shape Gson maps onto. result is "T" on success, and message is a list of News in
	 * both branches of onPostExecute.
	 */
	public class Result {
		public String result;
		public List<News> message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newslist);
		Common.inittitile(this);
		spf = MyApplication.getInstance();
		// Read only once, so the buttons keep the login state as it was when the screen opened.
		islog=spf.getString("islog", "");
		edtyzm = (EditText) findViewById(R.id.edtyzm);
		edtpassword = (EditText) findViewById(R.id.edtpassword);
		edtphone = (EditText) findViewById(R.id.edtphone);
		main_list = (ListView) findViewById(R.id.main_list);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		iv = (ImageView) findViewById(R.id.iv);
		linzx = (LinearLayout) findViewById(R.id.newslist_zixu);
		linphone = (LinearLayout) findViewById(R.id.newslist_phone);
		tvtab = (TextView) findViewById(R.id.newslist_tab);
		tvzixu = (TextView) findViewById(R.id.newlist_tvzixu);
		// The intent must carry a "type" extra, since equals is called on it. A category outside
		// these five keeps the layout's caption.
		tab = getIntent().getStringExtra("type");
		tvtab.setText(tab);
		if (tab.equals("法律")) {
			tvzixu.setText("法律咨询");
		} else if (tab.equals("新三板")) {
			tvzixu.setText("上市咨询");
		} else if (tab.equals("财税")) {
			tvzixu.setText("财税咨询");
		} else if (tab.equals("知识产权")) {
			tvzixu.setText("版权咨询");
		} else if (tab.equals("融资")) {
			tvzixu.setText("融资咨询");
		}
		nt = new NewsTask();
		// The category is put unencoded into the SearchValue query parameter of the request path.
		nt.execute("News?SearchValue=" + getIntent().getStringExtra("type"));

		linzx.setOnClickListener(new OnClickListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				if (islog.equals("oklog")) {
					final String username = spf.getString("serId", "");
					final Intent intent=new Intent(NewsList.this, ChatActivity.class);
					intent.putExtra("userId", username);
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// A null or malformed reply makes JSONObject or getString throw, which
							// the catch below only prints.
							String str = (String) msg.obj;
							switch (msg.what) {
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
							
							// Reads "type" from the intent again, which is the same value stored
							// in tab.
							String url = Constant.HTTP_CONSULTATION+username+"&type="+getIntent().getStringExtra("type");
							HttpPostChat pc=new HttpPostChat();
							String json=pc.dochat(url);
							Message message = new Message();
							message.obj = json;
							message.what = 4;
							handler.sendMessage(message);
						}
					}.start();
				}else{
					Intent intent=new Intent(NewsList.this,Login.class);
					startActivity(intent);
					// Unlike the call button, this login route also closes the list, so returning
					// from Login does not come back here.
					finish();
				}
			}
		});

		linphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islog.equals("oklog")) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				}else{
					Intent intent=new Intent(NewsList.this,Login.class);
					startActivity(intent);
				}
			
			}
		});

		main_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position. Because the headline was removed from newslist before
				// the adapter was built, the position indexes newslist directly. For example, with
				// 5 items fetched, row 0 is the second item fetched.
				String url = "http://consult.example/news/appdetails?Id=" + newslist.get(arg2).Id;
				Intent intent = new Intent(NewsList.this, NewsDetail.class);
				intent.putExtra("url", url);
				intent.putExtra("tab", tab);
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread.
	 * The fetched JSON string is passed from doInBackground to onPostExecute.
	 */
	class NewsTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				HttpPostLog hp = new HttpPostLog();
				// Any exception is swallowed and leaves json null, which onPostExecute reports as
				// a network problem.
				json = hp.donPost(params[0]);
			} catch (Exception e) {
			}
			return json;
		}

		protected void onPostExecute(String result) {
			try {
				// The progress indicator is dismissed first, so it closes for both the null and
				// the parsed outcome.
				Common.cancelprogress();
				if (result == null) {
					Toast.makeText(NewsList.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					Result mes = gson.fromJson(result, Result.class);
					if (mes.result.equals("T")) {
						newslist = mes.message;
						// The first fetched item becomes the headline shown above the list.
						news = newslist.get(0);
						tvtitle.setText(news.Title);
						Common.showpic(iv, news.Image, NewsList.this, 0, 0);
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String url = "http://consult.example/news/appdetails?Id=" + news.Id;
								Intent intent = new Intent(NewsList.this, NewsDetail.class);
								intent.putExtra("url", url);
								intent.putExtra("tab", tab);
								startActivity(intent);
							}
						});
						// Removed only after being bound to the headline views, so the ListView
						// shows the remaining items. For example, 5 fetched items give a headline
						// plus 4 rows.
						newslist.remove(0);
						dataAdapter = new NewsAdapter(NewsList.this, newslist);
						main_list.setAdapter(dataAdapter);
					} else {
						// Any result other than "T" shows the message list's toString() in an
						// alert.
						Common.alert(NewsList.this, mes.message.toString());
					}
				}
			} catch (Exception e) {
				// Gson parse errors and any exception from the steps above end here with only a
				// stack trace.
				e.printStackTrace();
				
			}
		}

		protected void onPreExecute() {
			// Shown before doInBackground starts and closed by Common.cancelprogress in
			// onPostExecute.
			Common.showprogress(NewsList.this);
		}
	}

	/**
	 * Shows the message in an alert; both buttons only dismiss it.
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
		builder.show();
	}

}
