/*
 * Reads the window's translucent flags once, at construction. On request it adds a full-width view
 * to the decor view at the top or bottom edge, sized to the system bar's height, and colours that
 * view. The flags must therefore be set before the constructor runs, for example by
 * ScreenUtils.setTranslucentStatus; flag changes made later are not seen.
 */
package com.bellania.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Paints a colour behind a translucent status bar (and navigation bar) by adding a view of the
 * bar's height to the window's decor view. Bars that are not translucent get no tint view.
 */
public class SystemBarTintManager {

    private ViewGroup mDecorView;
    private boolean mStatusBarAvailable;
    private boolean mNavBarAvailable;
    private View mStatusBarTintView;
    private View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        mDecorView = (ViewGroup) activity.getWindow().getDecorView();
        int flags = activity.getWindow().getAttributes().flags;
        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        mNavBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The tint view is created at most once; later calls only toggle its visibility.
        if (enabled && mStatusBarAvailable && mStatusBarTintView == null) {
            mStatusBarTintView = addTintView("status_bar_height", Gravity.TOP);
        }
        if (mStatusBarTintView != null) {
            // Disabling hides the view with GONE instead of removing it, so re-enabling reuses it
            // with its colour.
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled && mNavBarAvailable && mNavBarTintView == null) {
            mNavBarTintView = addTintView("navigation_bar_height", Gravity.BOTTOM);
        }
        if (mNavBarTintView != null) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tints both bars with the given colour value (not a resource id).
     */
    public void setTintColor(int color) {
        // Only bars whose views already exist are coloured, so enable the tints before calling
        // this.
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
        if (mNavBarTintView != null) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }

    private View addTintView(String dimenName, int gravity) {
        Resources res = mDecorView.getResources();
        // The height is looked up by name among the platform's own dimen resources; if none is
        // found the height is 0 and the view takes no space.
        int id = res.getIdentifier(dimenName, "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        View view = new View(mDecorView.getContext());
        // Gravity in FrameLayout params pins the view to the top or bottom edge of the decor view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        // The view is added last, so it draws above the window content at that edge.
        mDecorView.addView(view);
        return view;
    }
}
