/*
 * Covers the notice list: loading, opening a notice, multi-select deletion, clearing from the
 * menu, select-all, and retry after the list is emptied. Once a row is checked, item clicks toggle
 * checks instead of opening rows. The delete, clear and select-all actions then act on those
 * checks. A notice opened in detail is also shown in a rich-text screen whose items can be text or
 * an image.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.AppTestBase;
import com.bellania.R;
import com.bellania.view.activity.common.RichTextActivity;
import com.bellania.view.widget.MultiStateView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NotifyListActivityTest extends AppTestBase {

    /** Notices listed, one opened in detail, two deleted, the rest cleared from the menu. */
    @Test
    public void noticesListDetailDeleteAndClearAll() {
        loginSeededUser();
        NotifyListActivity a = start(NotifyListActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list).containsAll(List.of("New routes to Tokyo", "Summer in Beijing", "Hotel deal")));
        // The unread dot on the first row is visible before the notice is opened and gone after,
        // so opening a notice marks it read.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.text_point).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted(a);
        assertEquals(RichTextActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("notify", detail.getStringExtra("type"));
        assertEquals("501", detail.getStringExtra("id"));
        settle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.text_point).getVisibility());

        RichTextActivity rich = start(RichTextActivity.class, detail);
        TextView title = (TextView) rich.findViewById(R.id.text_rich_title);
        ListView items = (ListView) rich.findViewById(R.id.listView);
        waitFor(() -> title.length() > 0);
        settle();
        assertEquals("New routes to Tokyo", title.getText().toString());
        assertTrue(((TextView) rich.findViewById(R.id.text_time)).getText().toString().startsWith("2024-07-"));
        assertEquals(2, items.getAdapter().getCount());
        assertTrue(texts(items).contains("Tokyo City Lights is now on sale."));
        // The second content item is an image: its image view is visible and its text view is
        // gone.
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.text_content).getVisibility());

        // Checking row 0 starts the selection. Clicking row 2 then adds it instead of opening it,
        // which gives two checked rows. Deleting them leaves the middle notice.
        list.setItemChecked(0, true);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, list.getCheckedItemCount());
        a.findViewById(R.id.action_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        settle();
        assertEquals("Summer in Beijing", ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText());

        // Clear asks for confirmation in a dialog, and only its positive button starts clearing.
        // The list then reaches 0 rows and view state 2, the state shown for an empty list.
        a.findViewById(R.id.action_clear).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MultiStateView state = (MultiStateView) a.findViewById(R.id.multiStateView);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(2, state.getViewState());

        // A fresh screen must also reach state 2, which shows the clearing reached the server and
        // not only the adapter.
        NotifyListActivity again = start(NotifyListActivity.class);
        MultiStateView state2 = (MultiStateView) again.findViewById(R.id.multiStateView);
        waitFor(() -> state2.getViewState() == 2);
    }

    /** Select all toggles, deleting every row shows the empty state, retry reloads it. */
    @Test
    public void selectAllTogglesAndEmptyListRetries() {
        loginSeededUser();
        NotifyListActivity a = start(NotifyListActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listView);
        MultiStateView state = (MultiStateView) a.findViewById(R.id.multiStateView);
        waitFor(() -> list.getAdapter().getCount() == 3);

        // With one row checked, select all checks all three rows and its label changes to
        // "Unselect all". A second press unchecks every row.
        list.setItemChecked(1, true);
        TextView selectAll = (TextView) a.findViewById(R.id.action_select_all);
        selectAll.performClick();
        settle();
        assertEquals(3, list.getCheckedItemCount());
        assertEquals("Unselect all", selectAll.getText().toString());
        selectAll.performClick();
        settle();
        assertEquals(0, list.getCheckedItemCount());

        list.setItemChecked(0, true);
        a.findViewById(R.id.action_select_all).performClick();
        a.findViewById(R.id.action_delete).performClick();
        waitFor(() -> state.getViewState() == 2);
        assertEquals(0, list.getAdapter().getCount());

        // Retry switches to state 3 at once, before any answer arrives. It then returns to state 2
        // because the server still has no notices.
        a.findViewById(R.id.btnRetry).performClick();
        assertEquals(3, state.getViewState());
        waitFor(() -> state.getViewState() == 2);
    }
}
