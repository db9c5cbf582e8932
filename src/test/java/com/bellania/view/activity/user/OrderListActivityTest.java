/*
 * Tests the order list's tabs, each a fragment in a view pager that holds its own list. Orders are
 * set up through direct server calls: reservations put items in the cart, and an update turns cart
 * rows into orders. Rows and their pay buttons must open the payment screen with the order id and
 * the tab's status. Several unpaid orders are deleted through the list's action mode. The paid tab
 * must still list paid orders after the screen is recreated.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.bellania.AppTestBase;
import com.bellania.R;
import com.bellania.model.OrderModel;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class OrderListActivityTest extends AppTestBase {

    /**
     * Pager fragments are found by the tag a FragmentPagerAdapter assigns: "android:switcher:"
     * plus the pager id and the position. Here tab 0 holds unpaid orders and tab 1 paid ones.
     */
    private static ListView list(OrderListActivity a, int tab) {
        return (ListView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listView);
    }

    /**
     * The payment intent must carry a one-element id list and the tab's status, which these tests
     * expect as 0 for unpaid and 1 for paid.
     */
    private static void assertOpensPayment(Intent intent, String id, int status) {
        assertEquals(OrderPaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(List.of(id), intent.getStringArrayListExtra("ids"));
        assertEquals(status, intent.getIntExtra("orderStatus", -1));
    }

    /** Unpaid and paid tabs; a row and its pay button open the payment; delete several. */
    @Test
    public void tabsOpenPaymentAndDeleteSeveral() throws IOException {
        loginSeededUser();
        call("orderForm/reservations", "userId", "1", "type", "1", "id", "101");
        call("orderForm/reservations", "userId", "1", "type", "3", "id", "401");
        JsonNode cart = call("orderForm/shopping_cart", "userId", "1");
        call("orderForm/update", "userId", "1", "id", "[101, 101]", "setMealId", "[1011, 1012]", "shoppingCartId",
                "[" + cart.get("shoppingCartProductList").get(0).get("shoppingCartId").asText() + ", "
                        + cart.get("shoppingCartTourismList").get(0).get("shoppingCartId").asText() + "]");
        OrderListActivity a = start(OrderListActivity.class);
        ListView unpaid = list(a, 0);
        // The test waits for more than one laid-out child as well as the count, so rows can be
        // clicked through getChildAt.
        waitFor(() -> unpaid.getCount() == 3 && unpaid.getChildCount() > 1);
        assertEquals("Beijing Hutong Walk", texts(unpaid.getChildAt(0)).get(0));
        String first = ((OrderModel) unpaid.getItemAtPosition(0)).getOrderFormId();
        unpaid.performItemClick(unpaid.getChildAt(0), 0, 0);
        assertOpensPayment(nextStarted(a), first, 0);
        unpaid.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        assertOpensPayment(nextStarted(a), first, 0);

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        ListView paid = list(a, 1);
        waitFor(() -> paid.getChildCount() == 1);
        assertEquals("Forbidden City Photo Trip", texts(paid.getChildAt(0)).get(0));
        String paidId = ((OrderModel) paid.getItemAtPosition(0)).getOrderFormId();
        paid.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        assertOpensPayment(nextStarted(a), paidId, 1);

        unpaid.setItemChecked(0, true);
        unpaid.performItemClick(unpaid.getChildAt(1), 1, 1);
        // The action mode is read from the list's private field so its delete item can be
        // triggered directly. Two rows are checked, so the 3 unpaid orders drop to 1.
        ActionMode mode = ReflectionHelpers.getField(unpaid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        waitFor(() -> unpaid.getCount() == 1);
        ListView again = list(start(OrderListActivity.class), 0);
        waitFor(() -> again.getCount() > 0);
        assertEquals(1, again.getCount());
        // A new screen must show the single remaining order from the server, and it must not be
        // the first order, which was deleted.
        assertFalse(first.equals(((OrderModel) again.getItemAtPosition(0)).getOrderFormId()));
    }

    /** After the system rebuilds the screen (a configuration change), the paid tab still lists the paid orders. */
    @Test
    public void rebuiltTabsKeepTheirStatus() {
        loginSeededUser();
        // setup().recreate() builds the screen and then rebuilds it as a configuration change
        // would, before the tab is switched.
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().recreate().get();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        ListView paid = list(a, 1);
        waitFor(() -> paid.getCount() == 1);
        assertEquals("Forbidden City Photo Trip", ((OrderModel) paid.getItemAtPosition(0)).getName());
    }
}
