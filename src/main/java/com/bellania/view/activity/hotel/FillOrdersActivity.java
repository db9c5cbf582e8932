/*
 * Lets a user pick check-in and check-out dates and a room count for one hotel, shows a running
 * total, and submits a reservation. findViews reads the hotel id and name from the launching
 * Intent, wires the click handlers, sets both dates to the current moment with zero nights, and
 * then requests the daily price. The date pickers, the room buttons and the price reply all write
 * the shared fields checkInDate, checkOutDate, dayCount, roomCount and currentPrice, and each path
 * ends in getTotalPrice so the total shows the latest state. The settlement button checks login,
 * tenant details and the check-in before sending the reservation, and both replies come back
 * through refreshData, told apart by their request flag.
 */
package com.bellania.view.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.TimeUtils;
import com.bellania.utils.ValidateUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.ReserveActivity;
import com.bellania.view.widget.timessquare.CalendarPickerView;
import com.orhanobut.logger.Logger;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillOrdersActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the moment captured in findViews. It supplies the month and year the Caldroid pickers
     * open on, and it is the baseline that settlement compares checkInDate against.
     */
    private Calendar calendar;
    private LinearLayout ll_check_in;
    private LinearLayout ll_check_out;
    private Date checkInDate;
    private Date checkOutDate;
    private TextView tvCheckInDay;
    private TextView tvCheckInMonth;
    private TextView tvCheckInWeek;
    private TextView tvCheckOutDay;
    private TextView tvCheckOutMonth;
    private TextView tvCheckOutWeek;
    private TextView tViewTotalPrice;
    private EditText editName;
    private EditText editMobile;

    private CaldroidFragment caldroidFragment;
    /**
     * Assigned nowhere in the shown code; totals are computed from currentPrice instead.
     */
    private float price;
    private String hotelId;
    private TextView tvDays;
    private TextView tvName;
    /**
     * Range last confirmed in the CalendarPickerView dialog, including both ends. Its first and
     * last entries preselect the range when the dialog is reopened.
     */
    private ArrayList<Date> selectedDates;
    private CalendarPickerView dialogView;


    /**
     * Raw body of the daily price reply. It stays null until that reply arrives, and getTotalPrice
     * shows no total while it is null.
     */
    private String currentPrice;
    private String DAILY_FLAG = "daily_price";
    private String RESERVE_FLAG = "reserve";
    /**
     * Nights between check-in and check-out. It is 0 at start, so no total shows until dates are
     * chosen.
     */
    private int dayCount = 0;
    /**
     * Rooms to book, kept between 1 and 5 by the reduce and add buttons.
     */
    private int roomCount = 1;
    private UserModel mUserModel;
    private TextView tvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_fill_orders);
        // Registers this screen in the application's activity list, and tags log output with the
        // class name.
        CTApplication.getInstance().addActivity(this);
        Logger.init(FillOrdersActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.fill_orders);
        // May be null when nobody is logged in; settlement checks this before reserving, because
        // reserve reads the user id from it.
        mUserModel = CTApplication.getInstance().getUserModel();
        Intent intent = getIntent();
        hotelId = intent.getStringExtra("hotelId");
        ll_check_in = (LinearLayout) findViewById(R.id.ll_check_in_date);
        ll_check_out = (LinearLayout) findViewById(R.id.ll_check_out_date);
        tvName = (TextView) findViewById(R.id.tv_hotel_name);
        tViewTotalPrice = (TextView) findViewById(R.id.text_total_price);
        tvName.setText(intent.getStringExtra("hotelName"));
        tvNum = (TextView) findViewById(R.id.tv_num);
        // 日期初始化
        tvCheckInDay = (TextView) findViewById(R.id.tv_check_in_day);
        tvCheckInMonth = (TextView) findViewById(R.id.tv_check_in_month);
        tvCheckInWeek = (TextView) findViewById(R.id.check_in_week);
        tvCheckOutDay = (TextView)findViewById(R.id.tv_check_out_day);
        tvCheckOutMonth = (TextView)findViewById(R.id.tv_check_out_month);
        tvCheckOutWeek = (TextView)findViewById(R.id.check_out_week);
        tvNum.setText(String.valueOf(roomCount));

        ll_check_in.setOnClickListener(this);
        ll_check_out.setOnClickListener(this);
        findViewById(R.id.tv_reduce).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.btn_settlement).setOnClickListener(this);
        editName = (EditText) findViewById(R.id.edit_name);
        editMobile = (EditText) findViewById(R.id.edit_mobile);
        tvDays = (TextView) findViewById(R.id.check_in_days);

        calendar = Calendar.getInstance();
        checkInDate = calendar.getTime();
        // Both dates start at the same instant, giving zero nights. Settlement refuses to reserve
        // while checkInDate still equals this initial instant.
        checkOutDate = checkInDate;
        // 初始化日期
        initCheckInDateInfo(calendar.getTime());
        initCheckOutDateInfo(calendar.getTime());
        selectedDates = new ArrayList<Date>();
        tvDays.setText(getString(R.string.days_count, dayCount));

        initData();
    }


    /**
     * Fills the day, month and weekday views for check-in from TimeUtils; initCheckOutDateInfo
     * does the same for check-out.
     */
    private void initCheckInDateInfo(Date checkInDate){
        tvCheckInDay.setText(String.valueOf(TimeUtils.getDate(checkInDate)));
        tvCheckInMonth.setText(String.valueOf(TimeUtils.getMonth(checkInDate)));
        tvCheckInWeek.setText(TimeUtils.getWeek(checkInDate));
    }

    private void initCheckOutDateInfo(Date checkOutDate){
        tvCheckOutDay.setText(String.valueOf(TimeUtils.getDate(checkOutDate)));
        tvCheckOutMonth.setText(String.valueOf(TimeUtils.getMonth(checkOutDate)));
        tvCheckOutWeek.setText(TimeUtils.getWeek(checkOutDate));
    }

    // 获取当前价格信息
    private void initData(){
        // Called last in findViews, so the reply may arrive before or after the user picks dates;
        // refreshData handles both orders.
        setShowLoadingDialog(false);
        Map<String, String> map = new HashMap<>();
        map.put("hotelsId",hotelId);
        map.put(Constants.REQUEST_FLAG, DAILY_FLAG);
        super.request("hotels/daily_price", map);
    }

    // 获取总价
    private void getTotalPrice(){
        if(dayCount != 0 && currentPrice != null){
            // Total is the daily price times nights times rooms, e.g. "299.5" for 2 nights and 3
            // rooms gives 1797.00. It needs currentPrice from the daily price response and is
            // cleared while no night is chosen or no price has come.
            float totalPrice = Float.parseFloat(currentPrice) * dayCount*roomCount;
            // The pattern has no required integer digit, so a total below one prints without a
            // leading zero, for example 0.5 becomes ".50".
            DecimalFormat decimalFormat=new DecimalFormat(".00"); //保留两位小数
            String price = decimalFormat.format(totalPrice);
            SpannableString styledText = new SpannableString(getString(R.string.price_prefix, price));
            // Shrinks only the first character of the formatted string to 60 percent of the text
            // size.
            styledText.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tViewTotalPrice.setText(styledText);
        }else{
            tViewTotalPrice.setText(null);
        }
    }

    // 预订酒店
    private void reserve(){
        setShowLoadingDialog(false);
        Map<String,String> map = new HashMap<>();
        map.put("id",hotelId);
        map.put("userId",mUserModel.getUserId());
        map.put("tel",editMobile.getText().toString());
        map.put("userName",editName.getText().toString());
        map.put("quantity",String.valueOf(roomCount));
        map.put("type","2");
        // Both ends of the stay are sent as epoch milliseconds taken from the chosen Date objects.
        map.put("hotelsBegin", ""+checkInDate.getTime());
        map.put("hotelsEnd",""+checkOutDate.getTime());
        // Replies to this request reach refreshData with RESERVE_FLAG, which routes them to the
        // success branch.
        map.put("flag",RESERVE_FLAG);
        super.request("orderForm/reservations", map);
    }

    // 日历日期选取
    private void selectCheckInDate(){
        // The range dialog allows dates from now up to one year ahead, in RANGE mode.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        ArrayList<Date> dates = new ArrayList<>();
        // Only the two ends of the previous range are passed back, which is enough to preselect
        // the whole span in RANGE mode.
        if(selectedDates.size()>0){
            dates.add(selectedDates.get(0));
            dates.add(selectedDates.get(selectedDates.size()-1));
        }
        dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.calender_dialog, null, false);
        dialogView.setDecorators(Collections.emptyList());
        dialogView.init(new Date(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);

        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .customView(dialogView, true)
                .title(R.string.select_check_in_date)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Logger.d(""+dialogView.getSelectedDates());
                        if(dialogView.getSelectedDates().size()!=0){
                            if(selectedDates.size()>0){
                                selectedDates.clear();
                            }
                            selectedDates.addAll(dialogView.getSelectedDates());
                            // The range includes both ends, so nights are one less than the dates
                            // selected: picking the 3rd to the 5th yields three dates and two
                            // nights.
                            dayCount = selectedDates.size()-1;
                            tvDays.setText(getString(R.string.days_count,dayCount));
                            checkInDate = selectedDates.get(0);
                            checkOutDate = selectedDates.get(selectedDates.size()-1);
                            initCheckInDateInfo(checkInDate);
                            initCheckOutDateInfo(checkOutDate);
                            getTotalPrice();
                            // Dismiss is called only when something was selected; with an empty
                            // selection this callback changes no state.
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialogView.fixDialogDimens();
                    }
                })
                .build();

        materialDialog.show();

        dialogView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_check_in_date :
                // Calendar.MONTH is zero-based, so 1 is added to give the month number the picker
                // is opened with.
                caldroidFragment = CaldroidFragment.newInstance(getResources().getString(R.string.select_check_in_date),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.YEAR));
                caldroidFragment.show(getSupportFragmentManager(),"check_in");
                caldroidFragment.setCaldroidListener(new CaldroidListener() {
                    @Override
                    public void onSelectDate(Date date, View view) {
                        // The pick is compared with the current check-in, not with today, so each
                        // accepted pick keeps the check-in the same or moves it later.
                        if(date.getTime()<checkInDate.getTime()){
                            showToast(R.string.check_in_date_error);
                        }else{
                            checkInDate = date;
                            caldroidFragment.dismiss();
                            initCheckInDateInfo(checkInDate);
                            tvCheckInMonth.setTag(calendar.get(Calendar.YEAR));
                            // The nights are counted again; a check-out not after the new check-in
                            // leaves none until a later check-out is chosen.
                            dayCount = Math.max(0, TimeUtils.getDaysCount(checkInDate,checkOutDate));
                            tvDays.setText(getString(R.string.days_count, dayCount));
                            getTotalPrice();
                        }

                    }
                });
                break;
            case R.id.ll_check_out_date:
                caldroidFragment = CaldroidFragment.newInstance(getResources().getString(R.string.select_check_out_date),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.YEAR));
                caldroidFragment.show(getSupportFragmentManager(),"check_out");
                caldroidFragment.setCaldroidListener(new CaldroidListener() {
                    @Override
                    public void onSelectDate(Date date, View view) {
                        // Check-out must be strictly after check-in, so a stay is at least one
                        // night. Equal or earlier picks only show a toast, and the picker stays
                        // open.
                        if(date.getTime()<=checkInDate.getTime()){
                            showToast(R.string.check_out_date_error);
                        }else{
                            checkOutDate = date;
                            caldroidFragment.dismiss();
                            initCheckOutDateInfo(checkOutDate);
                            tvCheckOutMonth.setTag(calendar.get(Calendar.YEAR));
                            dayCount = TimeUtils.getDaysCount(checkInDate,checkOutDate);
                            tvDays.setText(getString(R.string.days_count, dayCount));
                            getTotalPrice();
                        }
                    }
                });
                break;
            case R.id.tv_reduce:
                // The lower bound keeps at least one room; at 1 a tap does nothing.
                if(roomCount>1) {
                    --roomCount;
                    tvNum.setText(String.valueOf(roomCount));
                    getTotalPrice();
                }
                break;
            case R.id.tv_add:
                // The upper bound caps a booking at five rooms; further taps are ignored.
                if(roomCount<5){
                    ++roomCount;
                    tvNum.setText(String.valueOf(roomCount));
                    getTotalPrice();
                }
                break;
            case R.id.btn_settlement:
                // Checks run in a fixed order, and each failure shows one toast and stops: login
                // first, then both tenant fields, then mobile format, then whether a check-in was
                // chosen.
                if(mUserModel == null){
                    showToast(R.string.please_login);
                    return;
                }
                if(TextUtils.isEmpty(editName.getText())||TextUtils.isEmpty(editMobile.getText())){
                    showToast(R.string.tenant_empty);
                    return;
                }else if(!ValidateUtils.validateMobile(editMobile.getText().toString())){
                    showToast(R.string.mobile_error);
                    return;
                }else if(checkInDate.getTime() == (calendar.getTime().getTime())){
                    showToast(R.string.check_in_date_error);
                    return;
                }
                reserve();
                break;
            default:break;
        }

    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("data:"+data+",requestFlag:"+requestFlag);
        // Replies are routed by the flag sent with the request; the daily price body is kept as
        // text and parsed only when a total is computed, at once for dates chosen before it came.
        if(requestFlag.equalsIgnoreCase(DAILY_FLAG)){
            currentPrice = data;
            getTotalPrice();
        }else if(requestFlag.equalsIgnoreCase(RESERVE_FLAG)){
            // Only the exact text "SUCCESS" counts as booked. It opens ReserveActivity and
            // schedules this screen to finish; any other reply produces no feedback here.
            if(data.equals("SUCCESS")){
                showToast(R.string.reserve_success);
                startActivity(new Intent(this,ReserveActivity.class));
                DelayedUtils.activityDelayedFinish(this);
            }
        }
    }
}
