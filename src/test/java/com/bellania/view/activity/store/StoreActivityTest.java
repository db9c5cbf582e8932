/*
 * Tests StoreActivity for shop "1". rows reads product ids past the header views, sortBy taps a
 * sort button in the header row at adapter position 0 and waits for the given order, and arrow
 * reads which mipmap the button's right drawable came from. One test walks sorting, paging,
 * refresh and picking in sequence, so each step starts from the state the step before left.
 */
package com.bellania.view.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ProductItemModel;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StoreActivityTest extends AppTestBase {

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add(((ProductItemModel) list.getItemAtPosition(i)).getProductId());
        }
        return out;
    }

    static void sortBy(ListView list, int button, String... ids) {
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList(ids)));
    }

    static int arrow(ListView list, int button) {
        TextView view = (TextView) list.getAdapter().getView(0, null, list).findViewById(button);
        // Index 2 of the left, top, right, bottom drawables is the right one, where the sort arrow
        // sits.
        return shadowOf(view.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** Sorts toggle desc/asc; pull-up adds the empty page 2; the header row picks nothing, a tap returns the product. */
    @Test
    public void sortPageAndPick() {
        StoreActivity store = start(StoreActivity.class,
                new Intent(CTApplication.getInstance(), StoreActivity.class).putExtra("shopId", "1"));
        ListView list = (ListView) store.findViewById(R.id.listView);
        waitFor(() -> rows(list).equals(Arrays.asList("105", "101", "102")));
        assertTrue(texts(list).contains("Sunrise Travel"));
        // The first price tap sorts descending and shows arrow_down.
        sortBy(list, R.id.btn_price, "105", "102", "101");
        assertEquals(R.mipmap.arrow_down, arrow(list, R.id.btn_price));
        // Page 2 of the shop is empty, so the pull-up leaves the order unchanged.
        store.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        settle();
        assertEquals(Arrays.asList("105", "102", "101"), rows(list));
        // A second tap on the same button flips to ascending and arrow_up.
        sortBy(list, R.id.btn_price, "101", "102", "105");
        assertEquals(R.mipmap.arrow_up, arrow(list, R.id.btn_price));
        sortBy(list, R.id.btn_new, "102", "101", "105");
        sortBy(list, R.id.btn_hot, "101", "102", "105");
        assertEquals(R.mipmap.arrow_down, arrow(list, R.id.btn_hot));
        // A top refresh brings back the default order and resets the hot arrow to arrow_up.
        store.onRefresh(SwipeRefreshLayoutDirection.TOP);
        waitFor(() -> rows(list).equals(Arrays.asList("105", "101", "102")));
        assertEquals(R.mipmap.arrow_up, arrow(list, R.id.btn_hot));

        // Position 0 is the header row, so the screen stays open.
        list.performItemClick(null, 0, 0);
        assertFalse(store.isFinishing());
        // Position 2 is the second product of the default order, 101, which goes back with
        // RESULT_OK while the screen finishes.
        list.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals("101", shadowOf(store).getResultIntent().getStringExtra("productId"));
        assertTrue(store.isFinishing());
    }
}
