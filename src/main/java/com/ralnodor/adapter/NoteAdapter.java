/*
 * Lists notes as rows showing the Title, the month-day part of CreateTime and, for shared notes, a
 * source label with a red highlight. Each row's share icon opens ShareList with the note's title
 * and content in a Bundle. The edit icon opens the Note activity with no extras. addWdItem appends
 * to the caller's list and resetData calls notifyDataSetChanged, so callers append and then redraw
 * once.
 */
package com.ralnodor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnodor.R;
import com.ralnodor.activity.Note;
import com.ralnodor.activity.ShareList;

import java.util.List;

/**
 * 便签适配器
 **/
public class NoteAdapter extends BaseAdapter {
    public List<Note.NoteEntity> datalist;
    Context context;//上下文
    LayoutInflater inflater;//布局加载器
    ProgressDialog progressDialog;
    public NoteAdapter(Context cxt, List<Note.NoteEntity> datalist) {
        this.context = cxt;
        this.inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datalist = datalist;
        // ImageLoader is a process-wide singleton, so this sets its default configuration for the
        // whole app.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(cxt));
    }

    class ViewHolder{
        TextView tvcontent;//便签内容
        TextView tvtime;//便签时间
        TextView tvfrom;//分享来源
        ImageView ivfx ;//分享
        ImageView ivadd;//添加便签
        ImageView ivdot;//小点
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
        // Recycled rows keep their holder in the tag, so findViewById runs only for newly inflated
        // rows.
        if(convertView==null){
			convertView=inflater.inflate(R.layout.note_list_row, null);
			holder=new ViewHolder();
            holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);//便签内容
            holder.tvtime=(TextView) convertView.findViewById(R.id.tvtime);//便签时间
            holder.tvfrom=(TextView) convertView.findViewById(R.id.tvfrom);//便签来源
            holder.ivfx=(ImageView) convertView.findViewById(R.id.ivfx);//便签分享
            holder.ivadd=(ImageView) convertView.findViewById(R.id.ivbj);//便签编辑
            holder.ivdot = (ImageView) convertView.findViewById(R.id.ivdot);//便签小点
            convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
        holder.tvcontent.setText(datalist.get(position).Title);

        String time= datalist.get(position).CreateTime;//得到返回的时间
        String from= datalist.get(position).From;//得到返回的来源
        if(time!=null&&!time.equals("")){
           // Characters 5 to 9 of a "yyyy-MM-dd..." time give "MM-dd". A non-empty time shorter
           // than 10 characters throws here.
           holder.tvtime.setText(time.substring(5,10));//截取月-日部分显示
        }else{
           holder.tvtime.setText("");
        }
		// A non-empty From marks a shared note. Its time and content turn crimson (220,20,60) and
		// it gets a red dot; other notes take tvfrom's colour, which is never changed.
		if(from!=null&&!from.equals("")){//判断来源不为null 和空
            // Visibility, colours and the dot are set in both branches because a reused row may
            // still show a shared note's look.
            holder.tvfrom.setVisibility(View.VISIBLE);
            holder.tvfrom.setText("分享来源:"+from);
            holder.tvtime.setTextColor(Color.rgb(220,20,60));//分享的便签 文字颜色突出为红色
            holder.tvcontent.setTextColor(Color.rgb(220, 20, 60));
            holder.ivdot.setImageResource(R.drawable.dot_red_14);//分享便签 小点颜色突出为红色
		}else{
            holder.ivdot.setImageResource(R.drawable.time_nie);
            holder.tvfrom.setVisibility(View.GONE);
            holder.tvtime.setTextColor(holder.tvfrom.getTextColors());
            holder.tvcontent.setTextColor(holder.tvfrom.getTextColors());
		}
        // Listeners are set again on each bind so they capture this row's position rather than the
        // one the view first showed.
        holder.ivfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bd = new Bundle();
                bd.putString("title",datalist.get(position).Title);//获取便签名内容
                bd.putString("content",datalist.get(position).Content);//获取便签内容
                context.startActivity(new Intent(context, ShareList.class).putExtras(bd));//跳转到分享页面
            }

        });
        holder.ivadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Note activity without extras, so it does not receive which note was
                // tapped.
                Intent intent=new Intent(context,Note.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void addWdItem(Note.NoteEntity item) {
        this.datalist.add(item);
    }

    public void resetData() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NoteEntity. Items are read from datalist.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
