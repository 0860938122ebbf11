package com.yy.base.env;

import android.content.Context;

/** Stand-in for the host app's runtime context (stubs/): the host sets these at start. */
public class RuntimeContext {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
    public static boolean sIsInGray;

    public static boolean isInGray() {
        return sIsInGray;
    }
}
