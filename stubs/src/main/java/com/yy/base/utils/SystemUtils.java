package com.yy.base.utils;

import com.yy.base.env.RuntimeContext;

/** Stand-in for the host app's system helper (stubs/): the env setting is shown in debuggable builds. */
public class SystemUtils {
    public static boolean isShowEnvSetting() {
        return RuntimeContext.sIsDebuggable;
    }
}
