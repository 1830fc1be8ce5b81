/*
 * Stand-in for China Mobile's MM SMS purchase SDK (mm.sms.purchasesdk), not the real SDK. No SMS
 * is sent and nothing is charged: an order answers unpaid (ORDER_FAILED). Only a test's own call
 * (payNext) makes the next order paid.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {

	public static final int INIT_OK = 100;
	public static final int INIT_FAILED = 101;
	public static final int ORDER_OK = 102;
	public static final int ORDER_FAILED = 103;
	public static final String PAYCODE = "Paycode";

	private static SMSPurchase instance;
	private static boolean payNext;

	private String appId;

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	/** Test hook: the next order is paid. */
	public static void payNext() {
		payNext = true;
	}

	public void setAppInfo(String appId, String appKey) {
		// appKey is ignored here, so smsInit fails only when appId is null; the MM SDK uses both.
		this.appId = appId;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		final int code = appId == null ? INIT_FAILED : INIT_OK;
		post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
		final int code = payNext ? ORDER_OK : ORDER_FAILED;
		payNext = false;
		final HashMap<String, String> result = new HashMap<String, String>();
		result.put(PAYCODE, payCode);
		post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
