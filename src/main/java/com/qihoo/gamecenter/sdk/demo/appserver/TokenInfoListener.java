package com.qihoo.gamecenter.sdk.demo.appserver;

public interface TokenInfoListener {
	/** token is null when the request failed. */
	void onGotTokenInfo(TokenInfo token);
}
