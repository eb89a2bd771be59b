/*
 * Shows short toasts, cancelling the previous one so only the latest message stays on screen.
 */
package com.wellebex.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具: 显示短时 Toast, 新提示替换上一条
 */
public class ToastUtil {
    private static Toast lastToast;

    public static void showCustomToast(Context context, String msg) {
        // A null context or empty message shows nothing and leaves the previous toast up.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (lastToast != null) {
            lastToast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        lastToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    public static void showCustomToast(Context context, int resId) {
        if (context != null) {
            showCustomToast(context, context.getString(resId));
        }
    }
}
