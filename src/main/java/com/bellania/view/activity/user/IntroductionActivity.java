/*
 * Shows a fixed introduction screen: it inflates its layout into the base activity, registers
 * itself with the application's activity list and sets only the toolbar title.
 */
package com.bellania.view.activity.user;

import android.os.Bundle;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.BaseActivity;

public class IntroductionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.activity_introduction);
		CTApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViews() {
		setToolbar(R.string.introduction);
	}
}
