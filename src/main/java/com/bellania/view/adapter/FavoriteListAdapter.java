/*
 * Binds a list of FavoriteModel items to rows built from the favorite_list_item layout. getView
 * finds each row's child views through ViewHolder.get and fills in the image, title, shop name and
 * two prices. It also shades the row while the item reports isChecked. The adapter reads the
 * caller's list on every call, so the row count and contents follow whatever that list holds when
 * the list view asks.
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
import com.bellania.model.FavoriteModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.StringUtils;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's own list object, not a copy. getCount, getItem and getView all index
     * into it, so a position must stay below its current size.
     */
    private List<FavoriteModel> mList;

    public FavoriteListAdapter(Context mContext, List<FavoriteModel> data) {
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
        // The position doubles as the id, so an id only stays matched to its item while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row that still shows an earlier item, so every
        // field below is set on each call, including the unchecked and empty cases.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.favorite_list_item, null);

        SimpleDraweeView mImgView = ViewHolder.get(convertView, R.id.image);
        TextView mTxtTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView mTxtSubTitle = ViewHolder.get(convertView, R.id.text_sub_title);
        TextView mTxtPrice = ViewHolder.get(convertView, R.id.text_price);
        TextView mTxtMarketPrice = ViewHolder.get(convertView, R.id.text_market_price);

        /** 控制编辑模式下，选项选中改变背景色 */
        if (mList.get(position).isChecked())
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_light));
        else
            convertView.setBackground(null);

        /** spannable改变价格字体 */
        SpannableString priceSb = new SpannableString(mContext.getString(R.string.price_prefix, mList.get(position).getPrice()));
        // Only the first character of the formatted price is drawn at 70% size. For a
        // five-character result the span covers index 0, and indexes 1 to 4 keep full size.
        priceSb.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtPrice.setText(priceSb);

        // The size arguments come from the screen. On a 1080 by 1920 screen they are 1080 and 640.
        ImageLoader.display(mImgView, mList.get(position).getFrontCoverUrl(), CTApplication.getInstance().getScreenWidth(), CTApplication.getInstance().getScreenHeight() / 3, true);

        mTxtTitle.setText(mList.get(position).getTitle());

        // OR-ing the flag is idempotent, so binding a recycled row again leaves the strike-through
        // on rather than toggling it.
        mTxtMarketPrice.setPaintFlags(mTxtMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The else branch clears any shop name left over from the row's previous item.
        if (!StringUtils.isEmpty(mList.get(position).getShopName()))
            mTxtSubTitle.setText(mList.get(position).getShopName());
        else
            mTxtSubTitle.setText("");

        mTxtMarketPrice.setText(String.valueOf(mList.get(position).getMarketPrice()));

        return convertView;
    }
}
