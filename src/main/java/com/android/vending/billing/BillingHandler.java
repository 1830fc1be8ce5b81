/*
 * The callback interface the billing service drives. It reports the result of the support check,
 * hands over the pending intent that opens the buy page, reports restore results, and signals
 * errors by type and code.
 */
package com.android.vending.billing;

import android.app.PendingIntent;

/**
 * What BillingService reports to the app. onError types: 1 bind failed, 2 request refused,
 * 3 no purchase page, 4 unknown nonce, 6 async error, 7 no developer payload, 8 billing not supported.
 */
public interface BillingHandler {
	void onError(int type, int code);

	void onCheckBillingSupportedResponse(int responseCode);

	void startBuyPage(PendingIntent pendingIntent);

	void onRestoreTransactionResponse(int responseCode);

	/** A purchase state from the market was stored in BillingDatabase. */
	void onPurchaseStateChange();
}
