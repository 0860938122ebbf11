/*
 * Hosts a web window in a plain activity. It builds the window from default settings and wires a
 * WebViewController to the window's web view. The controller's callback drives the window's status
 * layout and answers the JS bridge with fixed replies. The activity then loads the intent's data
 * url. Back taps step through the page history before finishing, refresh requests from the window
 * go to the controller, and the controller follows the activity's resume, pause and destroy.
 */
package com.yy.webservice.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.WebEnvSettings;
import com.yy.webservice.event.parqam.IJsParam;
import com.yy.webservice.event.parqam.JsReturn;
import com.yy.webservice.webwindow.WebWindow;
import com.yy.webservice.webwindow.webview.ICallBack;
import com.yy.webservice.webwindow.webview.IWebIntentFilter;
import com.yy.webservice.webwindow.webview.WebViewController;

/**
 * Example host: shows a WebWindow and loads the url it was started with (the intent's data).
 */
public class WebExampleActivity extends Activity {
    private WebWindow mWindow;
    private WebViewController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled in before the window and controller are built; the tests set the same static
        // before building windows.
        RuntimeContext.sApplicationContext = getApplicationContext();

        WebEnvSettings settings = new WebEnvSettings();
        // getTitle may be null, and String.valueOf then gives the text "null" instead of throwing.
        settings.title = String.valueOf(getTitle());
        mWindow = new WebWindow(this, new UICallBacks() {
        }, settings);
        setContentView(mWindow);

        // Needs the window's web view, so it must follow the window's creation; the refresh and
        // back listeners below read mController, so they are set only after this assignment.
        mController = new WebViewController(settings, mWindow.getWebView(), null, new ICallBack() {
            @Override
            public void showLoading() {
                mWindow.getStatusLayout().showLoading();
            }

            @Override
            public void showNetError(String originUrl, int errorCode, String description, String failingUrl) {
                // Every failure shows the same message; the url, code and description are dropped.
                mWindow.getStatusLayout().showNetError();
            }

            @Override
            public void hideStatusView() {
                mWindow.getStatusLayout().hide();
            }

            @Override
            public void onRefreshComplete(String originUrl, String url) {
                // Ends the container's pull-to-refresh state once a reload completes.
                mWindow.getWebViewWindow().onRefreshComplete();
            }

            @Override
            public boolean enabledWebContentsDebugging() {
                return false;
            }

            @Override
            public String getDefaultUA() {
                return "";
            }

            @Override
            public IWebIntentFilter getIntentFilter(String originUrl) {
                return null;
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }

            @Override
            public Activity getActivity() {
                return WebExampleActivity.this;
            }

            @Override
            public IJsParam callAppMethod(String moduleName, String methodName, String bindId, String argument, String jsCallbackId) {
                // The page's app-method calls get no result object from this host.
                return null;
            }

            @Override
            public boolean nativeGetGameIsInstall(String gameid) {
                return false;
            }

            @Override
            public String appInfo() {
                // This and the three bridge queries after it all answer with the code -1 error
                // reply.
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String allSupportMethod() {
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String userToken() {
                return JsReturn.DEFAULT_ERROR_JSON;
            }

            @Override
            public String myselfUserInfo() {
                return JsReturn.DEFAULT_ERROR_JSON;
            }
        });

        mWindow.setWebWindowCallBack(new WebWindow.IWebWindowCallBack() {
            @Override
            public void onPullDownToRefresh() {
                mController.refresh();
            }

            @Override
            public void refresh() {
                mController.refresh();
            }
        });
        mWindow.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap walks the page history first and closes the activity only when
                // nothing is left to go back to.
                if (mController.canGoBack()) {
                    mController.goBack();
                } else {
                    finish();
                }
            }
        });

        // getDataString is null when the intent carries no data; the tests always start the
        // activity with a url.
        mController.loadOriginUrl(getIntent().getDataString(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the activity does, and in onDestroy it is torn down before
        // the activity's own teardown.
        mController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mController.destroy();
        super.onDestroy();
    }
}
