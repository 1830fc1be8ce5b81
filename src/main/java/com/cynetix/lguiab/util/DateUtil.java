/*
 * Current-time helpers: local timestamps as digit strings and Unix time in whole seconds.
 */
package com.cynetix.lguiab.util;

import java.text.SimpleDateFormat;

public class DateUtil {

    public static String getCurrentTimeString() {
        // A fresh formatter each call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss"); 
        return dateformat.format(System.currentTimeMillis());
    }
	
    public static String getCurrentDateString() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        return dateformat.format(System.currentTimeMillis());
    }
    
    public static long getCurrentTime() {
    	// Integer division truncates, so 1500 ms gives 1.
    	return System.currentTimeMillis()/1000;
    }
}
