/*
 * Shows one hotel's details. findViews wires the views, sends the detail request and sets up a
 * ListView whose header holds the photo slider, name, rating and prices, and whose footer holds
 * the cost text. refreshData fills the header, footer, list and slider from the parsed
 * HotelDetailModel, and it also handles the add-favourite and remove-favourite replies. The three
 * request flags tell refreshData which reply it has. mHotelDetailModel stays null until the detail
 * reply is parsed, and onClick ignores every tap until then. A second copy of the name, rating and
 * price sits in a top bar that is shown once the slider has scrolled far enough off screen.
 */
package com.bellania.view.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.HotelDetailModel;
import com.bellania.model.RichTextModel;
import com.bellania.model.UserModel;
import com.bellania.utils.CommonUtils;
import com.bellania.utils.Constants;
import com.bellania.utils.DrawableUtils;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.PreviewActivity;
import com.bellania.view.activity.user.LoginActivity;
import com.bellania.view.adapter.RichTextAdapter;
import com.bellania.view.widget.CallPhoneDialog;
import com.bellania.view.widget.CustomSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    /**
     * Null until the detail reply is parsed; collect relies on it being set and on getLove being
     * "0" or another value to choose between creating and removing the favourite.
     */
    private HotelDetailModel mHotelDetailModel;

    private String hotelId = "";
    /**
     * Optional: when the intent has no "productId" extra, initData leaves "id" out of the request.
     */
    private String productId;

    private TextView tvHotelName;
    private RatingBar ratingBar;

    private TextView toptvHotelName;
    private RatingBar topratingBar;
    private TextView toptvPrice;
    private TextView text_cost_detail;
    private TextView btnCollect;
    private Button btnSelect;
    private TextView tvPrice;
    private TextView tvArea;
    private TextView tvDistance;
    /**
     * Null means no user is logged in; onResume reloads it, so a tap after coming back from
     * LoginActivity sees the logged-in user.
     */
    private UserModel mUserModel;
    private ListView rich_text_listView;

    private TextView tvMarketPrice;
    private TextView toptvMarketPrice;

    private LayoutInflater mInflater;
    private View headerView;
    private View footerView;

    private List<String> imgList;

    /**
     * refreshData compares the incoming requestFlag with these three values to tell the detail
     * reply from the two favourite replies.
     */
    private final String COLLECT_FLAG = "collect";
    private final String DEFAULT_FLAG = "default";
    private final String CANCEL_COLLECT_FLAG = "cancel_collect";

    /**
     * An overlay outside the ListView that repeats the header's name, rating and prices; the
     * scroll listener toggles it.
     */
    private LinearLayout topPriceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addView(R.layout.activity_hotel_detail);
        CTApplication.getInstance().addActivity(this);
        Logger.init(HotelDetailActivity.class.getSimpleName());

    }




    @Override
    protected void findViews() {
        super.findViews();
        setToolbar(R.string.hotel_detail);
        mContext = this;

        mUserModel = CTApplication.getInstance().getUserModel();

        hotelId = getIntent().getStringExtra("id");
        productId = getIntent().getStringExtra("productId");
        mInflater = LayoutInflater.from(mContext);
        // The header and footer are inflated with no parent and are added to the ListView only at
        // the end of findViews.
        headerView = mInflater.inflate(R.layout.hotel_detail_header_view, null);
        footerView = mInflater.inflate(R.layout.hotel_detail_footer_view, null);
        mCustomSliderView = (CustomSliderView) headerView.findViewById(R.id.slider);

        btnSelect = (Button) findViewById(R.id.btn);
        btnSelect.setText(R.string.select_guest_room);
        btnSelect.setOnClickListener(this);

        tvHotelName = (TextView) headerView.findViewById(R.id.tv_hotel_name);
        ratingBar = (RatingBar) headerView.findViewById(R.id.rbar_hotel_level);
        tvPrice = (TextView) headerView.findViewById(R.id.tv_hotel_price);
        tvArea = (TextView) headerView.findViewById(R.id.tv_area);
        tvDistance = (TextView) headerView.findViewById(R.id.tv_distance);

        text_cost_detail = (TextView) footerView.findViewById(R.id.text_cost_detail);
        rich_text_listView = (ListView) findViewById(R.id.rich_text_listview);
        btnCollect = (TextView) findViewById(R.id.btn_collect);
        tvMarketPrice = (TextView) headerView.findViewById(R.id.tv_market_price);
        // Strike-through marks the market price as the crossed-out original price; the top bar's
        // copy gets the same flag below.
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        footerView.findViewById(R.id.ll_hotel_facilities).setOnClickListener(this);
        findViewById(R.id.btn_contact).setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        // A null listener still makes the footer clickable, so taps on its empty area are absorbed
        // and do not reach the list as item clicks; only ll_hotel_facilities inside it reacts.
        footerView.setOnClickListener(null);

        // The detail request is sent here, before the top-bar views are looked up; refreshData
        // writes to those views when the reply is handled.
        initData();

        topPriceLayout = (LinearLayout) findViewById(R.id.top_price_layout);
        toptvHotelName = (TextView) topPriceLayout.findViewById(R.id.tv_hotel_name);
        topratingBar = (RatingBar) topPriceLayout.findViewById(R.id.rbar_hotel_level);
        toptvPrice = (TextView) topPriceLayout.findViewById(R.id.tv_hotel_price);
        toptvMarketPrice = (TextView) topPriceLayout.findViewById(R.id.tv_market_price);
        toptvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        topPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list back towards its start and hides the bar at once, without waiting
                // for the scroll listener.
                rich_text_listView.setSelection(rich_text_listView.getTop());
                topPriceLayout.setVisibility(View.GONE);
            }
        });


        rich_text_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bar is toggled only when scrolling stops, not on every frame.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // location[1] is the slider's top edge on screen. The bar shows when that edge
                    // plus 600 is at most 150, i.e. y <= -450: y = -500 gives 100 (shown), y =
                    // -300 gives 300 (hidden).
                    int[] location = new int[2];
                    mCustomSliderView.getLocationOnScreen(location);
                    int height = 600;
                    int y = location[1];
                    if(y + height <= 150){
                        topPriceLayout.setVisibility(View.VISIBLE);
                    }else{
                        topPriceLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Header and footer are added before refreshData sets the adapter; older Android versions
        // reject addHeaderView after setAdapter.
        rich_text_listView.addHeaderView(headerView);
        rich_text_listView.addFooterView(footerView);

    }


    @Override
    protected void onResume() {
        super.onResume();
        mUserModel = CTApplication.getInstance().getUserModel();
    }


    @Override
    public void onClick(View v) {
        // Every button does nothing until the detail reply has set mHotelDetailModel, since each
        // action needs its hotel id or favourite state.
        if(mHotelDetailModel != null){
            switch (v.getId()){
                case R.id.btn_contact:
                    new CallPhoneDialog(mContext);
                    break;
                case R.id.btn_share:
                    CommonUtils.share(HotelDetailActivity.this,
                            getString(R.string.share_title),
                            getString(R.string.share_text),
                            getString(R.string.share_url),
                            "http://203.0.113.10/images/20130226015422930.jpg");
                    break;
                case R.id.btn_collect:
                    // Favouriting and booking need a user: without one the tap opens LoginActivity
                    // and no request is sent.
                    if(mUserModel == null){
                        startActivity(new Intent(HotelDetailActivity.this, LoginActivity.class));
                    }else{
                        collect();
                    }

                    break;
                case R.id.btn:
                    if(mUserModel == null){
                        startActivity(new Intent(HotelDetailActivity.this, LoginActivity.class));
                    }else{
                        // The name comes from the header TextView that refreshData filled, not
                        // from the model.
                        startActivity(new Intent(mContext,FillOrdersActivity.class)
                                .putExtra("hotelId",mHotelDetailModel.getHotelsId())
                                .putExtra("hotelName", tvHotelName.getText().toString()));
                    }

                    break;
                case R.id.ll_hotel_facilities:
                    startActivity(new Intent(mContext,HotelFacilitiesActivity.class)
                                .putExtra("hotelId",mHotelDetailModel.getHotelsId()));
                    break;
            }
        }

    }


    private void initData() {
        // hotelsId is always sent, even when the "id" extra was absent; userId is added only when
        // logged in, and the reply comes back tagged DEFAULT_FLAG.
        Map<String, String> params = new HashMap<>();
        params.put("hotelsId", hotelId);
        if(mUserModel != null){
            params.put("userId", mUserModel.getUserId());
        }
        if(productId != null){
            params.put("id",productId);
        }
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);

        super.request("hotels/show",params);
    }

    private void initSlider(final List<String> furnitureUrlList) {

        // The click handler reuses the same URL list and passes the tapped index, so
        // PreviewActivity opens on the photo that was tapped. The cast to ArrayList only holds if
        // the model returns an ArrayList.
        mCustomSliderView.setImagesUrl(furnitureUrlList, new CustomSliderView.ItemClickListener() {
            @Override
            public void onItemClick(SimpleDraweeView imageView, int position) {
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) furnitureUrlList);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }



    /**
     * 收藏酒店
     */
    private void collect() {
        // Called only from onClick after the user and model checks, so both are non-null here.
        // Only an exact "0" counts as not yet favourited; any other love value sends the destroy
        // request.
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put("id", mHotelDetailModel.getHotelsId());
        params.put("type","2");
        if(mHotelDetailModel.getLove().equals("0")){
            params.put(Constants.REQUEST_FLAG,COLLECT_FLAG);
            super.request("favorites/create",params);
        }else{
            params.put(Constants.REQUEST_FLAG,CANCEL_COLLECT_FLAG);
            super.request("favorites/destroy",params);
        }
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("data:" + data + ",requestFlag:"+ requestFlag);
        // The detail branch compares the flag ignoring case, and so does the collect branch; the
        // cancel branch uses exact equals.
        if(requestFlag.equalsIgnoreCase(DEFAULT_FLAG)){
            mHotelDetailModel = mObjectMapper.readValue(data, HotelDetailModel.class);

            tvHotelName.setText(mHotelDetailModel.getHotelsTitle());
            ratingBar.setRating((float) mHotelDetailModel.getScore());
            // This plain price text is replaced at once by the styled version below.
            tvPrice.setText(getString(R.string.price_str,mHotelDetailModel.getPrice()));
            tvArea.setText(mHotelDetailModel.getArea());
            if(mHotelDetailModel.getDistance() != null){
                tvDistance.setText(getString(R.string.distance,mHotelDetailModel.getDistance()));
            }

            text_cost_detail.setText(StringUtils.replaceNbsp(mHotelDetailModel.getText()));

            // Only the favourited icon is set here; for any other value the button keeps whatever
            // icon its layout gives it.
            if(mHotelDetailModel.getLove().equals("1")){
                DrawableUtils.setDrawableTop(btnCollect,"bottom_collected");
            }

            // The formatted price's first and last characters are drawn at 60% size. For a
            // 6-character string the spans cover [0,1) and [5,6). The same SpannableString is then
            // set on both tvPrice and the top bar.
            SpannableString styledText = new SpannableString(getString(R.string.price_str, mHotelDetailModel.getPrice()));
            styledText.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new RelativeSizeSpan(0.6f),styledText.length()-1, styledText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPrice.setText(styledText);


            tvMarketPrice.setText(getString(R.string.price_prefix, mHotelDetailModel.getMarketPrice()));
            toptvMarketPrice.setText(getString(R.string.price_prefix, mHotelDetailModel.getMarketPrice()));

            toptvHotelName.setText(mHotelDetailModel.getHotelsTitle());
            topratingBar.setRating((float) mHotelDetailModel.getScore());
            toptvPrice.setText(styledText);

            imgList = mHotelDetailModel.getUrlList();

            // When graphic is null no adapter is set, and the list shows only its header and
            // footer.
            if (mHotelDetailModel.getGraphic() != null) {
                List<RichTextModel> richTexts = new ArrayList<>();
                int size = mHotelDetailModel.getGraphic().size();
                for (int i = 0; i < size; i++) {

                    // Each entry is trimmed before the check, so " http..." counts as starting
                    // with "http" and gets the true flag, while "Pool view" gets false.
                    String text = mHotelDetailModel.getGraphic().get(i).trim();
                    RichTextModel richtext = new RichTextModel(text,
                            text.startsWith("http"));
                    richTexts.add(richtext);
                }

                rich_text_listView.setAdapter(new RichTextAdapter(mContext, richTexts));
            }


            // The slider is filled only when at least one URL exists.
            if (imgList.size() > 0) {
                initSlider(imgList);
            }

        }else if(requestFlag.equalsIgnoreCase(COLLECT_FLAG)){
            // Only an exact "SUCCESS" reply updates the local love value and icon; any other reply
            // changes nothing, so the next tap sends the same request again.
            if(data != null && data.equals("SUCCESS")){
                mHotelDetailModel.setLove("1");
                DrawableUtils.setDrawableTop(btnCollect,"bottom_collected");
                showToast(R.string.collected);
            }
        }else if(requestFlag.equals(CANCEL_COLLECT_FLAG)){
            if(data != null && data.equals("SUCCESS")){
                // Resetting love to "0" makes the next collect call send favorites/create.
                mHotelDetailModel.setLove("0");
                DrawableUtils.setDrawableTop(btnCollect,"bottom_collect");
                showToast(R.string.cancel_collected);
            }
        }
    }


    /**
     * Declared here but assigned from the header view in findViews, before the scroll listener and
     * initSlider use it.
     */
    private CustomSliderView mCustomSliderView;


}
