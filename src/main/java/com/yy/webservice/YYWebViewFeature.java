package com.yy.webservice;

public class YYWebViewFeature {
    /**
     * Whether the bit of feature is set in features.
     */
    public static boolean isSupportFeature(int features, int feature) {
        // A mask of several bits passes when any one of them is set.
        return (features & feature) != 0;
    }
}
