/*
 * Bridges a page's file input to the system chooser for both callback styles, the single-Uri one
 * and the Uri-array one. It keeps the pending callback until destroy answers it with null. Each
 * new request first settles any earlier one that way, so at most one callback is pending at a
 * time.
 */
package com.yy.webservice.webwindow.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Starts the system's chooser for a page's file input; a chooser left open when the page goes
 * gets no file.
 */
public class WebViewFileChooser {
    /**
     * The chooser activity is started under this request code, so its result comes back to the
     * activity tagged with it.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x5701;

    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mFilePathCallback;

    public void openFileChooser(Activity activity, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        destroy();
        if (activity == null) {
            // Without an activity the page still gets an answer, null, so its file input is not
            // left waiting.
            uploadFile.onReceiveValue(null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type widens the chooser to any type.
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        mUploadFile = uploadFile;
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
    }

    public boolean onShowFileChooser(Activity activity, WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        destroy();
        if (activity == null) {
            // Returning false tells the web view no chooser was shown; the callback is neither
            // stored nor answered here.
            return false;
        }
        mFilePathCallback = filePathCallback;
        activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null), REQUEST_CODE_FILE_CHOOSER);
        return true;
    }

    public void destroy() {
        if (mUploadFile != null) {
            mUploadFile.onReceiveValue(null);
            mUploadFile = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }
}
