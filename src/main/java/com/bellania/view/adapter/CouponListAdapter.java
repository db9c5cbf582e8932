/*
 * Supplies a list or grid with one coupon_list_item tile per CouponItemModel, reusing a recycled
 * view when given one. Each call sets the tile's image by mipmap name, its name and its formatted
 * quantity from the item at that position. Callers change the shared list and then notify the
 * adapter.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellania.R;
import com.bellania.model.CouponItemModel;
import com.bellania.utils.ResourceUtils;
import com.bellania.utils.ViewHolder;

import java.util.List;

/**
 * Coupon tiles, one per denomination: its coupon_&lt;denomination&gt; image, name and quantity.
 * The list is kept by reference.
 */
public class CouponListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CouponItemModel> mList;

    /**
     * The context is kept for the mipmap lookup and the string formatting done per row.
     */
    public CouponListAdapter(Context mContext, List<CouponItemModel> data) {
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
        // The id is the position, so it does not identify a coupon once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile is inflated only when there is no recycled one to reuse.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.coupon_list_item, null);

        ImageView mImgCoupon = ViewHolder.get(convertView, R.id.image_coupon);
        TextView mTxtName = ViewHolder.get(convertView, R.id.text_coupon_name);
        TextView mTxtQuantity = ViewHolder.get(convertView, R.id.text_quantity);

        CouponItemModel model = mList.get(position);
        // The image is the mipmap named by imageRes, e.g. "coupon_50"; an unknown name shows none.
        mImgCoupon.setImageResource(ResourceUtils.getMipmapId(mContext, model.getImageRes()));
        mTxtName.setText(model.getCouponName());
        // The quantity fills the coupon_quantity format string; the surrounding wording lives in
        // resources.
        mTxtQuantity.setText(mContext.getString(R.string.coupon_quantity, model.getQuantity()));

        return convertView;
    }
}
