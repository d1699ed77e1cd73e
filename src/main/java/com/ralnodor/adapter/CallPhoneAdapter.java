/*
 * Shows stored call records as list rows, reusing each row's views through a ViewHolder kept in
 * the view's tag. A row shows the record's day or time, the person's name and organisation text,
 * plus icons chosen by the record's type. The record list is passed in once and read by position
 * in getCount, getItem and getView.
 */
package com.ralnodor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.bean.CalledEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallPhoneAdapter extends BaseAdapter {
String sid;
 LayoutInflater inflater;
 Context context;
 List<CalledEntity> timeData;
 SharedPreferences spf;
 /**
  * Leaves timeData and inflater null, so getCount and getView work only after the two-argument
  * constructor.
  */
 public CallPhoneAdapter(){}
 public CallPhoneAdapter(Context context,List<CalledEntity> timeData){
	 this.context=context;
	 this.timeData=timeData;
	 inflater=LayoutInflater.from(context);
	 spf = MyApplication.getInstance();

 }
	@Override
	public int getCount() {
		return timeData.size();
	}
	@Override
	public Object getItem(int position) {
		return timeData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		 TextView texTime;
		 TextView texPeople;
		 TextView texGs;
		 ImageView imgCall;
		 ImageView imgNie;
	 }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first inflated.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.call_item, null);
			holder=new ViewHolder();
			holder.texTime=(TextView) convertView.findViewById(R.id.call_item_time);
			holder.texPeople=(TextView) convertView.findViewById(R.id.call_item_people_tex);
			holder.texGs=(TextView) convertView.findViewById(R.id.call_item_gs_tex);
			holder.imgNie=(ImageView) convertView.findViewById(R.id.call_item_lin);
			holder.imgCall=(ImageView) convertView.findViewById(R.id.call_info_img);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		  // Today is formatted with the same "MM/dd" pattern FriendAdapter uses for riqi, in the
		  // device's default locale and time zone. On the fifth of March this gives "03/05", so a
		  // record saved that day shows its "HH:mm" title and older records show their day.
		  SimpleDateFormat sdf=new SimpleDateFormat("MM/dd");
		  String date=sdf.format(new Date());
		// A null riqi throws here. The else-if is the exact complement, so one of the two texts is
		// always set on a reused row.
		if(!timeData.get(position).getRiqi().equals(date)){
			 holder.texTime.setText(timeData.get(position).getRiqi());
		 }else if(timeData.get(position).getRiqi().equals(date)){
			 holder.texTime.setText(timeData.get(position).getTitle());
		 }
		 holder.texPeople.setText(timeData.get(position).getName());
		 holder.texGs.setText(timeData.get(position).getOrgname());
		// Type 1 marks the row red. Type 2 uses the grey outgoing icon, the type FriendAdapter
		// stores after a successful call. Type 0 and any other value keep the row's plain look,
		// set here first because rows are reused.
		holder.texPeople.setTextColor(holder.texGs.getTextColors());
		holder.imgNie.setImageDrawable(null);
		holder.imgCall.setImageResource(R.drawable.icon_boda_57);
		int type=timeData.get(position).getType();
		switch (type) {
		case 0:
			break;
		case 1:
			holder.texPeople.setTextColor(Color.RED);
			holder.imgNie.setImageResource(R.drawable.dot_red_14);
			holder.imgCall.setImageResource( R.drawable.callinno_red_18);
			break;
		case 2:
			holder.imgCall.setImageResource(R.drawable.callout_grey_18);
			break;
		}
		return convertView;
	}

}
