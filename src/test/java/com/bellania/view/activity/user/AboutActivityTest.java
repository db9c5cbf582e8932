/*
 * Drives the about and settings screens through their rows and checks what each click produces:
 * the version label, the latest-version toast, and the intent each row starts. The about test also
 * opens the introduction and feedback screens from the intents it captured. It takes the feedback
 * screen through a rebuild and a new intent, to check that a sent message survives both. A private
 * recursive search finds widgets by class where the layout gives them no id to look up.
 */
package com.bellania.view.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.AppTestBase;
import com.bellania.R;
import com.bellania.view.activity.common.GuideActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTestBase {

    /** About shows the version, checks for updates, opens the guide, feedback and introduction. */
    @Test
    public void aboutRows() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.text_current_version)).getText().toString());
        about.findViewById(R.id.ll_check_update).performClick();
        // The update check answers with a toast rather than a new screen, so its result is read
        // from the latest toast.
        assertEquals("You have the latest version 1.0", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.ll_guide).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        about.findViewById(R.id.ll_introduction).performClick();
        Intent intro = nextStarted(about);
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(texts(start(IntroductionActivity.class, intro).getWindow().getDecorView())
                .contains(about.getString(R.string.introduction_text)));

        about.findViewById(R.id.ll_feedback).performClick();
        Intent feedback = nextStarted(about);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Built through a controller instead of the shared start helper, so the same screen can
        // later be recreated and sent a new intent.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup();
        View root = controller.get().findViewById(R.id.container);
        find(root, EditText.class).setText("Great trips");
        find(root, Button.class).performClick();
        assertEquals("Great trips", find(root, ListView.class).getAdapter().getItem(0));
        // Recreation replaces the activity and its views, so the container is looked up again. A
        // count of exactly one row shows the message was restored, not added twice.
        root = controller.recreate().get().findViewById(R.id.container);
        assertEquals(1, find(root, ListView.class).getAdapter().getCount());
        assertEquals("Great trips", find(root, ListView.class).getAdapter().getItem(0));
        // A new intent to the recreated screen refreshes the restored conversation.
        controller.newIntent(feedback);
        assertEquals("Great trips", find(root, ListView.class).getAdapter().getItem(0));
    }

    /** Settings shows the version, checks for updates, opens the guide and feedback. */
    @Test
    public void settingsRows() {
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.text_current_version)).getText().toString());
        settings.findViewById(R.id.ll_check_update).performClick();
        assertEquals("You have the latest version 1.0", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ll_guide).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.ll_feedback).performClick();
        Intent feedback = nextStarted(settings);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback intent must carry the id of the agent's default conversation, so the
        // feedback screen opens that same conversation.
        assertEquals(new FeedbackAgent(settings).getDefaultConversation().getId(), feedback.getStringExtra("conversation_id"));
    }

    /**
     * Depth-first, pre-order search. It returns the view itself when it has the type, otherwise
     * the first match among the children in child order, or null when nothing in the subtree
     * matches. Callers here take the first EditText, Button or ListView under the container.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
