/*
 * Loads the current user from CTApplication, shows the name and avatar at once, then asks the
 * server for the fresh record. Three requests share refreshData as their reply handler and are
 * told apart by the flag sent with each: the initial load, a name update from the save button, and
 * an avatar upload after the user picks an image. Each reply is parsed into a new UserModel, which
 * replaces the shared one and is shown again. Only the name and avatar replies raise a success
 * toast.
 */
package com.bellania.view.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ScreenTools;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's profile: name and avatar. Every reply carries the whole user, which is
 * stored in CTApplication so the side menu of UserCenterActivity shows it on resume.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that matches the image-picker result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK = 1;
    /**
     * Flag values are sent with each request and compared in refreshData; the default flag
     * suppresses the success toast.
     */
    private final String DEFAULT_FLAG = "default";
    private final String UPDATE_FLAG = "update";
    private final String AVATAR_FLAG = "avatar";

    private SimpleDraweeView imgAvatar;
    private EditText editUserName;
    private UserModel mUserModel;
    private int avatarSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_user_info);
        CTApplication.getInstance().addActivity(this);
        Logger.init(UserInfoActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.user_info);
        // CTApplication must already hold a user here, because showUser and initData read it right
        // away.
        mUserModel = CTApplication.getInstance().getUserModel();
        // 80 dp in pixels, used as both the width and the height of the avatar load.
        avatarSize = ScreenTools.instance(this).dip2px(80);
        imgAvatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        editUserName = (EditText) findViewById(R.id.edit_user_name);
        imgAvatar.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // Cached data is shown first; the server reply later redraws the same views.
        showUser();
        initData();
    }

    private void showUser() {
        editUserName.setText(mUserModel.getUserName());
        ImageLoader.displayHeadPortrait(imgAvatar, mUserModel.getUserUrl(), avatarSize, avatarSize);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
        super.request("users/show", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK);
                break;
            case R.id.btn_save:
                // A name made only of spaces counts as empty, and the trimmed name is what gets
                // sent.
                if (StringUtils.isEmpty(editUserName.getText().toString().trim())) {
                    showToast(R.string.user_name_empty);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", mUserModel.getUserId());
                    params.put("userName", editUserName.getText().toString().trim());
                    params.put(Constants.REQUEST_FLAG, UPDATE_FLAG);
                    // R.string.submitting is passed along with this request; its reply arrives in
                    // refreshData with the update flag.
                    super.request("users/update", params, R.string.submitting);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI do nothing.
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            // The picked content is copied into a file, since the upload sends files.
            File file = new File(getCacheDir(), "avatar.jpg");
            // Each pick overwrites the same avatar.jpg in the cache directory, so only the latest
            // image is kept.
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is
                // written with its actual length.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // When the copy fails, no upload is sent and the user sees nothing.
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("userId", mUserModel.getUserId());
            params.put(Constants.REQUEST_FLAG, AVATAR_FLAG);
            // The copied file is the only entry of the upload's file array, and it is sent with
            // the avatar flag.
            upload("users/update_url", params, new File[]{file});
        }
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("requestFlag:" + requestFlag + " data:" + data);
        // mObjectMapper.readValue throws IOException on a malformed reply, and that exception
        // leaves this method before any state changes.
        mUserModel = mObjectMapper.readValue(data, UserModel.class);
        // Stored back in CTApplication so other screens read the updated user.
        CTApplication.getInstance().setUserModel(mUserModel);
        showUser();
        // requestFlag must not be null here; any flag other than default, meaning update or
        // avatar, shows the success toast.
        if (!requestFlag.equals(DEFAULT_FLAG)) {
            showToast(R.string.update_success);
        }
    }
}
