/*
 * Handles the phone-code step of password recovery. A tap on the code button checks the number's
 * format, starts a two-minute countdown and posts the number to users/sms. refreshData then either
 * keeps the returned code, or on an empty reply stops the countdown and frees the button. The next
 * button compares the typed code with that kept value. On a match it opens FoundPwdActivity with
 * the number captured when the code was requested. The inner TimeCount owns the button's label and
 * clickability while the countdown runs.
 */
package com.bellania.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.StringUtils;
import com.bellania.utils.ValidateUtils;
import com.bellania.view.activity.BaseActivity;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * First step of "forgot password": the SMS code sent to the phone is checked here, then
 * FoundPwdActivity sets the new password for that number.
 */
public class ValidateTelActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_mobile_phone;
    private EditText edit_verify_code;
    private Button btn_code;
    /**
     * Created in findViews, which also sets the click listeners, so it exists before initData can
     * run; cancelled in refreshData and onDestroy.
     */
    private TimeCount time;
    private String VERIFY_CODE_FLAG = "verify";
    /**
     * Expected code from the last non-empty reply. It stays empty until one arrives, and since an
     * empty typed code is rejected first, no entry can match before then.
     */
    private String codeStr = "";
    /**
     * Number read when the code was requested; this, not the field's text at the time of the next
     * tap, is passed on.
     */
    private String telStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_validate_tel);
        CTApplication.getInstance().addActivity(this);
        Logger.init(ValidateTelActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.validate_tel);
        edit_mobile_phone = (EditText) findViewById(R.id.edit_mobile_phone);
        edit_verify_code = (EditText) findViewById(R.id.edit_verify_code);
        btn_code = (Button) findViewById(R.id.btn_code);

        btn_code.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        time = new TimeCount(120000, 1000);
    }

    private void initData() {
        setShowLoadingDialog(false);
        time.start();
        telStr = edit_mobile_phone.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("tel", telStr);
        map.put("type", "1");
        map.put("flag", VERIFY_CODE_FLAG);
        super.request("users/sms", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                if (ValidateUtils.validateMobile(edit_mobile_phone.getText().toString())) {
                    initData();
                } else {
                    showToast(R.string.mobile_error);
                }
                break;
            case R.id.btn_next:
                String code = edit_verify_code.getText().toString().trim();
                if (StringUtils.isEmpty(edit_mobile_phone.getText()) || StringUtils.isEmpty(code)) {
                    showToast(R.string.name_empty);
                } else if (!code.equals(codeStr)) {
                    showToast(R.string.code_error);
                } else {
                    startActivity(new Intent(this, FoundPwdActivity.class).putExtra("tel", telStr));
                    DelayedUtils.activityDelayedFinish(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("requestFlag:" + requestFlag);
        if (StringUtils.isEmpty(data) || data.equalsIgnoreCase("null")) {
            btn_code.setText(R.string.get_verification_code);
            btn_code.setClickable(true);
            // An empty or "null" reply ends the countdown early so a new code can be requested at
            // once; codeStr keeps any earlier value.
            time.cancel();
        } else if (requestFlag.equalsIgnoreCase(VERIFY_CODE_FLAG)) {
            codeStr = data;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_code.setText(R.string.again_validate);
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setClickable(false);
            // Seconds left come from integer division, e.g. 119400 ms shows 119. Clickability is
            // cleared on every tick and restored only in onFinish or refreshData.
            btn_code.setText(getString(R.string.prefix_second, (millisUntilFinished / 1000)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick or finish callback touches the button after the screen is
        // gone.
        if (time != null) time.cancel();
    }
}
