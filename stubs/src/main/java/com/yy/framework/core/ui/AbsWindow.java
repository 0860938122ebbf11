package com.yy.framework.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the host app's framework window (stubs/): a plain FrameLayout with a base layer, which the host shows.
 * onShown runs when it is attached: it applies the orientation and checks the navigation bar. */
public abstract class AbsWindow extends FrameLayout {
    protected final WindowInfo mWindowInfo = new WindowInfo();
    private final FrameLayout mBaseLayer;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean mSingleTop = true;

    public AbsWindow(Context context, UICallBacks callBacks) {
        super(context);
        mBaseLayer = new FrameLayout(context);
        addView(mBaseLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public class WindowInfo {
        public void setsNeedHideNavigationBar(boolean hide) {
            int flags = getSystemUiVisibility();
            setSystemUiVisibility(hide ? flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : flags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public void setScreenOrientationType(int orientation) {
        mOrientation = orientation;
    }

    public void setIsNeedDetachWatch(boolean needDetachWatch) {
        // this stand-in keeps no watch on detached windows
    }

    public void setTransparent(boolean transparent) {
        setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
    }

    public void setSingleTop(boolean singleTop) {
        mSingleTop = singleTop;
    }

    public boolean isSingleTop() {
        return mSingleTop;
    }

    public FrameLayout getBaseLayer() {
        return mBaseLayer;
    }

    public void setSoftInputMode(int mode) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(mode);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShown();
    }

    public void onShown() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mOrientation);
        }
        checkHideNavBar();
    }

    public void checkHideNavBar() {
    }
}
