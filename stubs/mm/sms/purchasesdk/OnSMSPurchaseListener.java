/* Stand-in for China Mobile's MM SMS purchase SDK (mm.sms.purchasesdk), not the real SDK: its listener. */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	/** code: SMSPurchase.INIT_OK or SMSPurchase.INIT_FAILED. */
	void onInitFinish(int code);

	/** code: SMSPurchase.ORDER_OK or SMSPurchase.ORDER_FAILED; result holds the pay code. */
	void onBillingFinish(int code, HashMap<String, String> result);
}
