/*
 * Shows the call records stored through CalledUpdate under the key "data", and tapping a record
 * opens a dialog to request a callback, delete that record or delete all records. A callback
 * request runs on BackTask, which posts the record's cid as ServiceId and the stored serId as
 * ClientId in the background. When the reply has ErrorCode 0, it dials the fixed phone field and
 * saves a new record with type 2 and the current time and date. The flags isuserable and sid are
 * read once from MyApplication's SharedPreferences in onCreateView, and a callback is sent only
 * when isuserable equals "true". Each delete reloads listData and sets a new adapter, so positions
 * in later taps always index the reloaded list.
 */
package com.ralnodor.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.adapter.CallPhoneAdapter;
import com.ralnodor.bean.CalledEntity;
import com.ralnodor.bean.SertoBackMessage;
import com.ralnodor.db.CalledUpdate;
import com.ralnodor.util.HttpPostBack;
import com.ralnodor.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * CallPhone界面的声明，以及写方法 
 *
 */
public class CallFragment extends Fragment {
	
	 CallPhoneAdapter adapter;
	 ListView listView;
	 List<CalledEntity>listData;
	 SharedPreferences spf;
	 BackTask bt;
	 /**
	  * The number dialed after a successful callback request; the tapped record's own number is
	  * not used for the call.
	  */
	 String phone="010000000000";
	 /**
	  * Both default to an empty string when the preference is absent, which sends a callback tap
	  * to the expiry dialog instead of the server.
	  */
	 String isuserable,sid;
	
	public CallFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view        =   inflater.inflate(R.layout.fragment_call, container,false);
		listView            = (ListView) view.findViewById(R.id.call_frag_listView);
		// Hidden when there are no records at creation, and it is never shown again in this class.
		View nine      =  view.findViewById(R.id.call_frag_view);//写一个view
		listData             = new ArrayList<CalledEntity>();
		spf          =    MyApplication.getInstance();
		sid          =    spf.getString("serId", "");
		isuserable         =   spf.getString("isuserable","");
		// Replaces the empty list created above with the stored rows.
		listData             =    new CalledUpdate(getActivity()).adapterData("data");
		// With no records, no adapter or item listener is set, so the list stays blank and
		// untappable until the fragment view is rebuilt.
		if(listData.isEmpty()){
			nine.setVisibility(View.GONE);
		}else{
			adapter   =    new CallPhoneAdapter(getActivity(),listData);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {

					showaddImgDialog(position);
				}
			});	
		}
		
		return view;
	}
	// 点击条目弹出的操作对话框
		protected void showaddImgDialog(final int position) {
			// position is final and read only when a button is tapped, so it indexes whatever
			// listData holds at that moment.
			View view =    LayoutInflater.from(getActivity()).inflate(R.layout.callback_dialog, null);
			final MyDialog dialog = new MyDialog(getActivity(), view, R.style.dialog);
			TextView callback     = (TextView) view.findViewById(R.id.addimgdialog_text1);
			TextView delete     	=   (TextView) view.findViewById(R.id.addimgdialog_text2);
			TextView deltall =  (TextView) view.findViewById(R.id.addimgdialog_text3);
			callback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 服务可用时请求回拨
					if(isuserable.equals("true")){
						HashMap< String, String>map  =   new HashMap<String, String>();
						// ServiceId comes from the tapped record's cid and ClientId from sid; the
						// same position is passed to BackTask so the saved record copies this
						// entry.
						map.put("ServiceId", listData.get(position).getCid());
						Log.i("ID", listData.get(position).getCid());
						map.put("ClientId", sid);
						bt  =    new BackTask(map,position);
						// "CallIn" becomes params[0] in doInBackground and is handed to
						// HttpPostBack.donPost together with the map.
						bt.execute("CallIn");
						dialog.dismiss();
					}else{
						dialog.dismiss();
						setDialog("抱歉!您的服务时间已到期，请续费谢谢!");
					}
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalledUpdate calledUpdate =new CalledUpdate(getActivity());
					// Deletes by the record's row id, then reloads "data" so the list and the
					// adapter match what is stored.
					calledUpdate.deleteData(listData.get(position).getId(),getActivity());
					listData           =   calledUpdate.adapterData("data");
					adapter   =    new CallPhoneAdapter(getActivity(),listData);
					listView.setAdapter(adapter);
					dialog.dismiss();
				}
			});
			deltall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalledUpdate calledUpdate =new CalledUpdate(getActivity());
					// After deleting every row under "data", the reload gives an empty list, and
					// the new adapter shows no rows.
					calledUpdate.deleteAll(getActivity(),"data");
					listData           =   calledUpdate.adapterData("data");
					adapter   =    new CallPhoneAdapter(getActivity(),listData);
					listView.setAdapter(adapter);
					dialog.dismiss();
				}
			});
			// 显示对话框
			dialog.show();
		}

		/**
		 * Both buttons close the dialog with no further action, because AlertDialog buttons
		 * dismiss it by default.
		 */
		public void setDialog(String msg){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder
			.setTitle("温馨提示"
					).setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("取消", null).create();
			builder.show();
		}
        // 请求回拨的任务，成功后拨打电话并保存记录
		class BackTask extends AsyncTask<String, String, String> {
			HashMap< String, String>map;
			int position;
			public BackTask(HashMap< String, String>map,int position) {
				this.map = map;
				this.position = position;
			}

			@Override
			protected String doInBackground(String... params) {
				// Any exception from the post is swallowed and leaves msg null, which
				// onPostExecute reports as a busy network.
				String msg = null;
				try {
					msg = new HttpPostBack().donPost(params[0],map);
				} catch (Exception e) {

				}
				return msg;
			}
			@Override
			protected void onPostExecute(String msg) {
				try {
					if (msg == null) {
						Toast.makeText(getActivity(), "网络忙。。。。",Toast.LENGTH_SHORT).show();
					} else {
						// The reply is parsed as SertoBackMessage; ErrorCode 0 is success, and any
						// other code shows the server's Message text.
						SertoBackMessage   message =    new Gson().fromJson(msg,SertoBackMessage.class);
						if(message.ErrorCode==0){
							// ACTION_CALL places the call directly without a dialer confirmation,
							// which needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
							getActivity().startActivity(intent);
							String orgname=listData.get(position).getOrgname();
							// Two formats split the current moment, for example 14:05 as title and
							// 03/07 as riqi.
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							SimpleDateFormat sdmt = new SimpleDateFormat("MM/dd");
							String riqi =  sdmt.format(new Date());
							String title = sdf.format(new Date()); //转化为String
							
							ContentValues cValues  =  new ContentValues();
							cValues.put("title", title);
							cValues.put("cid", listData.get(position).getCid());
							cValues.put("name", listData.get(position).getName());
							cValues.put("orgname", orgname);
							cValues.put("type", 2);
							cValues.put("riqi", riqi);
							CalledUpdate calledUpdate =new CalledUpdate(getActivity());
							calledUpdate.saveData(cValues);
						}else{
							Toast.makeText(getActivity(),message.Message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any failure here, including bad JSON or a detached fragment, is only
					// printed, and no record is saved.
					e.printStackTrace();
				}
			}
		}

		
	
	
}
