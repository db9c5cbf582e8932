/*
 * Checks that the button on a rich text detail opens a screen chosen by the detail's type and
 * passes on the detail's id. Each case opens a detail by its list type and id, waits for the title
 * to load, clicks the button and reads the started intent. Type 6 hides the button, so no screen
 * is opened for it.
 */
package com.bellania.view.activity.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.activity.product.ProductListActivity;
import com.bellania.view.activity.tour.TourDetailActivity;

import org.junit.Test;

public class RichTextActivityTest extends AppTestBase {

    /** The detail's type picks the screen its button opens with the detail's id; type 6 hides it. */
    @Test
    public void buttonTargetFollowsDetailType() {
        loginSeededUser();
        // Each check pairs a seeded detail with the screen and id its button should open.
        check(open("notify", "501"), ProductDetailActivity.class, "104");
        check(open("notify", "502"), ProductListActivity.class, "11");
        check(open("notify", "503"), HotelDetailActivity.class, "201");
        check(open("activity", "602"), TourDetailActivity.class, "401");
        RichTextActivity tips = open("activity", "603");
        // Waiting for the title ensures the detail's type has loaded before the button's
        // visibility is read.
        waitFor(() -> ((TextView) tips.findViewById(R.id.text_rich_title)).length() > 0);
        assertEquals(View.GONE, tips.findViewById(R.id.btn_entry).getVisibility());
    }

    private static RichTextActivity open(String type, String id) {
        // type selects the list the detail comes from and id selects the detail within it.
        return start(RichTextActivity.class, new Intent(CTApplication.getInstance(), RichTextActivity.class)
                .putExtra("type", type).putExtra("id", id));
    }

    private static void check(RichTextActivity rich, Class<?> target, String id) {
        // The button's target is known only once the detail has loaded, and a filled-in title
        // marks that.
        waitFor(() -> ((TextView) rich.findViewById(R.id.text_rich_title)).length() > 0);
        rich.findViewById(R.id.btn_entry).performClick();
        Intent next = nextStarted(rich);
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }
}
