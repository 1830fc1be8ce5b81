package com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
