/*
 * Tests ProductListActivity against the seeded products. rows turns every list position past the
 * header views into a product id, and menuItem finds a toolbar menu entry so a test can call
 * onOptionsItemSelected directly. A filter runs as a request for a result: the list starts
 * FilterActivity, and a result intent with code 1 replaces the rows. filtered skips the filter
 * screen and hands back an intent the test builds.
 */
package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellania.AppTestBase;
import com.bellania.R;
import com.bellania.model.ProductListItemModel;
import com.bellania.view.widget.flowlayout.TagFlowLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ProductListActivityTest extends AppTestBase {

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Starting at the header count skips the header row, whose item is not a
        // ProductListItemModel; getItemAtPosition counts headers, so with one header position 1 is
        // the first product.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add(((ProductListItemModel) list.getItemAtPosition(i)).getProductId());
        }
        return out;
    }

    static MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(id);
    }

    /** Slider and paged list (the header row opens nothing), then a filter from FilterActivity replaces the rows. */
    @Test
    public void pagedListThenFilterReplacesRows() {
        ProductListActivity activity = start(ProductListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(() -> rows(list).size() == 5);
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), rows(list));
        ViewPager slider = (ViewPager) activity.findViewById(R.id.slider);
        waitFor(() -> slider.getAdapter() != null && slider.getChildCount() > 0);
        assertEquals(3, slider.getAdapter().getCount());
        slider.getChildAt(0).performClick();
        assertEquals("101", nextStarted(activity).getStringExtra("id"));
        // Position 0 is the header row, and tapping it starts nothing.
        list.performItemClick(null, 0, 0);
        assertNull(nextStarted(activity));

        // A bottom refresh loads page 2, which adds only product 106 after the five of page 1.
        activity.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> rows(list).size() == 6);
        assertEquals("106", rows(list).get(5));
        // Position 6 is one header plus six products, so it is the sixth product, 106.
        list.performItemClick(null, 6, 6);
        Intent detail = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", detail.getStringExtra("id"));

        activity.onOptionsItemSelected(menuItem(activity, R.id.action_filter));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        FilterActivity filter = start(FilterActivity.class, forResult.intent);
        TagFlowLayout days = (TagFlowLayout) filter.findViewById(R.id.flowlayout_abroad_fatalism);
        waitFor(() -> days.getChildCount() == 2);
        // The second day tag and the second price tag are chosen; done then returns result code 1.
        days.getChildAt(1).performClick();
        ((ViewGroup) filter.findViewById(R.id.flowlayout_abroad_price)).getChildAt(1).performClick();
        filter.onOptionsItemSelected(menuItem(filter, R.id.action_done));
        assertEquals(1, shadowOf(filter).getResultCode());

        shadowOf(activity).receiveResult(forResult.intent, 1, shadowOf(filter).getResultIntent());
        // Waiting for the count to change, rather than for a set list, lets the next assertion
        // show the rows the filter actually produced.
        waitFor(() -> rows(list).size() != 6);
        assertEquals(Arrays.asList("105", "106"), rows(list));
    }

    static void filtered(ProductListActivity activity, Intent result) {
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_filter));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, result);
    }

    /** A filter without a nation drops the nation of the filter before. */
    @Test
    public void filterWithoutNationDropsOldNation() {
        ProductListActivity activity = start(ProductListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(() -> rows(list).size() == 5);
        filtered(activity, new Intent().putExtra("fatalism", "5 days").putExtra("price", "3000-6000").putExtra("nation", "G"));
        waitFor(() -> rows(list).equals(Arrays.asList("102")));
        filtered(activity, new Intent().putExtra("fatalism", "7 days").putExtra("price", "10000-"));
        // The second intent carries no nation extra, so the expected 105 and 106 are the rows for
        // the new days and price alone.
        waitFor(() -> rows(list).equals(Arrays.asList("105", "106")));
    }

    /** A reply or failure that arrives after the screen closed changes nothing. */
    @Test
    public void repliesAfterCloseIgnored() throws IOException {
        ActivityController<ProductListActivity> controller = Robolectric.buildActivity(ProductListActivity.class).setup();
        // The screen is fully torn down first; the test passes if the failure callback and the
        // late page-1 reply, tag "list", are taken without throwing.
        controller.pause().stop().destroy();
        controller.get().loadFailure();
        controller.get().refreshData(call("search/designation_area", "page", "1").toString(), "list");
    }
}
