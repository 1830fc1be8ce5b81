/*
 * Formats the current moment as year-month-day and hour:minute:second, on a 24-hour clock, in the
 * default time zone.
 */
package cn.galvevio.youxi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
