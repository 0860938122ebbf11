/*
 * Carries a JS call's result as a code and data pair and turns it into the JSON text the page
 * reads.
 */
package com.yy.webservice.event.parqam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS call's result: a code, 0 for success, and its data.
 */
public class JsReturn implements IJsParam {
    public static final String DEFAULT_ERROR_JSON = "{\"code\":-1,\"data\":\"error\"}";
    public static final IJsParam DEFAULT_ERROR = new JsReturn(-1, "error");

    private final int mCode;
    private final Object mData;

    public JsReturn(int code, Object data) {
        mCode = code;
        mData = data;
    }

    @Override
    public String toJson() {
        try {
            // For example, code 0 with data "ok" gives {"code":0,"data":"ok"}, while null data
            // leaves the data key out.
            return new JSONObject().put("code", mCode).put("data", mData).toString();
        } catch (JSONException e) {
            return DEFAULT_ERROR_JSON;
        }
    }
}
