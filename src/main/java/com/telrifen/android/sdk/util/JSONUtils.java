package com.telrifen.android.sdk.util;

/** 与 cn.galvevio.youxi.util.JSONUtils 相同 */
public class JSONUtils extends cn.galvevio.youxi.util.JSONUtils {
}
