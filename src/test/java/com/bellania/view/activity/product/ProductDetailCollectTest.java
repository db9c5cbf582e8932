/*
 * Tests the collect button of ProductDetailActivity on product 101. open starts a fresh detail
 * screen, waits for the title and returns its collect button, and icon reads which mipmap the
 * button's top drawable came from. Reopening the screen after each tap shows what the server holds
 * rather than the button's local state.
 */
package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.user.LoginActivity;

import org.junit.Test;

public class ProductDetailCollectTest extends AppTestBase {

    static int icon(TextView button) {
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top icon.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    static TextView open() {
        ProductDetailActivity a = start(ProductDetailActivity.class,
                new Intent(CTApplication.getInstance(), ProductDetailActivity.class).putExtra("id", "101"));
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("Great Wall Heritage Tour"));
        return (TextView) a.findViewById(R.id.btn_collect);
    }

    /** The collect button creates and destroys the favourite; a new detail screen shows what the server holds. */
    @Test
    public void collectAndUncollectProduct() {
        loginSeededUser();
        TextView button = open();
        assertEquals(R.mipmap.bottom_collect, icon(button));
        button.performClick();
        waitFor(() -> icon(button) == R.mipmap.bottom_collected);
        TextView again = open();
        assertEquals(R.mipmap.bottom_collected, icon(again));
        again.performClick();
        waitFor(() -> icon(again) == R.mipmap.bottom_collect);
        // A third fresh screen proves the removal reached the server.
        assertEquals(R.mipmap.bottom_collect, icon(open()));
    }

    /** Logged out, collect asks for login and sends nothing. */
    @Test
    public void loggedOutCollectOpensLogin() {
        TextView button = open();
        button.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted((ProductDetailActivity) button.getContext()).getComponent().getClassName());
        loginSeededUser();
        // Even after logging in, a new screen shows the product uncollected, so the logged-out tap
        // stored nothing.
        assertEquals(R.mipmap.bottom_collect, icon(open()));
    }
}
