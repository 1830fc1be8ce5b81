package com.qihoo.gamecenter.sdk.demo.appserver;

public interface QihooUserInfoListener {
	/** userInfo is null when the request failed. */
	void onGotUserInfo(QihooUserInfo userInfo);
}
