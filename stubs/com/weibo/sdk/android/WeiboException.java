/*
 * Stand-in for the Weibo SDK's exception type (com.weibo.sdk.android.WeiboException). Not the real SDK.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
