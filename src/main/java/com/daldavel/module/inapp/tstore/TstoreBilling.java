/*
 * Sends a purchase or a restore to a separate billing screen and reports the outcome through the
 * purchase rows in BillingDatabase. iapInitialize builds a template intent holding the app id.
 * iapBuyItem and iapRestoreItem copy that template with their details and start the screen. On
 * resume, when the static isCBSuccess flag is set, postPurchased posts the first stored row, and
 * iapBuyFinish deletes that row once the game confirms.
 */
package com.daldavel.module.inapp.tstore;

import android.app.Activity;
import android.content.Intent;

import com.daldavel.module.inapp.DefaultBilling;

/**
 * The Tstore billing module: starts TstoreBillingView for a purchase or a restore; the screen writes the outcome to
 * BillingDatabase and sets isCBSuccess, and resume posts it to the game.
 */
public class TstoreBilling extends DefaultBilling {

	/**
	 * Sent as the "state" extra so the screen can tell a purchase (0) from a restore (1).
	 */
	private static final int BUY_ITEM = 0;
	private static final int RESTORE_ITEM = 1;

	static boolean isCBSuccess = false;

	private Intent billingViewIntent;

	public TstoreBilling(Activity activity) {
		super(activity);
	}

	@Override
	protected int iapInitialize(String[] hubName, String appInfo, boolean bUseVerify, int cbId) {
		appid = appInfo;
		autoVerify = bUseVerify;
		CallBackRef = cbId;
		// Needed by both iapBuyItem and iapRestoreItem, so iapInitialize must run before either;
		// iapUninitialize clears it.
		billingViewIntent = new Intent(activity, TstoreBillingView.class);
		billingViewIntent.putExtra("appid", appid);
		return 1;
	}

	@Override
	protected void iapUninitialize() {
		CallBackRef = 0;
		appid = "";
		billingViewIntent = null;
	}

	@Override
	protected void iapBuyItem(String pid, int quantity, String hubuid, String orderKey) {
		// Without a network nothing opens and no result is posted.
		if (!checkNetworkState())
			return;
		startView(BUY_ITEM, pid, quantity, hubuid, orderKey);
	}

	@Override
	protected void iapRestoreItem(String pid) {
		if (!checkNetworkState())
			return;
		// A restore always asks for quantity 1 and has no hub user or order key, so those extras
		// arrive as null.
		startView(RESTORE_ITEM, pid, 1, null, null);
	}

	private void startView(int state, String pid, int quantity, String hubuid, String orderKey) {
		// Copies the template so the extras of one request never stay on the shared intent.
		Intent intent = new Intent(billingViewIntent);
		intent.putExtra("state", state);
		intent.putExtra("pid", pid);
		// The order key goes out twice, as "tid" and as "orderKey"; for a restore both are null.
		intent.putExtra("tid", orderKey);
		intent.putExtra("quantity", String.valueOf(quantity));
		intent.putExtra("hubuid", hubuid);
		intent.putExtra("orderKey", orderKey);
		// CLEAR_TOP closes any activities above an existing instance of the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/** Posts an outcome the screen left unreported (e.g. the app was closed before resume). */
	@Override
	protected void iapStoreStart() {
		postPurchased();
	}

	/** The game has the item: its purchase row is done. */
	@Override
	protected void iapBuyFinish() {
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		try {
			String[][] purchasedData = db.getPurchaseData();
			// Only the first row is removed; an empty table is left as it is.
			if (purchasedData != null && purchasedData.length > 0) {
				db.deletePurchase(purchasedData[0][0]);
			}
		} finally {
			db.close();
		}
	}

	@Override
	protected void resume() {
		if (isCBSuccess) {
			// Cleared before posting, so repeated resumes post one outcome only once.
			isCBSuccess = false;
			postPurchased();
		}
	}

	private void postPurchased() {
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		try {
			String[][] purchasedData = db.getPurchaseData();
			// The row is deleted at once only when postPurchaseRow returns false; otherwise
			// iapBuyFinish deletes it later.
			if (purchasedData != null && purchasedData.length > 0
					&& !postPurchaseRow(purchasedData[0], "Tstore")) {
				db.deletePurchase(purchasedData[0][0]);
			}
		} finally {
			db.close();
		}
	}
}
