/*
 * A full window that shows a web page. It places a WebViewWindow, plus a TitleBar unless the
 * settings hide it, inside a RelativeLayout on the base layer, and reads every choice from the
 * WebEnvSettings given at construction. Pulling down first checks the network and, when online,
 * forwards to the IWebWindowCallBack. The status layout's retry click shows loading and asks the
 * same callback to refresh. Neither action reaches the page until setWebWindowCallBack has been
 * called. Transparency, status-bar padding and the translucent bar come from the settings, and
 * navigation-bar hiding comes from a setting flag.
 */
package com.yy.webservice.webwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.ui.IHidePushToast;
import com.yy.framework.core.ui.StatusBarManager;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.R;
import com.yy.webservice.WebEnvSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebWindow extends AbsWebWindow implements IHidePushToast {
    private TitleBar mTitleBar;
    private WebViewWindow mWebViewWindow;
    private WebEnvSettings mWebEnvSettings;
    private IWebWindowCallBack mWebWindowCallBack;
    private StatusLayout mStatusLayout;

    public WebWindow(Context context, UICallBacks listener, WebEnvSettings settings) {
        super(context, listener);
        mWebEnvSettings = settings;
        setScreenOrientationType(settings.orientation);
        setIsNeedDetachWatch(false);
        // When the last window stays visible, this one is made transparent and not single-top, so
        // the window behind can show through.
        if (!settings.hideLastWindow) {
            setTransparent(true);
            setSingleTop(false);
        }
        // Runs in the constructor body after the field initializers, so mRefreshListener is
        // already set when initView registers it.
        initView(context, mWebEnvSettings.isFullScreen);
    }

    @Override
    public void setWebWindowCallBack(IWebWindowCallBack webWindowCallBack) {
        mWebWindowCallBack = webWindowCallBack;
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void showTitleBar(boolean isShow) {
        if (mTitleBar != null) {
            mTitleBar.showTitleBar(isShow);
        }
    }

    @Override
    public WebView getWebView() {
        // mWebViewWindow is created in the constructor, so it is non-null for any constructed
        // window.
        return mWebViewWindow.getWebView();
    }

    @Override
    public WebEnvSettings getWebEnvSettings() {
        return mWebEnvSettings;
    }

    @Nullable
    @Override
    public IWebViewWindow getWebViewWindow() {
        return mWebViewWindow;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void setBackListener(@NotNull View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setBackListener(listener);
        }
    }

    /**
     * Root of this window's content. Its RelativeLayout type is what WebViewWindow.updateLayout
     * relies on for its BELOW rule.
     */
    RelativeLayout container;

    private void initView(Context context, boolean isFullScreen) {
        container = new YYRelativeLayout(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);

        mWebViewWindow = new WebViewWindow(context, mWebEnvSettings.disablePullRefresh);
        // When pull refresh is disabled, the window has no wrapper, so this call changes nothing
        // and returns false.
        mWebViewWindow.setPullRefreshEnable(!mWebEnvSettings.disablePullRefresh);

        mStatusLayout = new StatusLayout(mWebViewWindow.getStatusLayout());

        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (mWebEnvSettings.hideTitleBar == false) {
            mTitleBar = new TitleBar(context);
            // This id is the anchor that updateLayout places the web container below when not in
            // full screen.
            mTitleBar.setId(R.id.wa_title_bar_id);
            mTitleBar.setLayoutParams(titleBarParams);
            mTitleBar.initWebTitle(mWebEnvSettings.isShowBackBtn, mWebEnvSettings.isFullScreen, mWebEnvSettings.title, 0xFF333333, mWebEnvSettings.backBtnResId);
            // A backStyle of 1 swaps the back icon for a close icon.
            if (mWebEnvSettings.backStyle == 1) {
                mTitleBar.setCloseIcon();
            }
            if (mWebEnvSettings.rightButton != null) {
                mTitleBar.addRightBtn(mWebEnvSettings.rightButton);
            }
        }

        mWebViewWindow.setPllOnRefreshListener(mRefreshListener);


        // The web container is added before the title bar, so the title bar is drawn on top
        // wherever they overlap.
        container.addView(mWebViewWindow.getView());

        if (mWebEnvSettings.hideTitleBar == false) {
            container.addView(mTitleBar);
        }

        // Applied after the view is in the container, replacing whatever params addView gave it.
        mWebViewWindow.updateLayout(isFullScreen);

        getBaseLayer().addView(container);
        mStatusLayout.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        container.setBackgroundColor(mWebEnvSettings.webViewBackgroundColor);
        if (!isTransParentBackground()) {
            // Status-bar top padding is added only for opaque content, and the cast requires
            // getContext() to be an Activity.
            StatusBarManager.INSTANCE.addTopPadding((Activity) getContext(), container, this);
        }

    }

    private void refresh() {
        if (mWebWindowCallBack != null) {
            // Without a callback nothing happens, not even the loading state.
            mStatusLayout.showLoading();
            mWebWindowCallBack.refresh();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<WebView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            // When offline, a toast is shown and the pull indicator is closed 500 ms later, and
            // the callback is not called.
            if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                ToastUtils.showToast(refreshView.getContext(), ResourceUtils.getString(R.string.network_error), Toast.LENGTH_LONG);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebViewWindow != null) {
                            mWebViewWindow.onRefreshComplete();
                        }
                    }
                }, 500);
                return;
            }
            //容错处理
            if (mWebWindowCallBack != null) {
                mWebWindowCallBack.onPullDownToRefresh();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }
    };

    @Override
    public void onShown() {
        super.onShown();
        // ADJUST_RESIZE makes the window shrink for the soft keyboard, so page input fields are
        // not covered.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public interface IWebWindowCallBack {
        public void onPullDownToRefresh();

        public void refresh();
    }

    public boolean isTranslucentBar() {
        // Defaults to true when there are no settings.
        return mWebEnvSettings == null ? true : mWebEnvSettings.enableTranslucent;
    }

    private boolean isTransParentBackground() {
        boolean ret = false;
        if (mWebEnvSettings != null) {
            // For example, with hideLastWindow false and a background colour of 0x80000000, the
            // alpha is 128, below 255, so the background counts as transparent. A fully opaque
            // colour, or hideLastWindow true, gives false.
            ret = !mWebEnvSettings.hideLastWindow && Color.alpha(mWebEnvSettings.webViewBackgroundColor) < 255;
        }
        return ret;
    }

    public boolean isDarkMode() {
        // Returns the same value as isTranslucentBar.
        return isTranslucentBar();
    }

    public boolean isTransparent() {
        return isTransParentBackground();
    }

    public boolean isHidePushToast() {
        if (null != mWebEnvSettings) {
            return mWebEnvSettings.hidePushToast;
        }
        return false;
    }

    @Override
    public void checkHideNavBar() {
        String abValue = SettingFlags.getStringValue("key_hide_nav_bar_abvalue", "");
        // Only the flag value B, in any letter case, hides the navigation bar; the empty default
        // or any other value keeps it shown.
        if (StringUtils.equalsIgnoreCase(abValue, "B")) {
            mWindowInfo.setsNeedHideNavigationBar(true);
        } else {
            mWindowInfo.setsNeedHideNavigationBar(false);
        }
    }
}
