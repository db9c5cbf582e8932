/*
 * Tests the hotel order form's checks and its night and price count. pickDay opens a check-in or
 * check-out calendar and taps a day a given number of days from today. submitRefused clicks submit
 * and expects a given toast with no screen started. The tests walk the refusals in the order the
 * form checks them, then show how the number of nights and the total follow the chosen dates,
 * including when the hotel's daily prices could not be loaded.
 */
package com.bellania.view.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import java.util.Calendar;
import java.util.List;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FillOrdersActivityTest extends AppTestBase {

    /** Opens the check-in or check-out calendar and taps the day daysAhead from today. */
    public static void pickDay(FillOrdersActivity a, boolean checkIn, int daysAhead) {
        a.findViewById(checkIn ? R.id.ll_check_in_date : R.id.ll_check_out_date).performClick();
        settle();
        // Each calendar is found by its fragment tag, "check_in" or "check_out".
        CaldroidFragment c = (CaldroidFragment) a.getSupportFragmentManager().findFragmentByTag(checkIn ? "check_in" : "check_out");
        Calendar d = Calendar.getInstance();
        d.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar months count from 0 and date4j months from 1, hence the + 1.
        DateTime day = DateTime.forDateOnly(d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH));
        for (DateGridFragment f : c.getFragments()) {
            List<DateTime> dates = f.getGridAdapter().getDatetimeList();
            // Each grid also shows days of the months on either side. Cell 14, the first cell of
            // the third row, always lies in the grid's own month, so only the grid for the
            // calendar's current month is searched and a day shown in a neighbouring grid is never
            // tapped.
            for (int p = 0; p < dates.size() && dates.get(14).getMonth() == c.getMonth(); p++) {
                if (dates.get(p).isSameDayAs(day)) {
                    f.getGridView().performItemClick(f.getGridView().getChildAt(p), p, p);
                    settle();
                    return;
                }
            }
        }
        // Reached when the grid for the current month does not show the day.
        throw new AssertionError("day not shown");
    }

    static FillOrdersActivity open() {
        return start(FillOrdersActivity.class, new Intent(CTApplication.getInstance(), FillOrdersActivity.class)
                .putExtra("hotelId", "201").putExtra("hotelName", "Grand Beijing Hotel"));
    }

    static void submitRefused(FillOrdersActivity a, int message) {
        a.findViewById(R.id.btn_settlement).performClick();
        settle();
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
    }

    /** The order form refuses a guest logged out, empty fields, a wrong mobile, unchosen dates and a check-out before check-in. */
    @Test
    public void orderFormRefusals() {
        // Logged out, the form refuses before it looks at any field.
        submitRefused(open(), R.string.please_login);
        loginSeededUser();
        FillOrdersActivity a = open();
        submitRefused(a, R.string.tenant_empty);
        ((EditText) a.findViewById(R.id.edit_name)).setText("Alice");
        ((EditText) a.findViewById(R.id.edit_mobile)).setText("2380013800");
        submitRefused(a, R.string.mobile_error);
        ((EditText) a.findViewById(R.id.edit_mobile)).setText("13800138000");
        submitRefused(a, R.string.check_in_date_error);
        pickDay(a, true, 2);
        // Check-out one day before check-in gives the date error toast and shows 0 nights.
        pickDay(a, false, 1);
        assertEquals(a.getString(R.string.check_out_date_error), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.days_count, 0), ((android.widget.TextView) a.findViewById(R.id.check_in_days)).getText().toString());
    }

    static String text(FillOrdersActivity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Dates picked when the daily price request failed show the nights and no total. */
    @Test
    public void noDailyPriceNoTotal() {
        // Hotel 299 has no daily prices, so its price request fails.
        FillOrdersActivity a = start(FillOrdersActivity.class, new Intent(CTApplication.getInstance(), FillOrdersActivity.class)
                .putExtra("hotelId", "299").putExtra("hotelName", "No such hotel"));
        pickDay(a, true, 1);
        pickDay(a, false, 2);
        assertEquals(a.getString(R.string.days_count, 1), text(a, R.id.check_in_days));
        assertEquals("", text(a, R.id.text_total_price));
    }

    /** A later check-in counts the nights and the total again. */
    @Test
    public void laterCheckInRecountsTotal() {
        FillOrdersActivity a = open();
        pickDay(a, true, 1);
        pickDay(a, false, 2);
        // Check-in tomorrow and check-out the day after is one night, shown as 699.00.
        assertEquals(a.getString(R.string.price_prefix, "699.00"), text(a, R.id.text_total_price));
        // Moving check-in onto the check-out day sets the nights to 0 and clears the total.
        pickDay(a, true, 2);
        assertEquals(a.getString(R.string.days_count, 0), text(a, R.id.check_in_days));
        assertEquals("", text(a, R.id.text_total_price));
    }
}
