package com.prirara.ultimatemanga.app;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.data.AppResources;
import com.prirara.ultimatemanga.dialog.MessageDialogFragment;

public class ErrorMessages {

    /**
     * Checks run in this order, so a TimeoutError gets the server-down text even if a later test
     * would also match. Anything unmatched, null included, gets the generic text.
     */
    public static String getErrorMessage(Object error) {
        String message = null;
        Resources r = AppResources.getResources();
        if (error instanceof TimeoutError) {
            message = r.getString(R.string.generic_server_down);
        } else if (isServerError(error)) {
            message = getHttpErrorMessage(error, r);
        } else if (isNetworkError(error)) {
            message = r.getString(R.string.no_internet);
        } else {
            message = r.getString(R.string.generic_error);
        }
        return message;
    }

    private static String getHttpErrorMessage(Object error, Resources r) {
        // Only reached after isServerError; the cast assumes both types tested there are VolleyError.
        VolleyError volleyError = (VolleyError) error;
        String message;
        NetworkResponse response = volleyError.networkResponse;
        if (response != null) {
            // For these three codes the error's own message is shown, or the generic text where it
            // has none; every other code gets the server-down text.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    message = volleyError.getMessage();
                    if (message == null) {
                        message = r.getString(R.string.generic_error);
                    }
                    break;
                default:
                    message = r.getString(R.string.generic_server_down);
                    break;
            }

        } else {
            // With no response attached, only the generic error text is given.
            message = r.getString(R.string.generic_error);
        }
        return message;
    }

    public static void showError(FragmentManager fragmentManager, String tag, Object error) {
        String message = getErrorMessage(error);
        // Logged under the same "UManga" tag that Logger uses.
        Log.e("UManga", message);
        MessageDialogFragment
                .newInstanceWithMessage(R.string.dialog_fail_title, message)
                .show(fragmentManager, tag);
    }

    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError || error instanceof NoConnectionError);
    }

    private static boolean isServerError(Object error) {
        return (error instanceof com.android.volley.ServerError || error instanceof com.android.volley.AuthFailureError);
    }
}
