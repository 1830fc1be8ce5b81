/*
 * Turns each SDK callback into a message for the IAPHandler, so the handler's thread, not the
 * SDK's call, does the UI work and the native call.
 */
package com.daldavel.jump;

import android.content.Context;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/** Receives the MM SMS SDK's answers and hands them to the IAPHandler. */
public class IAPListener implements OnSMSPurchaseListener {

	private final IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		iapHandler.obtainMessage(IAPHandler.INIT_FINISH, code, 0).sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap<String, String> result) {
		// Only ORDER_OK counts as paid; every other code becomes 0.
		int paid = code == SMSPurchase.ORDER_OK ? 1 : 0;
		iapHandler.obtainMessage(IAPHandler.BILL_FINISH, paid, 0, result).sendToTarget();
	}
}
