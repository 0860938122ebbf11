package com.yy.webservice;

/**
 * Configures how the web view client answers shouldOverrideUrlLoading.
 */
public class WebConfigure {
    /**
     * Fixed at construction, so changing the answer needs a new WebConfigure.
     */
    private final boolean mOverrideLoadingReturnSwitch;

    /**
     * @param overrideLoadingReturnSwitch true: urls are handed back to the web view to load
     */
    public WebConfigure(boolean overrideLoadingReturnSwitch) {
        mOverrideLoadingReturnSwitch = overrideLoadingReturnSwitch;
    }

    public boolean getOverrideLoadingReturnSwitch() {
        return mOverrideLoadingReturnSwitch;
    }
}
