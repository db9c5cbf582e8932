/*
 * Supplies a ListView with one action_center_list_item row per model, reusing a recycled row when
 * one is passed in. Each call rewrites the image, title and time, so no earlier item's data stays
 * on a reused row. Because the list is shared, callers change it and then call
 * notifyDataSetChanged for the rows to follow.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ActionCenterItemModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.TimeUtils;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Activity-centre rows: cover, title and time. The list is kept by reference.
 */
public class ActionCenterListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ActionCenterItemModel> mList;

    public ActionCenterListAdapter(Context mContext, List<ActionCenterItemModel> data) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = data;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item that moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with no parent, so the inflater does not apply layout params set on the row's
        // root in the XML.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.action_center_list_item, null);

        SimpleDraweeView mImgView = ViewHolder.get(convertView, R.id.image);
        TextView mTxtTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView mTxtTime = ViewHolder.get(convertView, R.id.text_time);

        // The cover spans the screen width at a third of the screen height.
        ImageLoader.display(mImgView, mList.get(position).getUrl(),
                CTApplication.getInstance().getScreenWidth(), CTApplication.getInstance().getScreenHeight() / 3);
        mTxtTitle.setText(mList.get(position).getTitle());
        // The time shown is whatever TimeUtils.dateToStr makes of the model's time value.
        mTxtTime.setText(TimeUtils.dateToStr(mList.get(position).getTime()));

        return convertView;
    }
}
