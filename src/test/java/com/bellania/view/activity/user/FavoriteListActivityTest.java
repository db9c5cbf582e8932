/*
 * Exercises the favourites list end to end. Items are collected from the hotel, tour and product
 * detail screens, then listed, opened, removed by uncollecting, deleted in the list's action mode,
 * and paged with a bottom pull whose first request fails. Small static helpers hold the shared
 * steps, such as collecting from a detail screen or waiting for a row count, so each test reads as
 * a sequence of user actions. One test drives the row adapter directly to check how a reused row
 * is rebound.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.FavoriteModel;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.adapter.FavoriteListAdapter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoriteListActivityTest extends AppTestBase {

    /**
     * The result of the click is judged by the button's top compound drawable (index 1 of left,
     * top, right, bottom). It switches between the collect and collected icons once the server
     * answers.
     */
    static void tap(TextView button, int icon) {
        button.performClick();
        waitFor(() -> shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId() == icon);
    }

    /**
     * Both id and productId go on the intent, with productId fixed at "101". Waiting for the title
     * ensures the detail has loaded before the collect tap. The button is returned so a test can
     * tap it again later to uncollect.
     */
    static TextView collect(Class<? extends Activity> type, String id, String title) {
        Activity a = start(type, new Intent(CTApplication.getInstance(), type).putExtra("id", id).putExtra("productId", "101"));
        TextView button = (TextView) a.findViewById(R.id.btn_collect);
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(title));
        tap(button, R.mipmap.bottom_collected);
        return button;
    }

    /**
     * Reads titles from the adapter's items rather than from row views, so rows that are not laid
     * out are still included.
     */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((FavoriteModel) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    static ListView favourites(FavoriteListActivity a, int rows) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * The expected remainder is computed before any row is checked, because the count changes once
     * deletion happens. For example, deleting rows 0 and 1 of 3 waits for 1 row.
     */
    static void delete(FavoriteListActivity a, ListView list, int... rows) {
        int left = list.getAdapter().getCount() - rows.length;
        for (int row : rows) {
            list.setItemChecked(row, true);
        }
        a.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == left);
    }

    /** A hotel, tour and product collected from their screens are listed, open their screen by type, and leave when uncollected. */
    @Test
    public void collectedItemsListedOpenedAndUncollected() {
        loginSeededUser();
        TextView hotel = collect(HotelDetailActivity.class, "201", "Grand Beijing Hotel");
        TextView tour = collect(TourDetailActivity.class, "401", "Beijing Hutong Walk");
        collect(ProductDetailActivity.class, "101", "Great Wall Heritage Tour");
        FavoriteListActivity a = start(FavoriteListActivity.class);
        ListView list = favourites(a, 3);
        // Rows come newest first: collected as hotel, tour, product, they are listed as product,
        // tour, hotel.
        assertEquals(Arrays.asList("Great Wall Heritage Tour", "Beijing Hutong Walk", "Grand Beijing Hotel"), titles(list));
        Class<?>[] screens = {ProductDetailActivity.class, TourDetailActivity.class, HotelDetailActivity.class};
        String[] ids = {"101", "401", "201"};
        for (int i = 0; i < 3; i++) {
            // Each row view comes from the adapter rather than getChildAt, so the click works
            // whether or not the row is laid out. The started intent shows the screen and id
            // chosen for the row's type.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent opened = nextStarted(a);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(ids[i], opened.getStringExtra("id"));
        }
        // Tapping the kept buttons again turns them back to the uncollect icon, and a fresh list
        // then holds only the product.
        tap(hotel, R.mipmap.bottom_collect);
        tap(tour, R.mipmap.bottom_collect);
        assertEquals(Arrays.asList("Great Wall Heritage Tour"), titles(favourites(start(FavoriteListActivity.class), 1)));
    }

    /** Several rows deleted in the action mode leave the server; a later delete sends only its own rows. */
    @Test
    public void deleteSeveralThenDeleteAgain() throws Exception {
        loginSeededUser();
        call("favorites/create", "userId", "1", "type", "2", "id", "201");
        call("favorites/create", "userId", "1", "type", "3", "id", "401");
        call("favorites/create", "userId", "1", "type", "1", "id", "101");
        FavoriteListActivity a = start(FavoriteListActivity.class);
        ListView list = favourites(a, 3);
        // Rows 0 and 1 are the two newest favourites, so only the first-created one is left.
        delete(a, list, 0, 1);
        assertEquals(Arrays.asList("Grand Beijing Hotel"), titles(favourites(start(FavoriteListActivity.class), 1)));
        call("favorites/create", "userId", "1", "type", "1", "id", "101");
        // A downward pull (positive distance) refreshes the list so the re-added favourite shows.
        // Deleting row 1 then removes the older favourite and must not resend the rows of the
        // earlier delete, which leaves only the re-added item.
        pull(a.findViewById(R.id.swipeRefreshLayout), 400);
        waitFor(() -> list.getAdapter().getCount() == 2);
        delete(a, list, 1);
        assertEquals(Arrays.asList("Great Wall Heritage Tour"), titles(favourites(start(FavoriteListActivity.class), 1)));
    }

    /** A bottom pull whose request fails leaves its page to the next bottom pull, whose rows then load. */
    @Test
    public void failedBottomPullLoadsItsPageNextTime() throws Exception {
        loginSeededUser();
        for (String id : new String[]{"101", "102", "103", "104", "105", "106"}) {
            call("favorites/create", "userId", "1", "type", "1", "id", id);
        }
        FavoriteListActivity a = start(FavoriteListActivity.class);
        ListView list = favourites(a, 5);
        View swipe = a.findViewById(R.id.swipeRefreshLayout);
        Object client;
        // Port 0 asks the system for a free port. The socket closes when the try block ends, so
        // nothing listens on that port while the bottom pull runs.
        try (ServerSocket closed = new ServerSocket(0)) {
            client = setClient(clientThrough(closed.getLocalPort()));
        }
        // The earlier client returned by setClient is put back in finally, so a failed assertion
        // cannot leave later requests aimed at the closed port.
        try {
            // Five of the six rows load at first. Selecting the last one puts the list at its
            // bottom, so an upward pull (negative distance) asks for the next page.
            list.setSelection(4);
            settle();
            pull(swipe, -400);
            waitFor(() -> a.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
            settle();
        } finally {
            setClient(client);
        }
        // With the working client restored, the same bottom pull must fetch the page that failed.
        // That brings the count to 6, with the oldest favourite last.
        pull(swipe, -400);
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("Great Wall Heritage Tour", titles(list).get(5));
    }

    /** A row reused for a favourite without a shop name shows none, not the shop of the row before. */
    @Test
    public void reusedRowDropsShopName() {
        FavoriteModel shop = new FavoriteModel();
        shop.setTitle("Great Wall Heritage Tour");
        shop.setShopName("Sunrise Travel");
        shop.setFrontCoverUrl("images/p101.png");
        FavoriteModel none = new FavoriteModel();
        none.setTitle("Summer Palace Day Trip");
        none.setShopName("");
        none.setFrontCoverUrl("images/t402.png");
        FavoriteListAdapter adapter = new FavoriteListAdapter(CTApplication.getInstance(), Arrays.asList(shop, none));
        // Row 0 has a shop name. The same view is then rebound to row 1, whose shop name is empty,
        // and the subtitle must be cleared rather than keep the old value.
        View row = adapter.getView(0, null, null);
        assertEquals(Arrays.asList("Great Wall Heritage Tour", "Sunrise Travel"), texts(row).subList(0, 2));
        adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.text_sub_title)).getText().toString());
    }
}
