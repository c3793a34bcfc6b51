/*
 * Shows a short toast centered on screen, and does nothing when the context is null.
 */
package com.torsalia.develop.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context ctx, String message) {
        if (ctx != null) {
            Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
