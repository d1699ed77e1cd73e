/*
 * Fetches the friend list for the stored serId on a plain background thread. A Handler created on
 * the UI thread then builds FriendAdapter from the reply. When the server answers with result "T",
 * the thread also saves the returned isuserable flag into the shared preferences, where the call
 * screen reads it. The JSONArray under "message" travels to the Handler as msg.obj with what 0.
 * Any other result, or a failed parse, leaves the list without an adapter.
 */
package com.ralnodor.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.adapter.FriendAdapter;
import com.ralnodor.bean.FriendChild;
import com.ralnodor.bean.FriendEntity;
import com.ralnodor.bean.FriendGroup;
import com.ralnodor.util.Constant;
import com.ralnodor.util.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Friend界面的声明，以及写方法 
 *
 */
public class FriendFragment extends Fragment {

	ExpandableListView listview;
	FriendAdapter adapter ;
	List<FriendEntity>listFriend;
	List<FriendGroup>listGroup;
	List<ArrayList<FriendChild>>listData;
	SharedPreferences spf;
	String sid;
	Handler handler;
	FriendTask ft;
	JSONArray message;
	HttpCallback httpfriend;
	
	public FriendFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_friend, container,false);
		listview          = (ExpandableListView) view.findViewById(R.id.frag_friend_listview);
		listFriend            = new ArrayList<FriendEntity>();
		listGroup         = new ArrayList<FriendGroup>();
		listData          = new ArrayList<ArrayList<FriendChild>>();
		spf           =   MyApplication.getInstance();
		sid          = spf.getString("serId", "");
		httpfriend       = new HttpCallback();
		
		// Built inside onCreateView on the main thread, so handleMessage runs on the UI thread and
		// may touch the ExpandableListView.
		handler     = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				JSONArray message  =   (JSONArray) msg.obj;
				Log.i("MESSAGE", message.toString());
				// Only what 0 is ever sent, and the switch ignores other codes.
				switch (msg.what) {
				case 0:
					adapter   = new FriendAdapter(getActivity(), message);
					listview.setAdapter(adapter);
					break;
				default:
					break;
				}
			}
		};
		// The request runs off the main thread because Android forbids network calls on it.
		new Thread(){
			@Override
			public void run() {
				// The URL is Constant.HTTP_CALLIN followed by sid; an empty sid still sends the
				// request.
				String backjson=httpfriend.donLog(Constant.HTTP_CALLIN+sid);
				try {
					JSONObject object  =   new JSONObject(backjson);
					String result   =   object.getString("result");
					// Any value other than "T" is ignored silently, with no message to the user.
					if(result.equals("T")){
						String isable  =   object.getString("isuserable");
						SharedPreferences.Editor edit  = spf.edit();
						edit.putString("isuserable", isable);
						// commit writes synchronously; that is acceptable here because this is
						// already a background thread.
						edit.commit();
						message      =  object.getJSONArray("message");
						Message msg  =  new Message();
						msg.obj =  message;
						msg.what  =  0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		return view;
	}
	/**
	 * Performs the same donLog fetch for the URL in arg[0], and it only reacts to a null result,
	 * by showing a busy-network toast.
	 */
	class FriendTask  extends AsyncTask<String, String, String>{
		
		public FriendTask() {
		}
		@Override
		protected String doInBackground(String... arg) {
			String msg = null;
			   try {
			  msg = new HttpCallback().donLog(arg[0]);
			   } catch (Exception e) {
			   }
			   return msg;
		}
		@Override
		protected void onPostExecute(String msg) {
			if (msg == null) {
				try {
					Toast.makeText(getActivity(), "网络忙。。。。",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
