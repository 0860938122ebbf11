package com.yy.base.utils;

import android.view.View;

/** Stand-in for the host app's hardware helper (stubs/). */
public class HardwareUtils {
    public static void setLayerType(View view, int layerType) {
        view.setLayerType(layerType, null);
    }
}
