package com.yy.webservice.webwindow.webview.base;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.yy.base.logger.MLog;

/**
 * Holds at most one pooled YYWebView for reuse, in the manner of WebViewReuseTwo.
 */
public class WebViewReuse {
    private static final String TAG = "WebViewReuse";
    /**
     * Static, so the pooled view and the Context it was built with outlive any window.
     */
    private static YYWebView sRecycledWeb;

    /**
     * Pools a YYWebView when the pool is empty; otherwise the caller keeps it and must destroy it.
     */
    public synchronized static boolean recycle(WebView webView) {
        // Plain WebViews, and any view offered while one is already pooled, are refused and stay
        // the caller's to destroy.
        if (!(webView instanceof YYWebView) || sRecycledWeb != null) {
            return false;
        }
        // Detached so that a later window can add it; a view that still has a parent cannot be
        // added again.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        YYWebView yyWebView = (YYWebView) webView;
        // This class sets the flag but never clears it.
        yyWebView.setReused(true);
        sRecycledWeb = yyWebView;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "recycled %s", webView);
        }
        return true;
    }

    /**
     * Hands the pooled web view out once, or null when the pool is empty.
     */
    public synchronized static YYWebView obtainWebView() {
        YYWebView webView = sRecycledWeb;
        // Emptied on hand-out, so the same view never goes to two callers.
        sRecycledWeb = null;
        return webView;
    }
}
