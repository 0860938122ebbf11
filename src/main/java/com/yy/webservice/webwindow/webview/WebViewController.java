/*
 * Wraps one WebView: it configures settings, JavaScript bridges and clients when constructed,
 * loads URLs through an optional static rewriting interceptor, and forwards page, error, title and
 * permission events to the host's ICallBack, an appearance callback and an event listener. The
 * constructor installs MyWebChromeClient and MyWebViewClient and registers the nativeApp bridge,
 * plus AndroidJSInterfaceV2 when enabled; calls from both bridges are routed back to ICallBack.
 * One field holds the current http URL; loadUrl and the navigation callbacks update it, and
 * refresh, onResume and the token check read it. Until loadOriginUrl runs there is no origin URL
 * and no filter, so the app id lookup returns empty, filter list additions return false and the
 * filter step of URL overriding is skipped. destroy detaches the clients and bridges, blanks the
 * page, then either hands the view to the reuse pool or destroys it, and leaves the controller
 * without a view.
 */
package com.yy.webservice.webwindow.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DontProguardClass;
import com.yy.base.utils.HardwareUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.webservice.R;
import com.yy.webservice.WebConfigure;
import com.yy.webservice.YYWebViewFeature;
import com.yy.webservice.event.parqam.IJsParam;
import com.yy.webservice.event.parqam.JsReturn;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.WebViewSettings;
import com.yy.webservice.webwindow.webview.base.YYWebView;
import com.yy.webservice.webwindow.webview.js.IJsInterfaceCallback;
import com.yy.webservice.webwindow.webview.js.NativeAppJavaScriptInterface;
import com.yy.webservice.webwindow.webview.js.YYJsInterface;
import com.yy.webservice.webwindow.webview.webviewclient.CommonWebViewClient;
import com.yy.webservice.webwindow.webview.webviewclient.WebClientFilter;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Holds per-view state in instance fields; only the interceptor is static and shared across
 * controllers.
 */
public class WebViewController {
    private static final String TAG = "Web_WebViewController";

    /**
     * shouldOverrideUrlLoading strips this prefix from a navigation URL, so the remainder is
     * tracked and filtered as the real target.
     */
    private final String clientLoadUrl = "objc://clientLoadUrl/";
    /**
     * Becomes null after destroy; many public methods check for null and then do nothing.
     */
    private WebView mWebView;
    private MyWebViewClient mWebViewClient;
    private YYJsInterface mYYJsInterface;
    private ICallBack mCallBack;
    private MyWebChromeClient mWebChromeClient;
    private AbsAppearanceCallback mAppearanceCallback;
    /**
     * Volatile because shouldInterceptRequest, which WebView calls on a background thread, reads
     * it while destroy may clear it on another thread.
     */
    private volatile IWebViewEventListener mWebViewEventListener;
    private NativeAppJavaScriptInterface mNativeAppJavaScriptInterface;
    private WebConfigure mWebConfigure;
    private WebSettings mWebSettings;

    /**
     * MyWebViewClient.onReceivedError sets this flag and each loadUrl clears it; while it is set,
     * onPageFinished reports a second net error to ICallBack.
     */
    private boolean mRecvError = false;
    /**
     * Last URL starting with http, taken from loadUrl and from the override, page-started and
     * page-finished callbacks; non-http URLs such as about:blank never replace it.
     */
    private String mCurrentWebUrl = null;
    /**
     * The origin URL after interceptor rewriting; used for net error reports, refresh-complete
     * callbacks, the intent filter lookup and history clearing on reused views.
     */
    private String mOriginUrl;
    /**
     * The origin URL exactly as the caller passed it, kept only so a rewrite can be detected and
     * logged.
     */
    private String mBeReplacedOriginUrl;
    /**
     * Rebuilt by each loadOriginUrl from the rewritten origin URL; null until the first call.
     */
    private WebClientFilter mWebClientFilter;

    /**
     * Shared by all controllers and set through setInterceptor; volatile so a value set on one
     * thread is visible to the load, override and token-check paths on another.
     */
    private static volatile IWebInterceptor sWebInterceptor;
    /**
     * Supplies renderMode, useYYJsInterface, forceEnableSwLayer and the webviewFeature bit set;
     * updateRenderMode also writes renderMode.
     */
    private WebViewSettings mWebEnvSettings;

    /**
     * Global hook that rewrites URLs before they load, and acts as a fallback for deciding which
     * pages may read the user token and self info.
     */
    public static interface IWebInterceptor {
        /**
         * 替换url
         */
        public String replaceUrl(String url);

        /**
         * 是否是自己的页面
         */
        public boolean isOurUrl(String url);

        public boolean isOurHost(String host);
    }

    /**
     * @param webEnvSettings env settings
     * @param webView target webview to host js interface and view's settings
     * @param webConfigure to configure web view
     * @param callBack for web view client
     */
    public WebViewController(WebViewSettings webEnvSettings, WebView webView, WebConfigure webConfigure, ICallBack callBack) {
        mCallBack = callBack;
        mWebEnvSettings = webEnvSettings;
        mWebView = webView;
        mWebConfigure = webConfigure;
        // initSettings reads mCallBack, mWebEnvSettings and mWebConfigure, so those fields must be
        // assigned before it runs.
        initSettings();

        // Paired with WebViewProtecter.destroy or WebViewProtecter.onWebRecycled in destroy.
        WebViewProtecter.onWebInit(webView);
    }

    /**
     * 加载初始url
     * @param showLoading 是否显示loading
     */
    public void loadOriginUrl(String url, boolean showLoading) {
        // Does nothing after destroy, including showing the loading view.
        if (mWebView == null){
            return;
        }
        if (showLoading && mCallBack != null) {
            mCallBack.showLoading();
        }

        // The raw URL is kept first so a rewritten URL can be compared against it and logged
        // below.
        mBeReplacedOriginUrl = url;
        // The interceptor runs here and again inside loadUrl, so replaceUrl sees the origin URL
        // twice, the second time already rewritten.
        if (sWebInterceptor != null)
            mOriginUrl = sWebInterceptor.replaceUrl(url);
        else
            mOriginUrl = url;

        if (!StringUtils.equal(mBeReplacedOriginUrl, mOriginUrl) && MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "replace url:%s, newUrl:%s", mBeReplacedOriginUrl, mOriginUrl);

        loadUrl(mOriginUrl);

        // Any earlier filter is replaced; the new one is keyed on the rewritten origin URL and the
        // settings object captured in initSettings.
        mWebClientFilter = new WebClientFilter(mOriginUrl, mWebSettings);
    }

