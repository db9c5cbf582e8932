/*
 * Tests how BaseActivity routes server replies to its hooks. A Probe subclass records each hook
 * call as a string. ask() turns alternating keys and values into a parameter map for request().
 * reply() waits for a number of recorded calls, then returns and clears them, so each step of a
 * test sees only its own calls. The tests cover routing by flag, an unreachable server, two
 * overlapping requests with their progress dialogs, and which activity the application reports as
 * current.
 */
package com.bellania.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.encrypt.MD5;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityTest extends AppTestBase {

    /**
     * Records every hook call in calls, in the order the hooks run, as a short string the tests
     * compare.
     */
    public static class Probe extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        /**
         * keyValues holds a key at each even index and its value right after it; an odd count
         * throws on the last key, and a repeated key keeps its later value.
         */
        void ask(String url, String... keyValues) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
            request(url, params);
        }

        @Override protected void refreshData(String data) {
            calls.add("data " + data);
        }

        @Override protected void refreshData(String data, int resultCode) {
            calls.add("code " + resultCode);
        }

        @Override protected void refreshData(String data, String requestFlag) {
            calls.add("flag " + requestFlag + " " + data);
        }

        @Override protected void loadFailure() {
            calls.add("failure");
        }
    }

    private static List<String> reply(Probe probe, int count) {
        // The copy is taken after settle() and before clearing, so the caller gets a fixed list
        // while later replies start again from an empty one.
        waitFor(() -> probe.calls.size() >= count);
        settle();
        List<String> calls = new ArrayList<>(probe.calls);
        probe.calls.clear();
        return calls;
    }

    /** A flag picks refreshData(data, flag) alone, no flag both other hooks; null data with SUCCESS becomes "SUCCESS"; an error msg is toasted. */
    @Test
    public void replyGoesToHooksByFlag() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // The password is sent as its MD5, as for login, and the extra "flag" parameter is what
        // makes the reply go to the flag hook.
        probe.ask("users/find_password", "tel", "13800138000", "password", MD5.encrypt("654321"), "flag", "reset");
        assertEquals(List.of("flag reset SUCCESS"), reply(probe, 1));

        probe.ask("users/login", "user", "13800138000", "password", MD5.encrypt("654321"));
        // Without a flag two hooks run, refreshData(data) first and refreshData(data, code)
        // second, so the order is asserted as well.
        List<String> calls = reply(probe, 2);
        assertEquals(2, calls.size());
        // The message argument shows the actual call if the check fails.
        assertTrue(calls.get(0), calls.get(0).startsWith("data {") && calls.get(0).contains("\"userId\":\"1\""));
        assertEquals("code 0", calls.get(1));

        // With the wrong password the data hook gets null, the code hook gets -1, and the server's
        // message is toasted.
        probe.ask("users/login", "user", "13800138000", "password", MD5.encrypt("123456"));
        assertEquals(List.of("data null", "code -1"), reply(probe, 2));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
    }

    /** A server that can't be reached (no reply body) toasts the server error and reaches loadFailure, for a request and an upload. */
    @Test
    public void unreachableServerReachesLoadFailure() throws Exception {
        Object client;
        // Port 0 gets a free port; the socket closes at the end of the try block, so nothing
        // listens on that port and every connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // setClient returns the client it replaces, which the finally block puts back so later
            // tests reach the server again.
            client = setClient(clientThrough(closed.getLocalPort()));
        }
        try {
            Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
            probe.ask("users/login", "user", "13800138000", "password", MD5.encrypt("123456"));
            assertEquals(List.of("failure"), reply(probe, 1));
            assertEquals(probe.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
            // The upload takes the same failure path as request(), with no file passed.
            probe.upload("users/update_url", new HashMap<>(Map.of("userId", "1")), null);
            assertEquals(List.of("failure"), reply(probe, 1));
        } finally {
            setClient(client);
        }
    }

    /** A request made while another's dialog shows keeps its own dialog; once both end, no dialog stays on screen. */
    @Test
    public void overlappingRequestsLeaveNoDialog() throws InterruptedException {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.ask("users/find_password", "tel", "13800138000", "password", MD5.encrypt("654321"), "flag", "first");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls for up to 15 seconds until the main looper has a queued task, then runs only that
        // one task, so the first request's dialog shows while its reply is still pending.
        for (long end = System.currentTimeMillis() + 15000; main.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        main.runOneTask();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        probe.ask("users/find_password", "tel", "13800138000", "password", MD5.encrypt("654321"), "flag", "second");
        assertEquals(List.of("flag first SUCCESS", "flag second SUCCESS"), reply(probe, 2));
        // Two shown dialogs means the second request made its own dialog rather than reusing the
        // first.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** A screen that is destroyed is no longer the application's current activity. */
    @Test
    public void destroyedScreenIsNotCurrent() {
        Probe first = Robolectric.buildActivity(Probe.class).setup().get();
        // The activity set up last is the current one, and destroying it hands that role back to
        // the first.
        ActivityController<Probe> second = Robolectric.buildActivity(Probe.class).setup();
        assertSame(second.get(), CTApplication.getInstance().getCurrentActivity());
        second.pause().stop().destroy();
        assertSame(first, CTApplication.getInstance().getCurrentActivity());
    }
}
