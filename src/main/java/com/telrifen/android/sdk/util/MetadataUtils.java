package com.telrifen.android.sdk.util;

/** 与 cn.galvevio.youxi.util.MetadataUtils 相同 */
public class MetadataUtils extends cn.galvevio.youxi.util.MetadataUtils {
}
