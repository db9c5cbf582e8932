/*
 * Turns a list of tour stroke models into list rows, one per entry, each showing a day label, a
 * title, a meal line and an image grid. The list passed to the constructor is held by reference,
 * so getCount, getItem and getView always read its current contents. getView fills every row from
 * the model at its position, and dayConvert picks the day label's string resource.
 */
package com.bellania.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellania.R;
import com.bellania.model.TourStrokeModel;
import com.bellania.utils.ViewHolder;
import com.bellania.view.widget.NineGridlayout;

import java.util.List;

public class TourDetailAdapter extends BaseAdapter {
	
	
	private LayoutInflater mInflater;
    private List<TourStrokeModel> mList;
    private Context mContext;
    public TourDetailAdapter(Context context,List<TourStrokeModel> list) {
        mContext=context;
    	mInflater = LayoutInflater.from(context);
        mList= list;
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

    public View getView(int i, View view, ViewGroup viewGroup) {
       // Only a missing row is inflated; a recycled row keeps its child views, and each child is
       // then fetched with ViewHolder.get.
       if (view == null) view = mInflater.inflate(R.layout.tour_detail_item, null);
       TextView tViewDay=ViewHolder.get(view,R.id.text_day);
       TextView tViewTitle=ViewHolder.get(view,R.id.text_title);
       TextView tViewMeal=ViewHolder.get(view,R.id.text_eat);
       NineGridlayout nineGridlayout=ViewHolder.get(view,R.id.nine_layout);
       // dayConvert returns a string resource id, so this sets text from resources, not the number
       // itself; a day without a label (0 from dayConvert) shows its number.
       int day = dayConvert(mList.get(i).getDay());
       tViewDay.setText(day != 0 ? mContext.getString(day) : String.valueOf(mList.get(i).getDay()));
       tViewTitle.setText(mList.get(i).getStrokeTitle());
       tViewMeal.setText(mList.get(i).getMeal());
       // The grid gets this model's URL list on every call, so a recycled row never keeps the
       // images of the row it showed before.
       nineGridlayout.setImagesData(mList.get(i).getStrokeUrlList());
       return view;
    }
    
    
    /**
     * Maps day numbers 1 to 7 to string resource ids and returns 0 for anything else, which
     * getView reads as "no label". For example 3 gives R.string.three_day, while 0, -1 or 9 each
     * leave day at 0.
     */
    private int dayConvert(int vlaue){
    	int day=0;
    	switch (vlaue) {
		case 1:
			day=R.string.one_day;
			break;
		case 2:
			day=R.string.two_day;
			break;
		case 3:
			day=R.string.three_day;
			break;
		case 4:
			day=R.string.four_day;
			break;
		case 5:
			day=R.string.five_day;
			break;
		case 6:
			day=R.string.sex_day;
			break;
		case 7:
			day=R.string.seven_day;
			break;
		}
    	return day;
    }

}
