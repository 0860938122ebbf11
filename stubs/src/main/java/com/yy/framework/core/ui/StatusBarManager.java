package com.yy.framework.core.ui;

import android.app.Activity;
import android.view.View;

/** Stand-in for the host app's status bar manager (stubs/): adds the status bar's height as top padding. */
public class StatusBarManager {
    public static final StatusBarManager INSTANCE = new StatusBarManager();

    public void addTopPadding(Activity activity, View view, AbsWindow window) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
