package com.yy.webservice.event.parqam;

/**
 * What a JS call returns; the page gets it as JSON text.
 */
public interface IJsParam {
    /**
     * JsReturn answers with a fixed error JSON when building the object fails.
     */
    String toJson();
}
