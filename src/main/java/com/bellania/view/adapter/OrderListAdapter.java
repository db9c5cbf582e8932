/*
 * Binds OrderModel items to rows built from the order_list_item layout. getView fills in the
 * image, name, type label, date, price and an optional reserved line. It wires a pay button that
 * opens OrderPaymentActivity for that one order. The orderStatus given to the constructor is
 * shared by every row and sent with each payment launch. As in the other adapters, rows reporting
 * isChecked get a gray background.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.bellania.model.OrderModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ViewHolder;
import com.bellania.view.activity.user.OrderPaymentActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list, held by reference. The pay button's listener reads it again at
     * click time, not at bind time.
     */
    private List<OrderModel> mList;
    /**
     * Fixed for the adapter's lifetime. It is passed unchanged into every payment Intent this
     * adapter starts.
     */
    private int orderStatus;

    public OrderListAdapter(Context mContext, List<OrderModel> data, int orderStatus) {
        this.mContext = mContext;
        this.orderStatus = orderStatus;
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
        // The id equals the position.
        return position;
    }

    /**
     * position is final so the click listener below can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's text, visibility and listener, so each
        // of these is set again below.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.order_list_item, null);

        SimpleDraweeView mImgView = ViewHolder.get(convertView, R.id.orderImage);
        TextView mTxtTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView mTxtTime = ViewHolder.get(convertView, R.id.text_order_time);
        TextView mTxtReserved = ViewHolder.get(convertView, R.id.text_reserved);
        TextView mTxtPrice = ViewHolder.get(convertView, R.id.text_price);
        TextView mTxtOrderType = ViewHolder.get(convertView, R.id.text_order_type);
        Button mBtnPay = ViewHolder.get(convertView, R.id.btn_pay);

        // The image size is a third and a quarter of the screen width. A 1080 px wide screen gives
        // 360 by 270.
        ImageLoader.display(mImgView, mList.get(position).getOrderFormUrl(), R.color.gray_light,
                CTApplication.getInstance().getScreenWidth() / 3, CTApplication.getInstance().getScreenWidth() / 4);

        mTxtTitle.setText(mList.get(position).getName());

        // equals is called on the returned type, so it must not be null here.
        String type = mList.get(position).getOrderFormType();
        // Codes "1" to "4" map to Chinese labels for photography, air tickets, hotels and travel.
        // Any other code falls through unchanged and is shown as is.
        if (type.equals("1"))
            type = "摄影";
        else if (type.equals("2"))
            type = "机票";
        else if (type.equals("3"))
            type = "酒店";
        else if (type.equals("4"))
            type = "旅游";

        mTxtOrderType.setText(mContext.getString(R.string.order_list_type, type));
        mTxtTime.setText(mList.get(position).getDate());

        /** spannable改变价格字体 */
        SpannableString priceSb = new SpannableString(mContext.getString(R.string.price_prefix, mList.get(position).getUnitPrice()));
        // Only the first character of the formatted unit price shrinks to 60%. With a
        // four-character result, index 0 is small and indexes 1 to 3 are full size.
        priceSb.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtPrice.setText(priceSb);

        // A null purchase amount hides the line. Otherwise a fixed label is prefixed to the amount
        // and the line is made visible again, which undoes a GONE left from a recycled row.
        if (mList.get(position).getPurchaseAmount() != null) {
            mTxtReserved.setVisibility(View.VISIBLE);
            mTxtReserved.setText("已预定" + mList.get(position).getPurchaseAmount());
        } else
            mTxtReserved.setVisibility(View.GONE);

        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // the button always acts on the current position.
        mBtnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This launches from the constructor's context. Outside an Activity the platform
                // requires FLAG_ACTIVITY_NEW_TASK.
                // Like a tap on the row: the one order's id and the list's status.
                ArrayList<String> ids = new ArrayList<>();
                // The list holds exactly one id.
                ids.add(mList.get(position).getOrderFormId());
                mContext.startActivity(new Intent(mContext, OrderPaymentActivity.class)
                        .putExtra("orderStatus", orderStatus).putExtra("ids", ids));
            }
        });

        /** 控制编辑模式下，选项选中改变背景色 */
        if (mList.get(position).isChecked())
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
        else
            convertView.setBackground(null);

        return convertView;
    }
}
