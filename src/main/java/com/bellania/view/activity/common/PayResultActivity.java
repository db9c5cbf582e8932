/*
 * Shows the payment result layout under a titled toolbar and registers itself with CTApplication.
 * Its one button opens OrderListActivity and then finishes this screen.
 */
package com.bellania.view.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.user.OrderListActivity;

/**
 * Shown after the payment screen answers "success"; leads on to the order list.
 */
public class PayResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_pay_result);
        CTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.pay_result);
        findViewById(R.id.btn_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PayResultActivity.this, OrderListActivity.class));
                // Finishing here takes the result screen off the back stack, so pressing Back from
                // the order list does not return to it.
                finish();
            }
        });
    }
}
