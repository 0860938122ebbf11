/*
 * Lists what WebViewController needs from its host: loading, error and hidden states for the
 * status view, refresh completion, debugging and user-agent choices, a per-url intent filter,
 * download starts and the activity. The last six methods have the same signatures as
 * NativeAppJavaScriptInterface.INativeCallBack, so they can answer the JS bridge.
 */
package com.yy.webservice.webwindow.webview;

import android.app.Activity;

import com.yy.webservice.event.parqam.IJsParam;

/**
 * What WebViewController asks of its host: status views, the JS bridge's answers and the page's
 * activity.
 */
public interface ICallBack {
    void showLoading();

    void showNetError(String originUrl, int errorCode, String description, String failingUrl);

    void hideStatusView();

    void onRefreshComplete(String originUrl, String url);

    boolean enabledWebContentsDebugging();

    String getDefaultUA();

    IWebIntentFilter getIntentFilter(String originUrl);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    Activity getActivity();

    IJsParam callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId);

    boolean nativeGetGameIsInstall(String gameid);

    String appInfo();

    String allSupportMethod();

    String userToken();

    String myselfUserInfo();
}
