package com.yy.appbase.growth;

/** Stand-in for the host app's growth message ids (stubs/). */
public class GrowthMsgDef {
    public static final int SCHEME_LEAD_BROWSER = 0x6001;
}
