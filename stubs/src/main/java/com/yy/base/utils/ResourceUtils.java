package com.yy.base.utils;

import com.yy.base.env.RuntimeContext;

/** Stand-in for the host app's resource helper (stubs/). */
public class ResourceUtils {
    public static String getString(int resId) {
        return RuntimeContext.sApplicationContext.getString(resId);
    }
}
