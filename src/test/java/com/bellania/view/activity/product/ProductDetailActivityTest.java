/*
 * Robolectric tests drive ProductDetailActivity with the seeded server data. open starts the
 * screen for a product id and waits until the rich-text list has an adapter and its first row
 * shows the title. row then builds either that first row or the last row, the footer that holds
 * comments, the service process link and the comment form. Tests tap views in those rows, follow
 * the intents the screen fires, and start each target screen by hand. fromShop replays the round
 * trip to the store for a result, while detail and refreshData push an edited server reply
 * straight into an open screen.
 */
package com.bellania.view.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.Comment;
import com.bellania.model.ProductItemModel;
import com.bellania.view.activity.common.CommentListActivity;
import com.bellania.view.activity.common.PreviewActivity;
import com.bellania.view.activity.store.StoreActivity;
import com.bellania.view.activity.user.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailActivityTest extends AppTestBase {

    static ProductDetailActivity open(String id, String title) {
        ProductDetailActivity a = start(ProductDetailActivity.class,
                new Intent(CTApplication.getInstance(), ProductDetailActivity.class).putExtra("id", id));
        ListView list = (ListView) a.findViewById(R.id.rich_text_listview);
        // The adapter check comes first because row dereferences getAdapter; && only builds the
        // row once the adapter exists, so an early poll cannot throw.
        waitFor(() -> list.getAdapter() != null && texts(row(a, false)).contains(title));
        return a;
    }

    static View row(ProductDetailActivity a, boolean footer) {
        ListView list = (ListView) a.findViewById(R.id.rich_text_listview);
        // The footer is the last adapter position, getCount() - 1, so with three rows it is
        // position 2; other rows are read at position 0.
        return list.getAdapter().getView(footer ? list.getCount() - 1 : 0, null, list);
    }

    static List<String> comments(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item is cast to Comment, so this only suits adapters that hold comments.
            out.add(((Comment) list.getAdapter().getItem(i)).getText());
        }
        return out;
    }

    /** Service process, sending a comment and the comments list that then holds it. */
    @Test
    public void processAndComments() {
        loginSeededUser();
        ProductDetailActivity a = open("101", "Great Wall Heritage Tour");
        View footer = row(a, true);
        ListView shown = (ListView) footer.findViewById(R.id.comment_listview);
        // Product 101 starts with these two comments, in this order, in the footer's short list.
        assertEquals(Arrays.asList("The coach was comfortable.", "Great guide and views."), comments(shown));

        footer.findViewById(R.id.rl_process).performClick();
        // Robolectric records a started intent instead of launching it, so the test checks the
        // target class and starts the activity itself.
        Intent intent = nextStarted(a);
        assertEquals(ServiceProcessActivity.class.getName(), intent.getComponent().getClassName());
        ServiceProcessActivity process = start(ServiceProcessActivity.class, intent);
        waitFor(() -> texts(process.getWindow().getDecorView()).contains("Prices include guide and transfers."));

        EditText edit = (EditText) footer.findViewById(R.id.edit_comment_content);
        edit.setText("Loved the sunrise.");
        ((RatingBar) footer.findViewById(R.id.rbar_score)).setRating(4);
        footer.findViewById(R.id.btn_send).performClick();
        // The emptied comment box is the sign that the send went through.
        waitFor(() -> edit.getText().length() == 0);

        footer.findViewById(R.id.rl_comment).performClick();
        intent = nextStarted(a);
        assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
        CommentListActivity list = start(CommentListActivity.class, intent);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // The full list grows from the two seeded comments to three, with the new one first and
        // its four-star rating kept as the text "4.0".
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("Loved the sunrise.", comments(rows).get(0));
        assertEquals("4.0", ((Comment) rows.getAdapter().getItem(0)).getScore());
    }

    /** Taps the product named title in the shop, which this screen opened for result, and waits for its reload. */
    static void fromShop(ProductDetailActivity a, String title) {
        // Tapping the shop block of the first row starts StoreActivity for a result with request
        // code 3 and the shop id "1".
        row(a, false).findViewById(R.id.store_layout).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, forResult.requestCode);
        assertEquals("1", forResult.intent.getStringExtra("shopId"));
        StoreActivity store = start(StoreActivity.class, forResult.intent);
        ListView rows = (ListView) store.findViewById(R.id.listView);
        // Four rows are the header row plus three products; the loop starts at 1 so the header,
        // which picks nothing, is never tapped.
        waitFor(() -> rows.getCount() == 4);
        for (int i = 1; i < rows.getCount(); i++) {
            if (((ProductItemModel) rows.getAdapter().getItem(i)).getProductName().equals(title)) {
                rows.performItemClick(null, i, i);
            }
        }
        // If no row matched the title, nothing was clicked, the store stays open and this check
        // fails.
        assertTrue(store.isFinishing());
        // The store's result code and intent go back as the answer to the earlier request, which
        // is what makes the detail screen reload.
        shadowOf(a).receiveResult(forResult.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        waitFor(() -> texts(row(a, false)).contains(title));
    }

    /** A product tapped in the shop reloads this screen, keeping nothing of the one before. */
    @Test
    public void shopProductTapReloadsDetail() throws IOException {
        loginSeededUser();
        // A favourite for product 101 is stored on the server first, so the collect button starts
        // in its collected state.
        call("favorites/create", "userId", "1", "id", "101", "type", "1");
        ProductDetailActivity a = open("101", "Great Wall Heritage Tour");
        TextView collect = (TextView) a.findViewById(R.id.btn_collect);
        // This TextView is taken once, before any reload, so the later checks expect the screen to
        // update this same view in place.
        TextView photos = (TextView) row(a, false).findViewById(R.id.text_image_quantity);
        assertEquals(R.mipmap.bottom_collected, ProductDetailCollectTest.icon(collect));
        fromShop(a, "Forbidden City Photo Trip");
        // The favourite belongs to product 101 only, so after switching products the button
        // returns to the uncollected icon and the comment list is empty.
        assertEquals(R.mipmap.bottom_collect, ProductDetailCollectTest.icon(collect));
        assertEquals(List.of(), comments((ListView) row(a, true).findViewById(R.id.comment_listview)));
        assertEquals("60 edited photos", photos.getText().toString());
        fromShop(a, "Great Wall Heritage Tour");
        assertEquals("40 photos", photos.getText().toString());
    }

    /** The slider opens the preview, the call button the phone dialog, share records a share. */
    @Test
    public void previewCallAndShare() {
        ProductDetailActivity a = open("101", "Great Wall Heritage Tour");
        row(a, false).findViewById(R.id.slider).performClick();
        Intent intent = nextStarted(a);
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail; the slider's first image is index 0, and
        // the preview pager then holds both images of product 101.
        assertEquals(0, intent.getIntExtra("image_index", -1));
        PreviewActivity preview = start(PreviewActivity.class, intent);
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());

        a.findViewById(R.id.btn_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView tels = (ListView) dialog.findViewById(R.id.listView);
        assertEquals(2, tels.getAdapter().getCount());

        a.findViewById(R.id.btn_share).performClick();
        List<String> shares = CTApplication.getInstance().getUmSocialService().getShares();
        // Only the latest recorded share is checked, and it must carry the app's share link text.
        assertTrue(shares.get(shares.size() - 1).contains(a.getString(R.string.share_url)));
    }

    /** Up to five label icons, then "All" lists every label; outfits add up. */
    @Test
    public void labelIconsThenAll() {
        ProductDetailActivity a = open("101", "Great Wall Heritage Tour");
        // Product 101 has three labels, all shown as icons, and the cover text is the clothes
        // string formatted with 5 outfits.
        assertEquals(Arrays.asList("Wi-Fi", "Guide", "Car"), texts(row(a, false).findViewById(R.id.label_layout)));
        TextView cover = (TextView) row(a, false).findViewById(R.id.text_cover);
        assertEquals(a.getString(R.string.clothes, 5), cover.getText().toString());
        ProductDetailActivity b = open("104", "Tokyo City Lights");
        ViewGroup labels = (ViewGroup) row(b, false).findViewById(R.id.label_layout);
        // Product 104 has seven labels: the first five become icons and the sixth child, index 5,
        // is "All", which opens a list of all seven.
        assertEquals(Arrays.asList("Wi-Fi", "Guide", "Meals", "Car", "Hotel", "All"), texts(labels));
        labels.getChildAt(5).performClick();
        ProductLabelListActivity list = start(ProductLabelListActivity.class, nextStarted(b));
        assertEquals(7, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** Sending a comment needs a login, and an empty one is refused. */
    @Test
    public void commentGateAndEmptyRefused() {
        ProductDetailActivity a = open("101", "Great Wall Heritage Tour");
        row(a, true).findViewById(R.id.btn_send).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        loginSeededUser();
        a = open("101", "Great Wall Heritage Tour");
        row(a, true).findViewById(R.id.btn_send).performClick();
        assertEquals(a.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
    }

    /** The server's detail of product id with its labels replaced by labels. */
    static String detail(String id, String labels) throws IOException {
        // The search/show reply is read as a Jackson ObjectNode so labelList can be swapped for
        // the parsed labels; toString turns it back into reply text that refreshData takes.
        org.codehaus.jackson.node.ObjectNode p = (org.codehaus.jackson.node.ObjectNode) call("search/show", "id", id);
        p.put("labelList", new org.codehaus.jackson.map.ObjectMapper().readTree(labels));
        return p.toString();
    }

    static String cover(ProductDetailActivity a) {
        return ((TextView) row(a, false).findViewById(R.id.text_cover)).getText().toString();
    }

    /** A first detail without outfit labels shows no outfits. */
    @Test
    public void firstDetailWithoutOutfitLabels() throws IOException {
        ProductDetailActivity a = start(ProductDetailActivity.class,
                new Intent(CTApplication.getInstance(), ProductDetailActivity.class).putExtra("id", "100"));
        settle(); // no product 100: the screen has shown nothing yet
        // The edited reply for product 104, with an empty label list, is the first detail the
        // screen shows, under the tag "default".
        a.refreshData(detail("104", "[]"), "default");
        assertEquals(a.getString(R.string.clothes, 0), cover(a));
    }

    /** An outfit label without a number counts none. */
    @Test
    public void outfitLabelWithoutNumber() throws IOException {
        ProductDetailActivity a = open("104", "Tokyo City Lights");
        // "1 suit" counts one outfit and "Kimono" has no number and counts none, so the cover
        // shows 1.
        a.refreshData(detail("104", "[{\"name\": \"clothing_m\", \"text\": \"1 suit\"}, {\"name\": \"clothing_f\", \"text\": \"Kimono\"}]"), "default");
        assertEquals(a.getString(R.string.clothes, 1), cover(a));
    }
}
