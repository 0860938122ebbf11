/*
 * Builds the view tree for one web page in one of two shapes. One shape is a pull-to-refresh web
 * view taken from one layout. The other is a plain web view, reused from WebViewReuse when one is
 * available, placed into a placeholder of a second layout. The shape is fixed at construction, and
 * afterwards each method checks whether mPullWebView or mWebView is set and acts on that one, so
 * the pull-refresh methods do nothing in the plain shape. Around the web view it manages a
 * progress overlay that can hide itself after a timeout through a main-thread Handler, the
 * background transparency, and a per-instance numeric id used as the view id and in reuse logging.
 */
package com.yy.webservice.webwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.appbase.growth.ExperimentParam;
import com.yy.appbase.growth.GrowthMsgDef;
import com.yy.appbase.ui.widget.YYPlaceHolderView;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.MsgDispatcher;
import com.yy.webservice.R;
import com.yy.webservice.webwindow.webview.base.WebViewReuse;
import com.yy.webservice.webwindow.webview.base.YYWebView;

public class WebViewWindow implements IWebViewWindow {

    /**
     * Next id to hand out. It starts at 1, so the first window gets id 1, the second gets 2, and
     * so on for the life of the process.
     */
    private static int sWebViewIndex = 1;

    private Context mContext;
    private ViewGroup mContainer;
    private PullToRefreshWebView mPullWebView;
    private WebView mWebView;
    private YYPlaceHolderView mBottomPlaceholder;
    private YYLinearLayout mProgressBarContainer;
    private ProgressBar mProgressBar;
    private YYTextView mProgressBarLabel;
    private YYFrameLayout mStatusLayout;
    /**
     * Stays -1 until the constructor assigns it.
     */
    private int mWebViewIndex = -1;

    public WebViewWindow(Context context, boolean disablePullRefresh) {
        mContext = context;
        initViews(disablePullRefresh);

        // 为每个实例分配递增的 id
        mWebViewIndex = sWebViewIndex;
        sWebViewIndex++;
        if (mPullWebView != null) {
            mPullWebView.setId(mWebViewIndex);
        } else if (mWebView != null) {
            mWebView.setId(mWebViewIndex);
        }
    }

    private void initViews(boolean disablePullRefresh) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // false selects the pull-to-refresh layout, whose web view comes from the XML. true
        // selects the second layout, where the web view is created in code and mPullWebView stays
        // null.
        if (disablePullRefresh == false) {
            mContainer = (ViewGroup) inflater.inflate(R.layout.webactivity_webview, null);
            mPullWebView = mContainer.findViewById(R.id.ptr_webview);
            mProgressBarContainer = mContainer.findViewById(R.id.progress);
            mProgressBar = mContainer.findViewById(R.id.progress_bar);
            mProgressBarLabel = mContainer.findViewById(R.id.progress_label);
            mStatusLayout = mContainer.findViewById(R.id.status_layout);
            mBottomPlaceholder = mContainer.findViewById(R.id.pvBottomOther);
        } else {
            mContainer = (ViewGroup) inflater.inflate(R.layout.webactivity_webview_two, null);
            final YYPlaceHolderView placeHolder = mContainer.findViewById(R.id.pvWebView);
            mProgressBarContainer = mContainer.findViewById(R.id.progress);
            mProgressBar = mContainer.findViewById(R.id.progress_bar);
            mProgressBarLabel = mContainer.findViewById(R.id.progress_label);
            mStatusLayout = mContainer.findViewById(R.id.status_layout);
            mBottomPlaceholder = mContainer.findViewById(R.id.pvBottomOther);

            // A pooled web view is tried first, and a new one is constructed with mContext only
            // when the pool yields null.
            YYWebView webView = WebViewReuse.obtainWebView();
            if (webView == null) {
                webView = new YYWebView(mContext);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);
            mWebView = webView;
            // The placeholder takes the web view in its place, which is why match-parent
            // FrameLayout params are set on it first.
            placeHolder.inflate(webView);
        }

