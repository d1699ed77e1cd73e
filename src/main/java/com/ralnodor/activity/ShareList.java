/*
 * Lets the user pick contacts and share a note with them. onCreate starts ShareListTask, which
 * fetches the contact list from the path "CustomerService", stores it in list and binds it to a
 * ShareAdapter. The submit button then collects the Id of each row whose isCheck is true, adds the
 * title and content passed in the intent extras, and sends them through ShareTask to the path
 * "Note". Both tasks share the single progressDialog field, each replacing it in onPreExecute and
 * dismissing it in onPostExecute.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.adapter.ShareAdapter;
import com.ralnodor.bean.LoginMessage;
import com.ralnodor.bean.ShareMessage;
import com.ralnodor.util.HttpPostLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareList extends Activity {

	EditText login_username;
	EditText login_password;
	ProgressDialog progressDialog;
	SharedPreferences spf;
	ShareTask st;
	ShareListTask slt;
	ListView main_list;
	/**
	 * Stays null until the contact list loads with ErrorCode 0, and submit does nothing while it
	 * is null.
	 */
	List<Result> list = null;
	ShareAdapter dataAdapter;
	ImageView ivsubmit;
	ImageView imgback;
	/**
	 * Intent extras; the "title" and "content" keys supply the note being shared.
	 */
	Bundle bd;
	List<String> namelist;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharelist);
		ivsubmit = (ImageView) findViewById(R.id.ivsubmit);
		main_list = (ListView) findViewById(R.id.main_list);
		imgback = (ImageView) findViewById(R.id.ivtitle1);
		spf = MyApplication.getInstance();
		slt = new ShareListTask();
		slt.execute("CustomerService");
		bd = this.getIntent().getExtras();
		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareList.this.finish();
			}
		});
		ivsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null) {
					// Reads the adapter's data rather than list, since the isCheck flags are set
					// on the adapter's rows.
					List<Result> datalist = dataAdapter.datalist;
					namelist = new ArrayList<String>();
					for (int i = 0; i < datalist.size(); i++) {
						if (datalist.get(i).isCheck == true) {
							namelist.add(datalist.get(i).Id);
						}
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Title", bd.getString("title"));
					map.put("Content", bd.getString("content"));
					// Ids are placed by index, so the array keeps the order of the checked rows:
					// checks on rows 1 and 3 give [id1, id3].
					JSONArray jsonarray = new JSONArray();
					for (int i = 0; i < namelist.size(); i++) {
						try {
							jsonarray.put(i, namelist.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// An empty array is still sent when no row is checked.
					map.put("ShareIds", jsonarray);
					st = new ShareTask(map);
					st.execute("Note");

				}
			}
		});
	}

	class ShareListTask extends AsyncTask<String, String, String> {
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
				// Dismisses the dialog that onPreExecute of this task created, before the reply is
				// examined.
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(ShareList.this, "请检查您的网络",
							Toast.LENGTH_SHORT).show();
				} else {

					ShareMessage lm = new Gson().fromJson(result,
							ShareMessage.class);
					// ErrorCode 0 means success; any other value shows the server's Message
					// instead.
					if (lm.ErrorCode == 0) {
						list = lm.Reslut;
						dataAdapter = new ShareAdapter(ShareList.this, list);
						main_list.setAdapter(dataAdapter);
					} else {
						Toast.makeText(ShareList.this, lm.Message,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ShareList.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the fetch, so no adapter is bound and
							// submit stays inactive.
							slt.cancel(true);
						}
					});

			progressDialog.setMessage("正在获取联系人列表...");
			progressDialog.show();
		}
	}

	class ShareTask extends AsyncTask<String, String, String> {
		HashMap<String, Object> map;

		public ShareTask(HashMap<String, Object> map) {
			this.map = map;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = new HttpPostLog().donPost(params[0], map);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(ShareList.this, "请检查您的网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// The reply is parsed, and a null reply shows the network toast.
					LoginMessage lm = new Gson().fromJson(result,
							LoginMessage.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ShareList.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the share request.
							st.cancel(true);
						}
					});

			progressDialog.setMessage("正在分享...");
			progressDialog.show();
		}
	}

	public class Result {
		public String Icon;
		public String Id;
		public String Name;
		public String CreateTime;
		public String Tel;
		/**
		 * Selection flag read on submit; rows start unchecked.
		 */
		public boolean isCheck = false;
	}
}
