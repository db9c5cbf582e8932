/*
 * Home screen of the app: a sliding menu with the user's avatar, name and version, and entries for
 * orders, cart, notifications, favorites, coupons, activities, about and logout, beside a content
 * area with search and city picking. Three unread counters live in preferences under
 * order_notify_key, default_notify_key and activity_notify_key. onResume and the broadcast
 * receiver read them into badges, and startIntent sets a counter back to zero when its list is
 * opened. The current user comes from CTApplication and decides whether badges, the logout entry
 * and protected screens are offered. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.bellania.view.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.UserModel;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.CityListActivity;
import com.bellania.view.activity.common.ReserveActivity;
import com.bellania.view.activity.product.ProductListActivity;
import com.bellania.view.widget.BadgeView;
import com.bellania.view.widget.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{
    private SlidingMenu mSlidingMenu;
    /**
     * Taken from the boolean extra "open"; when true, the menu is toggled once the views are set
     * up.
     */
    private boolean isOpen = false;
    private TextView tViewName,
                     tViewOrder,
                     tViewShoppingCar,
                     tViewNotify,
                     tViewActivity,
                     tViewVersion;
    /**
     * Cached copy of the application's user model. Null means logged out, which hides the badges
     * and the logout entry and sends protected entries to LoginActivity.
     */
    private UserModel mUserModel;
    private CircleImageView content_layout_avatar, // 内容显示头像
                            left_menu_avatar;
    private Activity mActivity;
    /**
     * Badges on the order, notify and activity entries, each showing one of the three stored
     * unread counters.
     */
    private BadgeView orderBadgeView,
                      notifyBadgeView,
                      activityBadgeView;

    private LinearLayout left_menu_layout;
    private RelativeLayout content_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        CTApplication.getInstance().addActivity(this);
        mActivity = this;
        mUserModel = CTApplication.getInstance().getUserModel();

        // Views are found before the receiver is registered, because onReceive writes to the
        // badges created in findViews.
        findViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notify_broadcast_name");
        registerReceiver(mBroadcastReceiver, intentFilter);
        // Starts the Umeng update check each time this screen is created.
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void findViews() {
        mSlidingMenu = (SlidingMenu)findViewById(R.id.drawer_layout);
        left_menu_layout = (LinearLayout)findViewById(R.id.left_menu_layout);
        content_layout = (RelativeLayout)findViewById(R.id.content_layout);

        tViewOrder = (TextView)findViewById(R.id.text_payment);
        tViewShoppingCar = (TextView)findViewById(R.id.text_shopping_car);
        tViewNotify = (TextView)findViewById(R.id.text_notify);
        tViewActivity = (TextView)findViewById(R.id.text_activity);
        tViewVersion = (TextView)findViewById(R.id.text_current_version);

        content_layout_avatar = (CircleImageView)findViewById(R.id.btn_useravator);
        left_menu_avatar = (CircleImageView)findViewById(R.id.userAvator);
        tViewName = (TextView)findViewById(R.id.text_username);

        // The small avatar in the content area also serves as the menu toggle.
        content_layout_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSlidingMenu.toggle();
            }
        });

        // Each badge attaches to its text view. onResume later changes the order badge's margin of
        // 20 to 10.
        orderBadgeView = new BadgeView(mActivity, tViewOrder);
        orderBadgeView.setBadgeMargin(20);
        notifyBadgeView = new BadgeView(mActivity, tViewNotify);
        notifyBadgeView.setBadgeMargin(20);
        activityBadgeView = new BadgeView(mActivity, tViewActivity);
        activityBadgeView.setBadgeMargin(20);

        // From KitKat on, the status bar is made translucent so the layouts extend under it, and
        // the extra top padding (in pixels) keeps their content below it. Older versions only give
        // the menu a small top inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            left_menu_layout.setPadding(0, 100, 0, 0);
            content_layout.setPadding(0, 80, 0, 0);
        } else {
            left_menu_layout.setPadding(0, 20, 0, 0);
        }

        isOpen = getIntent().getBooleanExtra("open", false);

        // performClick runs the avatar listener attached above, so the open request must come
        // after that listener is set.
        if(isOpen && mSlidingMenu != null)
            content_layout_avatar.performClick();

        tViewVersion.setText(getString(R.string.current_verson, CTApplication.getInstance().getVersion()));

        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a login or logout made on another screen shows up here.
        mUserModel = CTApplication.getInstance().getUserModel();

        if(mUserModel == null) {
            tViewName.setText(R.string.click_login);
            left_menu_avatar.setImageResource(R.mipmap.avator);
            content_layout_avatar.setImageResource(R.mipmap.avator);
        }
        else {
            tViewName.setText(mUserModel.getUserName());
            ImageLoader.display(mUserModel.getUserUrl(), left_menu_avatar, 60, 60);
            ImageLoader.display(mUserModel.getUserUrl(), content_layout_avatar, 30, 30);
        }

        orderBadgeView.setBadgeMargin(10);
        int order_number = PreferencesUtils.getInt(mActivity, "order_notify_key", 0);
        // A counter shows only when it is above zero and a user is logged in. For example, 3
        // stored while logged in gives a badge reading 3, while the same 3 with no user hides the
        // badge.
        if(order_number > 0 && mUserModel != null) {
            orderBadgeView.setText(String.valueOf(order_number));
            orderBadgeView.show();
        } else {
            orderBadgeView.hide();
        }

        int notify_number = PreferencesUtils.getInt(mActivity, "default_notify_key", 0);
        if(notify_number > 0 && mUserModel != null) {
            notifyBadgeView.setText(String.valueOf(notify_number));
            notifyBadgeView.show();
        } else {
            notifyBadgeView.hide();
        }

        int activity_number = PreferencesUtils.getInt(mActivity, "activity_notify_key", 0);
        if(activity_number > 0 && mUserModel != null) {
            activityBadgeView.setText(String.valueOf(activity_number));
            activityBadgeView.show();
        } else {
            activityBadgeView.hide();
        }

        // Logout is offered only while a user is present.
        if(mUserModel == null)
            findViewById(R.id.text_exit).setVisibility(View.GONE);
        else {
            findViewById(R.id.text_exit).setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

    }

    private void bindListener() {
        // All entries share this activity as click listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.user_info_layout).setOnClickListener(this);
        findViewById(R.id.btn_position).setOnClickListener(this);
        findViewById(R.id.edit_search).setOnClickListener(this);

        findViewById(R.id.text_payment).setOnClickListener(this);
        findViewById(R.id.text_shopping_car).setOnClickListener(this);
        findViewById(R.id.text_notify).setOnClickListener(this);
        findViewById(R.id.text_favorite).setOnClickListener(this);
        findViewById(R.id.text_activity).setOnClickListener(this);
        findViewById(R.id.text_about).setOnClickListener(this);
        findViewById(R.id.text_exit).setOnClickListener(this);
        findViewById(R.id.text_coupon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_position:
                startActivity(new Intent(mActivity, CityListActivity.class));
                break;
            case R.id.edit_search:
                startActivity(new Intent(mActivity, ProductListActivity.class));
                break;
            // These entries go through startIntent and so need a login; city list, search and
            // about open directly.
            case R.id.user_info_layout:
                startIntent(UserInfoActivity.class);
                break;
            case R.id.text_payment:
                startIntent(OrderListActivity.class);
                break;
            case R.id.text_shopping_car:
                startIntent(ReserveActivity.class);
                break;
            case R.id.text_notify:
                startIntent(NotifyListActivity.class);
                break;
            case R.id.text_favorite:
                startIntent(FavoriteListActivity.class);
                break;
            case R.id.text_coupon:
                startIntent(CouponListActivity.class);
                break;
            case R.id.text_activity:
                startIntent(ActionCenterListActivity.class);
                break;
            case R.id.text_about:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.text_exit: {
                new MaterialDialog.Builder(mActivity)
                    .content(R.string.logout_account)
                    .title(R.string.hint)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {

                            // Clears both the cached and the application-wide user. It then puts
                            // the menu into the same logged-out state onResume would show, without
                            // waiting for a resume.
                            mUserModel = null;
                            CTApplication.getInstance().setUserModel(null);
                            left_menu_avatar.setImageResource(R.mipmap.avator);
                            content_layout_avatar.setImageResource(R.mipmap.avator);
                            tViewName.setText(R.string.click_login);
                            findViewById(R.id.text_exit).setVisibility(View.GONE);
                            orderBadgeView.hide();
                            notifyBadgeView.hide();
                            activityBadgeView.hide();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                        }
                    })
                    .show();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Listens for notify_broadcast_name. The activity extra names the list whose counter changed
     * and is compared against canonical class names. A badge is refreshed from preferences only
     * when its stored count is above zero; a zero count leaves the badge as it is.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent != null && action.equalsIgnoreCase("notify_broadcast_name")) {
                String clazzName = intent.getStringExtra("activity");
                if(clazzName.equals(OrderListActivity.class.getCanonicalName())) {
                    int order_number = PreferencesUtils.getInt(mActivity, "order_notify_key", 0);
                    if(order_number > 0) {
                        orderBadgeView.setText(String.valueOf(order_number));
                        orderBadgeView.show();
                    }
                }
                else if(clazzName.equals(NotifyListActivity.class.getCanonicalName())) {
                    int notify_number = PreferencesUtils.getInt(mActivity, "default_notify_key", 0);
                    if(notify_number > 0) {
                        notifyBadgeView.setText(String.valueOf(notify_number));
                        notifyBadgeView.show();
                    }
                }
                else if(clazzName.equals(ActionCenterListActivity.class.getCanonicalName()))
                {
                    int activity_number = PreferencesUtils.getInt(mActivity, "activity_notify_key", 0);
                    if(activity_number > 0) {
                        activityBadgeView.setText(String.valueOf(activity_number));
                        activityBadgeView.show();
                    }
                }
            }
        }
    };

    /**
     * Opening the order, notify or activity list first sets its stored counter to zero, so its
     * badge is hidden on the next onResume. Class names are compared by canonical name, ignoring
     * case. With no user, the login screen opens instead and no counter is touched.
     */
    private void startIntent(Class clazz) {
        if (mUserModel != null) {
            if(clazz.getCanonicalName().equalsIgnoreCase(OrderListActivity.class.getCanonicalName())) {
                PreferencesUtils.putInt(mActivity, "order_notify_key", 0);
            }
            else if(clazz.getCanonicalName().equalsIgnoreCase(NotifyListActivity.class.getCanonicalName())) {
                PreferencesUtils.putInt(mActivity, "default_notify_key", 0);
            }
            else if(clazz.getCanonicalName().equalsIgnoreCase(ActionCenterListActivity.class.getCanonicalName())) {
                PreferencesUtils.putInt(mActivity, "activity_notify_key", 0);
            }

            startActivity(new Intent(this, clazz));
        }
        else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to doubleExit. super.onKeyDown is not called, and false is
        // returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            doubleExit();

        return false;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * one.
     */
    private long exitTime = 0;
    public void doubleExit() {
        // A second press within 2000 ms quits. A first press at 10000 ms shows the hint and stores
        // 10000. A press at 11500 ms gives 1500 and ends the app, while a press at 12500 ms would
        // only show the hint again.
        if((System.currentTimeMillis() - exitTime) > 2000) {
            showToast(R.string.double_click_exit);
            exitTime = System.currentTimeMillis();
        }
        else {
            // Finishes every activity collected in CTApplication through addActivity, then ends
            // the process.
            CTApplication.getInstance().finishAll();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
