/*
 * Posts delayed finish and dismiss actions to a Handler on the main looper, so callers on any
 * thread get the action run on the UI thread.
 */
package com.bellania.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes screens and dismisses dialogs a moment later, so a toast or the last state is seen
 * first.
 */
public class DelayedUtils {

    private static final long ACTIVITY_FINISH_DELAY = 1000;
    private static final long DIALOG_DISMISS_DELAY = 500;

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void activityDelayedFinish(final Activity activity) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the call if the screen already began finishing during the one-second wait.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, ACTIVITY_FINISH_DELAY);
    }

    public static void dialogDelayedDismiss(final Dialog dialog) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog that was dismissed during the 500 ms wait is left alone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, DIALOG_DISMISS_DELAY);
    }
}
