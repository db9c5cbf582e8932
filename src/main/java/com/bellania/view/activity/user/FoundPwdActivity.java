/*
 * Resets the password for the phone number passed in under the "tel" extra. The toolbar done
 * action checks that the new password is not empty, then posts the number and the MD5.encrypt
 * result of the trimmed password to users/find_password. When the base class hands back the
 * response through refreshData, the screen closes after a delay. findViews reads the extra and the
 * field, so both must be set before the menu action can build the request.
 */
package com.bellania.view.activity.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.encrypt.MD5;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FoundPwdActivity extends BaseActivity {

	/**
	 * Overwritten in findViews by the "tel" extra, which is null when the starting intent lacks
	 * it.
	 */
	private String mobile = "";
	private EditText editPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.activity_found_pwd);
		CTApplication.getInstance().addActivity(this);
	}

	@Override
	protected void findViews() {
		super.findViews();
		setToolbar(R.string.reset_pwd);

		mobile = getIntent().getStringExtra("tel");
		editPwd = (EditText) findViewById(R.id.edit_reset_pwd);
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", mobile);
		map.put("password", MD5.encrypt(editPwd.getText().toString().trim()));
		super.request("users/find_password", map);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_found_pwd, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;

		if (item.getItemId() == R.id.action_done) {
			if (StringUtils.isEmpty(editPwd.getText().toString())) {
				showToast(R.string.pwd_empty);
			} else {
				initData();
			}
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	protected void refreshData(String data) throws IOException {
		super.refreshData(data);
		Logger.d("data:" + data);

		DelayedUtils.activityDelayedFinish(this);
	}
}
