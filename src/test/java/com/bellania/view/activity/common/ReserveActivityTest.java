/*
 * Tests the reservation cart. Three items are put in it: a hotel and a tour reserved through the
 * server, and a product reserved from its detail screen. The test then checks each section's text
 * and the running total as items are ticked or deleted. Settling starts order payment with the
 * chosen ids and finishes the cart, after which a fresh cart shows no items. Two helpers read the
 * total price text and fetch a section container by id.
 */
package com.bellania.view.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.activity.user.OrderPaymentActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReserveActivityTest extends AppTestBase {

    private static String total(ReserveActivity a) {
        return ((TextView) a.findViewById(R.id.text_price)).getText().toString();
    }

    private static ViewGroup box(ReserveActivity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    /** A product reserved from its detail joins a hotel and a tour in the cart; check, total, delete, settle. */
    @Test
    public void cartSectionsTotalDeleteAndSettle() throws IOException {
        loginSeededUser();
        // Type 2 reserves hotel 201 for one room from time 0 to 2 × 24 × 3600 × 1000 = 172800000
        // ms later, which the cart shows as 2 nights.
        call("orderForm/reservations", "userId", "1", "type", "2", "id", "201", "quantity", "1",
                "hotelsBegin", "0", "hotelsEnd", String.valueOf(2 * 24 * 3600 * 1000L));
        call("orderForm/reservations", "userId", "1", "type", "3", "id", "401");
        ProductDetailActivity detail = start(ProductDetailActivity.class,
                new Intent(CTApplication.getInstance(), ProductDetailActivity.class).putExtra("id", "101"));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Great Wall Heritage Tour"));
        detail.findViewById(R.id.btn).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture an effectively final local.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(detail)) != null);
        assertEquals(ReserveActivity.class.getName(), next[0].getComponent().getClassName());

        ReserveActivity cart = start(ReserveActivity.class, next[0]);
        waitFor(() -> box(cart, R.id.wedding_container).getChildCount() > 0);
        assertEquals("Sunrise Travel", texts(box(cart, R.id.wedding_container)).get(0));
        ViewGroup meals = (ViewGroup) box(cart, R.id.wedding_container).findViewById(R.id.product_frame);
        assertEquals("Deluxe", texts(meals.getChildAt(1)).get(0));
        assertEquals("Grand Beijing Hotel, 1 room(s), 2 night(s)", texts(box(cart, R.id.hotel_container)).get(0));
        assertEquals("Beijing Hutong Walk", texts(box(cart, R.id.tourist_container)).get(0));
        // Nothing is ticked yet, so the total starts at zero.
        assertEquals("¥0.0", total(cart));

        // Ticking only the tour still leaves the settle button refusing with the empty-product
        // toast.
        box(cart, R.id.tourist_container).findViewById(R.id.checkbox).performClick();
        cart.findViewById(R.id.btn_settle).performClick();
        assertEquals(cart.getString(R.string.product_empty), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(cart));

        meals.getChildAt(1).findViewById(R.id.checkbox).performClick();
        box(cart, R.id.hotel_container).findViewById(R.id.checkbox).performClick();
        // Meal plus hotel gives 5696.0; deleting the hotel leaves 4298.0, so the hotel's two
        // nights made up 1398.0.
        assertEquals("¥5696.0", total(cart));
        box(cart, R.id.hotel_container).findViewById(R.id.tv_delete).performClick();
        assertEquals(0, box(cart, R.id.hotel_container).getChildCount());
        assertEquals("¥4298.0", total(cart));
        settle();

        cart.findViewById(R.id.btn_settle).performClick();
        waitFor(() -> (next[0] = nextStarted(cart)) != null);
        assertEquals(OrderPaymentActivity.class.getName(), next[0].getComponent().getClassName());
        // The ids are for the two items still in the cart after the hotel was deleted, the meal
        // and the tour.
        assertEquals(2, next[0].getStringArrayListExtra("ids").size());
        assertEquals(0, next[0].getIntExtra("orderStatus", -1));
        assertTrue(cart.isFinishing());

        ReserveActivity after = start(ReserveActivity.class);
        // A non-empty total text marks the fresh cart as loaded before its containers are counted.
        waitFor(() -> total(after).length() > 0);
        assertEquals(0, box(after, R.id.hotel_container).getChildCount() + box(after, R.id.tourist_container).getChildCount()
                + box(after, R.id.wedding_container).getChildCount());
    }
}
