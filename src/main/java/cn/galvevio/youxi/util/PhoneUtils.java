/*
 * Reads the app's own package info, plus the phone's device id and line number. Any failure
 * becomes an empty value instead of an exception, so callers never need a null check.
 */
package cn.galvevio.youxi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class PhoneUtils {

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The fallback is an empty PackageInfo, so callers get a non-null object whose fields
			// are unset.
			return new PackageInfo();
		}
	}

	/** 取不到（无权限、无电话功能）时为空串 */
	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** 取不到时为空串 */
	public static String getMobileNumber(Context context) {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}
}
