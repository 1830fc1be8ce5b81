/*
 * Stand-in for the Weibo SDK's sign-in listener (com.weibo.sdk.android.WeiboAuthListener), with
 * the six methods the game SDK overrides. Not the real SDK.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onComplete(String response);

	void onError(WeiboDialogError error);

	void onError(Exception error);

	void onCancel();

	void onWeiboException(WeiboException e);
}