    public void refresh() {
        // Reloads the last tracked http URL; if none has been tracked yet, loadUrl drops the null
        // and nothing happens.
        loadUrl(getWebCurrentUrl());
    }

    /**
     * The common load path for the public load methods: it rewrites the URL, applies the env host
     * switch, sets image blocking by render mode for http URLs, then loads and clears the error
     * flag.
     */
    private void loadUrl(String url) {
        if (MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "loadUrl, url = %s", url);
        if (mWebView == null || url == null)
            return;
        if (sWebInterceptor != null){
            url = sWebInterceptor.replaceUrl(url);
        }
        // Only when the env settings screen is enabled, ENV_WEB_URL_REPLACE picks a target host (1
        // www, 2 pre, 3 test) and rewrites the other two hosts' /a/ paths to it. Any other value,
        // including the default 0, leaves the URL as it is. For example, with type 2 a www /a/
        // page is loaded from the pre host.
        if (SystemUtils.isShowEnvSetting()) {
            int type = SettingFlags.getIntValue("ENV_WEB_URL_REPLACE", 0);
            if (type == 1)
            {
                if(url.contains("//test.ihago.net/a/"))
                    url = url.replace("//test.ihago.net/a/", "//www.ihago.net/a/");
                if(url.contains("//pre.ihago.net/a/"))
                    url = url.replace("//pre.ihago.net/a/", "//www.ihago.net/a/");
            }
            else if (type == 2)
            {
                if(url.contains("//www.ihago.net/a/"))
                    url = url.replace("//www.ihago.net/a/", "//pre.ihago.net/a/");
                if(url.contains("//test.ihago.net/a/"))
                    url = url.replace("//test.ihago.net/a/", "//pre.ihago.net/a/");

            }
            else if (type == 3)
            {
                if(url.contains("//www.ihago.net/a/"))
                    url = url.replace("//www.ihago.net/a/", "//test.ihago.net/a/");
                if(url.contains("//pre.ihago.net/a/"))
                    url = url.replace("//pre.ihago.net/a/", "//test.ihago.net/a/");
            }

            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "replace loadUrl, url = %s", url);
        }
        // Only URLs starting with http are tracked and change image blocking; javascript: or file:
        // URLs load without changing either.
        if (url.startsWith("http")) {
            mCurrentWebUrl = url;
            // Render mode 1 lets network images load right away; any other mode blocks them, and
            // onPageFinished unblocks them once the page is done.
            if (mWebEnvSettings.renderMode == 1) {
                if(mWebView.getSettings().getBlockNetworkImage()){
                    mWebView.getSettings().setBlockNetworkImage(false);
                    if (MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "setBlockNetworkImage:false!");
                }
            }
            else {
                if(!mWebView.getSettings().getBlockNetworkImage()){
                    mWebView.getSettings().setBlockNetworkImage(true);
                    if (MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "setBlockNetworkImage:true!");
                }
            }
        }

