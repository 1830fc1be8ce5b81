/*
 * Holds the WeChat app id that WXEntryActivity creates and registers its API with.
 */
package com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.wxapi;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
