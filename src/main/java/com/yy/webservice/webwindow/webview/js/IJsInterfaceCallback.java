package com.yy.webservice.webwindow.webview.js;

import com.yy.webservice.event.parqam.IJsParam;

/**
 * Answers a page's call of an app method.
 */
public interface IJsInterfaceCallback {
    /**
     * Must not return null, because both JS interfaces call toJson on the result.
     */
    IJsParam callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId);
}
