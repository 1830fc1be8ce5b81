package com.qihoo.gamecenter.sdk.demo.appserver;

public interface AddFriendListener {
	void onAddFriendTaskResult(String result);
}
