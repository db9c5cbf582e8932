/*
 * Shows the detail of a notice or an activity as a list of text lines plus an action button.
 * findViews reads the type and id extras, sets the title and calls initData, which requests either
 * the notice or the activity detail. refreshData fills the adapter, title and time, and stores in
 * the button's tag either a target activity's class name or the marker "coupon". onClick then
 * starts that activity by reflection with the model's id, or asks the server for the coupon, whose
 * reply disables the button.
 */
package com.bellania.view.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ImageTextModel;
import com.bellania.model.RichTextModel;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.utils.TimeUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.activity.product.ProductListActivity;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.activity.user.ActionCenterListActivity;
import com.bellania.view.adapter.RichTextAdapter;
import com.bellania.view.widget.CustomListView;
import com.bellania.view.widget.MultiStateView;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系列新闻详情 数据列表，对应自定义富文本控件
 */
public class RichTextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request flags that refreshData uses to tell the detail load apart from the coupon reply.
     */
    private final String DEFAULT_FLAG = "default";
    private final String RECEIVE_FLAG = "receive";

    /**
     * Values of the type extra; they pick the toolbar title and which endpoint initData calls.
     */
    private final String NOTIFY_DETAIL = "notify";
    private final String ACTIVITY_DETAIL = "activity";

    private RichTextAdapter mAdapter;
    private MultiStateView mMultiStateView;
    private CustomListView mListView;
    private List<RichTextModel> mList;

    private UserModel mUserModel;

    private TextView tViewTitle, tViewTime;
    private Button btnEntry;
    /**
     * detailType and id come from the launching intent; jumpParamId is set from the loaded model
     * and used by both button actions.
     */
    private String detailType, id, jumpParamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_rich_text);
        CTApplication.getInstance().addActivity(this);
        Logger.init(RichTextActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        mUserModel = CTApplication.getInstance().getUserModel();
        Intent intent = getIntent();
        // The launching intent must carry a type extra, since it is dereferenced right away; any
        // value other than notify, ignoring case, gets the activity title.
        detailType = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        setToolbar(detailType.equalsIgnoreCase(NOTIFY_DETAIL) ? R.string.notify_detail : R.string.activity_detail);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mListView = (CustomListView) findViewById(R.id.listView);
        tViewTitle = (TextView) findViewById(R.id.text_rich_title);
        tViewTime = (TextView) findViewById(R.id.text_time);
        btnEntry = (Button) findViewById(R.id.btn_entry);
        btnEntry.setOnClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new RichTextAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
        // A type that matches neither constant sends no request, so the screen stays unfilled.
        if (detailType.equals(NOTIFY_DETAIL)) {
            params.put("newsId", id);
            super.request("favorites/notice_details", params);
        } else if (detailType.equals(ACTIVITY_DETAIL)) {
            params.put("activityId", id);
            super.request("favorites/activity_details", params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_entry:
                // The tag stays null until a detail has loaded with a type that sets it, so clicks
                // before that do nothing.
                if (view.getTag() != null) {
                    Class clazz;
                    try {
                        if (view.getTag().toString().equals("coupon")) {
                            receiveConpon();
                        } else {
                            // The tag holds a canonical class name, which for a top-level class
                            // equals the binary name that Class.forName expects; the target
                            // receives jumpParamId as its id extra.
                            clazz = Class.forName(view.getTag().toString());
                            Logger.d("clazz " + clazz);
                            startActivity(new Intent(this, clazz)
                                    .putExtra("id", jumpParamId));
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 领取优惠券
     */
    private void receiveConpon() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put("id", jumpParamId);
        params.put(Constants.REQUEST_FLAG, RECEIVE_FLAG);
        super.request("favorites/add_coupon", params, R.string.receiving);
    }

    @Override
    protected void refreshData(String data, String requestFlag)
            throws IOException {
        Logger.d("data " + data);
        if (requestFlag.equals(DEFAULT_FLAG)) {
            ImageTextModel model = mObjectMapper.readValue(data, ImageTextModel.class);

            if (model.getText() != null) {
                int size = model.getText().size();
                for (int i = 0; i < size; i++) {
                    String text = model.getText().get(i).trim();
                    // Each trimmed line is passed to RichTextModel together with whether it starts
                    // with http, and the adapter receives both.
                    RichTextModel richText = new RichTextModel(text, text.startsWith("http"));
                    mList.add(richText);
                }
                mAdapter.notifyDataSetChanged();
                mMultiStateView.setViewState(0);
                tViewTitle.setText(model.getTitle());
                // The time field is parsed as a long, so a non-numeric value throws
                // NumberFormatException.
                tViewTime.setText(TimeUtils.getDateToString(Long.parseLong(model.getTime())));
                // model的id作为点击按钮的跳转参数
                jumpParamId = model.getId();
                String type = model.getType();
                // Type codes set the button action: 1 to 4 and 7 set a target class, 5 turns it
                // into a coupon button, 6 hides it, and any other value leaves it untagged and
                // inert.
                if (type.equals("1")) {
                    // 产品详情
                    btnEntry.setTag(ProductDetailActivity.class.getCanonicalName());
                } else if (type.equals("2")) {
                    // 酒店详情
                    btnEntry.setTag(HotelDetailActivity.class.getCanonicalName());
                } else if (type.equals("3")) {
                    // 旅游详情
                    btnEntry.setTag(TourDetailActivity.class.getCanonicalName());
                } else if (type.equals("4")) {
                    // 产品列表
                    btnEntry.setTag(ProductListActivity.class.getCanonicalName());
                } else if (type.equals("5")) {
                    // 领取优惠券
                    btnEntry.setTag("coupon");
                    btnEntry.setText(R.string.receive_conpon);
                } else if (type.equals("6")) {
                    // 图文详情
                    btnEntry.setVisibility(View.GONE);
                } else if (type.equals("7")) {
                    // 活动中心
                    btnEntry.setTag(ActionCenterListActivity.class.getCanonicalName());
                }
            }
        } else if (requestFlag.equals(RECEIVE_FLAG)) {
            // After a successful claim the button is disabled and greyed, so the coupon cannot be
            // requested again from this screen.
            showToast(R.string.received);
            btnEntry.setEnabled(false);
            btnEntry.setBackgroundResource(R.color.gray_light);
        }
    }
}
