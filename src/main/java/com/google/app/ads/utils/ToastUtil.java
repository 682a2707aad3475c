/*
 * Shows a long-duration toast with the given text in the given context.
 */
package com.google.app.ads.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
