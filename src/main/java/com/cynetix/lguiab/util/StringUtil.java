/*
 * Removes every control character, e.g. "ok\0\0\r\n" becomes "ok"; other characters are kept.
 */
package com.cynetix.lguiab.util;

/**
 * Text helpers for socket replies.
 */
public class StringUtil {

	/** The text without its control characters (NUL padding, line ends). */
	public static String StringReplace(String text) {
		return text.replaceAll("\\p{Cntrl}", "");
	}
}
