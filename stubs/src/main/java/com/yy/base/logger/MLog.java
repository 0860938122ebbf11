package com.yy.base.logger;

import android.util.Log;

/** Stand-in for the host app's logger (stubs/): writes through android.util.Log at or above sLogLevel. */
public class MLog {
    public static int sLogLevel = Log.VERBOSE;

    public static boolean isLogLevelBlowInfo() {
        return sLogLevel < Log.INFO;
    }

    public static boolean isLogLevelAboveVerbose() {
        return sLogLevel > Log.VERBOSE;
    }

    public static boolean isLogLevelAboveDebug() {
        return sLogLevel > Log.DEBUG;
    }

    public static void verbose(Object tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void error(Object tag, Throwable t) {
        log(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    private static void log(int level, Object tag, String format, Object... args) {
        if (level < sLogLevel) {
            return;
        }
        String name = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        Log.println(level, name, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }
}
