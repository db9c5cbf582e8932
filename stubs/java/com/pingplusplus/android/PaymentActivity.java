// Stand-in for the Ping++ payment screen (a billing service, not rebuilt). It takes the charge in
// the extra "com.pingplusplus.android.PaymentActivity.CHARGE" and finishes at once with RESULT_OK
// and the extra pay_result "cancel": nothing is ever paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
