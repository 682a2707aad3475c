/*
 * Shows a titled message over the topmost activity that ApplicationImpl tracks, so callers need no
 * context of their own.
 */
package com.google.app.ads.utils;

import android.app.AlertDialog;

public class AlertDialogUtil {

    /**
     * Shows the dialog on the top activity, with one "确定" button that closes it.
     */
    public static void show(String title, String message) {
        new AlertDialog.Builder(IActivityUtil.Getter.getTopActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
