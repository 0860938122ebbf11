/*
 * Exercises WebWindow, its web container WebViewWindow and the window pool WebViewReuseTwo under
 * Robolectric. Each test builds windows through open, which records pull and refresh callbacks in
 * calls. setUp first resets the shared statics: the application context, the single pooled web
 * view and the pool callback. The tests pin the layout chosen from WebEnvSettings, the pull and
 * progress overlays, the status tap, the network check on pull, the window flags and the pooling
 * rules.
 */
package com.yy.webservice.webwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.appbase.growth.ExperimentParam;
import com.yy.appbase.growth.GrowthMsgDef;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.R;
import com.yy.webservice.WebEnvSettings;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.YYWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {
    private Activity activity;
    /**
     * Records window callbacks as "pull" and "refresh"; JUnit makes a new test instance per
     * method, so it starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeContext.sApplicationContext = activity.getApplicationContext();
        // Takes out any web view an earlier test left in the static pool, so each test starts with
        // it empty.
        WebViewReuse.obtainWebView();
        // With no pool callback set, the pool test expects recycle to refuse.
        WebViewReuseTwo.setCallBack(null);
    }

    private WebWindow open(WebEnvSettings settings) {
        WebWindow window = new WebWindow(activity, new UICallBacks() {
        }, settings);
        window.setWebWindowCallBack(new WebWindow.IWebWindowCallBack() {
            @Override
            public void onPullDownToRefresh() {
                calls.add("pull");
            }

            @Override
            public void refresh() {
                calls.add("refresh");
            }
        });
        return window;
    }

    private static void setFlag(String key, String value) {
        // commit writes synchronously, so checkHideNavBar sees the new value at once.
        RuntimeContext.sApplicationContext.getSharedPreferences("setting_flags", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void opensWindowWithTitleBarAboveWebContainer() {
        WebEnvSettings settings = new WebEnvSettings();
        settings.title = "Hello";
        settings.backStyle = 1;
        settings.rightButton = new Button(activity);
        WebWindow window = open(settings);

        TitleBar titleBar = window.getTitleBar();
        View container = (View) titleBar.getParent();
        assertEquals("Hello", ((TextView) titleBar.getChildAt(1)).getText().toString());
        // backStyle 1 should have swapped the back image for the close drawable.
        assertEquals(R.drawable.web_title_close, shadowOf(((ImageView) titleBar.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertSame(titleBar, settings.rightButton.getParent());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((WebViewWindow) window.getWebViewWindow()).getView().getLayoutParams();
        // The web container sits below the title bar, whose id is wa_title_bar_id.
        assertEquals(R.id.wa_title_bar_id, lp.getRule(RelativeLayout.BELOW));
        // Default settings give an opaque window with top padding, and the default hideLastWindow
        // makes it single top.
        assertTrue(container.getPaddingTop() > 0);
        assertTrue(window.isSingleTop());
        assertFalse(window.isTransparent());

        settings = new WebEnvSettings();
        settings.hideTitleBar = true;
        settings.isFullScreen = true;
        window = open(settings);
        // A hidden title bar is never created, and the container then has no BELOW rule, which
        // reads as 0.
        assertNull(window.getTitleBar());
        lp = (RelativeLayout.LayoutParams) ((WebViewWindow) window.getWebViewWindow()).getView().getLayoutParams();
        assertEquals(0, lp.getRule(RelativeLayout.BELOW));
    }

    @Test
    public void windowOverKeptWindowIsTransparentOnlyWithTranslucentBackground() {
        WebEnvSettings settings = new WebEnvSettings();
        // Keeping the last window and using a background with alpha 0x80 should make the window
        // transparent, not single top, and without top padding.
        settings.hideLastWindow = false;
        settings.webViewBackgroundColor = 0x80FFFFFF;
        WebWindow window = open(settings);
        assertTrue(window.isTransparent());
        assertFalse(window.isSingleTop());
        assertEquals(0, ((View) window.getTitleBar().getParent()).getPaddingTop());

        // With the same settings but a fully opaque background, the window is not transparent and
        // the top padding returns.
        settings.webViewBackgroundColor = 0xFFFFFFFF;
        window = open(settings);
        assertFalse(window.isTransparent());
        assertTrue(((View) window.getTitleBar().getParent()).getPaddingTop() > 0);
    }

    @Test
    public void webContainerPutsPullOrPooledWebViewInLayout() {
        // With false, the container's first child is a pull-to-refresh view that wraps the web
        // view and carries its id.
        WebViewWindow pull = new WebViewWindow(activity, false);
        View ptr = pull.getView().getChildAt(0);
        assertTrue(ptr instanceof PullToRefreshWebView);
        assertSame(pull.getWebView(), ((PullToRefreshWebView) ptr).getRefreshableView());
        assertEquals(pull.getWebViewId(), ptr.getId());
        assertTrue(pull.setPullRefreshEnable(true));
        assertTrue(pull.isPullRefreshEnabled());

        YYWebView pooled = new YYWebView(activity);
        // Pools this web view so that the next plain container takes it instead of making one.
        WebViewReuse.recycle(pooled);
        WebViewWindow plain = new WebViewWindow(activity, true);
        assertSame(pooled, plain.getWebView());
        // Web view ids come in sequence, so the second container's id is one above the first's.
        assertEquals(pull.getWebViewId() + 1, plain.getWebView().getId());
        assertEquals(0, shadowOf(plain.getWebView()).getBackgroundColor());
        assertSame(plain.getView(), plain.getWebView().getParent());
        // A plain container has no pull view, so enabling pull refresh reports false.
        assertFalse(plain.setPullRefreshEnable(true));
        // The pooled view is already taken, so a third container builds a fresh one.
        assertTrue(new WebViewWindow(activity, true).getWebView() != pooled);
    }

    @Test
    public void progressOverlayHidesOnTapWhenCancelableAndAfterOverTime() {
        WebViewWindow window = new WebViewWindow(activity, true);
        View progress = window.getView().findViewById(R.id.progress);
        TextView label = window.getView().findViewById(R.id.progress_label);

        // Not cancelable with overTime -1: a tap does nothing, and even an hour of main-looper
        // time leaves the overlay up.
        window.showProgressDialog("wait", false, -1);
        assertEquals("wait", label.getText().toString());
        progress.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        assertEquals(View.VISIBLE, progress.getVisibility());

        window.showProgressDialog("wait", true, -1);
        progress.performClick();
        assertEquals(View.GONE, progress.getVisibility());

        // With overTime 1000 ms the overlay is still visible at 999 ms and gone at 1000.
        window.showProgressDialog("wait", false, 1000);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void tapOnStatusShowsLoadingAndRefreshes() {
        WebWindow window = open(new WebEnvSettings());
        View status = ((WebViewWindow) window.getWebViewWindow()).getStatusLayout();
        window.getStatusLayout().showNetError();
        // A tap on the overlay in its error state switches it to loading and asks the window
        // callback to refresh once, not pull.
        status.performClick();
        assertEquals(activity.getString(R.string.status_loading), ((TextView) ((android.view.ViewGroup) status).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("[refresh]", calls.toString());
    }

    /** A pull-down as the framework hands it on while the web view takes the touches. */
    private void pullDown(WebWindow window) {
        // Attaching the window and idling the looper lays it out, so the pull view has a size to
        // pull against.
        activity.setContentView(window);
        ShadowLooper.idleMainLooper();
        PullToRefreshWebView ptr = (PullToRefreshWebView) ((WebViewWindow) window.getWebViewWindow()).getView().getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Moves from y 10 to 1210 in 50-pixel steps, 25 events, starting with a down; once the
        // view intercepts an event it is also handed that event, as a parent would route it.
        for (int y = 10; y <= 1210; y += 50) {
            MotionEvent event = MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0);
            if (ptr.onInterceptTouchEvent(event)) {
                ptr.onTouchEvent(event);
            }
        }
        // The final up releases the pull, which the tests expect to start a refresh.
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1210, 0));
    }

    @Test
    public void pullDownRefreshesWithNetwork() {
        // With the default network available, the pull reaches the window callback as "pull".
        pullDown(open(new WebEnvSettings()));
        assertEquals("[pull]", calls.toString());
    }

    @Test
    public void pullDownWithoutNetworkToastsAndResetsAfterHalfSecond() {
        // With no active network, the pull shows the network_error toast, skips the callback and
        // keeps the pull view refreshing until half a second passes.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebWindow window = open(new WebEnvSettings());
        pullDown(window);
        PullToRefreshWebView ptr = (PullToRefreshWebView) ((WebViewWindow) window.getWebViewWindow()).getView().getChildAt(0);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertTrue(ptr.isRefreshing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void windowFlagsFollowSettings() {
        WebEnvSettings settings = new WebEnvSettings();
        // Translucency turns on both the translucent bar and dark mode, while hidePushToast passes
        // straight through.
        settings.enableTranslucent = true;
        settings.hidePushToast = true;
        WebWindow window = open(settings);
        assertTrue(window.isTranslucentBar());
        assertTrue(window.isDarkMode());
        assertTrue(window.isHidePushToast());

        // The flag value "b" hides the navigation bar on the next check, and "A" shows it again.
        setFlag("key_hide_nav_bar_abvalue", "b");
        window.checkHideNavBar();
        assertTrue((window.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        setFlag("key_hide_nav_bar_abvalue", "A");
        window.checkHideNavBar();
        assertEquals(0, window.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void bottomLeadSendsPlaceholderAndUrl() {
        final List<Object> sent = new ArrayList<>();
        // The lambda returns true only for SCHEME_LEAD_BROWSER messages, after storing each one's
        // object.
        MsgDispatcher.getInstance().registerHandler(msg -> msg.what == GrowthMsgDef.SCHEME_LEAD_BROWSER && sent.add(msg.obj));
        WebViewWindow window = new WebViewWindow(activity, true);
        window.initBottomAction("https://lead.example/");
        // The message carries an ExperimentParam whose data pairs the pvBottomOther view with the
        // lead url.
        Pair<?, ?> pair = (Pair<?, ?>) ((ExperimentParam) sent.get(0)).getData();
        assertSame(window.getView().findViewById(R.id.pvBottomOther), pair.first);
        assertEquals("https://lead.example/", pair.second);
    }

    @Test
    public void windowPoolKeepsOneWindowWithoutPullRefreshWhileSwitchedOn() {
        final boolean[] canCache = {true};
        WebViewWindow plain = new WebViewWindow(activity, true);
        // With no pool callback set, recycling is refused.
        assertFalse(WebViewReuseTwo.recycle(plain));
        // Keeps the switch on and makes canCacheNow follow canCache[0], which the test flips
        // later.
        WebViewReuseTwo.setCallBack(new WebViewReuseTwo.IWebViewReuseCallBack() {
            @Override
            public boolean isSwitchOn() {
                return true;
            }

            @Override
            public boolean canCacheNow() {
                return canCache[0];
            }
        });
        WebViewWindow pull = new WebViewWindow(activity, false);
        pull.setPullRefreshEnable(true);
        // A container with pull refresh on is refused, the plain one is pooled, and a second plain
        // one is refused because the pool holds only one.
        assertFalse(WebViewReuseTwo.recycle(pull));
        assertTrue(WebViewReuseTwo.recycle(plain));
        assertFalse(WebViewReuseTwo.recycle(new WebViewWindow(activity, true)));
        // Asking with false finds no match; the pooled window comes out for true only, even while
        // canCacheNow is false, and only once.
        assertNull(WebViewReuseTwo.obtainWebViewWindow(false));
        canCache[0] = false;
        assertSame(plain, WebViewReuseTwo.obtainWebViewWindow(true));
        assertNull(WebViewReuseTwo.obtainWebViewWindow(true));

        // Precreating while canCacheNow is false leaves the pool empty; once it is true,
        // precreation builds a plain window without pull refresh.
        WebViewReuseTwo.precreateWebViewWindow(activity);
        assertNull(WebViewReuseTwo.obtainWebViewWindow(true));
        canCache[0] = true;
        WebViewReuseTwo.precreateWebViewWindow(activity);
        WebViewWindow precreated = WebViewReuseTwo.obtainWebViewWindow(true);
        assertFalse(precreated.isPullRefreshEnabled());

        WebViewReuseTwo.recycle(precreated);
        // clearCache destroys the pooled window's web view and empties the pool.
        WebViewReuseTwo.clearCache();
        assertTrue(shadowOf(precreated.getWebView()).wasDestroyCalled());
        assertNull(WebViewReuseTwo.obtainWebViewWindow(true));
    }
}
