/*
 * Tests SupportingServiceActivity, which shows hotels, flights and tours for product 101 in three
 * fragment tabs. build sets the screen up with a category extra and the product id, fragment and
 * tab find a tab by class, rows waits for a tab's list to reach a count, and next follows a
 * started intent into the next screen. Tests walk from a tab's list into detail, order and reserve
 * screens, drive the city choice and location fix for flights, and rebuild screens or tab views to
 * check that the lists come back.
 */
package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.TourStrokeModel;
import com.bellania.utils.PreferencesUtils;
import com.bellania.view.activity.common.ReserveActivity;
import com.bellania.view.activity.hotel.FillOrdersActivity;
import com.bellania.view.activity.hotel.FillOrdersActivityTest;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.hotel.HotelFacilitiesActivity;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.adapter.TourDetailAdapter;
import com.bellania.view.fragment.HotelFragment;
import com.bellania.view.fragment.TicketFragment;
import com.bellania.view.fragment.TourFragment;

import com.loopj.android.http.AsyncHttpClient;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SupportingServiceActivityTest extends AppTestBase {

    static ActivityController<SupportingServiceActivity> build(int category) {
        return Robolectric.buildActivity(SupportingServiceActivity.class, new Intent(CTApplication.getInstance(), SupportingServiceActivity.class)
                .putExtra("category", category).putExtra("productId", "101")).setup();
    }

    static SupportingServiceActivity open(int category) {
        return build(category).get();
    }

    static Fragment fragment(SupportingServiceActivity a, Class<?> type) {
        // Returns the first current fragment of the given class; no match fails the test with the
        // class in the message.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type);
    }

    static View tab(SupportingServiceActivity a, Class<?> type) {
        return fragment(a, type).getView();
    }

    /**
     * The loops use one index both as the category extra and to pick the tab class here, so index
     * 0 pairs with hotels, 1 with flights and 2 with tours.
     */
    static final Class<?>[] TABS = {HotelFragment.class, TicketFragment.class, TourFragment.class};

    static void pickCity(View tab, int index) {
        tab.findViewById(R.id.tv_outset).performClick();
        // Tapping the departure field opens a MaterialDialog of cities; the click passes a freshly
        // built row view with the index as both position and id.
        ListView cities = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        cities.performItemClick(cities.getAdapter().getView(index, null, cities), index, index);
    }

    static ListView rows(View tab, int count) {
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    static <T extends Activity> T next(Activity from, Class<T> type, String shown) {
        // The next screen may only be started after a server reply, so the wait for a queued
        // intent comes before it is taken.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        T a = start(type, nextStarted(from));
        // Joining all texts into one string lets shown match part of a longer text, where
        // List.contains would need an exact text.
        waitFor(() -> texts(a.getWindow().getDecorView()).toString().contains(shown));
        return a;
    }

    static void refreshed(View tab) {
        // The test treats the swipe layout's second child being hidden as the end of the refresh.
        waitFor(() -> ((ViewGroup) tab.findViewById(R.id.swipeRefreshLayout)).getChildAt(1).getVisibility() != View.VISIBLE);
    }

    /** A hotel of the list shows its facilities, and an order of two rooms for two nights lands in the cart. */
    @Test
    public void hotelFacilitiesAndStayInCart() {
        loginSeededUser();
        SupportingServiceActivity a = open(0);
        ListView hotels = rows(tab(a, HotelFragment.class), 2);
        hotels.performItemClick(hotels.getChildAt(0), 0, 0);
        HotelDetailActivity d = next(a, HotelDetailActivity.class, "Grand Beijing Hotel");
        ListView detail = (ListView) d.findViewById(R.id.rich_text_listview);
        // The facilities link sits in the detail list's last row.
        detail.getAdapter().getView(detail.getAdapter().getCount() - 1, null, detail).findViewById(R.id.ll_hotel_facilities).performClick();
        List<String> facilities = texts(next(d, HotelFacilitiesActivity.class, "Pool").getWindow().getDecorView());
        assertTrue(facilities.containsAll(List.of("Free Wi-Fi", "Restaurant", "Parking", "No pets. Children under 6 stay free.")));
        d.findViewById(R.id.btn).performClick();
        FillOrdersActivity o = next(d, FillOrdersActivity.class, "Grand Beijing Hotel");
        // Check-in on day 1 and check-out on day 3 give two nights, and tv_add raises the room
        // count to two.
        FillOrdersActivityTest.pickDay(o, true, 1);
        FillOrdersActivityTest.pickDay(o, false, 3);
        o.findViewById(R.id.tv_add).performClick();
        ((EditText) o.findViewById(R.id.edit_name)).setText("Alice");
        ((EditText) o.findViewById(R.id.edit_mobile)).setText("13800138000");
        assertTrue(texts(o.getWindow().getDecorView()).containsAll(List.of("2 nights", "¥2796.00")));
        o.findViewById(R.id.btn_settlement).performClick();
        // The reserve screen's text confirms both counts from the order.
        next(o, ReserveActivity.class, "Grand Beijing Hotel, 2 room(s), 2 night(s)");
    }

    /** A tour of the list opens its detail, and reserving it puts it in the cart. */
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

    /** With no location fix, a departure city picked in the dialog lists its flights from page 1. */
    @Test
    public void flightsFromPickedCity() {
        SupportingServiceActivity a = open(1);
        View tab = tab(a, TicketFragment.class);
        ListView flights = rows(tab, 2);
        // Without a location fix the ticket tab shows the city_error toast and still lists two
        // flights.
        assertEquals(a.getString(R.string.city_error), ShadowToast.getTextOfLatestToast());
        View swipe = tab.findViewById(R.id.swipeRefreshLayout);
        // A negative pull asks for page 2; the count staying at 2 shows it added nothing.
        pull(swipe, -1000);
        settle();
        pull(swipe, -400);
        refreshed(tab);
        assertEquals(2, flights.getAdapter().getCount());
        // Index 2 of the city dialog is Guangzhou, whose page 1 holds one flight.
        pickCity(tab, 2);
        rows(tab, 1);
        assertEquals("Guangzhou", ((TextView) tab.findViewById(R.id.tv_outset)).getText().toString());
        assertTrue(texts(flights).contains("CZ3101"));
        // The row's outbound block shows the flight out of Guangzhou, its return block the one back.
        View row = flights.getAdapter().getView(0, null, flights);
        assertEquals("CZ3101", ((TextView) row.findViewById(R.id.text_flight_go_number)).getText().toString());
        assertEquals("Guangzhou", ((TextView) row.findViewById(R.id.text_flight_go_takeoff_place)).getText().toString());
        assertEquals("CZ3102", ((TextView) row.findViewById(R.id.text_flight_back_number)).getText().toString());
    }

    /** A location fix fills current_city; the flight list then departs from that city, its suffix dropped. */
    @Test
    public void locationCityIsOutset() {
        // The system property supplies the location fix as the city name plus the city suffix
        // string; finally clears it so later tests run without a fix.
        System.setProperty("bellania.location.city", "Shanghai" + CTApplication.getInstance().getString(R.string.city));
        try {
            SupportingServiceActivity a = open(1);
            View tab = tab(a, TicketFragment.class);
            // The fix is saved under current_city with its suffix, while the departure field shows
            // the name without it.
            waitFor(() -> ("Shanghai" + a.getString(R.string.city)).equals(PreferencesUtils.getString(a, "current_city")));
            ListView flights = rows(tab, 1);
            assertEquals("Shanghai", ((TextView) tab.findViewById(R.id.tv_outset)).getText().toString());
            assertTrue(texts(flights).contains("MU5101"));
            // A positive pull reloads from the top and still departs from Shanghai.
            pull(tab.findViewById(R.id.swipeRefreshLayout), 400);
            refreshed(tab);
            assertEquals(1, rows(tab, 1).getCount());
            assertEquals("Shanghai", ((TextView) tab.findViewById(R.id.tv_outset)).getText().toString());
        } finally {
            System.clearProperty("bellania.location.city");
        }
    }

    /** After the system rebuilds the screen (a configuration change), each tab still lists the product's hotels, flights and tours. */
    @Test
    public void rebuiltTabsKeepTheProduct() {
        ActivityController<SupportingServiceActivity> c = build(1);
        rows(tab(c.get(), TicketFragment.class), 2);
        // recreate destroys the screen and builds a new one from its saved state.
        SupportingServiceActivity a = c.recreate().get();
        View ticket = tab(a, TicketFragment.class);
        // The rebuilt flight tab must still reach product 101's flight CZ3101 once Guangzhou is
        // picked.
        pickCity(ticket, 2);
        assertTrue(texts(rows(ticket, 1)).contains("CZ3101"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Moving the pager reaches the hotel and tour tabs, which must still list two rows each.
        pager.setCurrentItem(0);
        rows(tab(a, HotelFragment.class), 2);
        pager.setCurrentItem(2);
        rows(tab(a, TourFragment.class), 2);
    }

    /** When the pager rebuilds a tab's view after a pull up for more, the tab lists its first page again. */
    @Test
    public void rebuiltTabViewListsFirstPage() {
        for (int i = 0; i < TABS.length; i++) {
            SupportingServiceActivity a = open(i);
            View tab = tab(a, TABS[i]);
            rows(tab, 2);
            pull(tab.findViewById(R.id.swipeRefreshLayout), -1000);
            settle();
            pull(tab.findViewById(R.id.swipeRefreshLayout), -400);
            refreshed(tab);
            Fragment f = fragment(a, TABS[i]);
            FragmentManager fm = a.getSupportFragmentManager();
            // Detaching destroys the fragment's view and attaching builds a new one;
            // executePendingTransactions runs each step now, so the new view exists before rows
            // reads it.
            fm.beginTransaction().detach(f).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(f).commit();
            fm.executePendingTransactions();
            rows(f.getView(), 2);
        }
    }

    /** Leaving the screen while a tab's reload is under way, and the reload then failing, does not crash the app. */
    @Test
    public void leavingDuringFailingReloadDoesNotCrash() throws Exception {
        // The server socket binds a free port and nothing here reads from or writes to it, so
        // requests that clientThrough routes there get no reply.
        try (ServerSocket mute = new ServerSocket(0)) {
            AsyncHttpClient silent = clientThrough(mute.getLocalPort());
            for (int i = 0; i < TABS.length; i++) {
                ActivityController<SupportingServiceActivity> c = build(i);
                View tab = tab(c.get(), TABS[i]);
                rows(tab, 2);
                // setClient swaps in the mute client and returns the previous one, which finally
                // puts back even if a wait fails.
                Object client = setClient(silent);
                try {
                    // Clearing old toasts means the wait can only match the server_error toast of
                    // this reload.
                    ShadowToast.reset();
                    pull(tab.findViewById(R.id.swipeRefreshLayout), 400);
                    // The screen is torn down while the reload is pending, so its failure arrives
                    // after destroy; the test passes if that does not throw.
                    c.pause().stop().destroy();
                    waitFor(() -> c.get().getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
                    settle();
                } finally {
                    setClient(client);
                }
            }
        }
    }

    /** A tour day past the seventh is shown by its number rather than crashing the itinerary. */
    @Test
    public void tourDayPastSeventhShown() {
        TourStrokeModel day = new TourStrokeModel();
        day.setDay(8);
        day.setStrokeTitle("Back home");
        day.setStrokeUrlList(new ArrayList<String>());
        List<TourStrokeModel> days = new ArrayList<>();
        days.add(day);
        // The adapter gets the tour screen as context and a single day numbered 8, and the row's
        // day field must show "8".
        View row = new TourDetailAdapter(open(2), days).getView(0, null, null);
        assertEquals("8", ((TextView) row.findViewById(R.id.text_day)).getText().toString());
    }
}
