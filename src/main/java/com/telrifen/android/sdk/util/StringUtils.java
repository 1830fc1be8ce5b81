package com.telrifen.android.sdk.util;

/** 与 cn.galvevio.youxi.util.StringUtils 相同 */
public class StringUtils extends cn.galvevio.youxi.util.StringUtils {
}
