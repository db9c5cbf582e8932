/*
 * Turns a list of tour products into list rows, each with a title, a price, a struck-through
 * market price and a cover image. The list passed in is held by reference and read at each
 * position by getCount, getItem and getView. getView formats the price from a string resource,
 * shrinks its first and last characters, and hands the image URL and a target size to ImageLoader.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.TourItemModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TourFragmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<TourItemModel> mList;

	public TourFragmentAdapter(Context context, List<TourItemModel> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null)
			view = mInflater.inflate(R.layout.fragment_tour_item, null);
		TextView tViewTitle = ViewHolder.get(view, R.id.text_title);
		TextView tViewPrice = ViewHolder.get(view, R.id.text_price);
		TextView tViewOriginalCost = ViewHolder.get(view,
				R.id.text_original_cost);

		SimpleDraweeView img = ViewHolder.get(view, R.id.img_tour_bg);

		// The price is formatted into price_str, so the characters around the number come from
		// that resource, not from the model.
		SpannableString styledText = new SpannableString(
				context.getString(R.string.price_str, mList.get(position)
						.getPrice()));

		// The first and last characters are drawn at 60% size. For a five-character result,
		// characters 0 and 4 are shrunk and characters 1 to 3 keep full size.
		styledText.setSpan(new RelativeSizeSpan(0.6f), 0, 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new RelativeSizeSpan(0.6f),
				styledText.length() - 1, styledText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tViewPrice.setText(styledText);
		tViewTitle.setText(mList.get(position).getTitle());
		tViewOriginalCost.setText(context.getString(R.string.original_price,
				mList.get(position).getMarketPrice()));
		// The size passed is the full screen width by a third of the screen height. For a 1080 by
		// 1920 screen that is 1080 by 640.
		ImageLoader.display(img,mList.get(position).getTourismPhotoUrl(),R.color.gray_light, CTApplication.getInstance().getScreenWidth(),CTApplication.getInstance().getScreenHeight()/3);
		// The strike-through flag is OR'd onto the current flags, so other paint flags stay set.
		// Because it is set on every call, a recycled row never lacks it.
		tViewOriginalCost.setPaintFlags(tViewOriginalCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		return view;
	}
}
