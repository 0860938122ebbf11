package com.yy.base.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the host app's toast helper (stubs/). */
public class ToastUtils {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
