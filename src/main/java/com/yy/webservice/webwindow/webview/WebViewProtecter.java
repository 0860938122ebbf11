package com.yy.webservice.webwindow.webview;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.yy.base.logger.MLog;

/**
 * Follows a web view from its set-up to its recycling or destruction.
 */
public class WebViewProtecter {
    private static final String TAG = "WebViewProtecter";

    /**
     * Logs only, and only at a log level below info.
     */
    public static void onWebInit(WebView webView) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onWebInit %s", webView);
        }
    }

    public static void onWebRecycled(WebView webView) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onWebRecycled %s", webView);
        }
    }

    /**
     * Detaches the web view from its parent, then destroys it.
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Removed from its parent first, because WebView expects to be out of the view system
        // before destroy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