        // Runs for both shapes after the web view exists, so every new window starts with a
        // transparent web view.
        setWebViewBackgroundTransparent();
    }

    @Override
    public void initBottomAction(String leadUrl) {
        ExperimentParam param = new ExperimentParam();
        param.setData(new Pair<>(mBottomPlaceholder, leadUrl));
        MsgDispatcher.getInstance().sendMessage(GrowthMsgDef.SCHEME_LEAD_BROWSER, param);
    }

    private Context getContext() {
        // Inflation uses the application context by default; the flag switches it to the context
        // passed to the constructor.
        if (SettingFlags.getBoolean("disable_webview_inflater_context", false)) {
            return mContext;
        }
        return mContext.getApplicationContext();
    }

    @Override
    public void onRefreshComplete() {
        if (mPullWebView != null) {
            mPullWebView.onRefreshComplete();
        }
    }

    @Override
    public void setPllOnRefreshListener(PullToRefreshBase.OnRefreshListener2<WebView> refreshListener) {
        if (mPullWebView != null) {
            mPullWebView.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * The plain shape always reports false. A pull-shaped window also reports false once
     * setPullRefreshEnable(false) has set Mode.DISABLED. WebViewReuseTwo.recycle accepts only
     * windows that report false.
     */
    public boolean isPullRefreshEnabled() {
        if (mPullWebView != null) {
            return mPullWebView.getMode() != PullToRefreshBase.Mode.DISABLED;
        }
        return false;
    }

    @Override
    public boolean setPullRefreshEnable(boolean enable) {
        if (mPullWebView != null) {
            if (enable) {
                mPullWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            return true;
        }
        return false;
    }

    @Override
    public void updateLayout(boolean isFullScreen) {
        // These are RelativeLayout params, so the container must be a child of a RelativeLayout.
        // Outside full screen it is placed below the view with id wa_title_bar_id.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (!isFullScreen) {
            lp.addRule(RelativeLayout.BELOW, R.id.wa_title_bar_id);
        }
        if (mContainer != null) {
            mContainer.setLayoutParams(lp);
        }
    }

    public void setWebViewBackgroundColor(int color) {
        if (mPullWebView != null) {
            mPullWebView.getRefreshableView().setBackgroundColor(color);
        } else if (mWebView != null) {
            mWebView.setBackgroundColor(color);
        }
    }

    public void setWebViewBackgroundTransparent() {
        setWebViewBackgroundColor(Color.TRANSPARENT);
        if (mPullWebView != null) {
            final WebView inner = mPullWebView.getRefreshableView();
            if (inner.getBackground() != null) {
                // Setting the colour alone can leave an existing background drawable opaque, so
                // its alpha is zeroed too.
                inner.getBackground().setAlpha(0);
            }
        } else if (mWebView != null) {
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0);
            }
        }
    }

    /**
     * Bound to the main looper so the timed hide runs on the UI thread, whichever thread called
     * showProgressDialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void showProgressDialog(String progressStr, final boolean cancelable, int overTime) {
        if (mProgressBarContainer != null) {
            // Cancels a timeout still pending from an earlier call, so it cannot hide this newer
            // progress early.
            mHandler.removeCallbacks(hideProgressTask);
            if (mProgressBarLabel != null) {
                mProgressBarLabel.setText(progressStr);
            }
            mProgressBarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        hideProgress();
                    }
                }
            });

            // overTime is in milliseconds, so 3000 hides the overlay after three seconds. A
            // negative value leaves it up until hideProgress is called.
            if (overTime >= 0) {
                mHandler.postDelayed(hideProgressTask, overTime);
            }
        }
        // Also called when the overlay view is missing, in which case it does nothing.
        showProgressDialog();
    }

    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };

    private void showProgressDialog() {
        if (mProgressBarContainer != null) {
            mProgressBarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        // Cancelling the timeout here keeps a stale hideProgressTask from firing after a later
        // show.
        mHandler.removeCallbacks(hideProgressTask);
        if (mProgressBarContainer != null) {
            mProgressBarContainer.setVisibility(View.GONE);
        }
    }

    public ViewGroup getView() {
        return mContainer;
    }

    public ViewGroup getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public WebView getWebView() {
        // In the pull shape the actual WebView is the wrapper's refreshable view, not the wrapper
        // itself.
        if (mPullWebView != null) {
            return mPullWebView.getRefreshableView();
        } else {
            return mWebView;
        }
    }

    public int getWebViewId() {
        return mWebViewIndex;
    }

}
