package com.yy.webservice.webwindow;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The web container of a web window.
 */
public interface IWebViewWindow {
    /**
     * In WebViewWindow this dispatches SCHEME_LEAD_BROWSER with the bottom view and leadUrl as a
     * pair.
     */
    void initBottomAction(String leadUrl);

    void onRefreshComplete();

    /**
     * Only a container built with pull-to-refresh has a view to take this listener.
     */
    void setPllOnRefreshListener(PullToRefreshBase.OnRefreshListener2<WebView> refreshListener);

    /**
     * @return false when the container has no pull-to-refresh view
     */
    boolean setPullRefreshEnable(boolean enable);

    void updateLayout(boolean isFullScreen);

    /**
     * @param overTime milliseconds until it hides itself; negative: never
     */
    void showProgressDialog(String progressStr, boolean cancelable, int overTime);

    void hideProgress();

    WebView getWebView();
}
