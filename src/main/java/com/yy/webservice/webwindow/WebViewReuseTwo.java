/*
 * Keeps a static cache of at most one WebViewWindow so a later page can reuse a window that is
 * already built instead of inflating a new one. A window enters the cache in one of two ways:
 * recycle detaches a finished window from its parent, and precreateWebViewWindow builds a fresh
 * one with pull refresh disabled. obtainWebViewWindow hands the cached window out and empties the
 * slot, and clearCache destroys the cached web view instead. setCallBack must be called first,
 * because while the callback is null, recycle, obtain and precreate all refuse.
 */
package com.yy.webservice.webwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yy.base.logger.MLog;

import java.util.ArrayList;

public class WebViewReuseTwo {
    /**
     * Gate supplied by setCallBack. isSwitchOn guards every store and hand-out, and canCacheNow
     * guards storing as well.
     */
    private static IWebViewReuseCallBack sCallBack;
    /**
     * Created lazily with capacity 2, but the size checks before each add keep it at zero or one
     * entry.
     */
    private static ArrayList<WebViewWindow> sRecycledWeb;
    private static final String TAG = "WebViewReuse";

    public interface IWebViewReuseCallBack {
        boolean isSwitchOn();

        boolean canCacheNow();
    }


    /**
     * 回收 WebViewWindow 以便复用，最多缓存一个
     */
    public synchronized static boolean recycle(WebViewWindow webViewWindow) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "recycle!");
        }
        // recycle and precreate need both the switch and canCacheNow, while obtain only checks the
        // switch, so a cached window can still be taken out while storing is paused.
        if (sCallBack == null || !sCallBack.isSwitchOn() || !sCallBack.canCacheNow()) {
            return false;
        }
        // Windows whose pull refresh is active are refused, since obtain only serves callers that
        // ask for pull refresh disabled.
        if (webViewWindow == null || webViewWindow.isPullRefreshEnabled()) {
            return false;
        }
        // Accepts only when the slot is empty; with one window already cached, the new one is
        // rejected, false is returned and the caller keeps it.
        if (webViewWindow != null && (sRecycledWeb == null || sRecycledWeb.size() < 1)) {
            if (sRecycledWeb == null) {
                sRecycledWeb = new ArrayList<>(2);
            } else {
                for (int i = 0; i < sRecycledWeb.size(); i++) {
                    if (webViewWindow == sRecycledWeb.get(i)) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "has recycled!");
                        }
                        return false;
                    }
                }
            }
            // The container must leave its old parent before it can be added to another window's
            // layout, since a view can have only one parent.
            if (webViewWindow.getView() != null) {
                if (webViewWindow.getView().getParent() instanceof ViewGroup) {
                    ViewGroup p = (ViewGroup) webViewWindow.getView().getParent();
                    p.removeView(webViewWindow.getView());
                }
            }
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "recycled web index:%d!", webViewWindow.getWebViewId());
            }
            sRecycledWeb.add(webViewWindow);
            return true;
        }
        return false;
    }

    public synchronized static WebViewWindow obtainWebViewWindow(boolean disablePullRefresh) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "obtainWebViewWindo");
        }
        if (sCallBack == null || !sCallBack.isSwitchOn()) {
            return null;
        }
        // Only callers that want pull refresh disabled get the cached window, matching what
        // recycle and precreate store; all others get null and build their own.
        if (!disablePullRefresh) {
            return null;
        }
        if (sRecycledWeb != null && sRecycledWeb.size() > 0) {
            WebViewWindow webViewWindow = sRecycledWeb.get(0);
            sRecycledWeb.remove(0);
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "obtainWebViewWindo use cache, web index:%d!", webViewWindow.getWebViewId());
            }
            return webViewWindow;
        }
        return null;
    }


    public static void clearCache() {
        if (sRecycledWeb != null && sRecycledWeb.size() > 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "releaseCacheByTrimMemory");
            }
            // The single entry is taken out of the list before its WebView is destroyed, so a
            // later obtain cannot return a destroyed view.
            WebViewWindow webViewWindow = sRecycledWeb.get(0);
            sRecycledWeb.remove(0);
            if (webViewWindow != null) {
                WebView webView = webViewWindow.getWebView();
                if (webView != null) {
                    if (webView.getParent() instanceof ViewGroup) {
                        ViewGroup p = (ViewGroup) webView.getParent();
                        p.removeView(webView);
                    }

                    webView.destroy();
                }
            }
        }
    }

    public synchronized static void precreateWebViewWindow(Context context) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "precreateWebView!");
        }
        // Returns early when a window is already cached, so repeated calls never build a second
        // one.
        if (sRecycledWeb != null && sRecycledWeb.size() > 0) {
            return;
        }

        if (sCallBack == null || !sCallBack.isSwitchOn() || !sCallBack.canCacheNow()) {
            return;
        }
        // Built with pull refresh disabled so that it matches the only kind of request
        // obtainWebViewWindow serves.
        final WebViewWindow webViewWindow = new WebViewWindow(context, true);
        if (sRecycledWeb == null) {
            sRecycledWeb = new ArrayList<>(2);
        }
        sRecycledWeb.add(webViewWindow);
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "precreateWebView, web index:%d!", webViewWindow.getWebViewId());
        }
    }

    public static void setCallBack(IWebViewReuseCallBack callBack) {
        sCallBack = callBack;
    }


}
