package com.yy.webservice;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;

import com.yy.webservice.webwindow.webview.base.WebViewSettings;

/**
 * Settings of a web window and of its web view; the defaults give a plain opaque window with a
 * back button.
 */
public class WebEnvSettings extends WebViewSettings {
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * False keeps the window below visible, and the window is then not single-top.
     */
    public boolean hideLastWindow = true;
    public boolean isFullScreen;
    public boolean disablePullRefresh;
    public boolean hideTitleBar;
    public boolean isShowBackBtn = true;
    public String title = "";
    /** 0: the default back icon. */
    public int backBtnResId;
    /** 1: a close icon instead of the back icon. */
    public int backStyle;
    public View rightButton;
    /**
     * With hideLastWindow false, an alpha below 0xFF here makes the window transparent and drops
     * the title bar's top padding.
     */
    public int webViewBackgroundColor = Color.WHITE;
    public boolean enableTranslucent;
    public boolean hidePushToast;
}
