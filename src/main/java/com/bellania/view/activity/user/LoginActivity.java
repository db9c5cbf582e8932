/*
 * Signs the user in by one of two routes that both end in refreshData. The credential route posts
 * the typed user name and the MD5.encrypt result of the trimmed password to users/login. The
 * social route runs an OAuth check through the shared UMSocialService, then fetches the platform
 * profile and copies name, image, id and a platform code into fields that otherLogin posts to
 * users/cooperation_login. Either response is parsed as a UserModel, stored in the application,
 * its two counters are saved to preferences, and the screen finishes after a delay.
 * onActivityResult must forward results to the SSO handler, or the social login flow never
 * completes.
 */
package com.bellania.view.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.encrypt.MD5;
import com.bellania.model.UserModel;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.PreferencesUtils;
import com.bellania.utils.ScreenUtils;
import com.bellania.utils.StringUtils;
import com.bellania.utils.SystemBarTintManager;
import com.bellania.utils.ToastUtils;
import com.bellania.view.activity.BaseActivity;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity;
	private EditText editUserName, editPwd;
	private UMSocialService mController;

	/**
	 * Shared between the nested auth callbacks and otherLogin; type stays 0 until a profile
	 * arrives, then is set to 1 for WEIXIN, 2 for QQ or 3 for SINA.
	 */
	private String name = null, img = null, userId = null;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		CTApplication.getInstance().addActivity(this);
		Logger.init(LoginActivity.class.getSimpleName());

		mActivity = this;
		// Translucent status bar is only applied on KitKat (API 19) and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ScreenUtils.setTranslucentStatus(mActivity, true);
		}
		// umeng
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// umeng for qq login
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// umeng for wechat
		UMWXHandler wxHandler = new UMWXHandler(mActivity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();

		SystemBarTintManager tintManager = new SystemBarTintManager(mActivity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.semi_transparent));

		// Called here directly after the layout is set with setContentView, so the lookups and
		// listeners below find inflated views.
		findViews();
	}

	@Override
	protected void findViews() {
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPwd = (EditText) findViewById(R.id.edit_password);

		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_wechat).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.tv_forgot_pwd).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);

		// set hint font size
		SpannableString username = new SpannableString(getString(R.string.mobile_phone));
		// Size 12 with the dip flag set means density-independent pixels; the same span is reused
		// for both hints so they match.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
		username.setSpan(sizeSpan, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editUserName.setHint(new SpannedString(username));

		SpannableString password = new SpannableString(getString(R.string.enter_the_password));
		password.setSpan(sizeSpan, 0, password.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editPwd.setHint(new SpannedString(password));

		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_login:
				// Both fields must be non-empty per StringUtils.isEmpty before any request is
				// sent; otherwise only a toast is shown.
				if (StringUtils.isEmpty(editUserName.getText()) || StringUtils.isEmpty(editPwd.getText())) {
					showToast(R.string.username_pwd_empty);
				} else {
					login();
				}
				break;

			case R.id.tv_register:
				startActivity(new Intent(mActivity, RegisterActivity.class));
				break;

			case R.id.tv_forgot_pwd:
				startActivity(new Intent(mActivity, ValidateTelActivity.class));
				break;

			case R.id.btn_qq:
				authLogin(SHARE_MEDIA.QQ);
				break;

			case R.id.btn_wechat:
				authLogin(SHARE_MEDIA.WEIXIN);
				break;

			case R.id.btn_sina:
				authLogin(SHARE_MEDIA.SINA);
				break;

			default:
				break;
		}
	}

	private void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", editUserName.getText().toString());
		// Only the password is trimmed before hashing; the user name is sent exactly as typed,
		// spaces included.
		params.put("password", MD5.encrypt(editPwd.getText().toString().trim()));

		super.request("users/login", params, R.string.logging);
	}

	// get umeng authentication
	private void authLogin(final SHARE_MEDIA media) {
		// Two-stage flow: this OAuth check must complete before getPlatformInfo is asked for the
		// profile; an error or cancel only shows a toast and stops there.
		mController.doOauthVerify(mActivity, media, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				ToastUtils.showToast(R.string.author_start);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtils.showToast(R.string.author_failure);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Logger.d("platform " + platform.name() + " platform " + value.getString("openid"));
				ToastUtils.showToast(R.string.author_finish);

				// QQ's profile branch below sets no id, so for QQ the openid from this auth bundle
				// is the id later sent to the server.
				if (platform.equals(SHARE_MEDIA.QQ)) {
					userId = value.getString("openid");
				}

				// Uses the outer media argument, not the callback's platform, to choose which
				// profile keys to read.
				mController.getPlatformInfo(LoginActivity.this, media, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						ToastUtils.showToast(R.string.get_platform_data);
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						Logger.d("info " + info);

						// Only a status of 200 with a non-null map leads to a server login; any
						// other result is only logged.
						if (status == 200 && info != null) {
							if (media.equals(SHARE_MEDIA.WEIXIN)) {
								// get nick name
								Object obj = info.get("nickname");
								name = obj.toString();
								// get portrait
								Object objImg = info.get("headimgurl");
								img = objImg.toString();
								// get the open id
								Object uId = info.get("openid");
								userId = uId.toString();

								// For WEIXIN the name, image and id all come from the profile map.
								type = 1;
							} else if (media.equals(SHARE_MEDIA.QQ)) {
								// get nick name
								Object obj = info.get("screen_name");
								name = obj.toString();
								// get portrait
								Object objImg = info.get("profile_image_url");
								img = objImg.toString();

								type = 2;
							} else if (media.equals(SHARE_MEDIA.SINA)) {
								// get the uid, nick name and portrait
								userId = info.get("uid").toString();
								name = info.get("screen_name").toString();
								img = info.get("profile_image_url").toString();

								type = 3;
							}

							// Sends the fields as set by the branch above, so the request reflects
							// whichever platform just completed.
							otherLogin();

							Logger.d("complete:" + "/userId:" + userId + "/name:" + name + "/url:" + img);
						} else {
							Logger.d("complete error:" + status);
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtils.showToast(R.string.author_cancel);
			}
		});
	}

	private void otherLogin() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", userId);
		map.put("userUrl", img);
		map.put("type", String.valueOf(type));
		map.put("userName", name);

		super.request("users/cooperation_login", map, R.string.logging);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by request code; a null result means the result was not from an
		// SSO flow and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void refreshData(String data) throws IOException {
		Logger.d("data:" + data);
		// Both users/login and users/cooperation_login responses arrive here, so each must parse
		// as a UserModel.
		UserModel userModel = mObjectMapper.readValue(data, UserModel.class);
		CTApplication.getInstance().setUserModel(userModel);
		// Integer.parseInt throws NumberFormatException when a count is null or not a number,
		// before the delayed finish runs.
		PreferencesUtils.putInt(this, "activity_notify_key", Integer.parseInt(userModel.getActivityQuantity()));
		PreferencesUtils.putInt(this, "default_notify_key", Integer.parseInt(userModel.getNewsQuantity()));

		DelayedUtils.activityDelayedFinish(this);
	}
}
