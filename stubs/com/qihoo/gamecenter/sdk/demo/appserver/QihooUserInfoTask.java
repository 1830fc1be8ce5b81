/*
 * Stand-in for the 360 demo's app-server call that reads the user of a token. Not the real one: it
 * asks 360's user/me.json through the stand-in SdkHttpTask.
 */
package com.qihoo.gamecenter.sdk.demo.appserver;

import android.content.Context;

import com.qihoo.gamecenter.sdk.demo.common.SdkHttpListener;
import com.qihoo.gamecenter.sdk.demo.common.SdkHttpTask;

public class QihooUserInfoTask {

	public static void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		new SdkHttpTask(context).doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				listener.onGotUserInfo(QihooUserInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
			}
		}, "https://openapi.360.cn/user/me.json?access_token=" + accessToken + "&fields=id,name,avatar,sex,area");
	}
}
