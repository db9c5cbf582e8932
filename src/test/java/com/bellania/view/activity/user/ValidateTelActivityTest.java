/*
 * Tests the forgotten password flow. A link on LoginActivity starts ValidateTelActivity. A correct
 * SMS code, read from codeStr by reflection, opens FoundPwdActivity with the phone in the "tel"
 * extra and finishes the first screen. FoundPwdActivity's done action saves the new password and
 * finishes, and the first test then logs in with that password. The second test checks each
 * refusal, the opposite of registration: here the phone must already be registered.
 */
package com.bellania.view.activity.user;

import static com.bellania.view.activity.user.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ValidateTelActivityTest extends AppTestBase {

    /** Forgot password from login, SMS code, new password, then login with it. */
    @Test
    public void forgotPasswordThenLoginWithNewOne() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        // nextStarted gives the intent the link sent. The test starts the next screen from that
        // same intent so it gets whatever login put in it.
        Intent intent = nextStarted(login);
        assertEquals(ValidateTelActivity.class.getName(), intent.getComponent().getClassName());
        ValidateTelActivity validate = start(ValidateTelActivity.class, intent);
        type(validate, R.id.edit_mobile_phone, "13800138000");
        validate.findViewById(R.id.btn_code).performClick();
        waitFor(() -> !ReflectionHelpers.<String>getField(validate, "codeStr").isEmpty());
        type(validate, R.id.edit_verify_code, ReflectionHelpers.getField(validate, "codeStr"));
        // With the right code, the Next button starts FoundPwdActivity and carries the phone over.
        validate.findViewById(R.id.btn_next).performClick();
        intent = nextStarted(validate);
        assertEquals(FoundPwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800138000", intent.getStringExtra("tel"));
        settle();
        // ValidateTelActivity finishes after it hands over, so Back does not return to it.
        assertTrue(validate.isFinishing());

        FoundPwdActivity found = start(FoundPwdActivity.class, intent);
        type(found, R.id.edit_reset_pwd, "newpass");
        // The main looper is idled before the toolbar menu is read. onOptionsItemSelected is then
        // called directly with action_done instead of clicking the menu item.
        shadowOf(Looper.getMainLooper()).idle();
        found.onOptionsItemSelected(((Toolbar) found.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_done));
        // Saving is asynchronous, and the screen finishes once it is done.
        waitFor(found::isFinishing);

        login = start(LoginActivity.class);
        type(login, R.id.edit_username, "13800138000");
        type(login, R.id.edit_password, "newpass");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> CTApplication.getInstance().getUserModel() != null);
        // Logging in with the new password gives user id "1", the account whose password was just
        // reset.
        assertEquals("1", CTApplication.getInstance().getUserModel().getUserId());
    }

    /** Bad phone, unknown phone, empty and wrong code; an empty new password. */
    @Test
    public void forgotPasswordRefusesBadInput() {
        ValidateTelActivity validate = start(ValidateTelActivity.class);
        Button code = (Button) validate.findViewById(R.id.btn_code);
        // This ten-digit number is refused at once with mobile_error.
        type(validate, R.id.edit_mobile_phone, "1380013800");
        code.performClick();
        assertEquals(validate.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());

        // An unregistered number is refused with a literal toast from the reply. The button
        // returns to its first label and stays clickable.
        type(validate, R.id.edit_mobile_phone, "13900139000");
        code.performClick();
        waitFor(() -> "This phone number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(validate.getString(R.string.get_verification_code), code.getText().toString());
        assertTrue(code.isClickable());

        // Next with no code typed shows the name_empty resource. A code typed when none was issued
        // shows code_error.
        validate.findViewById(R.id.btn_next).performClick();
        assertEquals(validate.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        type(validate, R.id.edit_verify_code, "123456");
        validate.findViewById(R.id.btn_next).performClick();
        assertEquals(validate.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        // nextStarted gives null, so neither refusal opened another screen.
        assertNull(nextStarted(validate));

        // FoundPwdActivity is started directly with a "tel" extra. Choosing done with an empty
        // password must toast pwd_empty and leave the screen open.
        FoundPwdActivity found = start(FoundPwdActivity.class,
                new Intent(validate, FoundPwdActivity.class).putExtra("tel", "13800138000"));
        shadowOf(Looper.getMainLooper()).idle();
        found.onOptionsItemSelected(((Toolbar) found.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_done));
        assertEquals(found.getString(R.string.pwd_empty), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(found.isFinishing());
    }
}
