/*
 * Tests the product filter screen. For domestic area 11 only the domestic region shows, and the
 * done action refuses until both a day option and a price option are picked. Once both are picked,
 * the screen finishes with a result intent holding the area id, the chosen days and price, and no
 * nation. An empty answer passed straight to refreshData puts the state view into its error state.
 */
package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.widget.MultiStateView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FilterActivityTest extends AppTestBase {

    /** For a domestic area only its region shows; days and price are both needed; no nation is sent. */
    @Test
    public void oneRegionNeedsDaysAndPrice() {
        FilterActivity filter = start(FilterActivity.class,
                new Intent(CTApplication.getInstance(), FilterActivity.class).putExtra("id", "11"));
        ViewGroup days = (ViewGroup) filter.findViewById(R.id.flowlayout_domestic_fatalism);
        // The day options load asynchronously; the test waits for all three.
        waitFor(() -> days.getChildCount() == 3);
        assertEquals(View.GONE, filter.findViewById(R.id.abroad_layout).getVisibility());
        // The done item is fetched with ProductListActivityTest's helper and passed straight to
        // onOptionsItemSelected.
        MenuItem done = ProductListActivityTest.menuItem(filter, R.id.action_done);
        // The first day option is "3 days" and the first price option "0-3000", as the result
        // extras show.
        days.getChildAt(0).performClick();
        filter.onOptionsItemSelected(done);
        assertEquals(filter.getString(R.string.price_days), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        ((ViewGroup) filter.findViewById(R.id.flowlayout_domestic_price)).getChildAt(0).performClick();
        filter.onOptionsItemSelected(done);
        assertTrue(filter.isFinishing());
        // The result intent is what the calling screen receives when the filter finishes.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("11", result.getStringExtra("id"));
        assertEquals("3 days", result.getStringExtra("fatalism"));
        assertEquals("0-3000", result.getStringExtra("price"));
        assertNull(result.getStringExtra("nation"));
    }

    /** An empty answer shows the error state. */
    @Test
    public void emptyAnswerShowsError() throws IOException {
        FilterActivity filter = start(FilterActivity.class,
                new Intent(CTApplication.getInstance(), FilterActivity.class).putExtra("id", "11"));
        // An empty JSON array is passed straight to refreshData without going through the server.
        filter.refreshData("[]");
        assertEquals(1, ((MultiStateView) filter.findViewById(R.id.multiStateView)).getViewState());
    }
}
