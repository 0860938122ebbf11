package com.yy.framework.core.ui;

/** Stand-in for the host app's push-toast rule (stubs/): a window that hides push toasts while shown. */
public interface IHidePushToast {
    boolean isHidePushToast();
}
