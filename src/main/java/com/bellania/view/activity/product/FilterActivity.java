/*
 * Offers price, day and service tags for two groups, domestic and abroad, and returns the user's
 * picks to the calling screen. findViews binds the views, reads the area id from the intent and
 * starts the "search/filter" request. refreshData turns a JSON list of FilterItemModel into tag
 * arrays and adapters through splitTagString and fillTagAdater, and decides which group layouts
 * stay visible. The two radio buttons enable one group's flow layouts at a time. The done menu
 * action runs condition to copy the first selected tag of each kind into the result intent, and
 * finishes only when a day tag and a price tag were chosen.
 */
package com.bellania.view.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.FilterItemModel;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.flowlayout.FlowLayout;
import com.bellania.view.widget.flowlayout.TagAdapter;
import com.bellania.view.widget.flowlayout.TagFlowLayout;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.RadioButton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Also the click listener for both radio buttons; onClick keeps them exclusive by unchecking the
 * other one itself.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private LayoutInflater  mInflater;
    private MultiStateView  mMultiStateView;
    /**
     * Taken from the "id" extra; sent as the optional areaId request parameter and handed back in
     * the result intent under "id".
     */
    private String          areaId;
    /**
     * Stays null until the first successful parse, which lets loadFailure tell a failure before
     * any data from one after it.
     */
    private List<FilterItemModel> filterItemModelList;
    private RadioButton     rBtnDomestic;
    private RadioButton     rBtnAbroad;

    //布局变化
    private LinearLayout  abroad_layout;
    private LinearLayout  domestic_layout;
    private TagFlowLayout flowlayout_domestic_price;
    private TagFlowLayout flowlayout_domestic_fatalism;
    private TagFlowLayout flowlayout_domestic_service;

    private TagFlowLayout flowlayout_abroad_price;
    private TagFlowLayout flowlayout_abroad_fatalism;
    private TagFlowLayout flowlayout_abroad_service;

    /**
     * Tag labels per group; condition indexes these with positions selected in the matching flow
     * layout, so each must be the same array that fillTagAdater built that layout's adapter from.
     */
    private String[] domestic_prices;
    private String[] domestic_fatalisms;
    private String[] domestic_services;

    private String[] abroad_prices;
    private String[] abroad_fatalisms;
    private String[] abroad_services;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_filter);
        CTApplication.getInstance().addActivity(this);
        // Tags later Logger output, such as the raw response logged in refreshData, with this
        // class name.
        Logger.init(FilterActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.filter_tour);

        // May be null; initData then sends no areaId parameter.
        areaId = getIntent().getStringExtra("id");
        mInflater = LayoutInflater.from(this);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        abroad_layout = (LinearLayout) findViewById(R.id.abroad_layout);
        domestic_layout = (LinearLayout) findViewById(R.id.domestic_layout);

        rBtnDomestic = (RadioButton) findViewById(R.id.radio_btn_domestic);
        rBtnAbroad = (RadioButton) findViewById(R.id.radio_btn_abroad);

        flowlayout_domestic_price = (TagFlowLayout) findViewById(R.id.flowlayout_domestic_price);
        flowlayout_domestic_fatalism = (TagFlowLayout) findViewById(R.id.flowlayout_domestic_fatalism);
        flowlayout_domestic_service = (TagFlowLayout) findViewById(R.id.flowlayout_domestic_service);

        flowlayout_abroad_price = (TagFlowLayout) findViewById(R.id.flowlayout_abroad_price);
        flowlayout_abroad_fatalism = (TagFlowLayout) findViewById(R.id.flowlayout_abroad_fatalism);
        flowlayout_abroad_service = (TagFlowLayout) findViewById(R.id.flowlayout_abroad_service);

        rBtnAbroad.setOnClickListener(this);
        rBtnDomestic.setOnClickListener(this);

        // Retry switches to the loading state before requesting again, so the error view does not
        // stay up during the reload.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loading state
                mMultiStateView.setViewState(3);
                initData();
            }
        });

        initData();
    }

    @Override
    public void onClick(View v) {
        // Checking one side unchecks the other and enables only that side's three flow layouts,
        // disabling the other group's three.
        switch (v.getId()){

            case R.id.radio_btn_abroad:
                rBtnDomestic.setChecked(false);
                flowlayout_abroad_fatalism.setEnabled(true);
                flowlayout_abroad_service.setEnabled(true);
                flowlayout_abroad_price.setEnabled(true);
                flowlayout_domestic_fatalism.setEnabled(false);
                flowlayout_domestic_price.setEnabled(false);
                flowlayout_domestic_service.setEnabled(false);
                break;
            case R.id.radio_btn_domestic:
                rBtnAbroad.setChecked(false);
                flowlayout_abroad_fatalism.setEnabled(false);
                flowlayout_abroad_service.setEnabled(false);
                flowlayout_abroad_price.setEnabled(false);
                flowlayout_domestic_fatalism.setEnabled(true);
                flowlayout_domestic_price.setEnabled(true);
                flowlayout_domestic_service.setEnabled(true);
                break;

        }
    }


    private void fillTagAdater(TagFlowLayout view, String[] vals){
        // Each tag view is inflated from the item layout with attachToRoot false and returned, so
        // the flow layout adds it itself; the label comes from the vals entry at that position.
        view.setAdapter(new TagAdapter<String>(vals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_tagview_item, view, false);
                tv.setText(s);
                return tv;
            }
        });
    }


    private void initData() {
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        if (areaId != null) {
            params.put("areaId", areaId);
        }
        super.request("search/filter", params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            Intent intent = new Intent();
            intent.putExtra("id", areaId);
            boolean condition = condition(intent);
            if (condition){

                // The nation extra is sent only when both group layouts are visible, which
                // refreshData leaves so only for a two-entry answer; abroad checked gives "no",
                // otherwise "G".
                if (abroad_layout.getVisibility()== View.VISIBLE && domestic_layout.getVisibility()==View.VISIBLE) {
                    intent.putExtra("nation", rBtnAbroad.isChecked() ? "no" : "G");
                }
                // Result code 1 with the filled intent; when condition returns false the screen
                // stays open and the item falls through to the superclass handling.
                setResult(1, intent);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断条件是否已过滤
     */
    private boolean condition(Intent intent){
        // Day and price are required, service is optional, and only the first index of each
        // selected set is read, so each kind adds at most one extra. Example: domestic checked
        // with day index 1 and price index 0 selected puts domestic_fatalisms[1] and
        // domestic_prices[0] into the intent and returns true; with no price selected the toast is
        // shown, nothing is added and false is returned.
        boolean b = false;
        if (rBtnDomestic.isChecked()){
            if (flowlayout_domestic_fatalism.getSelectedList().iterator().hasNext() &&
                    flowlayout_domestic_price.getSelectedList().iterator().hasNext()) {
                if (flowlayout_domestic_fatalism.getSelectedList().iterator().hasNext()) {
                    int index = flowlayout_domestic_fatalism.getSelectedList().iterator().next();
                    intent.putExtra("fatalism", domestic_fatalisms[index]);
                }
                //提交数据
                if (flowlayout_domestic_price.getSelectedList().iterator().hasNext()) {
                    int index = flowlayout_domestic_price.getSelectedList().iterator().next();
                    intent.putExtra("price", domestic_prices[index]);
                }
                if (flowlayout_domestic_service.getSelectedList().iterator().hasNext()) {
                    int index = flowlayout_domestic_service.getSelectedList().iterator().next();
                    intent.putExtra("service", domestic_services[index]);
                }
                b = true;
            } else {
                showToast(R.string.price_days);
            }
        } else {
            if (flowlayout_abroad_fatalism.getSelectedList().iterator().hasNext() &&
                    flowlayout_abroad_price.getSelectedList().iterator().hasNext()) {
                if (flowlayout_abroad_fatalism.getSelectedList().iterator().hasNext()) {
                    int index = flowlayout_abroad_fatalism.getSelectedList().iterator().next();
                    intent.putExtra("fatalism", abroad_fatalisms[index]);
                }
                //提交数据
                if (flowlayout_abroad_price.getSelectedList().iterator().hasNext()) {
                    int index = flowlayout_abroad_price.getSelectedList().iterator().next();
                    intent.putExtra("price", abroad_prices[index]);
                }
                if (flowlayout_abroad_service.getSelectedList().iterator().hasNext()) {
                    int index = flowlayout_abroad_service.getSelectedList().iterator().next();
                    intent.putExtra("service", abroad_services[index]);
                }
                b = true;
            } else {
                showToast(R.string.price_days);
            }
        }
        return b;
    }

    /**
     * 分割数据
     */
    private void splitTagString(FilterItemModel filterItemModel){

            // Nation "G" fills the domestic group, any other value the abroad group. Prices split
            // on commas, days and services on hyphens: a price string "0-500,500-1000" gives two
            // tags "0-500" and "500-1000", while a day string "3-5" gives tags "3" and "5".
            if (filterItemModel.getNation().equals("G")) {
                domestic_prices = filterItemModel.getPrice().split(",");
                domestic_fatalisms = filterItemModel.getDay().split("-");
                domestic_services = filterItemModel.getService().split("-");
                fillTagAdater(flowlayout_domestic_price, domestic_prices);
                fillTagAdater(flowlayout_domestic_fatalism, domestic_fatalisms);
                fillTagAdater(flowlayout_domestic_service, domestic_services);
            } else {
                abroad_prices = filterItemModel.getPrice().split(",");
                abroad_fatalisms = filterItemModel.getDay().split("-");
                abroad_services = filterItemModel.getService().split("-");
                // A non-"G" entry also checks abroad and disables the domestic layouts, so with
                // two entries abroad starts checked whatever their order.
                rBtnAbroad.setChecked(true);
                flowlayout_domestic_fatalism.setEnabled(false);
                flowlayout_domestic_price.setEnabled(false);
                flowlayout_domestic_service.setEnabled(false);
                fillTagAdater(flowlayout_abroad_price, abroad_prices);
                fillTagAdater(flowlayout_abroad_fatalism, abroad_fatalisms);
                fillTagAdater(flowlayout_abroad_service, abroad_services);
            }
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
        // A response that cannot be parsed leaves this method as an IOException before any view
        // changes.
        filterItemModelList = mObjectMapper.readValue(data, new TypeReference<List<FilterItemModel>>() {});
        // An empty answer has nothing to filter by, so it shows the error state like a failed load.
        if (filterItemModelList.isEmpty()) {
            loadFailure();
            return;
        }
        // Exactly two entries fill both groups and keep both layouts visible; any other count uses
        // only the first entry and hides the other group's layout.
        if (filterItemModelList.size() == 2) {
            for (int i=0; i<filterItemModelList.size(); i++){
                FilterItemModel filterItemModel = filterItemModelList.get(i);
                splitTagString(filterItemModel);
            }
        }else {
            FilterItemModel filterItemModel = filterItemModelList.get(0);
            splitTagString(filterItemModel);
            if (filterItemModel.getNation().equals("G")) {
                abroad_layout.setVisibility(View.GONE);
                // A domestic-only answer checks the domestic button here, since splitTagString
                // checks a button only for non-"G" entries.
                rBtnDomestic.setChecked(true);
            }else {
                domestic_layout.setVisibility(View.GONE);
            }
        }

        // content state
        mMultiStateView.setViewState(0);
    }

    @Override
    protected void loadFailure() {
        // Once a list with entries has been parsed, a later failure leaves the view state
        // unchanged instead of showing the error view.
        if (filterItemModelList == null || filterItemModelList.size() == 0) {
            // error state
            mMultiStateView.setViewState(1);
        }
    }
}
