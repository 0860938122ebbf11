package com.yy.webservice.webwindow.webview.webviewclient;

/**
 * What a client filter answers for a url.
 */
public class CommonWebViewClient {
    /**
     * The same three answers as IWebIntentFilter.Result, given by client filters.
     */
    public enum LoadValue {
        /** handled: the web view does not load it */
        TRUE,
        /** the web view loads it */
        FALSE,
        /** hands the url on to the web view client */
        CONTINUE
    }
}
