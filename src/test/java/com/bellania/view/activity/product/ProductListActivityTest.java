package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ProductListActivityTest extends AppTestBase {

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add(((ProductListItemModel) list.getItemAtPosition(i)).getProductId());
        }
        return out;
    }

    static MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(id);
    }

    /** Job 9: slider and paged list, then a filter from FilterActivity replaces the rows (slip 6). */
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

        activity.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        waitFor(() -> rows(list).size() == 6);
        assertEquals("106", rows(list).get(5));
        list.performItemClick(null, 6, 6);
        Intent detail = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", detail.getStringExtra("id"));

        activity.onOptionsItemSelected(menuItem(activity, R.id.action_filter));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        FilterActivity filter = start(FilterActivity.class, forResult.intent);
        TagFlowLayout days = (TagFlowLayout) filter.findViewById(R.id.flowlayout_abroad_fatalism);
        waitFor(() -> days.getChildCount() == 2);
        days.getChildAt(1).performClick();
        ((ViewGroup) filter.findViewById(R.id.flowlayout_abroad_price)).getChildAt(1).performClick();
        filter.onOptionsItemSelected(menuItem(filter, R.id.action_done));
        assertEquals(1, shadowOf(filter).getResultCode());

        shadowOf(activity).receiveResult(forResult.intent, 1, shadowOf(filter).getResultIntent());
        waitFor(() -> rows(list).size() != 6);
        assertEquals(Arrays.asList("105", "106"), rows(list));
    }
}
