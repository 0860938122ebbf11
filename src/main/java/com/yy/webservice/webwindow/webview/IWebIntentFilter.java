package com.yy.webservice.webwindow.webview;

import android.webkit.WebView;

/**
 * Sees each url before WebViewController routes it.
 */
public interface IWebIntentFilter {
    enum Result {
        /** handled: the web view does not load it */
        TRUE,
        /** the web view loads it */
        FALSE,
        /** hands the url on to the controller's own routing */
        CONTINUE
    }

    /**
     * Only CONTINUE leaves the url to the controller's routing; TRUE and FALSE decide it here.
     */
    Result shouldOverrideUrlLoading(WebView view, String url);
}
