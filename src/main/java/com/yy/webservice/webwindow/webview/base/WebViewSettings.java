package com.yy.webservice.webwindow.webview.base;

/**
 * Settings that WebViewController applies to a web view.
 */
public class WebViewSettings {
    /** 1: network images load at once; otherwise they are blocked until the page has finished. */
    public int renderMode;
    /** Adds the AndroidJSInterfaceV2 interface beside nativeApp. */
    public boolean useYYJsInterface = true;
    public boolean forceEnableSwLayer;
    /** Bits of YYWebViewFeature: 1 JavaScript, 8 clear cache, 16 cache on, 32 clear form data, 64 clear history. */
    public int webviewFeature = 1 | 16;
}
