/*
 * Checks sign-in on the login screen. A right password stores the user and finishes the screen,
 * while an empty field or a wrong password does neither. Each of the three third-party buttons
 * produces a user. Every attempt first clears the application's user, so a user left from an
 * earlier step cannot satisfy the wait. The first test also builds a second application object to
 * show the user is read back from storage, not only kept in memory.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.UserModel;
import com.bellania.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private static LoginActivity loginWith(String tel, String password) {
        CTApplication.getInstance().setUserModel(null);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText(tel);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The right password stores the user, who is read back by a new start of the app. */
    @Test
    public void loginStoresUserKeptAcrossRestart() throws Exception {
        LoginActivity login = loginWith("13800138000", "123456");
        waitFor(() -> CTApplication.getInstance().getUserModel() != null);
        CTApplication app = CTApplication.getInstance();
        assertEquals("Alice", app.getUserModel().getUserName());
        // The user's news quantity, held as a string, must be saved as an int under the
        // preferences key default_notify_key. The -1 is returned only if nothing was saved.
        assertEquals(Integer.parseInt(app.getUserModel().getNewsQuantity()),
                PreferencesUtils.getInt(app, "default_notify_key", -1));
        settle();
        assertTrue(login.isFinishing());

        // A new application of the manifest's class is created, attached to the same base context
        // and started. It must then become the instance returned by getInstance and load the
        // stored user.
        CTApplication restarted = (CTApplication) Class.forName(app.getApplicationInfo().className).newInstance();
        shadowOf(restarted).callAttach(app.getBaseContext());
        restarted.onCreate();
        assertEquals(restarted, CTApplication.getInstance());
        assertEquals("1", restarted.getUserModel().getUserId());
        assertEquals("Alice", restarted.getUserModel().getUserName());
    }

    /** An empty field is refused before any request; a wrong password shows the server's error. */
    @Test
    public void emptyFieldAndWrongPasswordRefused() {
        String empty = loginWith("13800138000", "").getString(R.string.username_pwd_empty);
        settle();
        assertEquals(empty, ShadowToast.getTextOfLatestToast());

        LoginActivity login = loginWith("13800138000", "654321");
        // The empty-field toast stays the latest one until the server answers, so the wait ends
        // only when a different toast appears.
        waitFor(() -> !empty.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(CTApplication.getInstance().getUserModel());
        assertFalse(login.isFinishing());
    }

    /** WeChat, QQ and Weibo sign-in through the stand-in bring back a stored user of each platform. */
    @Test
    public void thirdPartyLoginStoresUser() {
        UserModel wechat = signIn(R.id.btn_wechat);
        assertTrue(wechat.getUserName().startsWith("weixin_user_"));
        UserModel qq = signIn(R.id.btn_qq);
        assertTrue(qq.getUserName().startsWith("qq_user_"));
        assertNotEquals(wechat.getUserId(), qq.getUserId());
        // Signing in twice through the same button yields the same user id, while different
        // buttons yield different ids.
        assertEquals(qq.getUserId(), signIn(R.id.btn_qq).getUserId());
        assertTrue(signIn(R.id.btn_sina).getUserName().startsWith("sina_user_"));
    }

    private static UserModel signIn(int button) {
        CTApplication.getInstance().setUserModel(null);
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(button).performClick();
        waitFor(() -> CTApplication.getInstance().getUserModel() != null);
        settle();
        assertTrue(login.isFinishing());
        return CTApplication.getInstance().getUserModel();
    }
}
