/*
 * Tests how BaseFragment routes a server reply to its hooks. Probe overrides each hook to record a
 * line. ask builds the request parameters from key and value pairs, calls request, waits until
 * some hook has run, and returns the recorded lines. add attaches a probe to a bare
 * FragmentActivity host. Each test first resets the seeded user's password to 654321 with
 * users/find_password, so the login requests after it do not depend on passwords that other tests
 * changed.
 */
package com.bellania.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.bellania.AppTestBase;
import com.bellania.encrypt.MD5;
import com.bellania.model.UserModel;

import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BaseFragmentTest extends AppTestBase {

    public static class Probe extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        /**
         * keyValues must alternate key and value. An odd count throws
         * ArrayIndexOutOfBoundsException at keyValues[i + 1], and a repeated key keeps its last
         * value.
         */
        List<String> ask(String url, String... keyValues) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
            request(getActivity(), url, params);
            // waitFor returns on the first recorded call. settle() then lets any later call
            // arrive, and the list is cleared so the next ask starts empty.
            waitFor(() -> !calls.isEmpty());
            settle();
            List<String> out = new ArrayList<>(calls);
            calls.clear();
            return out;
        }

        @Override protected void refreshData(String data) throws IOException {
            calls.add("data " + data);
        }

        @Override protected void refreshData(String data, String status) {
            // In the expected "flag reset SUCCESS", status is "reset" and data is "SUCCESS".
            calls.add("flag " + status + " " + data);
        }

        @Override protected void loadFailure() {
            calls.add("failure");
        }
    }

    /** Reads the reply as a user, as screens read theirs into models. */
    public static class UserProbe extends Probe {
        @Override protected void refreshData(String data) throws IOException {
            // mObjectMapper parses the reply into a UserModel. A plain error message is not a
            // user, so parsing throws IOException, and the test expects loadFailure to run in
            // place of this hook.
            calls.add("user " + mObjectMapper.readValue(data, UserModel.class).getUserName());
        }
    }

    private static <T extends Probe> T add(T probe) {
        // The fragment has no container view. executePendingTransactions attaches it at once, so
        // getActivity() in ask is not null.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(probe, "probe").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return probe;
    }

    /** A flag picks refreshData(data, status), none refreshData(data); null data becomes the msg, which an error also toasts. */
    @Test
    public void replyGoesToHookByFlagWithMsgForNullData() {
        Probe probe = add(new Probe());

        assertEquals(List.of("flag reset SUCCESS"), probe.ask("users/find_password",
                "tel", "13800138000", "password", MD5.encrypt("654321"), "flag", "reset"));
        // The right password returns one JSON object to refreshData(data).
        List<String> calls = probe.ask("users/login", "user", "13800138000", "password", MD5.encrypt("654321"));
        assertTrue(calls.toString(), calls.size() == 1 && calls.get(0).startsWith("data {"));
        // The wrong password returns the error message as data, and the same text also appears as
        // a toast.
        assertEquals(List.of("data Wrong phone number or password"), probe.ask("users/login",
                "user", "13800138000", "password", MD5.encrypt("123456")));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
    }

    /** A reply the screen can't read (an error message where its model is due) reaches loadFailure. */
    @Test
    public void unreadableReplyReachesLoadFailure() {
        UserProbe probe = add(new UserProbe());
        probe.ask("users/find_password", "tel", "13800138000", "password", MD5.encrypt("654321"), "flag", "reset");
        // With the password just reset, the reply parses into the seeded user Alice. With a wrong
        // password, the message cannot be parsed, so only loadFailure runs.
        assertEquals(List.of("user Alice"), probe.ask("users/login", "user", "13800138000", "password", MD5.encrypt("654321")));
        assertEquals(List.of("failure"), probe.ask("users/login", "user", "13800138000", "password", MD5.encrypt("123456")));
    }
}
