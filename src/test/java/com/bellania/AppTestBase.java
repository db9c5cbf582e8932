package com.bellania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellania.model.UserModel;
import com.bellania.stubserver.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the stub server, started once in-process on a free port
 * and reset before each test. bellania.server is set before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer SERVER;

    static {
        // -Dbellania.server=URL points the app at a server already running (README's start).
        if (System.getProperty("bellania.server") != null) {
            SERVER = null;
        } else {
            try {
                SERVER = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("bellania.server", SERVER.baseUrl());
        }
    }

    @Before
    public void resetServer() throws IOException {
        if (SERVER != null) {
            SERVER.reset();
        }
    }

    /** Idles the main looper until the condition holds (one that throws counts as not yet); fails after 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        RuntimeException last = null;
        while (true) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time", last);
            }
            tick(20);
        }
    }

    /** Lets replies in flight arrive and delayed work run for about a second. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            tick(30);
        }
    }

    /** Runs 100 ms of looper time, then gives the network threads sleepMs of real time. */
    private static void tick(long sleepMs) {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(sleepMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs in as the seeded user the way LoginActivity stores a reply. */
    protected static UserModel loginSeededUser() {
        UserModel user = new UserModel();
        user.setUserId("1");
        user.setUserName("Alice");
        user.setUserUrl("images/avatar1.png");
        user.setActivityQuantity("0");
        user.setNewsQuantity("0");
        CTApplication.getInstance().setUserModel(user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(CTApplication.getInstance(), type));
    }

    /** The activity this one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Posts to the server as the app does (form field json) and gives the reply's data, for test setup. */
    protected static org.codehaus.jackson.JsonNode call(String url, String... keyValues) throws IOException {
        java.util.Map<String, String> q = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            q.put(keyValues[i], keyValues[i + 1]);
        }
        org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("bellania.server") + url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("json=" + java.net.URLEncoder.encode(mapper.writeValueAsString(q), "UTF-8")).getBytes("UTF-8"));
        return mapper.readTree(c.getInputStream()).get("data");
    }

    /** Drags the swipe layout by dy (down > 0 pulls from the top, up < 0 from the bottom) and lets go. */
    protected static void pull(View swipe, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {0, dy / 2, dy, dy};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, actions[i], 10, 300 + ys[i], 0));
        }
    }

    /** Puts client in the app's place (CommonHttpClient.client) and gives back the one it replaced. */
    protected static Object setClient(Object client) throws ReflectiveOperationException {
        java.lang.reflect.Field field = com.bellania.http.CommonHttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, client);
        return old;
    }

    /** A client that sends every request through a proxy at this local port (closed or silent), with no retries. */
    protected static com.loopj.android.http.AsyncHttpClient clientThrough(int port) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setMaxRetriesAndTimeout(0, 0);
        client.setTimeout(1000);
        client.setProxy("127.0.0.1", port);
        return client;
    }

    /** The object cache on disk outlives each test's app: every test starts logged out. */
    @Before
    public void logOut() {
        CTApplication.getInstance().setUserModel(null);
    }
}
