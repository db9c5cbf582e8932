/*
 * Checks the city picker screen. Once the list has loaded, the first seven texts show a letter
 * header, a domestic section with its cities, then an abroad section. A touch on the A-Z bar shows
 * the letter in an overlay, selects its section and hides the overlay again. A tap on a city row
 * starts the product list with that city's name and id, and stores its region code in preferences.
 */
package com.bellania.view.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.R;
import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.product.ProductListActivity;

import java.util.Arrays;

import org.junit.Test;

public class CityListActivityTest extends AppTestBase {

    /** Domestic and abroad sections; the A-Z bar jumps to one; a city opens its products. */
    @Test
    public void citiesBySectionLetterJumpAndOpen() {
        CityListActivity activity = start(CityListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.city_list);
        // The list fills asynchronously, so the test waits for the adapter and all six items
        // before reading the texts.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 6);
        settle();
        assertEquals(Arrays.asList("G", "Domestic", "Beijing", "Sanya", "W", "Abroad", "Tokyo"),
                texts(list).subList(0, 7));

        View bar = activity.findViewById(R.id.letter_list_view);
        // 22.5 / 26 of the bar's height is the middle of the 23rd of 26 equal letter slots, which
        // is W.
        float y = bar.getHeight() * 22.5f / 26;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        settle();
        TextView overlay = (TextView) activity.findViewById(R.id.overlay);
        assertEquals("W", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(3, list.getSelectedItemPosition());
        // A second settle() gives the overlay time to hide.
        settle();
        assertEquals(View.GONE, overlay.getVisibility());

        // Position 0 is a section row and starts nothing; position 4 is Tokyo.
        list.performItemClick(null, 0, 0);
        assertNull(nextStarted(activity));
        list.performItemClick(null, 4, 4);
        Intent next = nextStarted(activity);
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tokyo", next.getStringExtra("name"));
        assertEquals("21", next.getStringExtra("id"));
        assertEquals("abroad", PreferencesUtils.getString(activity, "city_code"));
    }
}
