/*
 * Loads one hotel's facility data and shows it in two grids plus a policy text. findViews creates
 * two empty lists, hands each to its own GridAdapter and sends the request for the "hotelId"
 * extra. refreshData parses the reply, appends to those same list objects only the items whose
 * text is not empty, then calls notifyDataSetChanged so the grids redraw from the filled lists.
 */
package com.bellania.view.activity.hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellania.R;
import com.bellania.model.HotelFacilityItemModel;
import com.bellania.model.HotelFacilityModel;
import com.bellania.utils.ResourceUtils;
import com.bellania.utils.StringUtils;
import com.bellania.utils.ViewHolder;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.widget.CustomGridView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelFacilitiesActivity extends BaseActivity {

    private String hotelId = "";

    private CustomGridView gridInfrastructure;
    private CustomGridView gridService;
    private TextView tvPolicy;

    /**
     * Each adapter keeps a reference to one of the lists below rather than a copy, which is why
     * appending in refreshData is enough for the grid to see the new items.
     */
    private GridAdapter serviceAdapter;
    private GridAdapter facilityAdapter;

    private List<HotelFacilityItemModel> service;
    private List<HotelFacilityItemModel> facilities;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_hotel_facilities);
    }


    @Override
    protected void findViews() {
        super.findViews();
        setToolbar(R.string.hotel_facilities);
        hotelId = getIntent().getStringExtra("hotelId");

        gridInfrastructure = (CustomGridView) findViewById(R.id.cgv_infrastructure);
        gridService = (CustomGridView) findViewById(R.id.cgv_service);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);

        // The lists are created before their adapters and never replaced; putting a new list in
        // either field would leave its adapter showing the old one.
        service = new ArrayList<>();
        facilities = new ArrayList<>();
        serviceAdapter = new GridAdapter(service);
        facilityAdapter = new GridAdapter(facilities);
        gridInfrastructure.setAdapter(facilityAdapter);
        gridService.setAdapter(serviceAdapter);

        initData();
    }

    private void initData() {
        Map<String,String > map = new HashMap<>();
        map.put("hotelsId",hotelId);
        // No request flag is set, and the reply arrives in the one-argument refreshData.
        super.request("hotels/facility",map);
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data:"+data);
        HotelFacilityModel hotelFacilityModel = mObjectMapper.readValue(data,HotelFacilityModel.class);

        tvPolicy.setText(hotelFacilityModel.getText());

        // Items whose text is empty are dropped, so for [Wi-Fi, "", Parking] the service grid gets
        // two cells.
        for(int i = 0; i < hotelFacilityModel.getSupportServicesList().size(); i++){
            if(!StringUtils.isEmpty(hotelFacilityModel.getSupportServicesList().get(i).getText())){
                service.add(hotelFacilityModel.getSupportServicesList().get(i));
            }
        }

        for(int i = 0; i < hotelFacilityModel.getInfrastructureList().size(); i++){
            if(!StringUtils.isEmpty(hotelFacilityModel.getInfrastructureList().get(i).getText())){
                facilities.add(hotelFacilityModel.getInfrastructureList().get(i));
            }
        }
        // Both notify calls come after the two loops, so each grid redraws once with all of its
        // items.
        serviceAdapter.notifyDataSetChanged();
        facilityAdapter.notifyDataSetChanged();

    }

    /**
     * An inner class, so getView can use the activity as the Context for inflating and for looking
     * up resources.
     */
    class GridAdapter extends BaseAdapter{

        private List<HotelFacilityItemModel> list;
        public GridAdapter(List<HotelFacilityItemModel> list){
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused and only inflated when the grid has none to pass in; text
            // and icon are set again every time, so a reused cell never keeps the previous item's
            // content.
            if(convertView == null){
                convertView = LayoutInflater.from(HotelFacilitiesActivity.this).inflate(R.layout.facilities_item,null);
            }
            TextView tView = ViewHolder.get(convertView, R.id.grid_item_tv);
            ImageView img = ViewHolder.get(convertView,R.id.grid_item_img);
            // The icon is found by using the item's name as a mipmap resource name; the returned
            // id is passed to setImageResource unchanged.
            int resId = ResourceUtils.getMipmapId(HotelFacilitiesActivity.this,list.get(position).getName());
            tView.setText(list.get(position).getText());
            img.setImageResource(resId);
            return convertView;
        }

    }

}
