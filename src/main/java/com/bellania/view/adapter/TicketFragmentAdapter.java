/*
 * Binds AirTicketItemModel items to rows built from the fragment_ticket_item layout, one row per
 * round trip. Each row has an airline header, a price and an airline image. It also has two
 * matching blocks of flight details filled from the item's outbound and return aircraft objects.
 * getView reads both objects for every row, so each item must carry both. A no-op click listener
 * on every row keeps row taps from doing anything.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellania.R;
import com.bellania.model.AirTicketItemModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.TimeUtils;
import com.bellania.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TicketFragmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * This is the caller's list, held by reference. Positions index directly into it.
     */
    private List<AirTicketItemModel> mList;

    public TicketFragmentAdapter(Context mContext, List<AirTicketItemModel> data) {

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
        // The id is the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all seventeen lookups and text settings below run on each
        // call so no old values remain.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.fragment_ticket_item, null);

        TextView tvName = ViewHolder.get(convertView, R.id.text_title);
        TextView tvGoNum = ViewHolder.get(convertView, R.id.text_flight_go_number);
        TextView tvBackNum = ViewHolder.get(convertView, R.id.text_flight_back_number);
        TextView tvPrice = ViewHolder.get(convertView, R.id.text_flight_price);
        SimpleDraweeView img = ViewHolder.get(convertView, R.id.img_flight);

        // The outbound block reads its views by go ids, and the return block below reads the
        // matching back ids. A mix-up between the two sets would show one leg's data in the
        // other's slot.
        TextView tvGoName = ViewHolder.get(convertView, R.id.text_flight_go_name);
        TextView tvGoTakeOffTime = ViewHolder.get(convertView, R.id.text_flight_go_takeoff_time);
        TextView tvGoTakeOffPlace = ViewHolder.get(convertView, R.id.text_flight_go_takeoff_place);
        TextView tvGoType = ViewHolder.get(convertView, R.id.text_flight_go_type);
        TextView tvGoTime = ViewHolder.get(convertView, R.id.text_flight_go_time);
        TextView tvGoArriveTime = ViewHolder.get(convertView, R.id.text_flight_go_arrive_time);
        TextView tvGoArrivePlace = ViewHolder.get(convertView, R.id.text_flight_go_arrive_place);

        TextView tvBackName = ViewHolder.get(convertView, R.id.text_flight_back_name);
        TextView tvBackTakeOffTime = ViewHolder.get(convertView, R.id.text_flight_back_takeoff_time);
        TextView tvBackTakeOffPlace = ViewHolder.get(convertView, R.id.text_flight_back_takeoff_place);
        TextView tvBackType = ViewHolder.get(convertView, R.id.text_flight_back_type);
        TextView tvBackTime = ViewHolder.get(convertView, R.id.text_flight_back_time);
        TextView tvBackArriveTime = ViewHolder.get(convertView, R.id.text_flight_back_arrive_time);
        TextView tvBackArrivePlace = ViewHolder.get(convertView, R.id.text_flight_back_arrive_place);

        tvName.setText(mList.get(position).getAirlineName());
        // Both getOutsetAircrafts and getComeBackAircrafts are dereferenced for every row, so
        // neither may be null.
        tvGoNum.setText(mList.get(position).getOutsetAircrafts().getFlightNumber());
        tvBackNum.setText(mList.get(position).getComeBackAircrafts().getFlightNumber());

        SpannableString priceSb = new SpannableString(context.getString(R.string.price_str, mList.get(position).getPrice()));
        // Two spans shrink the first and last characters of the formatted price to 60%. With
        // length 5 they cover [0,1) and [4,5). With length 1 both land on the same character.
        priceSb.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSb.setSpan(new RelativeSizeSpan(0.6f), priceSb.length() - 1, priceSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(priceSb);

        // Unlike the other adapters, the image size here is a fixed 80 by 80 rather than derived
        // from the screen.
        ImageLoader.display(img, mList.get(position).getAirlineUrl(), 80, 80);

        tvGoName.setText(mList.get(position).getOutsetAircrafts().getAircraftName());
        tvGoTakeOffTime.setText(mList.get(position).getOutsetAircrafts().getOutsetTime());
        tvGoTakeOffPlace.setText(mList.get(position).getOutsetAircrafts().getOutset());
        tvGoType.setText(mList.get(position).getOutsetAircrafts().getAircraftType());
        // The duration text comes from TimeUtils.timeBetween applied to the leg's date value. The
        // return leg is handled the same way below.
        tvGoTime.setText(TimeUtils.timeBetween(mList.get(position).getOutsetAircrafts().getDate()));
        tvGoArriveTime.setText(mList.get(position).getOutsetAircrafts().getDestinationTime());
        tvGoArrivePlace.setText(mList.get(position).getOutsetAircrafts().getDestination());

        tvBackName.setText(mList.get(position).getComeBackAircrafts().getAircraftName());
        tvBackTakeOffTime.setText(mList.get(position).getComeBackAircrafts().getOutsetTime());
        tvBackTakeOffPlace.setText(mList.get(position).getComeBackAircrafts().getOutset());
        tvBackType.setText(mList.get(position).getComeBackAircrafts().getAircraftType());
        tvBackTime.setText(TimeUtils.timeBetween(mList.get(position).getComeBackAircrafts().getDate()));
        tvBackArriveTime.setText(mList.get(position).getComeBackAircrafts().getDestinationTime());
        tvBackArrivePlace.setText(mList.get(position).getComeBackAircrafts().getDestination());

        /** 条目点击不做处理 */
        convertView.setOnClickListener(new View.OnClickListener() {
            // Setting any click listener makes the row view clickable, so the row consumes the tap
            // and the list view's own item-click callback does not fire for it.
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }
}
