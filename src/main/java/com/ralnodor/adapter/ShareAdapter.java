/*
 * Feeds a list view of share contacts from a list of ShareList.Result that the caller supplies and
 * the adapter keeps by reference. It inflates share_list_row views and recycles them through a
 * ViewHolder stored in the row's tag. getView reads the name, phone, icon URL and isCheck from the
 * item at the row's position. Checkbox clicks write back into that same item, so the list itself
 * holds the selection. addWdItem only appends; rows refresh after resetData calls
 * notifyDataSetChanged.
 */
package com.ralnodor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnodor.R;
import com.ralnodor.activity.ShareList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Binds each share row to one ShareList.Result: name, phone, avatar and a checkbox that shows
 * that item's isCheck and writes clicks back to it.
 */
public class ShareAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    public List<ShareList.Result> datalist;
    /**
     * While an icon loads or when it fails, the row shows the greyperson drawable. Images are
     * cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead
     * of four.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.greyperson).showImageOnFail(R.drawable.greyperson).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    ProgressDialog progressDialog;

    public ShareAdapter(Context context, List<ShareList.Result> datalist) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datalist = datalist;
        // displayImage in getView uses this singleton, so it is set up before any row can be
        // bound.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available. A new row is inflated, and its
        // four child views are looked up once and kept in the tag; recycled rows reuse that holder
        // and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_list_row, null);
            holder = new ViewHolder();
            holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
            holder.tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
            holder.circleimageview = (CircleImageView) convertView.findViewById(R.id.circleimageview);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvname.setText(datalist.get(position).Name);
        holder.tvcontent.setText(datalist.get(position).Tel);
        ImageLoader.getInstance().displayImage(datalist.get(position).Icon, holder.circleimageview, options);
        // The checkbox is set from the model on every bind, because a recycled row still carries
        // the check state of the item it showed before.
        holder.cb.setChecked(datalist.get(position).isCheck);
        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind, so a recycled checkbox writes to the item at its
        // current position rather than its earlier one.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the CheckBox has already toggled, so its new state is
                // copied into isCheck.
                if (finalHolder.cb.isChecked()) {
                    datalist.get(position).isCheck = true;
                } else {
                    datalist.get(position).isCheck = false;
                }
            }
        });
        return convertView;
    }

    public void addWdItem(ShareList.Result branch) {

        // The new item appears only after resetData or another notifyDataSetChanged call.
        datalist.add(branch);

    }

    public void resetData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count reads the list directly, so adds and removes made there take effect at the
        // next refresh.
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tvname;
        TextView tvcontent;
        CircleImageView circleimageview;
        CheckBox cb;
    }
}
