/*
 * Image-loading listener that reports each failed load by showing an English message for the
 * failure type in one shared Toast.
 */
package com.prirara.ultimatemanga.app;

import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ToastImageListener extends SimpleImageLoadingListener {

    Toast toast;

    public ToastImageListener(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);

        String message = null;
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Failed to download image";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }

        // Changing the text of the one Toast means each failure updates the same toast instead of
        // creating a new one, so quick failures show only the latest message.
        toast.setText(message);
        toast.show();
    }

}
