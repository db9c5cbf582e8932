/*
 * Checks the coupon grid for the seeded user and for a freshly registered user who has no coupons.
 * Coupons of the same value share one tile with a quantity. Each tile's image must come from the
 * mipmap resource for its value.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.encrypt.MD5;
import com.bellania.model.UserModel;
import com.bellania.view.widget.MultiStateView;

import java.io.IOException;

import org.junit.Test;

public class CouponListActivityTest extends AppTestBase {

    /** The user's coupons 10, 20, 20 show as two tiles, 20 with quantity 2, each with its coupon_ image. */
    @Test
    public void couponsGroupedByDenomination() {
        loginSeededUser();
        CouponListActivity a = start(CouponListActivity.class);
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        settle();
        // Tiles are matched by name rather than by position, so the test does not depend on the
        // order the grid uses. With coupons 10, 20, 20, the ¥20 tile must read quantity 2, and the
        // other tile must be ¥10 with quantity 1.
        for (int i = 0; i < 2; i++) {
            View tile = grid.getChildAt(i);
            String name = ((TextView) tile.findViewById(R.id.text_coupon_name)).getText().toString();
            String quantity = ((TextView) tile.findViewById(R.id.text_quantity)).getText().toString();
            ImageView image = (ImageView) tile.findViewById(R.id.image_coupon);
            boolean twenty = name.equals("¥20 coupon");
            assertEquals(twenty ? "¥20 coupon" : "¥10 coupon", name);
            assertEquals(twenty ? "Quantity: 2" : "Quantity: 1", quantity);
            assertEquals(twenty ? R.mipmap.coupon_20 : R.mipmap.coupon_10,
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /** A user with no coupons sees the empty state, not "Loading…". */
    @Test
    public void noCouponsShowsEmptyState() throws IOException {
        UserModel user = loginSeededUser();
        // Registering a new phone number and moving the logged-in model onto its user id makes the
        // coupon request run for an account that owns no coupons.
        user.setUserId(call("users/register", "tel", "13900000000", "password", MD5.encrypt("123456")).get("userId").asText());
        CTApplication.getInstance().setUserModel(user);
        MultiStateView state = (MultiStateView) start(CouponListActivity.class).findViewById(R.id.multiStateView);
        waitFor(() -> state.getViewState() == 2);
    }
}
