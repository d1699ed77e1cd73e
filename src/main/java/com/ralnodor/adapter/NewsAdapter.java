/*
 * Shows news items as rows with a title and a 50×50 picture that Common.showpic loads from the
 * item's Image path. The adapter works on the list reference it was given. addWdItem appends to
 * that list and resetData calls notifyDataSetChanged, so callers append items and then call
 * resetData once to redraw.
 */
package com.ralnodor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.R;
import com.ralnodor.activity.NewsList;
import com.ralnodor.util.Common;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	public List<NewsList.News> datalist;
    Context context;
    LayoutInflater inflater;
    ProgressDialog progressDialog;

    public NewsAdapter(Context context, List<NewsList.News> datalist) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datalist = datalist;
    }

    class ViewHolder {
        TextView tvname;//标题
        ImageView ivhead;//图片
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so only new rows inflate
        // news_list_row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_list_row, null);
            holder = new ViewHolder();
            holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
            holder.ivhead = (ImageView) convertView.findViewById(R.id.ivhead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvname.setText(datalist.get(position).Title);
        String path = datalist.get(position).Image;
        Common.showpic(holder.ivhead, path, context, 50, 50);
        return convertView;
    }

    public void addWdItem(NewsList.News item) {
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
        // Returns the position itself, not the News item. Callers read items from datalist.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
