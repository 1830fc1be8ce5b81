/*
 * Stand-in for the 360 demo's app-server call that trades an authorization code for a token. Not
 * the real one: it asks 360's OAuth endpoint through the stand-in SdkHttpTask.
 */
package com.qihoo.gamecenter.sdk.demo.appserver;

import android.content.Context;

import com.qihoo.gamecenter.sdk.demo.common.SdkHttpListener;
import com.qihoo.gamecenter.sdk.demo.common.SdkHttpTask;

public class TokenInfoTask {

	public static void doRequest(Context context, String authCode, String appKey,
			final TokenInfoListener listener) {
		new SdkHttpTask(context).doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				listener.onGotTokenInfo(TokenInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
				listener.onGotTokenInfo(null);
			}
		}, "https://openapi.360.cn/oauth2/access_token?grant_type=authorization_code&code=" + authCode
				+ "&client_id=" + appKey + "&redirect_uri=oob");
	}
}
