/*
 * Text checks, plus an in-place trim of one trailing character. For example, "a,," trimmed of ','
 * becomes "a,", not "a".
 */
package cn.galvevio.youxi.util;

public class StringUtils {

	/** null、空串或只有空白时为 true */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 去掉末尾的 c（只去一个） */
	public static void trimTail(StringBuffer sb, char c) {
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) {
			sb.deleteCharAt(sb.length() - 1);
		}
	}
}
