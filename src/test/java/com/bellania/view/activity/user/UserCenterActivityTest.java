/*
 * Tests UserCenterActivity. The avatar opens and closes the side menu, which the test measures by
 * the scroll offset of drawer_layout. Menu entries lead to LoginActivity while no user is set in
 * CTApplication, and to their own screens after login. Badge counts come from PreferencesUtils
 * keys. Logout goes through a MaterialDialog, and a first Back shows a hint. The screen is built
 * through an ActivityController so tests can call pause() and resume() after changing the login
 * state; the activity then shows the new state.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.common.ReserveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterActivityTest extends AppTestBase {

    /**
     * Returns the controller rather than the activity so a test can pause and resume it. setup()
     * takes the activity through create, start and resume and makes it visible.
     */
    private static ActivityController<UserCenterActivity> home() {
        CTApplication app = CTApplication.getInstance();
        return Robolectric.buildActivity(UserCenterActivity.class, new Intent(app, UserCenterActivity.class)).setup();
    }

    /** The visible badge beside a menu entry, or null when it is hidden. */
    static String badge(UserCenterActivity home, int entry) {
        // The badge must be child 1 of the entry's parent. If the layout changes, this reads the
        // wrong view or throws ClassCastException. Both INVISIBLE and GONE count as hidden.
        View badge = ((ViewGroup) home.findViewById(entry).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : null;
    }

    private static String started(UserCenterActivity home, int entry) {
        home.findViewById(entry).performClick();
        // If the click started no activity, nextStarted gives null here and this line throws
        // NullPointerException.
        return nextStarted(home).getComponent().getClassName();
    }

    /** The avatar toggles the side menu; gated entries ask for login first, then open their screens. */
    @Test
    public void menuTogglesAndGatesEntriesBehindLogin() {
        // Clearing the user first makes the screen open logged out, whatever ran earlier.
        CTApplication.getInstance().setUserModel(null);
        ActivityController<UserCenterActivity> controller = home();
        UserCenterActivity home = controller.get();
        View menu = home.findViewById(R.id.drawer_layout);
        settle();
        // closed is the offset of the shut menu. The open menu must sit at 0 and differ from
        // closed, which also proves that closed is not 0.
        int closed = menu.getScrollX();
        home.findViewById(R.id.btn_useravator).performClick();
        settle();
        assertNotEquals(closed, menu.getScrollX());
        assertEquals(0, menu.getScrollX());
        home.findViewById(R.id.btn_useravator).performClick();
        settle();
        assertEquals(closed, menu.getScrollX());

        // While logged out, the click_login prompt shows somewhere in the window and the exit
        // entry is GONE.
        assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.click_login)));
        assertEquals(View.GONE, home.findViewById(R.id.text_exit).getVisibility());
        assertEquals(LoginActivity.class.getName(), started(home, R.id.text_payment));
        assertEquals(LoginActivity.class.getName(), started(home, R.id.text_shopping_car));

        // Logging in alone does not change the open screen. pause().resume() makes it read the
        // user again, after which the seeded name shows.
        loginSeededUser();
        controller.pause().resume();
        assertTrue(texts(home.getWindow().getDecorView()).contains("Alice"));
        assertEquals(OrderListActivity.class.getName(), started(home, R.id.text_payment));
        assertEquals(ReserveActivity.class.getName(), started(home, R.id.text_shopping_car));
        // The notify entry opens NotifyListActivity here. After logout it leads to LoginActivity
        // again.
        assertEquals(NotifyListActivity.class.getName(), started(home, R.id.text_notify));
    }

    /** Badges show stored counts only while logged in; opening a list clears its count; logout hides all. */
    @Test
    public void badgesFollowLoginAndLogoutClearsUser() {
        CTApplication app = CTApplication.getInstance();
        // The three keys hold different counts, 3, 2 and 1, so each badge shows which key it
        // reads: orders under payment, default under notify and activity under activity.
        PreferencesUtils.putInt(app, "order_notify_key", 3);
        PreferencesUtils.putInt(app, "default_notify_key", 2);
        PreferencesUtils.putInt(app, "activity_notify_key", 1);
        app.setUserModel(null);
        ActivityController<UserCenterActivity> controller = home();
        UserCenterActivity home = controller.get();
        // A stored count shows no badge while no user is set.
        assertNull(badge(home, R.id.text_payment));

        loginSeededUser();
        controller.pause().resume();
        assertEquals("3", badge(home, R.id.text_payment));
        assertEquals("2", badge(home, R.id.text_notify));
        assertEquals("1", badge(home, R.id.text_activity));
        // Opening the order list sets order_notify_key to 0. The default of -1 means a deleted key
        // would fail this check. After resume, a count of 0 hides the badge.
        assertEquals(OrderListActivity.class.getName(), started(home, R.id.text_payment));
        controller.pause().resume();
        assertNull(badge(home, R.id.text_payment));
        assertEquals(0, PreferencesUtils.getInt(app, "order_notify_key", -1));

        home.findViewById(R.id.text_exit).performClick();
        // Exit asks for confirmation first. The latest dialog is cast to MaterialDialog, and
        // clicking its positive button logs out.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertNull(app.getUserModel());
        // The badges and the exit entry hide without a pause and resume, so logout updates the
        // open screen directly.
        assertNull(badge(home, R.id.text_notify));
        assertEquals(View.GONE, home.findViewById(R.id.text_exit).getVisibility());
        assertEquals(LoginActivity.class.getName(), started(home, R.id.text_notify));
    }

    /** The first Back only shows the exit hint. */
    @Test
    public void firstBackShowsExitHint() {
        UserCenterActivity home = home().get();
        // onKeyDown is called directly with a Back key-down event. After one press the screen only
        // shows double_click_exit and must not finish.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
    }
}
