/*
 * Drives push handling through the messaging library's PushAgent. Messages aimed at three list
 * screens raise per-list counters, which are read from preferences and from the badges on the user
 * center screen. Simulated notification clicks then show which screen starts and how each counter
 * falls. The handlers must be installed on the agent before anything is dispatched. Helpers build
 * a message by target screen, read a badge from its entry's sibling view, and turn a click into
 * the class name of the started activity.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.user.ActionCenterListActivity;
import com.bellania.view.activity.user.NotifyListActivity;
import com.bellania.view.activity.user.OrderListActivity;
import com.bellania.view.activity.user.UserCenterActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends AppTestBase {

    /**
     * The activity field holds the screen's canonical name, which for these top-level classes
     * equals getName(), the form the click assertions compare against.
     */
    private static UMessage to(Class<?> screen) {
        UMessage m = new UMessage();
        m.activity = screen.getCanonicalName();
        return m;
    }

    private static String badge(UserCenterActivity home, int entry) {
        // The badge is the second child of the entry view's parent; a badge that is not VISIBLE
        // reads as "hidden", so a hidden badge is told apart from a shown "0".
        View badge = ((ViewGroup) home.findViewById(entry).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "hidden";
    }

    /** The user taps the message's notification; gives the screen that opened, or null. */
    private static String click(PushAgent agent, UMessage msg) {
        agent.dispatchClick(msg);
        // getNextStartedActivity consumes the intent, so each call sees only what its own click
        // started.
        Intent opened = shadowOf(CTApplication.getInstance()).getNextStartedActivity();
        return opened == null ? null : opened.getComponent().getClassName();
    }

    /** A push raises its list's counter and the home badge; a click opens its screen and lowers it, not below 0. */
    @Test
    public void pushRaisesBadgeAndClickLowersIt() {
        CTApplication app = CTApplication.getInstance();
        PushAgent agent = PushAgent.getInstance(app);
        // Dispatching before the application's handlers are on the agent would not reach the
        // application's counters.
        waitFor(() -> agent.getMessageHandler() == app.mMessageHandler
                && agent.getNotificationClickHandler() == app.mNotificationClickHandler);
        loginSeededUser();
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(app, UserCenterActivity.class)).setup();
        UserCenterActivity home = controller.get();
        assertEquals("hidden", badge(home, R.id.text_notify));

        // Two notify messages, one order message and one action message, so the expected counters
        // are 2, 1 and 1.
        assertTrue(agent.dispatchMessage(to(NotifyListActivity.class)));
        agent.dispatchMessage(to(NotifyListActivity.class));
        agent.dispatchMessage(to(OrderListActivity.class));
        agent.dispatchMessage(to(ActionCenterListActivity.class));
        settle();
        assertEquals(2, PreferencesUtils.getInt(app, "default_notify_key", -1));
        assertEquals("2", badge(home, R.id.text_notify));
        assertEquals("1", badge(home, R.id.text_payment));
        assertEquals("1", badge(home, R.id.text_activity));

        // Drops intents started during setup, so the first click() reads only its own start.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(NotifyListActivity.class.getName(), click(agent, to(NotifyListActivity.class)));
        assertEquals(OrderListActivity.class.getName(), click(agent, to(OrderListActivity.class)));
        // The second order click finds the order counter already at 0, which checks the lower
        // bound.
        assertEquals(OrderListActivity.class.getName(), click(agent, to(OrderListActivity.class)));
        assertEquals(ActionCenterListActivity.class.getName(), click(agent, to(ActionCenterListActivity.class)));
        UMessage unknown = new UMessage();
        unknown.activity = "com.bellania.NoSuchActivity";
        assertNull(click(agent, unknown));
        // Notify 2 - 1 = 1, order 1 - 2 stops at 0, activity 1 - 1 = 0; the unknown screen started
        // nothing and changed no counter.
        assertEquals(1, PreferencesUtils.getInt(app, "default_notify_key", -1));
        assertEquals(0, PreferencesUtils.getInt(app, "order_notify_key", -1));
        assertEquals(0, PreferencesUtils.getInt(app, "activity_notify_key", -1));
        // The badges are checked again only after a pause and resume, since the lowered counters
        // are expected to show on the resumed screen.
        controller.pause().resume();
        assertEquals("1", badge(home, R.id.text_notify));
        assertEquals("hidden", badge(home, R.id.text_payment));
    }
}
