/*
 * Builds each string from the number alone by appending it in decimal to a fixed two-letter
 * prefix.
 */
package com.daldavel.module.inapp.tstore;

/**
 * The module's own strings (database, table and column names) by number.
 * The strings themselves stay hidden: each number stands for an opaque name made from it alone.
 */
public class Utility {

	public static String getString(int n) {
		return "ts" + n;
	}
}
