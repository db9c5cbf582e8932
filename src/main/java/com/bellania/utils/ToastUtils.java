/*
 * Shows short toasts from a string resource or a text, always through the application context; the
 * Activity parameters are accepted but not used.
 */
package com.bellania.utils;

import android.app.Activity;
import android.widget.Toast;

import com.bellania.CTApplication;

public class ToastUtils {

	public static void showToast(int stringId) {
		Toast.makeText(CTApplication.getInstance(), stringId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Activity context, String message) {
		Toast.makeText(CTApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	@Deprecated
	public static void showToast(Activity context, int stringId) {
		Toast.makeText(CTApplication.getInstance(), stringId, Toast.LENGTH_SHORT).show();
	}
}
