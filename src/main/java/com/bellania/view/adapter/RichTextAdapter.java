/*
 * Supplies a ListView with one rich_text_item row per RichTextModel. Each row holds both an image
 * view and a text view, and each item shows exactly one of them. This lets image and text items
 * share one row layout and be recycled into each other. The list is kept by reference, so the
 * caller notifies the adapter after changing it.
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
import com.bellania.model.RichTextModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Rich-text rows: an item marked as image shows its url as a picture, any other shows its text.
 */
public class RichTextAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<RichTextModel> mList;

    public RichTextAdapter(Context mContext, List<RichTextModel> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when no recycled one is passed in.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.rich_text_item, null);

        SimpleDraweeView mImgView = ViewHolder.get(convertView, R.id.image);
        TextView mTxtContent = ViewHolder.get(convertView, R.id.text_content);

        // Both branches set both visibilities, so a reused row never keeps the other kind.
        if (mList.get(position).isImage()) {
            mImgView.setVisibility(View.VISIBLE);
            mTxtContent.setVisibility(View.GONE);
            // For an image item the text field carries the URL. It is requested at screen width by
            // a third of screen height, e.g. 1080 by 640 on a 1080×1920 screen.
            ImageLoader.display(mImgView, mList.get(position).getText(),
                    CTApplication.getInstance().getScreenWidth(), CTApplication.getInstance().getScreenHeight() / 3);
        } else {
            mImgView.setVisibility(View.GONE);
            mTxtContent.setVisibility(View.VISIBLE);
            // A text item shows its text as given.
            mTxtContent.setText(mList.get(position).getText());
        }

        return convertView;
    }
}
