package com.yy.webservice.webwindow.webview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that WebViewReuse can pool; once pooled it is marked reused.
 */
public class YYWebView extends WebView {
    /**
     * Set only through setReused; a freshly built view starts false.
     */
    private boolean mReused;

    public YYWebView(Context context) {
        super(context);
    }

    public YYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isReused() {
        return mReused;
    }

    /**
     * Package-private, so only classes in this package, such as WebViewReuse, can mark a view.
     */
    void setReused(boolean reused) {
        mReused = reused;
    }
}
