package com.yy.framework.core.ui;

/** Stand-in for the host app's window callbacks (stubs/): the host passes its own. */
public interface UICallBacks {
}
