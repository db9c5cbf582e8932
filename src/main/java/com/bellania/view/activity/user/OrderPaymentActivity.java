/*
 * Shows the orders being paid, lets the user apply one coupon, and starts payment. findViews reads
 * the order status and ids from the launching intent and requests orderForm/show. refreshData
 * handles every response, branching on the flag each request stored under Constants.REQUEST_FLAG.
 * The order response fills one section per order type, sums the totals and, for unpaid orders,
 * triggers the coupon request; the coupon response groups coupons by denomination into the dialog
 * list. Pressing pay sends the chosen channel and coupon to orderForm/defray, whose reply is
 * handed to a payment activity, and onActivityResult acts on the result string that activity
 * returns.
 */
package com.bellania.view.activity.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.CouponItemModel;
import com.bellania.model.CouponModel;
import com.bellania.model.OrderDetailModel;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.NetworkUtils;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.PayResultActivity;
import com.bellania.view.widget.tagview.OnTagDeleteListener;
import com.bellania.view.widget.tagview.Tag;
import com.bellania.view.widget.tagview.TagView;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the payment screen; onActivityResult
     * ignores results carrying any other code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * These three flags tag each request so refreshData can tell the responses apart: order
     * details, payment charge and coupon list.
     */
    private final String DEFAULT_FLAG = "default";
    private final String PAY_FLAG = "pay";
    private final String COUPON_FLAG = "coupon";
    private LinearLayout shoot_floor_layout;
    private LinearLayout ticket_back_layout;
    private LinearLayout ticket_go_layout;
    private LinearLayout hotel_layout;
    private LinearLayout tour_layout;
    private RelativeLayout ll_discount;
    private Button btn_pay;
    private TextView tViewTotalPrice;
    private UserModel mUserModel;
    //判断是否生成订单,0未支付，1已支付
    private int orderStatus;
    private RadioGroup pay_group;
    private List<String> orderIds;
    /**
     * Running sum of every order total, built in refreshData; a coupon discount is only shown on
     * screen and is never subtracted from this field.
     */
    private float totalPrice = 0;
    /**
     * Undiscounted total, copied from totalPrice after each order is added; coupon selection and
     * tag deletion both reset totalPrice to this value.
     */
    private float originalTotalPrice = 0;
    private TagView mTagView;
    /**
     * Dialog labels, one per denomination, kept parallel to mCouponItemModelList so a dialog index
     * picks the matching model; stays null when the coupon response has no items.
     */
    private String[] couponList;
    private List<CouponItemModel> mCouponItemModelList;
    /**
     * Id sent as couponId when paying; null while no coupon is applied.
     */
    private String selectedCouponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_order_payment);
        CTApplication.getInstance().addActivity(this);
        Logger.init(OrderPaymentActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.order_payment);
        Intent intent = getIntent();
        mUserModel = CTApplication.getInstance().getUserModel();
        // Defaults to 0 when the extra is missing, so the screen then behaves as unpaid.
        orderStatus = intent.getIntExtra("orderStatus", 0);
        // Ids of the orders to show and pay; the same list is sent with both the show request and
        // the defray request.
        orderIds = intent.getStringArrayListExtra("ids");
        shoot_floor_layout = (LinearLayout) findViewById(R.id.shoot_layout);
        ticket_go_layout = (LinearLayout) findViewById(R.id.ticket_go_layout);
        ticket_back_layout = (LinearLayout) findViewById(R.id.ticket_back_layout);
        hotel_layout = (LinearLayout) findViewById(R.id.hotel_layout);
        tour_layout = (LinearLayout) findViewById(R.id.tour_layout);
        ll_discount = (RelativeLayout) findViewById(R.id.ll_discount);
        tViewTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        pay_group = (RadioGroup) findViewById(R.id.pay_group);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        mTagView = (TagView) findViewById(R.id.tagView);
        findViewById(R.id.btn_user_coupon).setOnClickListener(this);
        // A paid order keeps its details visible but gets a disabled, gray pay button and a hidden
        // coupon area.
        if (orderStatus == 1) {
            btn_pay.setEnabled(false);
            btn_pay.setText(R.string.order_paid);
            btn_pay.setBackgroundColor(getResources().getColor(R.color.gray));
            ll_discount.setVisibility(View.GONE);
        }
        // Sent last, after every view field is bound, because its response writes into those
        // views.
        getOrder(orderIds);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_coupon:
                // Does nothing until the coupon response has produced at least one label.
                if (couponList != null && couponList.length > 0) {
                    new MaterialDialog.Builder(this)
                            .title(R.string.my_coupon)
                            .items(couponList)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    // Starts from the undiscounted total and clears existing tags,
                                    // so only one coupon applies at a time and picking another
                                    // replaces it rather than stacking. For example an original
                                    // 300 with a 50 coupon displays 250.00.
                                    totalPrice = originalTotalPrice;
                                    mTagView.getTags().clear();
                                    Tag tag = new Tag(mCouponItemModelList.get(i).getCouponName());
                                    tag.isDeletable = true;
                                    mTagView.addTag(tag);
                                    selectedCouponId = mCouponItemModelList.get(i).getCouponId();
                                    int price = mCouponItemModelList.get(i).getDenomination();
                                    float totalPriceStr = (totalPrice - price);
                                    // Deleting the tag restores the undiscounted display and
                                    // clears the coupon id, so a later pay sends no coupon.
                                    mTagView.setOnTagDeleteListener(new OnTagDeleteListener() {
                                        @Override
                                        public void onTagDeleted(Tag tag, int position) {
                                            totalPrice = originalTotalPrice;
                                            selectedCouponId = null;
                                            setTotalPrice(totalPrice);
                                        }
                                    });
                                    setTotalPrice(totalPriceStr);
                                }
                            })
                            .show();
                }
                break;
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    //支付
    private void pay() {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.REQUEST_FLAG, PAY_FLAG);
        params.put("subject", getString(R.string.app_name));
        params.put("body", "测试内容");
        //Pingpp 平台的支付渠道 ID
        params.put("channel", findViewById(pay_group.getCheckedRadioButtonId()).getTag().toString());
        params.put("ip", NetworkUtils.getLocalIpAddress(this));
        // The list's toString gives the bracketed, comma-separated form, e.g. [12, 15].
        params.put("orderFormId", orderIds.toString());

        // Null when no coupon is applied; HashMap accepts the null value.
        params.put("couponId", selectedCouponId);
        params.put("userId", mUserModel.getUserId());
        super.request("orderForm/defray", params, R.string.paying);
    }

    //查询订单
    private void getOrder(List<String> ids) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        // Concatenation uses the list's toString, so ids 12 and 15 are sent as "[12, 15]" and a
        // null list as "null".
        params.put("orderFormIdList", "" + ids);
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
        super.request("orderForm/show", params);
    }

    //查询优惠券
    private void getCoupon() {
        // The coupon lookup runs without the loading dialog, right after the order response has
        // arrived.
        setShowLoadingDialog(false);
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserModel.getUserId());
        map.put(Constants.REQUEST_FLAG, COUPON_FLAG);
        super.request("favorites/coupon", map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only payment results are handled, and only when the payment screen returned RESULT_OK.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.d("data " + data);
                // The result string decides the follow-up: success opens the result screen and
                // closes this one after a delay, fail keeps this screen open with a toast so
                // payment can be retried, cancel shows a toast and closes; any other value is only
                // logged.
                String result = data.getExtras().getString("pay_result");
                //支付页面返回处理
                Logger.d("result:" + result);
                if (result.equals("success")) {
                    startActivity(new Intent(this, PayResultActivity.class));
                    DelayedUtils.activityDelayedFinish(this);
                } else if (result.equals("fail")) {
                    Toast.makeText(this, R.string.server_error_pay_fail, Toast.LENGTH_SHORT).show();
                } else if (result.equals("cancel")) {
                    Toast.makeText(this, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
                    DelayedUtils.activityDelayedFinish(this);
                }
                String errorMsg = data.getExtras().getString("error_msg");//错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                Logger.d("errormsg:" + errorMsg + ",extramsg:" + extraMsg);
            }
        }
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("data " + data + " flag " + requestFlag);
        // Empty responses are ignored for every flag.
        if (!StringUtils.isEmpty(data)) {
            if (requestFlag.equals(DEFAULT_FLAG)) {
                // The coupon request is chained here, so it starts only once order details have
                // loaded and only for unpaid orders.
                if(orderStatus==0) {
                    //未支付的情况才展示
                    getCoupon();
                }
                List<OrderDetailModel> models = mObjectMapper.readValue(data, new TypeReference<List<OrderDetailModel>>() {
                });
                for (int i = 0; i < models.size(); i++) {
                    OrderDetailModel model = models.get(i);
                    // Each total is converted to a float and added, e.g. totals 100 and 50.5 give
                    // 150.5, later displayed as 150.50.
                    totalPrice = (totalPrice + Float.valueOf(model.getTotal()));
                    originalTotalPrice = totalPrice;
                    //1:样品楼拍摄；2：机票；3：酒店；4：旅游
                    if (model.getOrderFormType().equals("1")) {
                        shoot_floor_layout.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_sampler_name)).setText(model.getType());
                        ((TextView) findViewById(R.id.text_shoot_floor)).setText(model.getName());
                        ((TextView) findViewById(R.id.text_sampler_quantity)).setText(model.getQuantity());
                        ((TextView) findViewById(R.id.text_sampler_price)).setText(getString(R.string.price_prefix, model.getUnitPrice()));
                        ((TextView) findViewById(R.id.text_sampler_total_price)).setText(getString(R.string.price_prefix, model.getTotal()));
                    } else if (model.getOrderFormType().equals("2")) {
                        // The first type-2 item fills the outbound ticket section and makes it
                        // visible; a later type-2 item then finds it visible and fills the return
                        // section, and a third would overwrite the return fields.
                        if (ticket_go_layout.getVisibility() == View.GONE) {
                            ticket_go_layout.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.text_go_ticket)).setText(model.getName());
                            ((TextView) findViewById(R.id.text_go_flight)).setText(model.getType());
                            ((TextView) findViewById(R.id.text_go_ticket_quantity)).setText(model.getQuantity() + "/张");
                            ((TextView) findViewById(R.id.text_go_ticket_price)).setText(getString(R.string.price_prefix, model.getUnitPrice()));

                            ((TextView) findViewById(R.id.text_go_entry)).setText(model.getBoardingEntrance());
                            ((TextView) findViewById(R.id.text_go_flight_time)).setText(model.getDate());
                            ((TextView) findViewById(R.id.text_go_total_price)).setText(getString(R.string.price_prefix, model.getTotal()));
                        } else if (ticket_go_layout.getVisibility() == View.VISIBLE) {
                            ticket_back_layout.setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.text_back_ticket)).setText(model.getName());
                            ((TextView) findViewById(R.id.text_back_flight)).setText(model.getType());
                            ((TextView) findViewById(R.id.text_back_ticket_quantity)).setText(model.getQuantity() + "/张");
                            ((TextView) findViewById(R.id.text_back_ticket_price)).setText(getString(R.string.price_prefix, model.getUnitPrice()));

                            ((TextView) findViewById(R.id.text_back_entry)).setText(model.getBoardingEntrance());
                            ((TextView) findViewById(R.id.text_back_flight_time)).setText(model.getDate());
                            ((TextView) findViewById(R.id.text_back_total_price)).setText(getString(R.string.price_prefix, model.getTotal()));
                        }
                    } else if (model.getOrderFormType().equals("3")) {
                        hotel_layout.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_hotel_name)).setText(model.getName());
                        ((TextView) findViewById(R.id.text_room_type)).setText(model.getType());
                        ((TextView) findViewById(R.id.text_room_rate)).setText(getString(R.string.price_prefix, model.getUnitPrice()) + "/天");
                        ((TextView) findViewById(R.id.text_days)).setText(model.getDate());
                        ((TextView) findViewById(R.id.text_hotel_price)).setText(getString(R.string.price_prefix, model.getTotal()));
                    } else if (model.getOrderFormType().equals("4")) {
                        tour_layout.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_attraction)).setText(model.getName());
                        ((TextView) findViewById(R.id.text_journey)).setText(model.getDate());
                        ((TextView) findViewById(R.id.text_attraction_price)).setText(getString(R.string.price_prefix, model.getUnitPrice()));
                        ((TextView) findViewById(R.id.text_attraction_total_price)).setText(getString(R.string.price_prefix, model.getTotal()));
                    }
                }
                // Shows the undiscounted sum once every item has been added.
                setTotalPrice(totalPrice);
            } else if (requestFlag.equals(PAY_FLAG)) {
                // The charge returned by orderForm/defray is forwarded unchanged to the activity
                // named packageName plus .wxapi.WXPayEntryActivity; its outcome comes back in
                // onActivityResult under REQUEST_CODE_PAYMENT.
                Intent intent = new Intent();
                String packageName = getPackageName();
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            } else if (requestFlag.equals(COUPON_FLAG)) {
                List<CouponModel> couponModels = mObjectMapper.readValue(data, new TypeReference<List<CouponModel>>() {
                });
                // A null or empty coupon list hides the coupon area instead of building dialog
                // items.
                if (couponModels != null && couponModels.size() > 0) {
                    mCouponItemModelList = new ArrayList<>();
                    List<String> keys = new ArrayList<>();
                    for (int i = 0; i < couponModels.size(); i++) {
                        // Groups coupons by denomination: keys holds one entry per coupon, the set
                        // removes duplicates, frequency counts each one and indexOf picks the
                        // first matching coupon's id. For denominations 10, 20, 10 this yields a
                        // 10 item with quantity 2 carrying the first 10 coupon's id, and a 20 item
                        // with quantity 1.
                        keys.add(couponModels.get(i).getCouponDenomination());
                    }
                    HashSet<String> set = new HashSet<String>(keys);
                    for (String temp : set) {
                        int quantity = Collections.frequency(keys, temp);
                        int position = keys.indexOf(temp);
                        String id= couponModels.get(position).getCouponId();
                        CouponItemModel model = new CouponItemModel();
                        model.setCouponName(getString(R.string.denomination_coupon, temp));
                        model.setImageRes("coupon_" + temp);
                        // The denomination must be an integer string, since parseInt throws
                        // NumberFormatException otherwise; this same value is subtracted when the
                        // coupon is picked.
                        model.setDenomination(Integer.parseInt(temp));
                        model.setCouponId(id);
                        model.setQuantity(String.valueOf(quantity));
                        mCouponItemModelList.add(model);
                    }
                    // Sorting by CouponItemModel's own ordering keeps HashSet iteration order out
                    // of the dialog, and the labels are built after sorting so their indices stay
                    // aligned with the models.
                    Collections.sort(mCouponItemModelList);
                    if (mCouponItemModelList != null && mCouponItemModelList.size() > 0) {
                        couponList = new String[mCouponItemModelList.size()];
                        for (int i = 0; i < mCouponItemModelList.size(); i++) {
                            // Each label is the coupon name followed by its count, e.g. the name
                            // plus " x2".
                            couponList[i] = mCouponItemModelList.get(i).getCouponName() + " x" + mCouponItemModelList.get(i).getQuantity();
                        }
                    }
                } else {
                    ll_discount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Formats with two fixed decimals, e.g. 250.5 becomes 250.50 and 0.333 becomes 0.33, inserts
     * the result into the price_prefix string and shrinks its first character to 60% size.
     */
    private void setTotalPrice(float totalPriceStr) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String finalPrice = decimalFormat.format(totalPriceStr);
        SpannableString styledText = new SpannableString(getString(R.string.price_prefix, finalPrice));
        styledText.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tViewTotalPrice.setText(styledText);
    }

}
