package com.daldavel.module.inapp.ollehmarket;

/**
 * The module's own strings (database, table and column names, log server addresses) by number.
 * The strings themselves stay hidden: each number stands for an opaque name made from it alone.
 */
public class Utility {

	public static String getString(int n) {
		if (n == 5 || n == 6) {
			return "http://log.ollehmarket.invalid/kt" + n;
		}
		return "kt" + n;
	}
}
