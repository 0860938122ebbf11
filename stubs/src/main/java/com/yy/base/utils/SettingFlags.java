package com.yy.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

/** Stand-in for the host app's setting flags (stubs/): reads the "setting_flags" SharedPreferences. */
public class SettingFlags {
    private static SharedPreferences prefs() {
        Context context = RuntimeContext.sApplicationContext;
        return context == null ? null : context.getSharedPreferences("setting_flags", Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key, String defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static int getIntValue(String key, int defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }
}
