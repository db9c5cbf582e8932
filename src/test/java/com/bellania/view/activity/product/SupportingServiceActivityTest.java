package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.common.ReserveActivity;
import com.bellania.view.activity.hotel.FillOrdersActivity;
import com.bellania.view.activity.hotel.FillOrdersActivityTest;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.hotel.HotelFacilitiesActivity;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.fragment.HotelFragment;
import com.bellania.view.fragment.TicketFragment;
import com.bellania.view.fragment.TourFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SupportingServiceActivityTest extends AppTestBase {

    static SupportingServiceActivity open(int category) {
        return start(SupportingServiceActivity.class, new Intent(CTApplication.getInstance(), SupportingServiceActivity.class)
                .putExtra("category", category).putExtra("productId", "101"));
    }

    static View tab(SupportingServiceActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    static ListView rows(View tab, int count) {
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    static <T extends Activity> T next(Activity from, Class<T> type, String shown) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        T a = start(type, nextStarted(from));
        waitFor(() -> texts(a.getWindow().getDecorView()).toString().contains(shown));
        return a;
    }

    static void refreshed(View tab) {
        waitFor(() -> ((ViewGroup) tab.findViewById(R.id.swipeRefreshLayout)).getChildAt(1).getVisibility() != View.VISIBLE);
    }

    /** Job 12: a hotel of the list shows its facilities, and an order of two rooms for two nights lands in the cart. */
    @Test
    public void hotelFacilitiesAndStayInCart() {
        loginSeededUser();
        SupportingServiceActivity a = open(0);
        ListView hotels = rows(tab(a, HotelFragment.class), 2);
        hotels.performItemClick(hotels.getChildAt(0), 0, 0);
        HotelDetailActivity d = next(a, HotelDetailActivity.class, "Grand Beijing Hotel");
        ListView detail = (ListView) d.findViewById(R.id.rich_text_listview);
        detail.getAdapter().getView(detail.getAdapter().getCount() - 1, null, detail).findViewById(R.id.ll_hotel_facilities).performClick();
        List<String> facilities = texts(next(d, HotelFacilitiesActivity.class, "Pool").getWindow().getDecorView());
        assertTrue(facilities.containsAll(List.of("Free Wi-Fi", "Restaurant", "Parking", "No pets. Children under 6 stay free.")));
        d.findViewById(R.id.btn).performClick();
        FillOrdersActivity o = next(d, FillOrdersActivity.class, "Grand Beijing Hotel");
        FillOrdersActivityTest.pickDay(o, true, 1);
        FillOrdersActivityTest.pickDay(o, false, 3);
        o.findViewById(R.id.tv_add).performClick();
        ((EditText) o.findViewById(R.id.edit_name)).setText("Alice");
        ((EditText) o.findViewById(R.id.edit_mobile)).setText("13800138000");
        assertTrue(texts(o.getWindow().getDecorView()).containsAll(List.of("2 nights", "¥2796.00")));
        o.findViewById(R.id.btn_settlement).performClick();
        next(o, ReserveActivity.class, "Grand Beijing Hotel, 2 room(s), 2 night(s)");
    }

    /** Job 12: a tour of the list opens its detail, and reserving it puts it in the cart. */
    @Test
    public void tourReservedIntoCart() {
        loginSeededUser();
        SupportingServiceActivity a = open(2);
        ListView tours = rows(tab(a, TourFragment.class), 2);
        tours.performItemClick(tours.getChildAt(0), 0, 0);
        TourDetailActivity d = next(a, TourDetailActivity.class, "Beijing Hutong Walk");
        d.findViewById(R.id.btn).performClick();
        next(d, ReserveActivity.class, "Beijing Hutong Walk");
    }

    /** Job 12: with no location fix, a departure city picked in the dialog lists its flights from page 1 (issue 7, slip 6). */
    @Test
    public void flightsFromPickedCity() {
        SupportingServiceActivity a = open(1);
        View tab = tab(a, TicketFragment.class);
        ListView flights = rows(tab, 2);
        assertEquals(a.getString(R.string.city_error), ShadowToast.getTextOfLatestToast());
        View swipe = tab.findViewById(R.id.swipeRefreshLayout);
        pull(swipe, -1000);
        settle();
        pull(swipe, -400);
        refreshed(tab);
        assertEquals(2, flights.getAdapter().getCount());
        tab.findViewById(R.id.tv_outset).performClick();
        ListView cities = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        cities.performItemClick(cities.getAdapter().getView(2, null, cities), 2, 2);
        rows(tab, 1);
        assertEquals("Guangzhou", ((TextView) tab.findViewById(R.id.tv_outset)).getText().toString());
        assertTrue(texts(flights).contains("CZ3101"));
    }

    /** Job 21: a location fix fills current_city; the flight list then departs from that city, its suffix dropped. */
    @Test
    public void locationCityIsOutset() {
        System.setProperty("bellania.location.city", "Shanghai" + CTApplication.getInstance().getString(R.string.city));
        try {
            SupportingServiceActivity a = open(1);
            View tab = tab(a, TicketFragment.class);
            rows(tab, 2);
            waitFor(() -> ("Shanghai" + a.getString(R.string.city)).equals(PreferencesUtils.getString(a, "current_city")));
            pull(tab.findViewById(R.id.swipeRefreshLayout), 400);
            ListView flights = rows(tab, 1);
            assertEquals("Shanghai", ((TextView) tab.findViewById(R.id.tv_outset)).getText().toString());
            assertTrue(texts(flights).contains("MU5101"));
        } finally {
            System.clearProperty("bellania.location.city");
        }
    }
}
