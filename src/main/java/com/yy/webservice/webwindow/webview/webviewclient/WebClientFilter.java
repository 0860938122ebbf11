package com.yy.webservice.webwindow.webview.webviewclient;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yy.base.logger.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the urls a page opens by the list given for its app, the "appid" query parameter of the
 * origin url. The list is JSON: [{"appid": "...", "urls": ["url prefix", ...], "download": true}].
 * While an entry applies, http urls outside its prefixes are not loaded.
 */
public class WebClientFilter {
    private static final String TAG = "WebClientFilter";

    private final String mOriginUrl;
    private List<String> mAllowedUrls;
    private boolean mCanDownload;

    public WebClientFilter(String originUrl, WebSettings webSettings) {
        mOriginUrl = originUrl;
    }

    /**
     * Gives an empty string, never null, when there is no origin url or no appid parameter.
     */
    public String getAppIDFromUrl() {
        if (mOriginUrl == null) {
            return "";
        }
        String appId = Uri.parse(mOriginUrl).getQueryParameter("appid");
        return appId == null ? "" : appId;
    }

    /**
     * @return false when the JSON cannot be read
     */
    public boolean addWebViweClientFilterList(String jsonData) {
        try {
            JSONArray list = new JSONArray(jsonData);
            String appId = getAppIDFromUrl();
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                // Without an appid no entry applies, so the filter stays off.
                if (appId.isEmpty() || !appId.equals(entry.optString("appid"))) {
                    continue;
                }
                // Prefixes from every matching entry and every call build up in one list; none are
                // ever removed.
                List<String> urls = mAllowedUrls == null ? new ArrayList<String>() : mAllowedUrls;
                JSONArray prefixes = entry.optJSONArray("urls");
                // An entry without "urls" still turns filtering on, with an empty list that blocks
                // every http url.
                for (int j = 0; prefixes != null && j < prefixes.length(); j++) {
                    urls.add(prefixes.getString(j));
                }
                mAllowedUrls = urls;
                // Once any matching entry allows downloads, downloads stay allowed.
                mCanDownload |= entry.optBoolean("download");
            }
            // A malformed entry throws after earlier entries have been applied, and those stay
            // applied.
            return true;
        } catch (JSONException e) {
            MLog.error(TAG, e);
            return false;
        }
    }

    public CommonWebViewClient.LoadValue shouldOverrideUrlLoading(WebView view, String url) {
        // The "http" test also covers https; with no list, a null url or any other scheme, the
        // filter has no opinion.
        if (mAllowedUrls == null || url == null || !url.startsWith("http")) {
            return CommonWebViewClient.LoadValue.CONTINUE;
        }
        for (String prefix : mAllowedUrls) {
            if (url.startsWith(prefix)) {
                return CommonWebViewClient.LoadValue.FALSE;
            }
        }
        return CommonWebViewClient.LoadValue.TRUE;
    }

    public boolean canDownload() {
        return mCanDownload;
    }
}
