/*
 * Stand-in for the 360 demo's app-server call that makes the user friends with the game's other
 * players. Not the real one: it runs the SDK's add-friend function (15) through the stand-in Matrix.
 */
package com.qihoo.gamecenter.sdk.demo.appserver;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

public class AddFriendTask {

	public static void doAddFriendTask(Context context, String accessToken, boolean isLandScape,
			final AddFriendListener listener) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 15);
		intent.putExtra("app_key", Matrix.getAppKey(context));
		intent.putExtra("access_token", accessToken);
		intent.putExtra("screen_orientation", isLandScape);
		Matrix.execute(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				listener.onAddFriendTaskResult(data);
			}
		});
	}
}
