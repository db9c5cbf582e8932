/*
 * Checks that the manifest's launcher activity is the guide screen and how it is laid out. The
 * guide has three pages with one dot each, and its button is hidden until the last page. Clicking
 * that button starts the user center and finishes the guide. A summary of the first screen is
 * printed to the test output.
 */
package com.bellania.view.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bellania.AppTestBase;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.view.activity.user.UserCenterActivity;

import org.junit.Test;

public class GuideActivityTest extends AppTestBase {

    /** The manifest's launcher is the guide: three pages, three dots, the last page's button goes home. */
    @Test
    public void launcherGuideLeadsToHome() {
        // The launch intent comes from the package manager, so this checks the manifest's launcher
        // entry rather than any hard-coded class.
        Intent launch = CTApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(CTApplication.getInstance().getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = start(GuideActivity.class, launch);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_points);
        View button = guide.findViewById(R.id.btnExperience);
        // Printed only for the test log; the assertions below do the checking.
        System.out.println("First screen: GuideActivity, " + pager.getAdapter().getCount() + " pages, "
                + dots.getChildCount() + " dots, texts " + texts(guide.getWindow().getDecorView()));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(button.getVisibility() != View.VISIBLE);

        // Index 2 is the last of the three pages; the button should show only there.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(UserCenterActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
