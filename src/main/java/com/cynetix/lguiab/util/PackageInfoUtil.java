/*
 * Package-manager helpers: one checks that the app holds every permission in
 * Defines.SDK_PERMISSIONS, and the other returns the context's package name.
 */
package com.cynetix.lguiab.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cynetix.lguiab.common.Defines;

public class PackageInfoUtil {
    /**
     * <pre><b>isAvailablePermission </b>
     * 	permission이 있으면 true 없으면 false 리턴
     * </pre>
     *
     */
    public static boolean isAvailablePermission(Context context){
        boolean result = true;

        // The loop does not stop at the first gap, so every missing permission is logged. An empty
        // list leaves the result true.
        for (String permission : Defines.SDK_PERMISSIONS) {
            int res = context.getPackageManager().checkPermission(permission, context.getPackageName());

            if (res != PackageManager.PERMISSION_GRANTED) {

                Logger.i( permission + " permission does not exist in manifest." );

                result = false;
            }
        }

        return result;
    }


    /**
     * <pre><b>getPackgaeName </b>
     * 	현재 실행중인 패키지네임을 리턴
     * </pre>
     *
     */
    public static String getPackgaeName(Context mContext){
        String strPackageName = "";
        strPackageName = mContext.getPackageName();
        return strPackageName;
    }
}
