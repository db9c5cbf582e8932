/*
 * Tests RegisterActivity in Robolectric. It enters a phone number, taps the code button and reads
 * the expected SMS code from the activity's private field codeStr by reflection. It advances the
 * main looper clock to check the countdown on the button, then submits the form. The first test
 * then logs in with the new account; the second checks that each bad input is refused with its
 * toast. The static helper type is also imported by the other user screen tests.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RegisterActivityTest extends AppTestBase {

    /** SMS code with its countdown, a wrong code refused, register, then log in with the new phone. */
    @Test
    public void registerWithSmsCodeThenLogin() {
        RegisterActivity reg = start(RegisterActivity.class);
        Button code = (Button) reg.findViewById(R.id.btn_code);
        type(reg, R.id.edit_mobile_phone, "13900139000");
        code.performClick();
        // waitFor polls until the request for a code has filled codeStr. The test then types back
        // that value, since no real SMS arrives.
        waitFor(() -> !ReflectionHelpers.<String>getField(reg, "codeStr").isEmpty());
        String sms = ReflectionHelpers.getField(reg, "codeStr");
        // Right after the click, the text must show 100 to 199 seconds left. After 30 more seconds
        // it must show 70 to 99. Together these allow a starting count of 100 to 129 only; for
        // example, 120 becomes 90. By 130 seconds the countdown has ended.
        assertTrue(code.getText().toString(), code.getText().toString().matches("Resend in 1\\d\\ds"));
        assertFalse(code.isClickable());
        // idleFor moves Robolectric's main looper clock forward and runs every tick that falls
        // due, so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertTrue(code.getText().toString(), code.getText().toString().matches("Resend in [789]\\ds"));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.SECONDS);
        assertEquals(reg.getString(R.string.again_validate), code.getText().toString());
        assertTrue(code.isClickable());

        // Putting "9" in front of the real code makes it wrong whatever its digits are. The other
        // fields are valid, so code_error is the toast expected.
        type(reg, R.id.edit_verify_code, "9" + sms);
        type(reg, R.id.edit_password, "secret1");
        type(reg, R.id.edit_password_again, "secret1");
        reg.findViewById(R.id.btn_register).performClick();
        // The toast is read right after the click, with no waitFor, so the wrong code must be
        // refused during the click itself.
        assertEquals(reg.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edit_verify_code, sms);
        reg.findViewById(R.id.btn_register).performClick();
        // Registration ends asynchronously, so the test waits for the success toast before
        // checking that the screen finishes.
        waitFor(() -> reg.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(reg.isFinishing());

        // A fresh LoginActivity signs in with the new phone and password. A non-null user model in
        // CTApplication proves the account exists.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_username, "13900139000");
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> CTApplication.getInstance().getUserModel() != null);
        assertEquals("13900139000", CTApplication.getInstance().getUserModel().getUserName());
    }

    /** Bad phone, a phone already registered, empty field, short and differing passwords. */
    @Test
    public void registerRefusesBadInput() {
        RegisterActivity reg = start(RegisterActivity.class);
        Button code = (Button) reg.findViewById(R.id.btn_code);
        // This number is refused at once with mobile_error. The button keeps its label, so no
        // countdown has started.
        type(reg, R.id.edit_mobile_phone, "2380013800");
        code.performClick();
        assertEquals(reg.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        assertEquals(reg.getString(R.string.get_verification_code), code.getText().toString());

        // 13800138000 is already registered. Its refusal is a literal toast text from the reply
        // rather than a resource, and it comes asynchronously. The button stays clickable with its
        // first label.
        type(reg, R.id.edit_mobile_phone, "13800138000");
        code.performClick();
        waitFor(() -> "This phone number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reg.getString(R.string.get_verification_code), code.getText().toString());
        assertTrue(code.isClickable());

        // An unused number obtains a valid code, so the password checks that follow are reached.
        type(reg, R.id.edit_mobile_phone, "13900139000");
        code.performClick();
        waitFor(() -> !ReflectionHelpers.<String>getField(reg, "codeStr").isEmpty());
        type(reg, R.id.edit_verify_code, ReflectionHelpers.getField(reg, "codeStr"));
        // Each row holds the password, its confirmation and the name of the string resource
        // expected in the toast. For example, "123456" against "1234567" must give
        // pwd_again_error.
        String[][] cases = {{"", "12345", "name_empty"}, {"12345", "12345", "pwd_length"},
                {"123456", "1234567", "pwd_again_error"}};
        for (String[] c : cases) {
            type(reg, R.id.edit_password, c[0]);
            type(reg, R.id.edit_password_again, c[1]);
            reg.findViewById(R.id.btn_register).performClick();
            // getIdentifier looks up the resource id by name at runtime. If the name has no
            // resource it returns 0, and getString then throws Resources.NotFoundException.
            int id = reg.getResources().getIdentifier(c[2], "string", reg.getPackageName());
            assertEquals(reg.getString(id), ShadowToast.getTextOfLatestToast());
        }
        settle();
        // None of the refusals may finish the screen.
        assertFalse(reg.isFinishing());
    }

    /**
     * Sets the text of the view with the given id. It throws ClassCastException if that view is
     * not an EditText, and NullPointerException if the activity has no such view.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
