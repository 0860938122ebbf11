package com.yy.webservice.webwindow.webview;

/**
 * Answers a page's permission request.
 */
public interface IWebViewPermissionCallback {
    void onGrant(String android_permission);

    /**
     * Takes the same permission string that onGrant would have received.
     */
    void onDeny(String android_permission);
}
