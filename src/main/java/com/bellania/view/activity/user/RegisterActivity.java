/*
 * Registers a user by mobile number. The code button validates the number, starts a 120-second
 * countdown and requests an SMS code from users/sms, whose reply is kept as the expected code. The
 * register button checks that all fields are filled, that the entered code equals that reply, and
 * that the password has at least six characters and matches its confirmation. It then sends the
 * number and an MD5 hash of the password to users/register. refreshData resets the code button on
 * an empty reply and closes the screen after a successful registration.
 */
package com.bellania.view.activity.user;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.encrypt.MD5;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.ScreenUtils;
import com.bellania.utils.StringUtils;
import com.bellania.utils.SystemBarTintManager;
import com.bellania.utils.ValidateUtils;
import com.bellania.view.activity.BaseActivity;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_mobile_phone;
    private EditText edit_verify_code;
    private EditText edit_password;
    private EditText edit_password_again;
    private Button btn_code;
    private Button btn_register;
    private TimeCount time;
    private String VERIFY_CODE_FLAG = "verify";
    private String REGISTER_FLAG = "register";
    /**
     * Holds the code returned by users/sms; it stays empty until a reply arrives, so registration
     * cannot pass the code check before a code has been received.
     */
    private String codeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        CTApplication.getInstance().addActivity(this);
        // The translucent status bar is applied only from KitKat (API 19) up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils.setTranslucentStatus(this, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.semi_transparent));
        // Views are bound here explicitly, after setContentView has inflated the layout.
        findViews();
    }

    @Override
    protected void findViews() {
        edit_mobile_phone = (EditText) findViewById(R.id.edit_mobile_phone);
        edit_verify_code = (EditText) findViewById(R.id.edit_verify_code);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_password_again = (EditText) findViewById(R.id.edit_password_again);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_register = (Button) findViewById(R.id.btn_register);

        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // 120000 ms total with a tick every 1000 ms, so the code button counts down through about
        // 120 seconds.
        time = new TimeCount(120000, 1000);
        setHint();
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void setHint() {
        SpannableString username = new SpannableString(getString(R.string.mobile_phone));
        // One span instance sized 12 dip (the true flag means dip) is reused for all four hints;
        // each hint is wrapped in a SpannedString before being set.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        username.setSpan(ass, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_mobile_phone.setHint(new SpannedString(username));
        SpannableString password = new SpannableString(getString(R.string.enter_the_password));
        password.setSpan(ass, 0, password.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_password.setHint(new SpannedString(password));
        SpannableString confirmPwd = new SpannableString(getString(R.string.input_again));
        confirmPwd.setSpan(ass, 0, confirmPwd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_password_again.setHint(new SpannedString(confirmPwd));
        SpannableString code = new SpannableString(getString(R.string.verification_code));
        code.setSpan(ass, 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_verify_code.setHint(new SpannedString(code));
    }

    private void initData() {
        setShowLoadingDialog(false);
        // The countdown starts before the request is sent, so the button is locked right away
        // instead of waiting for the reply.
        time.start();
        Map<String, String> map = new HashMap<>();
        map.put("tel", edit_mobile_phone.getText().toString());
        map.put("type", "0");
        map.put("flag", VERIFY_CODE_FLAG);
        super.request("users/sms", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_code:
                //请求验证码
                if (ValidateUtils.validateMobile(edit_mobile_phone.getText().toString())) {
                    initData();
                } else {
                    showToast(R.string.mobile_error);
                }
                break;
            case R.id.btn_register:
                // The trimmed entry is compared exactly with the stored reply.
                String code = edit_verify_code.getText().toString().trim();
                Logger.d("register clicked");
                // Checks run in order and stop at the first failure: all four fields filled, code
                // matches, password at least 6 characters, confirmation equal.
                if (StringUtils.isEmpty(edit_mobile_phone.getText()) || StringUtils.isEmpty(edit_verify_code.getText()) || StringUtils.isEmpty(edit_password.getText()) || StringUtils.isEmpty(edit_password_again.getText())) {
                    showToast(R.string.name_empty);
                } else if (!code.equals(codeStr)) {
                    showToast(R.string.code_error);
                } else if (StringUtils.isEmpty(edit_password.getText())) {
                    showToast(R.string.pwd_empty);
                } else if (edit_password.getText().length() < 6) {
                    showToast(R.string.pwd_length);
                } else if (!edit_password.getText().toString().equals(edit_password_again.getText().toString())) {
                    showToast(R.string.pwd_again_error);
                } else {
                    register();
                }
                break;
            default:
                break;
        }
    }

    private void register() {
        Map<String, String> map = new HashMap<>();
        map.put("tel", edit_mobile_phone.getText().toString());
        // Only the MD5 hash of the trimmed password is sent, never the plain text.
        map.put("password", MD5.encrypt(edit_password.getText().toString().trim()));
        map.put("flag", REGISTER_FLAG);
        super.request("users/register", map);
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("requestFlag:" + requestFlag);
        // An empty or literal "null" reply, for either flag, cancels the countdown and re-enables
        // the code button so a new code can be requested.
        if (StringUtils.isEmpty(data) || data.equalsIgnoreCase("null")) {
            btn_code.setText(R.string.get_verification_code);
            btn_code.setClickable(true);
            time.cancel();
        } else {
            if (requestFlag.equalsIgnoreCase(VERIFY_CODE_FLAG)) {
                // The reply body itself becomes the expected code for the register check.
                codeStr = data;
            } else if (requestFlag.equalsIgnoreCase(REGISTER_FLAG)) {
                showToast(R.string.register_success);
                // The screen closes after a delay so the success toast can be read.
                DelayedUtils.activityDelayedFinish(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    * 定义一个倒计时的内部类
    */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button is unlocked and shows the retry label.
            btn_code.setText(R.string.again_validate);
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clicks stay disabled during the countdown; integer division shows whole seconds,
            // e.g. 119500 ms remaining shows 119.
            btn_code.setClickable(false);
            btn_code.setText(getString(R.string.prefix_second, (millisUntilFinished / 1000)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops further ticks from updating the button once the activity is
        // gone.
        if (time != null) time.cancel();
    }

}
