/*
 * Stand-in for the Weibo SDK's sign-in page error (com.weibo.sdk.android.WeiboDialogError). Not the
 * real SDK. A Throwable but no Exception, so onError(Exception) and onError(WeiboDialogError) stay apart.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
