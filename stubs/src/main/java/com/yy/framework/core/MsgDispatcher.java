package com.yy.framework.core;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host app's message dispatcher (stubs/): hands a sent message to the handlers the host registered. */
public class MsgDispatcher {
    private static final MsgDispatcher sInstance = new MsgDispatcher();
    private final List<Handler.Callback> mHandlers = new ArrayList<>();

    public static MsgDispatcher getInstance() {
        return sInstance;
    }

    public synchronized void registerHandler(Handler.Callback handler) {
        mHandlers.add(handler);
    }

    public synchronized void sendMessage(int what, Object obj) {
        for (Handler.Callback handler : mHandlers) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            if (handler.handleMessage(msg)) {
                return;
            }
        }
    }
}
