/*
 * Reads one application meta-data entry from the manifest as text. Non-text values pass through
 * String.valueOf, so an integer 5 becomes "5".
 */
package cn.galvevio.youxi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetadataUtils {

	/** AndroidManifest 中 application 的 meta-data 值，没有时为 null */
	public static String getMetadata(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The bundle and the entry can each be absent. Either case returns null rather than
			// the text "null" that String.valueOf would produce.
			if (info.metaData == null || info.metaData.get(key) == null) {
				return null;
			}
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
