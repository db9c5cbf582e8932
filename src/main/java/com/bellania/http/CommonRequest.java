/*
 * Wraps CommonHttpClient posts with app-level UI. request checks connectivity first and can show a
 * progress dialog during the call. On failure it toasts a server error, and on success it forwards
 * the JSON result to a ResponeHandler. upload always shows a dialog and forwards every callback,
 * including the start, to a FileResponseHandle. Dialogs appear in onStart and are dismissed
 * through DelayedUtils in onFinish, which the HTTP library calls after either success or failure.
 */
package com.bellania.http;

import android.content.Context;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.R;
import com.bellania.utils.DelayedUtils;
import com.bellania.utils.NetworkUtils;
import com.bellania.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class CommonRequest {

    /**
     * Same as the full overload, with the default loading string.
     */
    public static void request(final Context context, String url, Map<String, String> params, boolean showDialog,
                               final ResponeHandler responeHandler) {
        request(context, url, params, R.string.loading, showDialog, responeHandler);
    }

    /**
     * id is a string resource for the dialog text, and 0 falls back to R.string.loading. With no
     * network only a toast is shown, and no responeHandler callback runs.
     */
    public static void request(final Context context, String url, Map<String, String> params, int id, boolean showDialog,
                               final ResponeHandler responeHandler) {
        // Sets the logger tag on every call, so the Logger.d lines below carry this class name.
        Logger.init(CommonRequest.class.getSimpleName());
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.network_error);
        } else {
            // Each request keeps its own dialog, so requests that overlap dismiss their own.
            final MaterialDialog materialDialog = !showDialog ? null : new MaterialDialog.Builder(context)
                        .content(id == 0 ? R.string.loading : id)
                        .contentGravity(GravityEnum.START)
                        .progressIndeterminateStyle(false)
                        .progress(true, 100)
                        .build();
            CommonHttpClient.post(context, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // materialDialog is null exactly when showDialog is false, so either check
                    // alone decides.
                    if (materialDialog != null && showDialog) {
                        materialDialog.show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {
                    Logger.d("post responseString " + responseString);
                    // Exceptions thrown by the caller's onSuccess are caught and printed here, so
                    // they don't propagate into the HTTP library.
                    try {

                        responeHandler.onSuccess(responseString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Logger.d("onFailure : " + responseString + " statusCode " + statusCode);
                    // Every failure shows the generic server error toast before the caller's
                    // onFailure, which receives no details.
                    ToastUtils.showToast(R.string.server_error);

                    responeHandler.onFailure();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The JSON error body is turned into text, which is "null" when there is no
                    // body, and handled by the string overload above.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public void onFinish() {
                    // The caller's onFinish runs before the dialog's delayed dismissal is
                    // scheduled.
                    responeHandler.onFinish();
                    if (materialDialog != null && showDialog) {
                        DelayedUtils.dialogDelayedDismiss(materialDialog);
                    }
                }
            });

        }
    }

    /**
     * string is a string resource for the dialog text, with 0 meaning R.string.uploading. No
     * network check is made here, and the dialog is always shown.
     */
    public static void upload(final Context context, String url, Map<String, String> params, File[] files, int string,
                              final FileResponseHandle responeHandler) {
        Logger.d("url : " + url + ", params : " + params + ", files : " + files);
        final MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .content(string == 0 ? R.string.uploading : string)
                .contentGravity(GravityEnum.START)
                .progressIndeterminateStyle(false)
                .progress(true, 100)
                .build();

        CommonHttpClient.upload(context, url, params, files, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The caller's onStart runs before the dialog appears.
                responeHandler.onStart();
                materialDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                responeHandler.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // The raw response text goes straight to the caller, and no toast is shown, unlike
                // in request.
                responeHandler.onFailure(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onFinish() {
                responeHandler.onFinish();
                DelayedUtils.dialogDelayedDismiss(materialDialog);
            }
        });

    }
}
