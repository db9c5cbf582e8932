/*
 * Binds NotifyModel items to rows built from the notify_list_item layout. getView fills in an
 * image, title, text and formatted time. It shows a marker view only for items whose getNewsView
 * is 0. Like the other list adapters here, it shades rows that report isChecked and indexes the
 * caller's list on every call.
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
import com.bellania.model.NotifyModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.TimeUtils;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NotifyListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list, not a copy. Changes the caller makes to it appear when the list
     * view next asks for the count or rows.
     */
    private List<NotifyModel> mList;

    public NotifyListAdapter(Context mContext, List<NotifyModel> data) {
        this.mContext = mContext;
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
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, so visibility and background are set in both
        // branches below.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.notify_list_item, null);

        SimpleDraweeView mNotifyImage = ViewHolder.get(convertView, R.id.notify_image);
        TextView mTxtTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView mTxtTime = ViewHolder.get(convertView, R.id.text_time);
        TextView mTxtSubTitle = ViewHolder.get(convertView, R.id.text_sub_title);
        TextView mTxtPoint = ViewHolder.get(convertView, R.id.text_point);

        // The image size is derived from the screen width only: a third of it wide and a quarter
        // of it high. A 1080 px wide screen gives 360 by 270.
        ImageLoader.display(mNotifyImage, mList.get(position).getUrl(), R.color.gray_light,
                CTApplication.getInstance().getScreenWidth() / 3, CTApplication.getInstance().getScreenWidth() / 4);

        mTxtTitle.setText(mList.get(position).getTitle());
        mTxtSubTitle.setText(mList.get(position).getText());
        // The item's time is formatted by TimeUtils.dateToStr before display.
        mTxtTime.setText(TimeUtils.dateToStr(mList.get(position).getTime()));

        // A getNewsView of exactly 0 shows the marker. Any other value hides it with GONE, which
        // also frees its layout space.
        if (mList.get(position).getNewsView() == 0)
            mTxtPoint.setVisibility(View.VISIBLE);
        else
            mTxtPoint.setVisibility(View.GONE);

        /** 控制编辑模式下，选项选中改变背景色 */
        if (mList.get(position).isChecked())
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
        else
            convertView.setBackground(null);

        return convertView;
    }
}
