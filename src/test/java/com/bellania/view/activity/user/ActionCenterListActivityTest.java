/*
 * Follows a coupon from the action center to the coupon list. The seeded user's activity list
 * loads, its first row opens a rich-text detail, and the detail's button claims a coupon that then
 * shows as an extra tile in the coupon grid. Each step waits on a loaded state before asserting,
 * because the lists and the detail fill in after their requests return.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.R;
import com.bellania.view.activity.common.RichTextActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ActionCenterListActivityTest extends AppTestBase {

    /** Activities listed, one opened, its button receives the coupon, which the coupon list then shows. */
    @Test
    public void activityDetailReceivesCoupon() {
        loginSeededUser();
        ActionCenterListActivity a = start(ActionCenterListActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list).containsAll(List.of("Welcome coupon", "Hutong walk week")));

        // The click must produce a detail intent of type "activity" carrying the row's id. That
        // intent is then used to start a real detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted(a);
        assertEquals(RichTextActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("activity", detail.getStringExtra("type"));
        assertEquals("601", detail.getStringExtra("id"));

        RichTextActivity rich = start(RichTextActivity.class, detail);
        TextView title = (TextView) rich.findViewById(R.id.text_rich_title);
        TextView button = (TextView) rich.findViewById(R.id.btn_entry);
        waitFor(() -> title.length() > 0);
        assertEquals("Welcome coupon", title.getText().toString());
        assertEquals("Get the coupon", button.getText().toString());
        button.performClick();
        // The button turns disabled once the claim succeeds, which marks the point where the toast
        // can be checked.
        waitFor(() -> !button.isEnabled());
        assertEquals("Coupon received", ShadowToast.getTextOfLatestToast());

        CouponListActivity coupons = start(CouponListActivity.class);
        GridView grid = (GridView) coupons.findViewById(R.id.gridView);
        // The seeded coupons group into two tiles (¥10 and ¥20), so three tiles mean the claimed
        // ¥50 coupon added a tile of its own.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertTrue(texts(grid).contains("¥50 coupon"));
    }
}
