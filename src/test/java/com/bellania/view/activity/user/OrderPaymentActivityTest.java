/*
 * Drives the payment screen for orders built from cart reservations. It checks which blocks show
 * for each kind of order, the total with and without a coupon, and what happens after an unpaid
 * and a paid result. The open helper creates reservations, turns every cart row into orders and
 * starts the screen on their ids. The pay helper clicks the pay button and feeds a result back to
 * the screen as if the charge activity had returned.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.common.PayResultActivity;
import com.pingplusplus.android.PaymentActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderPaymentActivityTest extends AppTestBase {

    /**
     * Each item is written as "type:id", for example "1:101". Every reservation uses quantity 1
     * and a hotel stay from 0 to 172800000 ms, which is two days.
     */
    private static OrderPaymentActivity open(String... items) throws IOException {
        loginSeededUser();
        for (String item : items) {
            call("orderForm/reservations", "userId", "1", "type", item.split(":")[0], "id", item.split(":")[1],
                    "quantity", "1", "hotelsBegin", "0", "hotelsEnd", String.valueOf(2 * 24 * 3600 * 1000L));
        }
        ArrayList<String> cartIds = new ArrayList<>();
        // The cart answer is walked section by section and row by row, so cart ids of every kind
        // go into the order update.
        for (JsonNode section : call("orderForm/shopping_cart", "userId", "1")) {
            for (JsonNode row : section) {
                cartIds.add(row.get("shoppingCartId").asText());
            }
        }
        // Only when the first item has type 1 does the update pass the product and meal id lists;
        // otherwise both are sent as empty JSON arrays.
        boolean product = items[0].startsWith("1:");
        JsonNode made = call("orderForm/update", "userId", "1", "shoppingCartId", cartIds.toString(),
                "id", product ? "[101]" : "[]", "setMealId", product ? "[1011]" : "[]");
        ArrayList<String> ids = new ArrayList<>();
        for (JsonNode id : made) {
            ids.add(id.asText());
        }
        OrderPaymentActivity a = start(OrderPaymentActivity.class, new Intent(CTApplication.getInstance(),
                OrderPaymentActivity.class).putExtra("ids", ids).putExtra("orderStatus", 0));
        // The total is filled in only after the orders load, so non-empty total text marks the
        // screen as ready.
        waitFor(() -> total(a).length() > 0);
        settle();
        return a;
    }

    private static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_total_price)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pays and hands the screen the payment's answer: the given one, or else the stand-in's (unpaid). */
    private static void pay(OrderPaymentActivity a, Intent answer) {
        a.findViewById(R.id.btn_pay).performClick();
        // Paying starts an activity for result. The charge intent is taken from that queue and the
        // answer is sent back through receiveResult.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent charge = shadowOf(a).getNextStartedActivityForResult().intent;
        if (answer == null) {
            // With no answer given, the payment activity is run on the charge intent, and its own
            // result code and intent are returned to the screen.
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
            shadowOf(a).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        } else {
            shadowOf(a).receiveResult(charge, Activity.RESULT_OK, answer);
        }
    }

    /** Product, hotel, tour and a one-way flight shown; a coupon lowers the total, its chip restores it; unpaid. */
    @Test
    public void ordersCouponAndUnpaidPayment() throws IOException {
        OrderPaymentActivity a = open("1:101", "2:201", "3:401", "4:301");
        assertEquals("Standard", ((TextView) a.findViewById(R.id.text_sampler_name)).getText().toString());
        assertEquals("Grand Beijing Hotel", ((TextView) a.findViewById(R.id.text_hotel_name)).getText().toString());
        assertEquals("Beijing Hutong Walk", ((TextView) a.findViewById(R.id.text_attraction)).getText().toString());
        assertEquals("Eastern Air Shanghai - Beijing", ((TextView) a.findViewById(R.id.text_go_ticket)).getText().toString());
        assertTrue(shown(a, R.id.shoot_layout) && shown(a, R.id.hotel_layout) && shown(a, R.id.tour_layout) && shown(a, R.id.ticket_go_layout));
        assertFalse(shown(a, R.id.ticket_back_layout));
        // The four orders total ¥6076.00. Choosing the ¥20 coupon in dialog row 1 lowers the total
        // to ¥6056.00. Removing the coupon's chip restores ¥6076.00 and empties the tag view.
        assertEquals("¥6076.00", total(a));

        a.findViewById(R.id.btn_user_coupon).performClick();
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("¥20 coupon x2", list.getAdapter().getItem(1).toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("¥6056.00", total(a));
        ViewGroup chip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tagView)).getChildAt(0);
        assertEquals("¥20 coupon", ((TextView) chip.getChildAt(0)).getText().toString());
        // The chip's second child is the control that removes it.
        chip.getChildAt(1).performClick();
        assertEquals("¥6076.00", total(a));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.tagView)).getChildCount());

        // The result from the payment activity makes the screen show the cancel toast and finish.
        pay(a, null);
        assertEquals(a.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(a.isFinishing());
    }

    /** Two flight orders fill the go and the return block. */
    @Test
    public void twoFlightsFillGoAndReturn() throws IOException {
        OrderPaymentActivity a = open("4:301", "4:302");
        assertTrue(shown(a, R.id.ticket_go_layout) && shown(a, R.id.ticket_back_layout));
        String go = ((TextView) a.findViewById(R.id.text_go_ticket)).getText().toString();
        String back = ((TextView) a.findViewById(R.id.text_back_ticket)).getText().toString();
        // The two flight texts must differ while both end in Beijing, so each flight order filled
        // its own block.
        assertTrue(!go.equals(back) && go.endsWith("Beijing") && back.endsWith("Beijing"));
    }

    /** A payment reported as paid (by this test: the stand-in never pays) opens the pay result, which leads to the orders. */
    @Test
    public void paidPaymentOpensPayResult() throws IOException {
        OrderPaymentActivity a = open("1:101");
        // A success result makes the screen start the pay result screen, whose order-list button
        // then leads to the order list.
        pay(a, new Intent().putExtra("pay_result", "success"));
        PayResultActivity result = start(PayResultActivity.class, nextStarted(a));
        result.findViewById(R.id.btn_order_list).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }
}
