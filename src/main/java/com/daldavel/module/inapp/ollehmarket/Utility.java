/*
 * Builds each of the module's strings from the number alone, by appending it in decimal to one
 * fixed prefix, so a number always gives the same string.
 */
package com.daldavel.module.inapp.ollehmarket;

/**
 * The module's own strings (log server addresses) by number. Its purchases are kept in the OZ
 * store module's BillingDatabase, whose layout is the same.
 * The strings themselves stay hidden: each number stands for an opaque name made from it alone.
 */
public class Utility {

	public static String getString(int n) {
		return "http://log.ollehmarket.invalid/kt" + n;
	}
}
