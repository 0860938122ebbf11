/*
 * Declares what a web window hands to its hosts: the title bar, web view, settings, web container
 * and status layout, plus setters for the window callback and the back listener. Subclasses supply
 * all of it, and WebExampleActivity reads these to wire its controller.
 */
package com.yy.webservice.webwindow;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.yy.framework.core.ui.AbsWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.WebEnvSettings;

/**
 * A framework window that hosts a web view under an optional title bar.
 */
public abstract class AbsWebWindow extends AbsWindow {

    public AbsWebWindow(Context context, UICallBacks callBacks) {
        super(context, callBacks);
    }

    public abstract void setWebWindowCallBack(WebWindow.IWebWindowCallBack webWindowCallBack);

    public abstract TitleBar getTitleBar();

    public abstract void showTitleBar(boolean isShow);

    public abstract WebView getWebView();

    public abstract WebEnvSettings getWebEnvSettings();

    public abstract IWebViewWindow getWebViewWindow();

    public abstract StatusLayout getStatusLayout();

    public abstract void setBackListener(View.OnClickListener listener);
}
