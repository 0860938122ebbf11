/*
 * Exposes the host's answers to page scripts. Each annotated method runs on a call from JavaScript
 * and forwards straight to the INativeCallBack. callAppMethod also turns the returned IJsParam
 * into JSON text.
 */
package com.yy.webservice.webwindow.webview.js;

import android.webkit.JavascriptInterface;

/**
 * Exposed to pages as nativeApp; each call is answered by the INativeCallBack.
 */
public class NativeAppJavaScriptInterface {
    private final INativeCallBack mCallBack;

    public interface INativeCallBack extends IJsInterfaceCallback {
        boolean nativeGetGameIsInstall(String gameid);

        String appInfo();

        String allSupportMethod();

        String userToken();

        String myselfUserInfo();
    }

    public NativeAppJavaScriptInterface(INativeCallBack callBack) {
        mCallBack = callBack;
    }

    @JavascriptInterface
    public boolean nativeGetGameIsInstall(String gameid) {
        return mCallBack.nativeGetGameIsInstall(gameid);
    }

    @JavascriptInterface
    public String appInfo() {
        return mCallBack.appInfo();
    }

    @JavascriptInterface
    public String allSupportMethod() {
        return mCallBack.allSupportMethod();
    }

    @JavascriptInterface
    public String userToken() {
        return mCallBack.userToken();
    }

    @JavascriptInterface
    public String myselfUserInfo() {
        return mCallBack.myselfUserInfo();
    }

    @JavascriptInterface
    public String callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId) {
        // The page receives the JSON text of the callback's IJsParam.
        return mCallBack.callAppMethod(moduleName, methodName, bindId, argument, jsCallbackId).toJson();
    }
}
