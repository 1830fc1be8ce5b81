/*
 * Stand-in for the Weibo SDK's entry object (com.weibo.sdk.android.Weibo): holds the app key and
 * the redirect address a sign-in is made for. Not the real SDK.
 */
package com.weibo.sdk.android;

public class Weibo {
	public final String appKey;
	public final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	/**
	 * New per call; the SDK's is a singleton.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey, redirectUrl);
	}
}
