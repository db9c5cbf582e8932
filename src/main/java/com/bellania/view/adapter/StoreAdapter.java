/*
 * Binds ProductItemModel items to rows built from the same product_list_item layout used by
 * ProductListAdapter. It fills the row the same way, except that the subtitle shows the item's
 * area name. getView reads the item at each position from the caller's list and resets every
 * field, so a recycled row shows only the current item.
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
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ProductItemModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StoreAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list object, used by reference. Its current size is the row count.
     */
    private List<ProductItemModel> mList;

    public StoreAdapter(Context context, List<ProductItemModel> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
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
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its fields are overwritten below.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.product_list_item, null);

        SimpleDraweeView mImgView = ViewHolder.get(convertView, R.id.image);
        TextView mTxtTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView mTxtSubTitle = ViewHolder.get(convertView, R.id.text_sub_title);
        TextView mTxtPrice = ViewHolder.get(convertView, R.id.text_price);
        TextView mTxtMarketPrice = ViewHolder.get(convertView, R.id.text_market_price);

        // Setting the strike-through flag with OR is idempotent across repeated binds of the same
        // row.
        mTxtMarketPrice.setPaintFlags(mTxtMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        /** spannable改变价格字体 */
        SpannableString priceSb = new SpannableString(mContext.getString(R.string.price_prefix, mList.get(position).getPrice()));
        // The span shrinks only index 0 of the formatted price to 70%. A five-character result
        // keeps indexes 1 to 4 at full size.
        priceSb.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtPrice.setText(priceSb);

        // The image gets the screen width and a third of the screen height as size arguments, for
        // example 1080 and 640.
        ImageLoader.display(mImgView, mList.get(position).getFrontCoverUrl(), CTApplication.getInstance().getScreenWidth(), CTApplication.getInstance().getScreenHeight() / 3, true);

        mTxtTitle.setText(mList.get(position).getProductName());
        // The subtitle is the area name, where ProductListAdapter uses the approbate name in this
        // view.
        mTxtSubTitle.setText(mList.get(position).getAreaName());
        mTxtMarketPrice.setText(String.valueOf(mList.get(position).getMarketPrice()));

        return convertView;
    }
}
