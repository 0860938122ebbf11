package com.yy.webservice.webwindow.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Page events handed on by WebViewController's clients.
 */
public interface IWebViewEventListener {
    /**
     * Gets the url only; its void return cannot change whether the url loads.
     */
    void shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * Reports HTTP error statuses, which onReceivedError does not cover.
     */
    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * @return a response to use instead of loading the request, or null to load it
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    void onReceivedTitle(WebView view, String title);

    /**
     * newProgress runs from 0 to 100, as in WebChromeClient.
     */
    void onProgressChanged(WebView view, int newProgress);
}
