/*
 * Tests UserInfoActivity with the seeded user logged in. The name field is filled from the server,
 * and saving or uploading an avatar updates the user model held by CTApplication, which
 * UserCenterActivity then shows. An empty name must be refused without any change to that model.
 */
package com.bellania.view.activity.user;

import static com.bellania.view.activity.user.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.UserModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends AppTestBase {

    /** Profile from users/show, name saved, avatar uploaded; the side menu shows the new name. */
    @Test
    public void profileNameAndAvatar() throws Exception {
        // loginSeededUser returns the stored model. Setting its name to "Stale" means that waiting
        // for "Alice" proves the field was filled from the server, not from the stored model.
        loginSeededUser().setUserName("Stale");
        UserInfoActivity info = start(UserInfoActivity.class);
        EditText name = (EditText) info.findViewById(R.id.edit_user_name);
        waitFor(() -> name.getText().toString().equals("Alice"));

        type(info, R.id.edit_user_name, "Bob");
        info.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, so the test waits for the shared model to hold the new name
        // before it checks the toast.
        waitFor(() -> "Bob".equals(CTApplication.getInstance().getUserModel().getUserName()));
        assertEquals(info.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.img_avatar).performClick();
        // The avatar click must start a picker for a result that asks ACTION_GET_CONTENT for any
        // image type.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picked = new File(info.getCacheDir(), "picked.png");
        // A small file that begins with the PNG signature bytes is enough to upload. receiveResult
        // then hands its file Uri back as the picked image.
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload is done once the model's avatar path has this prefix. The name and id must
        // survive the upload reply unchanged.
        waitFor(() -> CTApplication.getInstance().getUserModel().getUserUrl().startsWith("images/avatar_1_"));
        UserModel user = CTApplication.getInstance().getUserModel();
        assertEquals("Bob", user.getUserName());
        assertEquals("1", user.getUserId());

        // A fresh home screen reads the shared model, so it shows the saved name.
        UserCenterActivity home = start(UserCenterActivity.class);
        assertEquals("Bob", ((TextView) home.findViewById(R.id.text_username)).getText().toString());
    }

    /** An empty name is refused and nothing is sent. */
    @Test
    public void emptyNameRefused() {
        loginSeededUser();
        UserInfoActivity info = start(UserInfoActivity.class);
        // Waiting until the loaded name is in the field keeps the server reply from overwriting
        // the spaces typed next.
        waitFor(() -> ((EditText) info.findViewById(R.id.edit_user_name)).getText().length() > 0);
        // Two spaces count as an empty name.
        type(info, R.id.edit_user_name, "  ");
        info.findViewById(R.id.btn_save).performClick();
        assertEquals(info.getString(R.string.user_name_empty), ShadowToast.getTextOfLatestToast());
        settle();
        // After settle() the model still holds the seeded name, so nothing was saved.
        assertEquals("Alice", CTApplication.getInstance().getUserModel().getUserName());
    }
}
