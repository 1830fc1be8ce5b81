/*
 * A Handler on the looper of the thread that creates it, so IAPListener's messages reach the toast
 * and the native callback there; arg1 carries the init code or the paid flag.
 */
package com.daldavel.jump;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * Shows the outcome of an MM SMS purchase and tells the game which item (the index
 * purchase_smsOrder was given) was paid or not.
 */
public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;

	private final Activity activity;

	public IAPHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_FINISH:
			Log.i("IAPHandler", "MM SMS init : " + msg.arg1);
			break;
		case BILL_FINISH:
			Toast.makeText(activity, msg.arg1 == 1 ? "购买成功" : "购买失败", Toast.LENGTH_SHORT).show();
			// The item index comes from MainActivity.selectItemIndex, not the message, so it must
			// still name the item bought when the answer arrives.
			smsPurchaseCallback(MainActivity.selectItemIndex, msg.arg1);
			break;
		default:
			break;
		}
	}

	/** To the game: the item index and 1 when paid, 0 when not. */
	static native void smsPurchaseCallback(int itemIndex, int paid);
}
