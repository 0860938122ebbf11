/*
 * Offers pages one entry, callAppMethod, which passes its five arguments to the callback and
 * returns the IJsParam as JSON text.
 */
package com.yy.webservice.webwindow.webview.js;

import android.webkit.JavascriptInterface;

/**
 * Exposed to pages as AndroidJSInterfaceV2.
 */
public class YYJsInterface {
    private final IJsInterfaceCallback mCallback;

    public YYJsInterface(IJsInterfaceCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public String callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId) {
        return mCallback.callAppMethod(moduleName, methodName, bindId, argument, jsCallbackId).toJson();
    }
}
