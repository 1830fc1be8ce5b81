/*
 * Stand-in for KT olleh market's in-app SDK (com.kt.olleh.inapp), not the real SDK: the purchase
 * activity base. There is no market here, so a purchase answers unpaid: the user is told nothing
 * was paid and the SDK reports a cancel (I001). Only a test's own call (answerNext) makes the next
 * purchase paid or makes it end in another error code. Items paid are kept in memory and listed
 * by getDIUsableList.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class KTInAppActivity extends Activity {

	private static final Vector<ResDIListExpandRecord> bought = new Vector<ResDIListExpandRecord>();
	private static String nextCode;
	private static String nextMessage;
	private static int transactions;

	private OnInAppListener listener;

	/** Test hook: the next purchase ends with this error code and message; code null = paid. */
	public static void answerNext(String code, String message) {
		nextCode = code;
		nextMessage = message;
	}

	/** Test hook: the next purchase is paid. */
	public static void payNext() {
		answerNext(null, "paid");
	}

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(final String appId, final String pid) {
		final String code = nextCode;
		final String message = nextMessage;
		nextCode = null;
		nextMessage = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (message == null) {
					listener.OnError("I001", "결제되지 않았습니다.");
				} else if (code != null) {
					listener.OnError(code, message);
				} else {
					String transactionID = appId + "-" + (++transactions);
					bought.add(new ResDIListExpandRecord("N", pid, pid, "0"));
					listener.OnResultPurchase(transactionID,
							new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), pid);
				}
			}
		});
	}

	public void getDIUsableList(String appId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.OnResultAPI("getUseDilist", new ResDIListExpand(new Vector<ResDIListExpandRecord>(bought)));
			}
		});
	}
}
