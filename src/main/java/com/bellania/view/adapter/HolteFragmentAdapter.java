/*
 * Binds HotelItemModel items to rows built from the fragment_hotel_item layout. getView fills a
 * picture, title, star rating, struck-through market price and current price. It reads each field
 * from the caller's list at the given position. A recycled row is reused as is, and each of its
 * fields is overwritten on every call.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.HotelItemModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HolteFragmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list, held by reference. Its size is the row count, and each position
     * indexes straight into it.
     */
    private List<HotelItemModel> mList;

    public HolteFragmentAdapter(Context mContext, List<HotelItemModel> data) {

        this.mInflater = LayoutInflater.from(mContext);
        this.mList = data;
        this.context = mContext;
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
        // The position is returned as the id, so ids are not tied to particular hotels.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list view has none to recycle.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.fragment_hotel_item, null);

        SimpleDraweeView mImgShowBG = ViewHolder.get(convertView, R.id.hotel_show_bg);
        TextView mTxtTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView mTxtPrice = ViewHolder.get(convertView, R.id.text_price);
        TextView mTxtOriginalPrice = ViewHolder.get(convertView, R.id.text_original_cost);
        RatingBar mRBarLevel = ViewHolder.get(convertView, R.id.rbar_level);

        mTxtTitle.setText(mList.get(position).getHotelsTitle());
        // The market price is turned into a string by concatenation before it fills the
        // original_price format.
        mTxtOriginalPrice.setText(context.getString(R.string.original_price, mList.get(position).getMarketPrice() + ""));
        // The score goes straight into the rating bar, so it shares the bar's star scale.
        mRBarLevel.setRating(mList.get(position).getScore());

        // The gray_light color is passed along with the image, and the size is the screen width
        // and a third of its height. A 1080 by 1920 screen gives 1080 by 640.
        ImageLoader.display(mImgShowBG, mList.get(position).getHotelsUrl(), R.color.gray_light, CTApplication.getInstance().getScreenWidth(), CTApplication.getInstance().getScreenHeight() / 3);

        SpannableString priceSb = new SpannableString(context.getString(R.string.price_str, mList.get(position).getPrice()));
        // The first and last characters of the formatted price are both drawn at 60% size. With
        // length 6 the spans cover [0,1) and [5,6). With length 1 both spans fall on the same
        // character.
        priceSb.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSb.setSpan(new RelativeSizeSpan(0.6f), priceSb.length() - 1, priceSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtPrice.setText(priceSb);

        mTxtOriginalPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        return convertView;
    }
}
