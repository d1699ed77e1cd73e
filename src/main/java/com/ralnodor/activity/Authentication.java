/*
 * Collects a company's details and a license photo and submits them to the server. On creation it
 * fetches provinces and industries in parallel AsyncTasks; picking a province fetches that
 * province's cities. Each reply is parsed with Gson into Result or IndustryResult and loaded into
 * a spinner in list order. The photo path comes back from PhotoDialog through onActivityResult.
 * Submitting checks required fields, builds a field map and posts it to Enterprise; a T result
 * closes the screen and stores a webclick flag. The province, city and submit tasks share one
 * progressDialog field.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.util.Common;
import com.ralnodor.util.HttpPostLog;
import com.ralnodor.util.PhotoDialog;

import java.util.HashMap;
import java.util.List;

public class Authentication extends Activity {
	Spinner spprovice, spcity, spindustry;
	EditText edtcomname, edtaddress, edtlinkman, edtphone;
	/**
	 * Task references are kept so each progress dialog's cancel listener can cancel the task that
	 * opened it.
	 */
	ProviceTask pt;
	CityTask ct;
	AuthenticationTask at;
	IndustryTask it;
	/**
	 * Each onPreExecute of the province, city and submit tasks stores a new dialog here, and each
	 * of their onPostExecute calls dismisses whatever dialog the field holds at that moment.
	 */
	ProgressDialog progressDialog;
	/**
	 * Null until the matching task succeeds; each list keeps the order of its spinner, so a
	 * spinner position is also a list index.
	 */
	List<Provice> provicelist = null;
	List<Industry> industryresultlist = null;
	List<Provice> citylist = null;
	ImageView ivcard;
	LinearLayout ll;
	SharedPreferences spf;
	/**
	 * Empty means no photo yet, which blocks submission; onActivityResult fills it.
	 */
	String imagepath="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authentication);
		Common.inittitile(this);
		spf = MyApplication.getInstance();
		ivcard = (ImageView) findViewById(R.id.ivcard);
		ll=(LinearLayout) findViewById(R.id.llphoto);
		spprovice = (Spinner) findViewById(R.id.spprovice);
		spcity = (Spinner) findViewById(R.id.spcity);
		spindustry = (Spinner) findViewById(R.id.spindustry);
		edtcomname = (EditText) findViewById(R.id.edtcomname);
		edtaddress = (EditText) findViewById(R.id.edtaddress);
		edtlinkman = (EditText) findViewById(R.id.edtlinkman);
		edtphone = (EditText) findViewById(R.id.edtphone);
		Button btn = (Button) findViewById(R.id.login_btnok);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The company name is not checked and may be sent as an empty string.
				String strcomname = edtcomname.getText().toString();

				// Cities are matched by display name. With duplicate names the last match wins,
				// and if nothing matches or no city list has arrived, cityid is sent as "".
				String cityid = "";
				for (int i = 0; citylist != null && i < citylist.size(); i++) {
					if (spcity.getSelectedItem().toString()
							.equals(citylist.get(i).Name)) {
						cityid = citylist.get(i).ID + "";
					}
				}
				String straddress = edtaddress.getText().toString();
				// With no industry list the spinner has no selection and the industry is sent as "".
				String strindustry = spindustry.getSelectedItem() == null ? ""
						: spindustry.getSelectedItem().toString();
				String strphone = edtphone.getText().toString();
				String strlinkman = edtlinkman.getText().toString();
				// Checks run in this order, and only the first failure is alerted: phone, photo,
				// address, contact person.
				if (strphone.equals("")) {
					Common.alert(Authentication.this, "联系方式不能为空");
				} else if(imagepath.equals("")){
					Common.alert(Authentication.this, "请上传营业执照");
				}
				else if (straddress.equals("")) {
					Common.alert(Authentication.this, "请填写公司地址");
				}else if(strlinkman.equals("")){
					Common.alert(Authentication.this, "请填写联系人");
				}else
				{
					// Falls back to "0" when no userid is stored.
					String userid = spf.getString("userid","0");

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", userid);
					map.put("cityid", cityid);
					map.put("address", straddress);
					map.put("industry", strindustry);
					map.put("contacter", strlinkman);
					map.put("phone", strphone);
					map.put("name", strcomname);
					if(!imagepath.equals(""))
					map.put("pic",Common.GetImageStr(imagepath));
					at = new AuthenticationTask(map);
					// Enterprise is passed to post as the request path, together with the field
					// map.
					at.execute("Enterprise");
				}
			}

		});
		ll.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Request code 0; onActivityResult reacts to result code 100, not to the request
				// code.
				startActivityForResult(new Intent(Authentication.this, PhotoDialog.class),0);
			}
			
		});
		spprovice.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The selected position indexes provicelist, e.g. a province with ID 5 gives
				// City?provinceId=5; each pick starts a new CityTask that replaces ct.
				String str = "City?provinceId=" + provicelist.get(arg2).ID;
				ct = new CityTask();
				ct.execute(str);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		pt = new ProviceTask();
		pt.execute("City");
		it = new IndustryTask();
		it.execute("Industry");
	}
	
	@Override   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	super.onActivityResult(requestCode, resultCode, data);    
	// Only result code 100 is taken; a cancelled pick (RESULT_CANCELED, 0) leaves imagepath and
	// the preview as they were.
	if(resultCode==100) { 
		imagepath = data.getStringExtra("path");
		Bitmap bm=null;
		try {
			 // If scaling throws, bm stays null and the preview is cleared, but imagepath is
			 // already set, so submission is still allowed.
			 bm=Common.zoomPhoto(imagepath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ivcard.setImageBitmap(bm);
		ivcard.setVisibility(View.VISIBLE);
	}
	}
	/**
	 * Gson target for the industry reply: result is T on success and message holds the list.
	 */
	public class IndustryResult {
		public String result;
		public List<Industry> message;
	}

	/**
	 * Only Value is shown in the spinner, and the selected Value is what is submitted as industry.
	 */
	public class Industry {
		public int Index;
		public String Key;
		public String Value;
		public String Type;
		public String ID;
		public String IsDisabled;
	}

	public class Result {
		public String result;
		public List<Provice> message;
	}

	/**
	 * Name fills a spinner; ID goes into the city query for provinces and into cityid for cities.
	 */
	public class Provice {
		public int Index;
		public String Name;
		public int ID;
		public int ParentID;
		public String IsDisabled;
	}
	/**
	 * Posts the submission map on a background thread and handles the server's reply on the UI
	 * thread.
	 */
	class AuthenticationTask extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Any exception is swallowed and null is returned, which onPostExecute reports as
				// a network problem.
				s = new HttpPostLog().post(params[0], map);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissed first, so the dialog closes on every path, including parse failures
				// caught below.
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(Authentication.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					SubmitResult message = gson.fromJson(result,
							SubmitResult.class);
					if (message.result.equals("T")) {
						// finish() only schedules the close, so the preference write and the alert
						// below still run; the alert shows message.message on success and failure
						// alike.
						finish();
						SharedPreferences.Editor myEditor = spf
								.edit();
						myEditor.putString("webclick", "web");
						myEditor.commit();
					}
					Common.alert(Authentication.this, message.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public AuthenticationTask(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; backing out of the dialog calls
			// cancel(true), after which AsyncTask skips onPostExecute.
			progressDialog = new ProgressDialog(Authentication.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							at.cancel(true);
						}
					});
			progressDialog.setMessage("正在提交...");
			progressDialog.show();
		}
	}

	public class SubmitResult {
		public String result;
		public String message;
	}
	/**
	 * Runs beside ProviceTask with no progress dialog of its own.
	 */
	class IndustryTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = new HttpPostLog().donPost(params[0]);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					Toast.makeText(Authentication.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					IndustryResult mes = gson.fromJson(result,
							IndustryResult.class);
					if (mes.result.equals("T")) {
						industryresultlist = mes.message;
						// The array follows list order, keeping spinner positions and list indices
						// aligned.
						String[] industry = new String[industryresultlist.size()];
						for (int i = 0; i < industryresultlist.size(); i++) {
							industry[i] = industryresultlist.get(i).Value
									.toString();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								Authentication.this, R.layout.spinner_item,
								industry);
						spindustry.setAdapter(adapter);
					} else {
						Common.alert(Authentication.this, mes.message
								.toString());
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
	/**
	 * Fetches the cities of the selected province; started from the province spinner's selection
	 * listener.
	 */
	class CityTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = new HttpPostLog().donPost(params[0]);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(Authentication.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					Result mes = gson.fromJson(result, Result.class);
					if (mes.result.equals("T")) {
						// Replacing citylist and the adapter resets the city spinner to its first
						// entry, so cityid is looked up in the latest city list.
						citylist = mes.message;
						String[] city = new String[citylist.size()];
						for (int i = 0; i < citylist.size(); i++) {
							city[i] = citylist.get(i).Name.toString();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								Authentication.this, R.layout.spinner_item,
								city);
						spcity.setAdapter(adapter);
					} else {
						Common.alert(Authentication.this, mes.message
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Authentication.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							ct.cancel(true);
						}
					});
			progressDialog.setMessage("获取城市...");
			progressDialog.show();
		}
	}
	/**
	 * Loads the province list; filling the province spinner makes it report its first selection,
	 * which starts the first CityTask.
	 */
	class ProviceTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = new HttpPostLog().donPost(params[0]);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(Authentication.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					Result mes = gson.fromJson(result, Result.class);
					if (mes.result.equals("T")) {
						provicelist = mes.message;
						String[] provice = new String[provicelist.size()];
						for (int i = 0; i < provicelist.size(); i++) {
							provice[i] = provicelist.get(i).Name.toString();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								Authentication.this, R.layout.spinner_item,
								provice);
						spprovice.setAdapter(adapter);
					} else {
						Common.alert(Authentication.this, mes.message
								.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Authentication.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							pt.cancel(true);
						}
					});
			progressDialog.setMessage("获取省份...");
			progressDialog.show();
		}
	}
}
