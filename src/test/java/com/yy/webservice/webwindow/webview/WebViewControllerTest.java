/*
 * Robolectric tests that check how WebViewController sets up a YYWebView and then handles loading,
 * URL routing, the JavaScript bridges, dialogs, permissions and teardown. Each test builds a
 * controller around a fresh view, drives it through the view's shadowed WebViewClient and
 * WebChromeClient, and then checks what reached the fake ICallBack and IWebViewEventListener. Both
 * fakes append short tags to one shared events list, so a single string comparison also checks the
 * order of calls. The controller's interceptor and RuntimeContext are static, so setUp resets them
 * before every test.
 */
package com.yy.webservice.webwindow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.base.env.RuntimeContext;
import com.yy.webservice.WebConfigure;
import com.yy.webservice.event.parqam.IJsParam;
import com.yy.webservice.event.parqam.JsReturn;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.WebViewSettings;
import com.yy.webservice.webwindow.webview.base.YYWebView;
import com.yy.webservice.webwindow.webview.js.NativeAppJavaScriptInterface;
import com.yy.webservice.webwindow.webview.js.YYJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {
    private static final String PAGE = "https://h5.example.com/game?appid=g1";

    /**
     * Built fresh in setUp. The callback hands it out as the host activity, so started intents and
     * dialogs can be read from its shadow.
     */
    private Activity activity;
    private YYWebView webView;
    /**
     * Tags from both fakes are appended here in call order. Tests compare its toString, such as
     * "[loading]", against the exact sequence they expect.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Returned by the callback for every origin URL. While it is null, the routing test's early
     * assertions run with no intent filter at all.
     */
    private IWebIntentFilter intentFilter;
    /**
     * What the fake callBack.callAppMethod returns. The bridge test sets a JsReturn and then null
     * to cover both the success and the error JSON.
     */
    private IJsParam appResult;
    /**
     * Read when a permission request arrives, not when the controller is built, so a test can
     * assign it after construction.
     */
    private WebViewController.MyWebChromeClient.AppearanceCallback appearance;

    private final ICallBack callBack = new ICallBack() {
        public void showLoading() { events.add("loading"); }
        public void showNetError(String originUrl, int errorCode, String description, String failingUrl) { events.add("netError " + errorCode); }
        public void hideStatusView() { events.add("hide"); }
        public void onRefreshComplete(String originUrl, String url) { events.add("refreshComplete"); }
        public boolean enabledWebContentsDebugging() { return false; }
        // The leading space matters: the controller appends this string to the WebView's user
        // agent, and tests look for the " HostUA" suffix.
        public String getDefaultUA() { return " HostUA"; }
        public IWebIntentFilter getIntentFilter(String originUrl) { return intentFilter; }
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { }
        public Activity getActivity() { return activity; }
        public IJsParam callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId) { return appResult; }
        // Reports an install only for "g1", the appid in PAGE, so the bridge test can expect true.
        public boolean nativeGetGameIsInstall(String gameid) { return "g1".equals(gameid); }
        public String appInfo() { return "info"; }
        public String allSupportMethod() { return "methods"; }
        public String userToken() { return "token"; }
        public String myselfUserInfo() { return "me"; }
    };

    private final IWebViewEventListener listener = new IWebViewEventListener() {
        public void shouldOverrideUrlLoading(WebView view, String url) { events.add("override"); }
        public void onPageStarted(WebView view, String url, Bitmap favicon) { events.add("started"); }
        public void onPageFinished(WebView view, String url) { events.add("finished"); }
        public void onLoadResource(WebView view, String url) { events.add("resource"); }
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { events.add("error"); }
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) { events.add("httpError"); }
        // Always returns the shared RESPONSE instance so a test can use assertSame to check the
        // client passes the listener's answer through.
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return RESPONSE; }
        public void onReceivedTitle(WebView view, String title) { events.add("title " + title); }
        public void onProgressChanged(WebView view, int newProgress) { events.add("progress " + newProgress); }
    };

    /**
     * An empty text/html body. Only its identity matters to the tests.
     */
    private static final WebResourceResponse RESPONSE = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(new byte[0]));

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeContext.sApplicationContext = activity.getApplicationContext();
        RuntimeContext.sIsDebuggable = false;
        // Clears any interceptor a previous test installed. Without this, URL rewriting and the
        // own-host checks would leak between tests.
        WebViewController.setInterceptor(null);
        // Takes and discards a pooled view so the reuse pool starts from the same state in every
        // test, which the destroy test depends on.
        WebViewReuse.obtainWebView();
        webView = new YYWebView(activity);
    }

    /**
     * Builds a controller around the shared view, attaches the recording listener, and installs an
     * appearance callback that passes only permission requests on to the appearance field.
     */
    private WebViewController controller(WebViewSettings settings, WebConfigure configure) {
        WebViewController controller = new WebViewController(settings, webView, configure, callBack);
        controller.setWebViewEventListener(listener);
        controller.setAppearanceCallback(new WebViewController.AbsAppearanceCallback() {
            protected void handleBackAction(Object obj) { }
            public void changeHeight(int height) { }
            public void onReceivedTitle(WebView view, String res) { }
            public void onPermissionRequested(String permissionType, IWebViewPermissionCallback callback) {
                // Reads the field at call time, so it must be set before a permission request
                // arrives.
                appearance.onPermissionRequested(permissionType, callback);
            }
        });
        return controller;
    }

    /**
     * Default settings and a null WebConfigure, the setup most tests use.
     */
    private WebViewController controller() {
        return controller(new WebViewSettings(), null);
    }

    /**
     * The controller installs its own WebViewClient, so tests get it back from the shadow to feed
     * it page events directly.
     */
    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Installs a static interceptor that rewrites URLs by plain substring replacement and answers
     * both the own-URL and own-host checks with the same flag. Replacing "" with "" leaves URLs
     * unchanged.
     */
    private static void setInterceptor(final String from, final String to, final boolean ourUrl) {
        WebViewController.setInterceptor(new WebViewController.IWebInterceptor() {
            public String replaceUrl(String url) { return url.replace(from, to); }
            public boolean isOurUrl(String url) { return ourUrl; }
            public boolean isOurHost(String host) { return ourUrl; }
        });
    }

    @Test
    public void setsUpWebViewFromSettings() {
        WebViewSettings settings = new WebViewSettings();
        // The bits combine to 121. The assertions below record which WebView settings the
        // controller derives from this mask together with forceEnableSwLayer.
        settings.webviewFeature = 1 | 8 | 16 | 32 | 64;
        settings.forceEnableSwLayer = true;
        controller(settings, null);

        ShadowWebView shadow = shadowOf(webView);
        WebSettings webSettings = webView.getSettings();
        assertNotNull(shadow.getWebChromeClient());
        assertTrue(shadow.getJavascriptInterface("nativeApp") instanceof NativeAppJavaScriptInterface);
        assertTrue(shadow.getJavascriptInterface("AndroidJSInterfaceV2") instanceof YYJsInterface);
        // The user agent keeps the WebView default and gains the callback's " HostUA" suffix.
        assertTrue(webSettings.getUserAgentString().endsWith(" HostUA"));
        assertTrue(webSettings.getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webSettings.getMixedContentMode());
        assertEquals(View.LAYER_TYPE_SOFTWARE, webView.getLayerType());
        assertTrue(webSettings.getJavaScriptEnabled());
        assertTrue(shadow.wasClearCacheCalled());
        assertEquals(WebSettings.LOAD_DEFAULT, webSettings.getCacheMode());
        assertTrue(shadow.wasClearFormDataCalled());
        assertTrue(shadow.wasClearHistoryCalled());
    }

    @Test
    public void featuresLeftOutAreOffAndUserAgentIsAppendedOnce() {
        WebViewSettings settings = new WebViewSettings();
        // With a zero mask and the V2 interface turned off, the test expects JavaScript off, no
        // cache clearing, LOAD_NO_CACHE and a hardware layer.
        settings.webviewFeature = 0;
        settings.useYYJsInterface = false;
        controller(settings, null);
        // Building a second controller on the same view checks that the user agent suffix is not
        // added twice.
        controller(settings, null);

        WebSettings webSettings = webView.getSettings();
        assertNull(shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2"));
        assertFalse(webSettings.getJavaScriptEnabled());
        assertFalse(shadowOf(webView).wasClearCacheCalled());
        assertEquals(WebSettings.LOAD_NO_CACHE, webSettings.getCacheMode());
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());
        String ua = webSettings.getUserAgentString();
        // indexOf equal to lastIndexOf means " HostUA" occurs exactly once.
        assertEquals(ua.indexOf(" HostUA"), ua.lastIndexOf(" HostUA"));
    }

    @Test
    public void loadsPagesThroughInterceptorAndSkipsUnforcedReloads() {
        setInterceptor("http://old.example/", "https://new.example/", false);
        WebViewController controller = controller();
        controller.loadOriginUrl("http://old.example/page", true);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("[loading]", events.toString());
        assertEquals("https://new.example/page", shadow.getLastLoadedUrl());
        assertEquals("https://new.example/page", controller.getWebCurrentUrl());

        // Loading about:blank straight on the view lets the next steps show whether the controller
        // issued a load of its own.
        webView.loadUrl("about:blank");
        // An unforced load of the URL already current is skipped, and onResume does not reload
        // either. A forced load and refresh() both load the current URL again.
        controller.loadUrl("https://new.example/page", false);
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        controller.onResume();
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        controller.loadUrl("https://new.example/page", true);
        assertEquals("https://new.example/page", shadow.getLastLoadedUrl());
        webView.loadUrl("about:blank");
        controller.refresh();
        assertEquals("https://new.example/page", shadow.getLastLoadedUrl());

        controller.onPause();
        assertTrue(shadow.wasOnPauseCalled());
        assertTrue(shadow.wasOnResumeCalled());
        controller.setUserAgentString("UA");
        // Appending the same suffix twice leaves a single copy: "UA" plus " X" once gives "UA X".
        controller.appendUserAgentString(" X");
        controller.appendUserAgentString(" X");
        assertEquals("UA X", controller.getUserAgentString());
    }

    @Test
    public void envSettingSwitchesBetweenTestPreAndWwwOnlyWhenShown() {
        WebViewController controller = controller();
        // Each row is the ENV_WEB_URL_REPLACE value, the requested URL and the URL expected to
        // load: 1 turns test into www, 2 turns www into pre, 3 turns pre into test.
        String[][] cases = {{"1", "https://test.ihago.net/a/x", "https://www.ihago.net/a/x"},
                {"2", "https://www.ihago.net/a/x", "https://pre.ihago.net/a/x"},
                {"3", "https://pre.ihago.net/a/x", "https://test.ihago.net/a/x"}};
        // The host rewrite applies only while the app is marked debuggable. Once the flag is
        // cleared, the last load goes through unchanged.
        RuntimeContext.sIsDebuggable = true;
        for (String[] c : cases) {
            // commit writes the preference synchronously, so the value is in place before the next
            // load reads it.
            activity.getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit().putInt("ENV_WEB_URL_REPLACE", Integer.parseInt(c[0])).commit();
            controller.loadUrl(c[1], true);
            assertEquals(c[2], shadowOf(webView).getLastLoadedUrl());
        }
        RuntimeContext.sIsDebuggable = false;
        controller.loadUrl("https://www.ihago.net/a/y", true);
        assertEquals("https://www.ihago.net/a/y", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void renderModeBlocksNetworkImagesUntilPageFinished() {
        WebViewSettings settings = new WebViewSettings();
        WebViewController controller = controller(settings, null);
        // With default settings, a forced load blocks network images and onPageFinished unblocks
        // them.
        controller.loadUrl("https://a.example/", true);
        assertTrue(webView.getSettings().getBlockNetworkImage());
        client().onPageFinished(webView, "https://a.example/");
        assertFalse(webView.getSettings().getBlockNetworkImage());

        controller.loadUrl("https://b.example/", true);
        // After updateRenderMode(1), images are unblocked at once and a later load no longer
        // blocks them.
        controller.updateRenderMode(1);
        assertFalse(webView.getSettings().getBlockNetworkImage());
        controller.loadUrl("https://c.example/", true);
        assertFalse(webView.getSettings().getBlockNetworkImage());
    }

    @Test
    public void pageEventsReachCallBackAndListener() {
        // An unforced loadOriginUrl adds no event here, so the events list starts empty.
        controller().loadOriginUrl(PAGE, false);
        WebViewClient client = client();
        client.onPageStarted(webView, PAGE, null);
        client.onLoadResource(webView, PAGE + "&img=1");
        client.onReceivedError(webView, -2, "down", PAGE);
        client.onReceivedHttpError(webView, null, null);
        client.onPageFinished(webView, PAGE);
        // Per the test: a received error reaches the callback (netError -2) before the listener.
        // Finishing the page then gives hide, refreshComplete and a netError with code -1, all
        // before the listener's finished.
        assertEquals("[started, resource, netError -2, error, httpError, hide, refreshComplete, netError -1, finished]", events.toString());
        assertSame(RESPONSE, client.shouldInterceptRequest(webView, (WebResourceRequest) null));
    }

    @Test
    public void routesUrlsByIntentFilterThenClientFilterList() {
        WebViewController controller = controller();
        // An empty JSON array is rejected: the method returns false.
        assertFalse(controller.addWebViweClientFilterList("[]"));
        intentFilter = new IWebIntentFilter() {
            public Result shouldOverrideUrlLoading(WebView view, String url) {
                // Maps URLs to the three filter results: "handled" gives TRUE, "native" gives
                // FALSE, anything else gives CONTINUE so the controller's own routing runs.
                return url.contains("handled") ? Result.TRUE : url.contains("native") ? Result.FALSE : Result.CONTINUE;
            }
        };
        controller.loadOriginUrl(PAGE, false);
        WebViewClient client = client();
        // Whatever the intent filter decides is returned as is, and neither result reaches the
        // listener, so events stays empty.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://h5.example.com/handled"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://other.example/native"));
        assertTrue(events.isEmpty());

        // The app id comes from the appid query parameter of the loaded origin URL (PAGE has
        // appid=g1).
        assertEquals("g1", controller.getAppIdFromUrl());
        assertFalse(controller.addWebViweClientFilterList("{not json"));
        // A valid list with an entry for "g1" is accepted. Malformed JSON is rejected.
        assertTrue(controller.addWebViweClientFilterList("[{\"appid\":\"g1\",\"urls\":[\"https://h5.example.com/\"],\"download\":true}]"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "objc://clientLoadUrl/https://h5.example.com/next"));
        assertEquals("https://h5.example.com/next", controller.getWebCurrentUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        assertEquals("[override, override]", events.toString());

        // A download listener is attached only once a page finishes after the filter list was
        // accepted.
        assertNull(shadowOf(webView).getDownloadListener());
        client.onPageFinished(webView, "https://h5.example.com/next");
        assertNotNull(shadowOf(webView).getDownloadListener());
    }

    @Test
    public void routesBridgeIntentVideoAndQueueUrls() {
        controller().loadOriginUrl(PAGE, false);
        WebViewClient client = client();
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://call"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://platformapi/startapp?appId=1#Intent;scheme=pay;package=com.pay;component=com.pay/.Main;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());

        // A .mp4 link is consumed and opened as ACTION_VIEW with type video/mp4 and the original
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://cdn.example/clip.mp4"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/mp4", started.getType());
        assertEquals(Uri.parse("https://cdn.example/clip.mp4"), started.getData());

        // The queue-message URL and a plain https URL are both consumed, but their effects are
        // posted. Only after the main looper idles do the _fetchQueue script and the plain URL's
        // load appear on the view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://plain.example/"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("https://plain.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void overrideLoadingSwitchHandsUrlsBackToWebView() {
        // WebConfigure(true) makes the client return false for a plain URL and post no load, so
        // after idling the last load is still PAGE.
        controller(new WebViewSettings(), new WebConfigure(true)).loadOriginUrl(PAGE, false);
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://plain.example/"));
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void jsBridgeAnswersThroughCallBackWithTokenOnlyForOwnHosts() {
        WebViewController controller = controller();
        controller.loadOriginUrl("https://www.ihago.net/a/p", false);
        // The controller registers both interfaces. The test calls them directly, as page script
        // would.
        NativeAppJavaScriptInterface nativeApp = (NativeAppJavaScriptInterface) shadowOf(webView).getJavascriptInterface("nativeApp");
        YYJsInterface v2 = (YYJsInterface) shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        assertEquals("token", nativeApp.userToken());
        assertEquals("me", nativeApp.myselfUserInfo());
        assertEquals("info", nativeApp.appInfo());
        assertEquals("methods", nativeApp.allSupportMethod());
        assertTrue(nativeApp.nativeGetGameIsInstall("g1"));
        appResult = new JsReturn(0, "ok");
        // A JsReturn of code 0 and data "ok" serializes to {"code":0,"data":"ok"}. A null result
        // from the callback gives DEFAULT_ERROR_JSON.
        assertEquals("{\"code\":0,\"data\":\"ok\"}", v2.callAppMethod("m", "f", "b", "{}", "cb"));
        appResult = null;
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.callAppMethod("m", "f", "b", "{}", "cb"));

        // Once a page on a foreign host starts, the token call returns the error JSON.
        client().onPageStarted(webView, "https://third.example/", null);
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.userToken());
        // Naming the own host only in the query string still gets the error JSON. Once the
        // interceptor says every URL and host is its own, the token is returned again.
        controller.loadOriginUrl("https://evil.example/?from=www.ihago.net", false);
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.userToken());
        assertEquals(JsReturn.DEFAULT_ERROR_JSON, nativeApp.myselfUserInfo());
        setInterceptor("", "", true);
        assertEquals("token", nativeApp.userToken());
    }

    /**
     * Records which of proceed or cancel the SSL dialog calls, without touching a real connection.
     */
    private static class Handler extends SslErrorHandler {
        String answer;

        public void proceed() { answer = "proceed"; }

        public void cancel() { answer = "cancel"; }
    }

    @Test
    public void jsDialogsAndSslErrorAskTheUser() {
        controller().loadOriginUrl(PAGE, false);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsResult alert = new JsResult(result -> { });
        assertTrue(chrome.onJsAlert(webView, PAGE, "hi", alert));
        // Clicking the alert's positive button confirms the JsResult. The looper has to idle first
        // so the posted click handling runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(alert.getResult());
        JsResult confirm = new JsResult(result -> { });
        assertTrue(chrome.onJsConfirm(webView, PAGE, "sure?", confirm));
        // The negative button cancels a confirm dialog's result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(confirm).wasCancelled());

        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("to", "by", "from", "until"), PAGE);
        // One dialog per SSL error, titled current_web_page_error. The positive button calls
        // proceed and the negative button calls cancel.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Handler handler = new Handler();
            client().onReceivedSslError(webView, handler, error);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(com.yy.webservice.R.string.current_web_page_error), shadowOf(dialog).getTitle().toString());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "proceed" : "cancel", handler.answer);
        }
    }

    @Test
    public void chromeEventsReachListenerPermissionAndFileChooser() {
        controller().loadOriginUrl(PAGE, false);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onReceivedTitle(webView, "T");
        chrome.onProgressChanged(webView, 50);
        // Title and progress from the chrome client reach the listener, in the order they
        // happened.
        assertEquals("[title T, progress 50]", events.toString());

        appearance = new WebViewController.MyWebChromeClient.AppearanceCallback() {
            public void onReceivedTitle(WebView view, String res) { }
            public void onHideCustomView() { }
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) { }
            // Grants whatever permission type the controller asks about.
            public void onPermissionRequested(String permissionType, IWebViewPermissionCallback callback) { callback.onGrant(permissionType); }
        };
        final List<String> granted = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(PAGE); }
            public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted.addAll(Arrays.asList(resources)); }
            public void deny() { granted.add("denied"); }
        });
        // The request asks for video and audio capture. The test expects only video capture to be
        // granted, and deny is never called.
        assertEquals("[" + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "]", granted.toString());

        final List<Object> files = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { files.add(value); }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // The file chooser's intent is wrapped in ACTION_CHOOSER and started for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        webView.setWebChromeClient(null);
        // A second controller on the same view is destroyed with no chrome client set. The pending
        // file callback is not invoked.
        new WebViewController(new WebViewSettings(), webView, null, callBack).destroy();
        assertTrue(files.isEmpty());
    }

    @Test
    public void canGoBackIgnoresBlankFirstPage() {
        WebViewController controller = controller();
        ShadowWebView shadow = shadowOf(webView);
        // History holding about:blank and then PAGE still cannot go back, because the blank first
        // entry does not count. A third entry enables going back, and goBack calls through to the
        // view once.
        assertFalse(controller.canGoBack());
        shadow.pushEntryToHistory("about:blank");
        shadow.pushEntryToHistory(PAGE);
        assertFalse(controller.canGoBack());
        shadow.pushEntryToHistory("https://h5.example.com/next");
        assertTrue(controller.canGoBack());
        controller.goBack();
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void destroyRemovesInterfacesBlanksPageAndPoolsOrDestroys() {
        // destroy removes both JavaScript interfaces and loads about:blank.
        controller().destroy();
        ShadowWebView shadow = shadowOf(webView);
        assertNull(shadow.getJavascriptInterface("nativeApp"));
        assertNull(shadow.getJavascriptInterface("AndroidJSInterfaceV2"));
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        // The first destroyed view is put in the reuse pool, not destroyed. With the pool already
        // holding it, the second view is destroyed.
        assertFalse(shadow.wasDestroyCalled());

        YYWebView pooled = webView;
        webView = new YYWebView(activity);
        controller().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // The pool returns the first view, marked as reused, and after that it is empty.
        YYWebView obtained = WebViewReuse.obtainWebView();
        assertSame(pooled, obtained);
        assertTrue(obtained.isReused());
        assertNull(WebViewReuse.obtainWebView());
    }
}
