package com.yy.base.taskexecutor;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the host app's task executor (stubs/): posts to the main looper. */
public class YYTaskExecutor {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(Runnable task, long delayMillis) {
        sMainHandler.postDelayed(task, delayMillis);
    }
}