        mWebView.loadUrl(url);
        // Cleared after the load call so an earlier error doesn't count against this load; an
        // error callback for this load sets it again.
        mRecvError = false;
    }

    /**
     * True from an error callback until the next load made through this controller.
     */
    public boolean getRecvError() {
        return mRecvError;
    }

    /**
     * 加载一个新的url
     * @param force 是否强制刷新
     */
    public void loadUrl(String url, boolean force) {
        if (mWebView == null) {
            return;
        }

        if(StringUtils.isEmpty(url)){
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(TAG, "loadUrl, url is nulll");
            return;
        }

        if (force) {
            loadUrl(url);
        }else{
            if (url.equals(getWebCurrentUrl())){
                return;
            }
            loadUrl(url);
        }
    }

    /**
     * Acts only on a change. Switching to mode 1 unblocks images at once; switching away from 1
     * leaves them unblocked until the next http load blocks them again.
     */
    public void updateRenderMode(int mode) {
        if(mWebEnvSettings.renderMode != mode) {
            mWebEnvSettings.renderMode = mode;
            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "updateRenderMode:%d", mode);
            if(mWebEnvSettings.renderMode == 1) {
                if (mWebView.getSettings().getBlockNetworkImage()) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }
            }
        }
    }

    public boolean canGoBack() {
        return canGoBack(mWebView);
    }

    /**
     * 判断能否后退，历史首项为about:blank时视为不能后退
     */
    public static boolean canGoBack(WebView webView) {
        if (webView != null) {
            boolean canGoBack = webView.canGoBack();
            if (canGoBack == false)
                return canGoBack;

            WebBackForwardList backList = webView.copyBackForwardList();
            if (backList != null) {
                // this situation will occur when 1)we load about:blank(clearHistory)  2)Then load the url that redirects to an url which can not open
                if (backList.getSize() > 0 && backList.getCurrentIndex() == 1) {
                    // With history [about:blank, page] and current index 1, the only step back is
                    // the blank page, so back is reported as unavailable; with a real first entry,
                    // or any other current index, back is allowed.
                    WebHistoryItem itemFirst = backList.getItemAtIndex(0);
                    if (itemFirst != null && StringUtils.equal(itemFirst.getUrl(), "about:blank"))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Doesn't apply the about:blank rule; callers check canGoBack first to honour it.
     */
    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Returns an empty string once destroy has cleared the view.
     */
    public String getWebCurrentTitle() {
        if (mWebView != null)
            return mWebView.getTitle();
        else
            return "";
    }

    /**
     * Returns the tracked http URL rather than asking the view, so while about:blank is showing it
     * still reports the last http address; null before any http URL has been seen.
     */
    public String getWebCurrentUrl() {
        return mCurrentWebUrl;
    }

    public void setDownloadListenerToNull() {
        if (mWebView != null)
            mWebView.setDownloadListener(null);

    }

    @Nullable
    public Context getContext() {
        // Unwraps one ContextThemeWrapper layer to reach an Activity. A wrapper whose base isn't
        // an Activity yields null, while any other context that isn't a wrapper is returned as it
        // is.
        if (mWebView != null) {
            Context context = mWebView.getContext();
            if (context instanceof Activity) {
                return context;
            } else if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    return baseContext;
                }
            } else {
                return context;
            }
        }
        return null;
    }

    /**
     * Called once from the constructor. It installs the chrome and view clients, applies the
     * feature bits, then sets the shared settings, the JS bridges, the user agent and the layer
     * type.
     */
    private void initSettings() {
        if (mWebView == null)
            return;

        //进度条
        mWebChromeClient = new MyWebChromeClient(mCallBack);
        mWebView.setWebChromeClient(mWebChromeClient);

        //错误监听
        mWebViewClient = new MyWebViewClient(mWebView, mWebConfigure);
        mWebView.setWebViewClient(mWebViewClient);

        if (mCallBack != null) {
            // WebView.setWebContentsDebuggingEnabled is process-wide, so the controller built most
            // recently decides it for every WebView in the app.
            setWebContentsDebuggingEnabled(mCallBack.enabledWebContentsDebugging());
            mWebViewClient.setJsCallBack(mCallBack);
        }

        applyWebViewFeature();

        //通用webview设置
        WebSettings webSettings = mWebView.getSettings();
        // Lets pages start audio and video without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings = webSettings;

        // Shared by both bridges: the nativeApp bridge delegates callAppMethod to it, and
        // YYJsInterface receives it directly. A missing callback or a null result becomes
        // JsReturn.DEFAULT_ERROR, so the JavaScript caller always gets a value.
        IJsInterfaceCallback jsInterfaceCallback = new IJsInterfaceCallback() {

            @Override
            public IJsParam callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId) {
                if(mCallBack != null)
                {
                    IJsParam result = mCallBack.callAppMethod(moduleName, methodName, bindId, argument, jsCallbackId);
                    if(result != null)
                        return result;
                }
                return JsReturn.DEFAULT_ERROR;
            }

        };


        mNativeAppJavaScriptInterface = new NativeAppJavaScriptInterface(new NativeAppJavaScriptInterface.INativeCallBack() {

            @Override
            public boolean nativeGetGameIsInstall(String gameid) {
                if(mCallBack != null)
                {
                    return mCallBack.nativeGetGameIsInstall(gameid);
                }
                return false;
            }

            @Override
            public String appInfo() {
                if(mCallBack != null)
                {
                    return mCallBack.appInfo();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String allSupportMethod() {
                if(mCallBack != null)
                {
                    return mCallBack.allSupportMethod();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            // The token and self user info are returned only while checkUrlForToken accepts the
            // current page; other pages get the default error JSON.
            @Override
            public String userToken() {
                if(mCallBack != null && checkUrlForToken())
                {
                    return mCallBack.userToken();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String myselfUserInfo() {
                if(mCallBack != null && checkUrlForToken())
                {
                    return mCallBack.myselfUserInfo();
                }
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public IJsParam callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId) {
                return jsInterfaceCallback.callAppMethod(moduleName, methodName, bindId, argument, jsCallbackId);
            }

        });

        // Injected into page scripts as the global nativeApp; destroy removes it by this same
        // name.
        mWebView.addJavascriptInterface(mNativeAppJavaScriptInterface, "nativeApp");

        // Only when the env settings ask for it is the second bridge exposed, under the name
        // AndroidJSInterfaceV2, which destroy also removes.
        if (mWebEnvSettings.useYYJsInterface) {
            if (mYYJsInterface == null){
                mYYJsInterface = new YYJsInterface(jsInterfaceCallback);
            }

            mWebView.addJavascriptInterface(mYYJsInterface, "AndroidJSInterfaceV2");

        }

        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        // Appends the callback's UA suffix unless the UA already contains it; for example, UA "X
        // Foo" with suffix "Foo" stays "X Foo". With no callback the suffix is empty and the UA is
        // unchanged.
        String lastUa = mWebSettings.getUserAgentString();
        String curUa = mCallBack != null ? mCallBack.getDefaultUA() : "";
        if(lastUa != null && lastUa.contains(curUa))
            curUa = "";
        mWebSettings.setUserAgentString(lastUa + curUa);
        mWebSettings.setDomStorageEnabled(true);

        // Images start unblocked here; loadUrl blocks them again according to render mode on each
        // http load.
        if(mWebSettings.getBlockNetworkImage()){
            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "setBlockNetworkImage:false!");
            mWebSettings.setBlockNetworkImage(false);
        }

        // From API 21, some plain-HTTP subresources may load inside HTTPS pages, following the
        // platform's compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Uses a software layer when env settings force it; otherwise uses a hardware layer unless
        // the webviewhardware flag is false, in which case the layer type is left unchanged.
        if (mWebEnvSettings.forceEnableSwLayer){
            HardwareUtils.setLayerType(mWebView, View.LAYER_TYPE_SOFTWARE);
            MLog.debug(TAG, "webview enable software layer");
        }else if (SettingFlags.getBoolean("webviewhardware", true)) {
            HardwareUtils.setLayerType(mWebView, View.LAYER_TYPE_HARDWARE);
        }
    }

    /**
     * Accepts the current page when its host is one of two app domains or a subdomain of them, or
     * else when the interceptor claims the URL. The suffix check includes the dot, so a host that
     * only ends with the same letters without the separating dot is rejected. A null current URL
     * goes straight to the interceptor.
     */
    private boolean checkUrlForToken() {
        String host = mCurrentWebUrl != null ? Uri.parse(mCurrentWebUrl).getHost() : null;
        boolean result = (host != null && (host.equals("ihago.net") || host.endsWith(".ihago.net") || host.equals("iyoco.net") || host.endsWith(".iyoco.net")));
        if(!result && sWebInterceptor != null) {
            result = sWebInterceptor.isOurUrl(mCurrentWebUrl);
        }
        return result;
    }

    /**
     * The view client reads the stored field directly, and the chrome client also gets it for
     * title, custom view and permission events.
     */
    public void setAppearanceCallback(AbsAppearanceCallback appearanceCallback) {
        mAppearanceCallback = appearanceCallback;
        if (mWebChromeClient == null) {
            return;
        }
        mWebChromeClient.setAppearanceCallack(mAppearanceCallback);
    }

    /**
     * Kept here for page, resource and request events, and passed to the chrome client for title
     * and progress events.
     */
    public void setWebViewEventListener(IWebViewEventListener eventListener) {
        mWebViewEventListener = eventListener;
        mWebChromeClient.setWebEventListener(eventListener);
    }

    public void setUserAgentString(String ua) {
        if(mWebView == null)
            return;
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setUserAgentString(ua);
        }
    }

    /**
     * Does nothing if the UA already contains the suffix, so calling it twice doesn't duplicate
     * it; with no view, setUserAgentString ignores the call.
     */
    public void appendUserAgentString(String ua) {
        String oldUa = getUserAgentString();
        if(oldUa != null && oldUa.contains(ua))
            return;
        setUserAgentString(oldUa + ua);
    }

    /**
     * Returns an empty string when there is no view or no settings.
     */
    public String getUserAgentString() {
        if(mWebView == null)
            return "";
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            return webSettings.getUserAgentString();
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string until loadOriginUrl has built the filter.
     */
    public String getAppIdFromUrl(){
        if(mWebClientFilter != null) {
            return mWebClientFilter.getAppIDFromUrl();
        }
        return "";
    }

    /**
     * Returns null after destroy.
     */
    public WebBackForwardList copyBackForwardList(){
        if(mWebView == null)
            return null;
        return mWebView.copyBackForwardList();
    }

    /**
     * Returns false before loadOriginUrl; after it, returns the filter's own result.
     */
    public boolean addWebViweClientFilterList(String jsonData)
    {
        if(mWebClientFilter != null) {
            return mWebClientFilter.addWebViweClientFilterList(jsonData);
        }
        return false;
    }

    /**
     * WebView.onResume exists from API 11, hence the version gate; the reload below goes through
     * the force-free path.
     */
    public void onResume() {
        if(mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }

        loadUrl(getWebCurrentUrl(), false);
    }

    /**
     * The API 11 gate mirrors onResume; nothing happens after destroy.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        if(mWebView == null)
            return;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mWebView.onPause();
        }
    }

    /**
     * Tears down in order: it drops the download listener and chrome client, unhooks the bridge
     * callback and both JavaScript interfaces, releases chrome client state, resets the UA and
     * blanks the page, then recycles or destroys the view. Afterwards the view, callback and
     * listener fields are null.
     */
    public void destroy() {
        if (mWebView != null){
            mWebView.setDownloadListener(null);
            mWebView.setWebChromeClient(null);
            if (mWebViewClient != null) {
                mWebViewClient.setJsCallBack(null);
                mWebViewClient.removeJavascriptInterface(mWebView);
            }

            if (mWebChromeClient != null) {
                mWebChromeClient.onDestroy();
            }

            // Passing null restores the platform default UA, so a recycled view doesn't keep this
            // controller's suffix.
            setUserAgentString(null);
            // MyWebViewClient is still attached here, and on about:blank it clears history and
            // cache when the view reports it is reused.
            mWebView.loadUrl("about:blank");
            mWebView.clearView();
            mWebView.clearCache(false);
            // If the reuse pool takes the view, the WebViewClient and history are left in place
            // and WebViewProtecter is told about the recycle; otherwise the client and history are
            // cleared and the view is destroyed.
            boolean recyled = WebViewReuse.recycle(mWebView);
            if(! recyled) {
                mWebView.setWebViewClient(null);
                mWebView.clearHistory();
                WebViewProtecter.destroy(mWebView);
            }else {
                WebViewProtecter.onWebRecycled(mWebView);
            }
            mWebView = null;
            mCallBack = null;
            mWebViewEventListener = null;
        }
    }

    /**
     * Looked up on every navigation, using the origin URL; null without a callback.
     */
    @Nullable
    private IWebIntentFilter getIntentFilter() {
        if (mCallBack != null) {
            return mCallBack.getIntentFilter(mOriginUrl);
        }

        return null;
    }

    /**
     * The static WebView method exists from API 19; on older versions the flag is ignored.
     */
    private static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**安全加载js*/
    public void safetyLoadJs(String js) {
        // Delegates to the static helper, which posts the work to the main thread; with a null
        // view nothing runs.
        JSWebViewClient.safetyLoadJs(mWebView, js);
    }

    /**
     * Called from onPageFinished when the filter allows downloads; each call installs a fresh
     * listener.
     */
    public void setWebViewDownLoadListener() {
        if(mWebView != null)
            mWebView.setDownloadListener(new WebViewDownLoadListener());
    }

    /**
     * Forwards download starts to the callback and drops them once destroy has cleared it.
     */
    private class WebViewDownLoadListener implements DownloadListener{

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if(mCallBack != null)
                mCallBack.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /**
     * Maps bits of webviewFeature onto settings: 1 turns JavaScript on or off, 8 clears the cache
     * including disk files, 16 picks the cache mode in setCacheMode, 32 clears form data and 64
     * clears history. The bits are independent; for example, 65 (1 plus 64) enables JavaScript and
     * clears history, and because bit 16 is unset it disables caching.
     */
    private void applyWebViewFeature()
    {
        if (null == mWebView) {
            MLog.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }


        // A failure while setting JavaScript is only logged, and the remaining steps still run.
        try
        {
          if(YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 1))
          {
              if (MLog.isLogLevelBlowInfo()) {
                  MLog.info(TAG, "applyWebViewFeature: support js true");
              }
              mWebView.getSettings().setJavaScriptEnabled(true);

          }
          else
          {
              if (MLog.isLogLevelBlowInfo()) {
                  MLog.info(TAG, "applyWebViewFeature: support false");
              }

              mWebView.getSettings().setJavaScriptEnabled(false);

          }
        }
        catch (Throwable t)
        {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "t=" + t);
            }
        }

        if(YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 8))
        {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "applyWebViewFeature: clear cache");
            }
            mWebView.clearCache(true);
        }

        setCacheMode();


        if(YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 32))
        {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "applyWebViewFeature: clear from data");
            }
            mWebView.clearFormData();
        }

        if(YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 64))
        {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "applyWebViewFeature: clear history");
            }
            mWebView.clearHistory();
        }
        // Requested every time, whatever the bits are.
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

    }

    /**
     * With bit 16 set, caching uses the default mode (LOAD_NORMAL below API 11); with it unset,
     * LOAD_NO_CACHE sends every load to the network.
     */
    private void setCacheMode()
    {
        if(YYWebViewFeature.isSupportFeature(mWebEnvSettings.webviewFeature, 16))
        {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "applyWebViewFeature: enable cache");
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }else{
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        }
        else
        {
            MLog.verbose(this, "applyWebViewFeature: disable cache");
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

    }

    /**
     * Controller-aware client: it updates the tracked URL and the error flag, sends callbacks out
     * to ICallBack, the appearance callback and the event listener, and falls back to
     * JSWebViewClient for scheme handling.
     */
    protected class MyWebViewClient extends JSWebViewClient {
        private WebView theWebView;

        private boolean mStartDownloadRes = false;

        public MyWebViewClient(WebView webView, WebConfigure webConfigure) {
            super(webView, webConfigure);
            this.theWebView = webView;
        }

        /**
         * 页面即将加载url时回调
         * @param view 加载该url的webview
         * @param url 即将加载的url.
         * @return true 表示该请求直接由自己处理不需要再由webview再次处理。
         *         false 表示该请求将会交由webview本身继续处理该请求。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (RuntimeContext.sIsDebuggable) {
                MLog.debug(TAG, "WebViewClient shouldOverrideUrlLoading webView =" + view + ",---url = " + url);
            }

            // Decision order: the host's intent filter, then bookkeeping and notifications, then
            // the URL filter, then the base class. A filter answering TRUE or FALSE ends the
            // decision; any other result falls through to the next step.
            IWebIntentFilter filter = getIntentFilter();
            if (filter != null) {
                IWebIntentFilter.Result result = filter.shouldOverrideUrlLoading(view, url);
                if(result == IWebIntentFilter.Result.TRUE) {
                    return true;
                } else if (result == IWebIntentFilter.Result.FALSE) {
                    return false;
                }
            }

            // A prefixed URL loses the prefix, so the rest is tracked, reported to listeners and
            // filtered as the target.
            if (url.startsWith(clientLoadUrl)) {
                url = url.substring(clientLoadUrl.length());
            }

            if(!StringUtils.isEmpty(url) && url.startsWith("http")) {
                mCurrentWebUrl = url;
            }
            // Both listeners are only notified; their results can't change the decision.
            if (mAppearanceCallback != null) {
                mAppearanceCallback.shouldOverrideUrlLoading(view, url);
            }

            if(mWebViewEventListener != null)
                mWebViewEventListener.shouldOverrideUrlLoading(view, url);

            // filter给出结果时直接返回，否则交给父类处理
            if (mWebClientFilter != null) {
                CommonWebViewClient.LoadValue val = mWebClientFilter.shouldOverrideUrlLoading(view, url);
                if (CommonWebViewClient.LoadValue.TRUE.equals(val)) {
                    return true;
                } else if (CommonWebViewClient.LoadValue.FALSE.equals(val)) {
                    return false;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (RuntimeContext.isInGray()){
                if (MLog.isLogLevelBlowInfo())
                    MLog.info(TAG, "alexr, WebViewClient onLoadResource url = " + url);
            }
            super.onLoadResource(view, url);
            mStartDownloadRes = true;

            if(mWebViewEventListener != null)
                mWebViewEventListener.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "alexr, WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = " + errorCode + " description = " + description);

            // Does not call super, so the base class's fallback error page isn't loaded. Instead
            // the callback shows its net error view, and the flag makes onPageFinished report the
            // same load again with code -1.
            mRecvError = true;
            if (mCallBack != null) {
                mCallBack.showNetError(mOriginUrl, errorCode, description, failingUrl);
            }
            if(mAppearanceCallback != null)
                mAppearanceCallback.onReceivedError(view, errorCode, description, failingUrl);

            if(mWebViewEventListener != null)
                mWebViewEventListener.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Only forwarded to the listener; HTTP errors neither set the error flag nor show the net
         * error view.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (mWebViewEventListener != null)
                mWebViewEventListener.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "alexr, WebViewClient onPageStarted url = " + url + ",----WebView=" + view);
            super.onPageStarted(view, url, favIcon);
            // The tracked URL is updated before the listeners are told, so they see the new value
            // through getWebCurrentUrl.
            if(url != null && url.startsWith("http")) {
                mCurrentWebUrl = url;
            }
            if(mAppearanceCallback != null)
                mAppearanceCallback.onPageStarted(view, url, favIcon);

            if(mWebViewEventListener != null)
                mWebViewEventListener.onPageStarted(view, url, favIcon);

            // A reused YYWebView starting about:blank, which destroy loads, has its history and
            // cache cleared so the blank page starts with empty history.
            if (StringUtils.equal(url, "about:blank")) {
                if (theWebView instanceof YYWebView && ((YYWebView) theWebView).isReused()) {
                    theWebView.clearHistory();
                    theWebView.clearCache(false);
                    if (MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "onPageFinish clearHistory = " + url);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onPageFinished(WebView view, String url) {
            if (MLog.isLogLevelBlowInfo())
                MLog.info(TAG, "alexr, WebViewClient onPageFinished url = " + url);
            if(!StringUtils.isEmpty(url) && url.startsWith("http")) {
                mCurrentWebUrl = url;
            }

            // Unblocks images whatever the render mode, so a page loaded with images blocked gets
            // them once the document is done.
            if(view.getSettings().getBlockNetworkImage()){
                view.getSettings().setBlockNetworkImage(false);
                if (MLog.isLogLevelBlowInfo())
                    MLog.info(TAG, "setBlockNetworkImage:false!");
            }

            // The download listener is attached only after a page finishes and the filter permits
            // downloads.
            if(mWebClientFilter != null && mWebClientFilter.canDownload()) {
                setWebViewDownLoadListener();
            }
            super.onPageFinished(view, url);
            if (StringUtils.equal(url, "about:blank")) {
                if (theWebView instanceof YYWebView && ((YYWebView) theWebView).isReused()) {
                    theWebView.clearHistory();
                    theWebView.clearCache(false);
                    if (MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "onPageFinish clearHistory = " + url);
                }
            }
            // Reaching the origin URL on a reused YYWebView clears history, so back navigation
            // stops at the origin page.
            if (StringUtils.equal(url, mOriginUrl)) {
                if (theWebView instanceof YYWebView && ((YYWebView) theWebView).isReused()) {
                    theWebView.clearHistory();
                    if (MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "onPageStart clearHistory = " + url);
                }
            }

            // hideStatusView and onRefreshComplete run before the error check, so a page that
            // finished after an error first hides the status view, then shows the net error again.
            if(mCallBack != null) {
                mCallBack.hideStatusView();
                mCallBack.onRefreshComplete(mOriginUrl, url);
                if (mRecvError) {
                    mCallBack.showNetError(mOriginUrl, -1, "had onReceivedError", url);
                }
            }

            if(mAppearanceCallback != null)
                mAppearanceCallback.onPageFinished(view, url);

            if(mWebViewEventListener != null)
                mWebViewEventListener.onPageFinished(view, url);

            if (mStartDownloadRes) {
                mStartDownloadRes = false;
            }

            // Verbose-only diagnostics: logs whether a few fixed hosts currently have cookies.
            final CookieManager cookieManager = CookieManager.getInstance();
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "plugin.3g.yy.com has cookies:" + (cookieManager.getCookie("plugin.3g.yy.com") != null));
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "3g.yy.com has cookies:" + (cookieManager.getCookie("3g.yy.com") != null));
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "http://plugin.3g.yy.com has cookies:" + (cookieManager.getCookie("http://plugin.3g.yy.com") != null));
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "oauth.10155.com has cookies:" + (cookieManager.getCookie("oauth.10155.com") != null));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse webResourceResponse = null;
            // Read once into a local, so destroy clearing the field on another thread can't cause
            // a null call between the check and the use. The listener may supply a response; null
            // falls back to the default loader.
            IWebViewEventListener listener = mWebViewEventListener;
            if (listener != null) {
                webResourceResponse = listener.shouldInterceptRequest(view, request);
            }

            if (webResourceResponse == null) {
                return super.shouldInterceptRequest(view, request);
            } else {
                return webResourceResponse;
            }
        }
    }

    /**
     * js交互包装类
     */
    @DontProguardClass
    @SuppressLint("SetJavaScriptEnabled")
    protected static class JSWebViewClient extends WebViewClient {
        /**
         * The bridge's queue-message URL uses this scheme and host; shouldOverrideUrlLoading
         * compares both without case and then fetches the queue from the page.
         */
        public static final String kCustomProtocolScheme = "wvjbscheme";
        public static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";

        /**
         * Used for the activity when the view's context isn't one; destroy clears it through
         * setJsCallBack.
         */
        private ICallBack mJsCallBack;
        public JSWebViewClient(WebView webView, WebConfigure webConfigure) {
            super();

            mWebConfigure = webConfigure;
        }

        /**
         * Removes both names that initSettings may add.
         */
        public void removeJavascriptInterface(WebView webView) {
            removeJavascriptInterface(webView, "nativeApp");
            removeJavascriptInterface(webView, "AndroidJSInterfaceV2");
        }

        public void setJsCallBack(ICallBack jsCallBack) {
            this.mJsCallBack = jsCallBack;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            if (MLog.isLogLevelBlowInfo())
                MLog.info("MyWebViewClient", "onReceivedSslError");

            // The failing host is parsed only for logging; a malformed URL just prints a stack
            // trace.
            if(error != null && error.getUrl() != null)
            {
                String url = error.getUrl();
                try {
                    URL uri = new URL(url);
                    String host = uri.getHost();
                    if(MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "onReceivedSslError:%s", host);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // Uses the view's context if it is an Activity, else the callback's activity; with
            // neither, the load is cancelled because no dialog can be shown.
            Activity activity = null;
            if(view != null && view.getContext() instanceof Activity) {
                activity = (Activity) view.getContext();
            } else if(mJsCallBack != null) {
                activity = mJsCallBack.getActivity();
            }

            if(activity == null) {
                handler.cancel();
                return;
            }

            if(activity != null) {
                Utils.IAlertDialogCallBack callBack = new Utils.IAlertDialogCallBack() {

                    @Override
                    public void onPositiveButtonClicked() {
                        if (MLog.isLogLevelBlowInfo())
                            MLog.info("MyWebViewClient", "onReceivedSslError onOk");
                        ignoreSslError = true;
                        handler.proceed();
                    }

                    @Override
                    public void onNeutralButtonClicked() {
                        ignoreSslError = false;
                        if (MLog.isLogLevelBlowInfo())
                            MLog.info("MyWebViewClient", "onReceivedSslError onCancel");
                        handler.cancel();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        ignoreSslError = false;
                        if (MLog.isLogLevelBlowInfo())
                            MLog.info("MyWebViewClient", "onReceivedSslError onCancel");
                        handler.cancel();
                    }

                    @Override
                    public void onCancled() {
                        ignoreSslError = false;
                        if (MLog.isLogLevelBlowInfo())
                            MLog.info("MyWebViewClient", "onReceivedSslError onCancel");
                        handler.cancel();
                    }
                };

                // The dialog's negative, neutral and cancel outcomes all cancel the load.
                String title = activity.getString(R.string.current_web_page_error);
                String msg = activity.getString(R.string.web_page_error_detail);
                Utils.showAlertDialog(activity, title, msg, activity.getString(R.string.dialog_btn_yes), activity.getString(R.string.dialog_btn_no), callBack);
            }
        }

        private boolean ignoreSslError = false;
        /**
         * Source of the override-return switch; when it is null the switch reads as false.
         */
        private WebConfigure mWebConfigure;

        /**
         * 页面即将加载url时回调
         * @param view 加载该url的webview
         * @param url 即将加载的url.
         * @return true 表示该请求直接由自己处理不需要再由webview再次处理。
         *         false 表示该请求将会交由webview本身继续处理该请求。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!MLog.isLogLevelAboveVerbose())
            {
                MLog.verbose(this, "samk load web url = " + url);
            }

            // jsbridge URLs are swallowed. Intent platform URLs are parsed into a browsable intent
            // with component and selector cleared, started from the view's context, and consumed
            // even if that fails.
            if (url.startsWith("jsbridge")) {
                return true;
            } else if (url.startsWith("intent://platformapi/startapp?")) {
                try {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);

                        // 清除selector，避免intent被重定向到其他组件
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                    } catch (URISyntaxException e) {
                        MLog.error(TAG, e.getMessage());
                    }
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    MLog.error(TAG, e.getMessage());
                }
                return true;
            }

            MimeTypeMap.getSingleton();
            // The extension comes from the URL path, ignoring the query; for example, a path
            // ending in clip.mp4 followed by a query gives mp4.
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            // 不跳转处理的开关,适用于H5的加载请求
            // 如果Webconfigure对象存在，则实际的开关值从Webconfigure获取
            final boolean overrideLoadingReturnSwitch =
                    mWebConfigure != null && mWebConfigure.getOverrideLoadingReturnSwitch();
            // An mp4 link is handed to an external video player. The bridge scheme triggers a
            // queue fetch. Other URLs are loaded by this client on the next main-thread turn when
            // the switch is false; when it is true they are left to the WebView, which the return
            // value signals.
            if ("mp4".equalsIgnoreCase(ext)) {
                if (!MLog.isLogLevelAboveVerbose())
                    MLog.verbose(this, "mp4 url " + url);
                if(view != null && view.getContext() instanceof Activity) {
                    playWebViewVideo((Activity)view.getContext(), url);
                } else if(mJsCallBack != null)
                    playWebViewVideo(mJsCallBack.getActivity(), url);
            }  else {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equalsIgnoreCase(kCustomProtocolScheme)) {
                    if (uri.getHost().equalsIgnoreCase(kQueueHasMessage)) {
                        startFlushMessageQueue(view);
                    }
                } else if (!overrideLoadingReturnSwitch) {
                    safetyLoadUrl(view, url);
                }
            }
            // Returns true (handled here) when the switch is false, and false (WebView loads it)
            // when the switch is true.
            return !overrideLoadingReturnSwitch;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose("WebView", "onReceivedHttpError %s ",view!=null?view.getOriginalUrl():"");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug(TAG, "onPageFinished startCapture!");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MLog.error(TAG,"onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
            // Clears the failed page, then shows the bundled load_page_fail.html asset through the
            // main-thread helper.
            view.clearView();
            safetyLoadUrl(view, "file:///android_asset/load_page_fail.html");
        }

        /** 安全加载url */
        private static void safetyLoadUrl(final WebView view, final String url) {
            // Posts the load to the main thread with no delay, so it can be called from a non-UI
            // thread; a throwing loadUrl is only logged, and a null view or URL is ignored.
            if (view != null && url != null) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.loadUrl(url);
                        } catch (Exception e) {
                            MLog.error(TAG, e);
                        }
                    }
                }, 0);
            }
        }


        private void startFlushMessageQueue(WebView webView) {
            // Asks the page's bridge for its queued messages by calling its fetch function.
            String js = "javascript:WebViewJavascriptBridge._fetchQueue();";
            safetyLoadJs(webView, js);
        }

        private static void safetyLoadJs(final WebView view, final String js) {
            // Up to API 18 the script runs as a javascript: URL through loadUrl. From API 19 it
            // runs through evaluateJavascript on the main thread with the result discarded,
            // falling back to loadUrl if that throws. On the newer path a null view or empty
            // script is ignored.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                safetyLoadUrl(view, js);
            } else if (view != null && !StringUtils.isEmpty(js)) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                // evaluateJavascript失败时切换回loadUrl
                                try {
                                    view.evaluateJavascript(js, null);
                                } catch (Exception e) {
                                    MLog.error(TAG, e);
                                    if (MLog.isLogLevelBlowInfo()) {
                                        MLog.info(TAG, "switch to call loadUrl");
                                    }
                                    view.loadUrl(js);
                                }
                            }
                        } catch (Exception e) {
                            MLog.error(TAG, e);
                        }
                    }

                }, 0);
            }

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static void removeJavascriptInterface(final WebView webView, String name) {
            // WebView.removeJavascriptInterface exists from API 11; webView must not be null
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface(name);
            }
        }

        /**
         * Opens the URL as video/mp4 with whatever app handles ACTION_VIEW. Without an activity
         * nothing happens; a missing handler or other failure is only logged.
         */
        private void playWebViewVideo(Activity act, final String url) {
            if (act == null) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                act.startActivity(intent);
            } catch (Exception e) {
                MLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 处理js的alert、confirm等对话框及页面标题、全屏视图等回调
     */
    protected static class MyWebChromeClient extends WebChromeClient {
        private ICallBack mCallBack;
        /**
         * Set through setAppearanceCallack; null after onDestroy.
         */
        private AppearanceCallback mAppearanceCallack;
        private IWebViewEventListener mEventListener;
        /**
         * Created on the first file chooser request and released in onDestroy.
         */
        private WebViewFileChooser mWebViewFileChooser;

        /**
         * Chrome-side events for the host UI; AbsAppearanceCallback gives the custom view methods
         * empty defaults.
         */
        public interface AppearanceCallback {
            public void onReceivedTitle(WebView view, String res);

            public void onHideCustomView();

            public void onShowCustomView(View view, CustomViewCallback callback);

            void onPermissionRequested(String permissionType, IWebViewPermissionCallback callback);
        }

        MyWebChromeClient(ICallBack callBack) {
            mCallBack = callBack;
        }

        public void setCallBack(ICallBack callBack){
            this.mCallBack = callBack;
        }

        /**
         * Drops every host reference, so after destroy dialogs fall back to the default handling
         * and title, progress and permission events reach no one.
         */
        public void onDestroy() {
            if (mWebViewFileChooser != null) {
                mWebViewFileChooser.destroy();
                mWebViewFileChooser = null;
            }
            mCallBack = null;
            mEventListener = null;
            mAppearanceCallack = null;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            // Without a callback the default handling applies. With an activity, a non-cancelable
            // dialog is shown and the result is confirmed on OK; returning true tells WebView this
            // client handles it.
            if (mCallBack == null) {
                return super.onJsAlert(view, url, message, result);
            }
            Context context = mCallBack.getActivity();
            if (null != context) {
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
            else {
                MLog.error(TAG, "onJsAlert context null");
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            // Without a callback the default handling applies; otherwise OK confirms and Cancel
            // cancels the result.
            if (mCallBack == null) {
                return super.onJsConfirm(view, url, message, result);
            }
            Context context = mCallBack.getActivity();
            if (null == context) {
                MLog.error(TAG, "onJsConfirm context null");
                return false;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // Verbose-only log of each console line before the default handling.
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(TAG, "javascript console-> lineNumber: %d, message: %s, sourceID: %s", lineNumber, message, sourceID);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "alexr, title = " + title + ", mAppearanceCallack = " + mAppearanceCallack);
            // The title goes to both the appearance callback and the listener, after the base
            // handling.
            super.onReceivedTitle(view, title);
            if (mAppearanceCallack != null) {
                mAppearanceCallack.onReceivedTitle(view, title);
            }
            if(mEventListener != null)
                mEventListener.onReceivedTitle(view, title);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Only video-capture resources are offered to the appearance callback, which answers
            // through IWebViewPermissionCallback; deny rejects the whole request.
            if(request.getResources().length > 0){
                final String[] resources = request.getResources();
                for(final String resource : resources){
                    if(resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)){
                        if(mAppearanceCallack != null){
                            mAppearanceCallack.onPermissionRequested(resource, new IWebViewPermissionCallback() {
                                @Override
                                public void onGrant(String android_permission) {
                                    // For example, a grant naming RESOURCE_VIDEO_CAPTURE grants
                                    // just that resource; a grant naming anything else is ignored.
                                    if(android_permission.equals(resource))
                                        request.grant(new String[]{resource});
                                }
                                @Override
                                public void onDeny(String android_permission) { request.deny(); }
                            });
                        }
                    }
                }
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes only to the listener; the base class isn't called.
            if(mEventListener != null)
                mEventListener.onProgressChanged(view, newProgress);

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Base handling runs first, then the appearance callback receives the view and its
            // callback.
            super.onShowCustomView(view, callback);
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "alexr, onShowCustomView1 view = " + view);
            if (mAppearanceCallack != null){
                mAppearanceCallack.onShowCustomView(view, callback);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Also gated on API 14 at run time; requestedOrientation isn't passed on to the
            // appearance callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                super.onShowCustomView(view, requestedOrientation, callback);
                if (mAppearanceCallack != null){
                    mAppearanceCallack.onShowCustomView(view, callback);
                }
                if (!MLog.isLogLevelAboveVerbose())
                    MLog.verbose(this, "alexr, onShowCustomView2 view = " + view);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (!MLog.isLogLevelAboveVerbose())
                MLog.verbose(this, "alexr, onHideCustomView");
            if (mAppearanceCallack != null) {
                mAppearanceCallack.onHideCustomView();
            }
        }

        /**
         * Shares the lazily created chooser with onShowFileChooser and opens it on the callback's
         * activity.
         */
        public void openFileChooser( ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if(mWebViewFileChooser == null)
                mWebViewFileChooser = new WebViewFileChooser();
            mWebViewFileChooser.openFileChooser(mCallBack.getActivity(), uploadFile, acceptType, capture);

        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if(mWebViewFileChooser == null)
                mWebViewFileChooser = new WebViewFileChooser();
            // Returns the chooser's answer; true means it has taken charge of filePathCallback.
            return mWebViewFileChooser.onShowFileChooser(mCallBack.getActivity(), webView, filePathCallback, fileChooserParams);
        }

        public void setAppearanceCallack(AppearanceCallback appearanceCallack) {
            mAppearanceCallack = appearanceCallack;
        }

        public void setWebEventListener(IWebViewEventListener listener) {
            mEventListener = listener;
        }
    }

    /**
     * webview刷新之后的回调函数，子类可以重写该类，获取当前webview刷新的url
     */
    public static abstract class AbsAppearanceCallback implements MyWebChromeClient.AppearanceCallback {

        /**
         * Subclasses must supply handleBackAction, changeHeight, onReceivedTitle and
         * onPermissionRequested; the other hooks have empty bodies, and createAnim returns null.
         */
        protected abstract void handleBackAction(Object obj);

        /**
         * js handler未找到时回调
         *
         * @param handlerName 唯一绑定jsname
         */
        protected void onJsHandlerNotFound(String handlerName) {
        }

        /**
         * 创建动画
         */
        public Animation createAnim(int transit, boolean enter, int nextAnim) {
            // Returns null by default; subclasses override it to supply an animation.
            return null;
        }

        public abstract void changeHeight(final int height);

        /**
         * 页面即将加载url时回调
         */
        public void shouldOverrideUrlLoading(WebView view, String url) {

        }

        /**
         * Called after ICallBack has hidden the status view and received the refresh-complete
         * callback for the same page.
         */
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Called after ICallBack.showNetError for the same error.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Called after the tracked URL has been updated for an http page.
         */
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        /**
         * 提供环境切换项等操作，现在被用于显示打开blog参数的设置，参见BaseWebContainerActivity
         * @param view webview
         */
        public void onViewCreated(View view) {
        }
    }

    /**
     * Static and shared by every controller; it affects later loads and token checks. Passing null
     * turns rewriting off.
     */
    public static void setInterceptor(IWebInterceptor m) {
        sWebInterceptor = m;
    }

}
