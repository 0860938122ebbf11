package com.yy.appbase.growth;

/** Stand-in for the host app's growth experiment parameter (stubs/). */
public class ExperimentParam {
    private Object mData;

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
