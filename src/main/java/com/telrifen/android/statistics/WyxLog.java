/*
 * Wraps android.util.Log so that debug, info and error output appears only while the static Switch
 * is true, which it is not by default.
 */
package com.telrifen.android.statistics;

import android.util.Log;

public class WyxLog {

	/**
	 * One public mutable flag shared by every caller.
	 */
	public static boolean Switch = false;
	
	public static void d(String tag, String msg){
		if(Switch){
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg){
		if(Switch){
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg){
		if(Switch){
			Log.e(tag, msg);
		}
	}
}
