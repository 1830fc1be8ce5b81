/*
 * Holds the C2D_MESSAGE permission name as a constant, formed from this package's name followed by
 * ".permission.C2D_MESSAGE".
 */
package com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.permission.C2D_MESSAGE";
    }
}
