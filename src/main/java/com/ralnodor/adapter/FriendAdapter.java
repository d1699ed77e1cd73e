/*
 * Builds a two-level contact list from a JSON array of groups, each with a "role" name and an
 * "slist" of people given by "sid" and "sname". The constructor fills listGroup and listData in
 * parallel, and every view method reads them by the same group index. Each child row has a call
 * button and a chat button. Both check the stored "isuserable" flag and otherwise show an expiry
 * dialog. The call button posts "CallIn" through BackTask, and on ErrorCode 0 it dials and saves a
 * type-2 record for CallPhoneAdapter. The chat button sends a GET to AppServicer on a thread and,
 * on result "T", passes id and nick to handler, which opens ChatActivity.
 */
package com.ralnodor.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.bean.FriendChild;
import com.ralnodor.bean.FriendGroup;
import com.ralnodor.bean.OnLineMessage;
import com.ralnodor.bean.SertoBackMessage;
import com.ralnodor.chat.activity.ChatActivity;
import com.ralnodor.db.CalledUpdate;
import com.ralnodor.util.Constant;
import com.ralnodor.util.HttpPostBack;
import com.ralnodor.util.HttpPostLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAdapter extends BaseExpandableListAdapter {
	List<FriendGroup> listGroup;
	List<FriendChild> listone;
	List<FriendChild> listChild;
	List<ArrayList<FriendChild>> listData;
	Context context;
	Handler handler;
	/**
	 * BackTask always dials this fixed number after a successful CallIn, whichever person was
	 * tapped.
	 */
	String phone="010555010000";
	/**
	 * The signed-in user's id from the "serId" preference, sent as ClientId to CallIn and as
	 * clientid to AppServicer.
	 */
	String sid;
	BackTask bt;
	SharedPreferences spf;
	/**
	 * Shared by all rows and reread from preferences in each getChildView, so a click uses the
	 * value from the most recent bind.
	 */
	String isuserable;
	int len=0;// 对照为null的组数
	public FriendAdapter(Context context,JSONArray message) {
		this.context=context;
        spf = MyApplication.getInstance();
        sid = spf.getString("serId", "");
		listGroup=new ArrayList<FriendGroup>();
        listone=new ArrayList<FriendChild>();
        listData=new ArrayList<ArrayList<FriendChild>>();
		// An exception on any entry ends parsing there. Groups and children parsed before it stay
		// in the lists.
		try {
			for (int i = 0; i < message.length(); i++) {
				// A new child list for each entry. It is added to listData before its children,
				// and because the same reference is held, the later adds show up in listData.
				listChild=new ArrayList<FriendChild>();
				 JSONObject info =(JSONObject) message.get(i);
				 String role=info.getString("role");
				// org.json returns a JSON null through getString as the text "null". Such entries
				// add no group and no children and are only counted in len.
				if(role.equals("null")){//	判断"对照"是否为null
					len++;
					continue;
				}else{
					FriendGroup friendGroup = new FriendGroup(role);
					listGroup.add(friendGroup);
					Log.i("listGroup", listGroup.toString());
				}
				 JSONArray jsonArray=info.getJSONArray("slist");
				 // A child list is added for every group, empty or not, so listData lines up with
				 // listGroup.
				 listData.add((ArrayList<FriendChild>) listChild);
				 // The length check only decides whether to log; an empty slist still leaves its
				 // empty list in listData.
				 if(jsonArray.length()!=0){
					 for(int j=0;j<jsonArray.length();j++){
						 JSONObject users=(JSONObject) jsonArray.get(j);
						 String userid=users.getString("sid");
						 String username=users.getString("sname");
						 FriendChild friendChild=new FriendChild(userid,username);
						 listChild.add(friendChild);
					 }
					 Log.i("listData", listData.toString());
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	@Override
	public int getGroupCount() {
		return listGroup.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return listData.get(groupPosition).size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return listData.get(groupPosition).get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
/***
 *  对照组holder
 * */
	class GroupViewHolder{
		CircleImageView image;//头像
		TextView textgs;//组的文字
		LinearLayout groupLin;
	}
	/***
	 *  子组holder
	 * */
	class ChildViewHolder{
		TextView name;
		ImageView call;//拨打电话
		ImageView info;
		ImageView liaot;//咨询
	}
	@Override
	// 对照组
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Group rows are recycled with their holder in the tag, so only new rows inflate
		// friend_group.
		if(convertView==null){
			holder=new GroupViewHolder();
			convertView = View.inflate(context, R.layout.friend_group, null);
			holder.image=(CircleImageView) convertView.findViewById(R.id.friend_group_img);
		    holder.textgs=(TextView)convertView.findViewById(R.id.friend_group_text);
		    holder.groupLin=(LinearLayout) convertView.findViewById(R.id.friend_group_Lin);
			convertView.setTag(holder); 
		}else{
			holder=(GroupViewHolder)convertView.getTag();
		}
		//根据返回的message 得到相应的对照
		if(!listGroup.get(groupPosition).getGsname().equals("null")){
			holder.textgs.setText(listGroup.get(groupPosition).getGsname());
		}else{
			holder.groupLin.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	// 子组
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Read here rather than at click time, so both listeners below see the value stored when
		// this row was last bound.
		isuserable = spf.getString("isuserable", "");
		ChildViewHolder holder;
		if(convertView==null){
			holder=new ChildViewHolder();
			convertView = View.inflate(context, R.layout.friend_child, null);
			holder.name=(TextView)convertView.findViewById(R.id.friend_child_name);
			holder.call=(ImageView)convertView.findViewById(R.id.friend_child_callimg);
			holder.liaot=(ImageView)convertView.findViewById(R.id.friend_child_liaotimg);
			convertView.setTag(holder); 
		}else{
			holder=(ChildViewHolder)convertView.getTag();
		}
		//根据返回的message 得到相应的children   解析message    
		String name=listData.get(groupPosition).get(childPosition).getUsername();
		holder.name.setText(name);
		 //拨打电话的点击事件    
	 	  holder.call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isuserable.equals("true")){
		 		  HashMap<String, String> map=new HashMap<String, String>();
				  map.put("ServiceId",listData.get(groupPosition).get(childPosition).getUserid());
				  map.put("ClientId",sid);
				  bt =new BackTask(map,groupPosition,childPosition);
				  bt.execute("CallIn");
				}else{
					setDialog("抱歉!您的服务时间已到期，请续费谢谢!");
 				}
				
		 	  }
			
		});
		  
		  //咨询的点击事件
	 	  holder.liaot.setOnClickListener(new View.OnClickListener() {
			
	 		 @Override
			public void onClick(View arg0) {
				 if(isuserable.equals("true")){
				 // The network call runs off the main thread, and the result reaches the UI only
				 // through handler.
				 new Thread(){
					 public void run(){
					    	HttpPostLog hp=new HttpPostLog();
					    	// For a person with id 42 and sid 7 this requests Constant.HTTP_URI +
					    	// "AppServicer?servicerid=42&clientid=7".
					    	Log.i("TAG",Constant.HTTP_URI+"AppServicer?servicerid="+listData.get(groupPosition).get(childPosition).getUserid()+"&clientid="+sid);
							String result=hp.doGET(Constant.HTTP_URI+"AppServicer?servicerid="+listData.get(groupPosition).get(childPosition).getUserid()+"&clientid="+sid);
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("id", listData.get(groupPosition).get(childPosition).getUserid());
							map.put("nick",listData.get(groupPosition).get(childPosition).getUsername());
							try {
								JSONObject jo = new JSONObject(result);
								// Only result "T" opens the chat. A null or non-JSON reply throws
								// inside the try and is only printed.
								if(jo.getString("result").equals("T")){
 									jo.getString("message");
									Message msg = new Message();
									msg.obj = map;
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					 }
				}.start();}else{
					setDialog("抱歉!您的服务时间已到期，请续费谢谢!");
 				}
			}
		});
	 	  // Created during getChildView on the main thread, so handleMessage runs there and may
	 	  // start an activity. A new handler replaces the field on each bind, and the chat thread
	 	  // uses whichever one is current when it sends.
	 	  handler=new Handler(){
			 public void handleMessage(Message msg){
				 HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				 Intent intent =new Intent(context,ChatActivity.class);
				 switch (msg.what) {
				// What 1 is the only code sent, carrying the map with the person's id and nick.
				case 1:
						 intent.putExtra("chatType", 1);
						 intent.putExtra("userId", map.get("id"));//获取服务员ID
						 intent.putExtra("nickname", map.get("nick"));//获取服务员的昵称 
						 Log.i("id",map.get("id"));
						 Log.i("nic",map.get("nick"));
						 context.startActivity(intent);
						 break;

				default:
					break;
				}
			 }
		 };
		return convertView;
	}

	
	 
	 @Override
	 public boolean isChildSelectable(int groupPosition, int childPosition) {
	  return true;
	 }
	 /**
	  * Shows a notice dialog with the given message. Both buttons only dismiss it.
	  */
	 public void setDialog(String msg){
		// 初始化一个builder
	  AlertDialog.Builder builder = new AlertDialog.Builder(context);
	  builder.setTitle("温馨提示")
			 .setMessage(msg)
			 .setPositiveButton("确定", new DialogInterface.OnClickListener(){

				 @Override
				 public void onClick(DialogInterface arg0, int arg1) {

				 }   
			  }
			 ).setNegativeButton("取消",null)
			 .create();
	  builder.show();
	 }
		/**
		 * 访问后台，获取数据
		 * 
		 */

		class BackTask extends AsyncTask<String, String, String> {
			/**
			 * Holds the CallIn request fields and the tapped row's positions, which onPostExecute
			 * uses to build the call record.
			 */
			HashMap<String, String> map;
			int groupPosition;
			int childPosition;

			public BackTask(HashMap<String, String> map,int grouppostion,int childposition) {
				this.map = map;
			    groupPosition=grouppostion;
			    childPosition=childposition;
			}

			@Override
			protected String doInBackground(String... params) {
				String response = null;
				try {
					HttpPostBack hp = new HttpPostBack();
		            response = hp.donPost(params[0], map);
				} catch (Exception e) {
				}
		        return response;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (result == null) {
						Toast.makeText(context, "网络忙。。。。", Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						SertoBackMessage backmsg = gson.fromJson(result, SertoBackMessage.class);
						// ErrorCode 0 dials and records the call. Any other code shows the
						// server's Message text in the notice dialog.
						if (backmsg.ErrorCode == 0) {
							
							// ACTION_CALL dials directly without the dialer screen, which needs
							// the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
							context.startActivity(intent);
					 		// At 14:05 on the third of March, riqi is "03/03" and title is
					 		// "14:05". CallPhoneAdapter shows the title only while riqi still
					 		// matches today.
					 		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							SimpleDateFormat sdmt=new SimpleDateFormat("MM/dd");
							String riqi=sdmt.format(new Date());
		                    String title = sdf.format(new Date());
							ContentValues cValues = new ContentValues();
							cValues.put("title",title);
							cValues.put("cid",listData.get(groupPosition).get(childPosition).getUserid());
				 			cValues.put("name", listData.get(groupPosition).get(childPosition).getUsername());
				 			// Group name and person name are joined with no separator, for example
				 			// "Sales" and "Li" give "SalesLi".
				 			cValues.put("orgname",listGroup.get(groupPosition).getGsname()+listData.get(groupPosition).get(childPosition).getUsername());
 				 			// Type 2 makes CallPhoneAdapter show the row with the grey outgoing
 				 			// icon.
 				 			cValues.put("type", 2);
				 			cValues.put("riqi",riqi);
				 			CalledUpdate cDatabase= new CalledUpdate(context);
				 			cDatabase.saveData(cValues);
							
						} else {							
							setDialog(backmsg.Message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		/**
		 * 访问后台，获取数据
		 * 
		 */

		class LtTask extends AsyncTask<String, String, String> {
			HashMap<String, String> map;

			public LtTask() {
			}
			
			@Override
			protected String doInBackground(String... params) {
				String response = null;
				try {
					HttpPostLog hp = new HttpPostLog();
		            response = hp.donPost(params[0]);
				} catch (Exception e) {
				}
		        return response;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// A null response shows the same busy-network toast as BackTask.
					if (result == null) {
						Toast.makeText(context, "网络忙。。。。", Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						OnLineMessage backmsg = gson.fromJson(result, OnLineMessage.class);
						if (backmsg.result.equals("T")) {
							String message = backmsg.message;
				            if (message.equals("0")) {
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
}
