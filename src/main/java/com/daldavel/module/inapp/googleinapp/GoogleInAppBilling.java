/*
 * iapInitialize registers this object as the BillingService handler, makes a service instance on
 * the activity, and registers a receiver that passes the market's broadcasts on to it. Every
 * request is a direct onStartCommand call with a rising start id. Outcomes are read from
 * BillingDatabase rows holding signed data with an order array. They are posted on a change
 * signal, at store start, or on resume after a missed signal.
 */
package com.daldavel.module.inapp.googleinapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.BillingDatabase;
import com.android.vending.billing.BillingHandler;
import com.android.vending.billing.BillingService;
import com.android.vending.billing.Utility;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play billing module: drives its own BillingService (check billing supported, request a
 * purchase, restore transactions), hands it the market's broadcasts, and posts to the game the
 * purchase states BillingService stored in BillingDatabase.
 */
public class GoogleInAppBilling extends DefaultBilling implements BillingHandler {

	/** BillingService sets it false when a purchase state was stored while no handler listened. */
	public static boolean isCBSuccess = true;

	/** Response code of a purchase the buyer left. */
	private static final int RESULT_USER_CANCELED = 1;

	private BillingService billingService;
	private BroadcastReceiver marketReceiver;
	private int startId = 0;
	/**
	 * Starts false, so iapBuyItem fails until onCheckBillingSupportedResponse has run.
	 */
	private boolean billingSupported = false;
	/** The purchase under way: pid, quantity, hubuid, orderKey. */
	private String[] pending;

	public GoogleInAppBilling(Activity activity) {
		super(activity);
	}

	private void request(Intent intent) {
		billingService.onStartCommand(intent, 0, ++startId);
	}

	@Override
	protected int iapInitialize(String[] hubName, String appInfo, boolean bUseVerify, int cbId) {
		appid = appInfo;
		autoVerify = bUseVerify;
		CallBackRef = cbId;
		BillingService.registerHandler(this);
		billingService = new BillingService();
		billingService.setContext(activity);
		marketReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				request(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Utility.getString(21) + Utility.getString(22));
		filter.addAction(Utility.getString(21) + Utility.getString(23));
		filter.addAction(Utility.getString(21) + Utility.getString(24));
		activity.registerReceiver(marketReceiver, filter);
		request(new Intent(Utility.getString(20) + Utility.getString(14)));
		return 1;
	}

	@Override
	protected void iapUninitialize() {
		// Undoes iapInitialize; the nulls let a later iapInitialize start again, and the guards
		// allow this call without a prior setup.
		BillingService.unregisterHandler();
		if (marketReceiver != null)
			activity.unregisterReceiver(marketReceiver);
		if (billingService != null)
			billingService.onDestroy();
		marketReceiver = null;
		billingService = null;
		CallBackRef = 0;
		appid = "";
	}

	@Override
	protected void iapBuyItem(String pid, int quantity, String hubuid, String orderKey) {
		// Fails at once, value google and code 8, until billing is known to be supported.
		if (!billingSupported) {
			resultPostInApp(3, pid, quantity, hubuid, orderKey,
					new InAppCallback.ErrorStateValue("google", "8", "Billing not supported."));
			return;
		}
		// Remembered so the coming purchase state can be matched to this order by pid; a new buy
		// replaces any older pending one.
		pending = new String[] {pid, String.valueOf(quantity), hubuid, orderKey};
		Intent intent = new Intent(Utility.getString(20) + Utility.getString(15));
		intent.putExtra(Utility.getString(28), pid);
		intent.putExtra(Utility.getString(29), orderKey);
		request(intent);
	}

	@Override
	protected void iapRestoreItem(String pid) {
		// Outcomes come back as stored purchase states; purchased orders other than the pending
		// one post as restored, state 5.
		request(new Intent(Utility.getString(20) + Utility.getString(18)));
	}

	/** Posts the purchase states that arrived while the module was away. */
	@Override
	protected void iapStoreStart() {
		postPurchaseStates();
	}

	/** The game has the item: its purchase state goes to the history. */
	@Override
	protected void iapBuyFinish() {
		// Moves only the first stored row to history; with none stored nothing happens.
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		try {
			String[][] purchaseData = db.getPurchaseData();
			if (purchaseData.length > 0)
				toHistory(db, purchaseData[0][0]);
		} finally {
			db.close();
		}
	}

	@Override
	protected void resume() {
		if (!isCBSuccess) {
			isCBSuccess = true;
			postPurchaseStates();
		}
	}

	private void toHistory(BillingDatabase db, String signedData) {
		try {
			// Keeps only the order array in history, then deletes the row, even when the data did
			// not parse.
			db.updateHistory(new JSONObject(signedData).optJSONArray(Utility.getString(4)).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		db.deletePurchase(signedData);
	}

	/**
	 * Posts each stored purchase state: an order for the purchase under way is bought (its row stays
	 * until buyFinish), any other purchased order is restored; cancelled and refunded orders fail.
	 */
	private void postPurchaseStates() {
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());
		try {
			for (String[] row : db.getPurchaseData()) {
				// A row without an order array posts nothing and goes straight to history.
				JSONArray orders = new JSONObject(row[0]).optJSONArray(Utility.getString(4));
				boolean bought = false;
				for (int i = 0; orders != null && i < orders.length(); i++) {
					JSONObject order = orders.getJSONObject(i);
					String pid = order.optString(Utility.getString(8));
					// Only an order whose pid equals pending's uses pending; any other posts with
					// quantity 1 and an empty hubuid and order key.
					String[] done = pending != null && pending[0].equals(pid) ? pending : new String[] {pid, "1", "", ""};
					// A missing state reads as -1; any state but 0 posts failure with the state as
					// its code, e.g. 2 gives code 2.
					int state = order.optInt(Utility.getString(9), -1);
					int quantity = Integer.valueOf(done[1]);
					if (state == 0) {
						String[] value = new String[37];
						value[0] = String.valueOf(3);
						value[1] = "Google";
						value[6] = order.optString(Utility.getString(7));
						// Identity test: only the pending array itself marks the row as bought,
						// which keeps the row for iapBuyFinish.
						bought |= done == pending;
						resultPostInApp(done == pending ? 2 : 5, pid, quantity, done[2], done[3], value);
					} else {
						resultPostInApp(3, pid, quantity, done[2], done[3],
								new InAppCallback.ErrorStateValue("google", String.valueOf(state), "Not purchased."));
					}
					// Cleared after its first order, so a second order with that pid in the same
					// pass posts with the defaults.
					if (done == pending)
						pending = null;
				}
				if (!bought)
					toHistory(db, row[0]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	// BillingHandler

	@Override
	public void onCheckBillingSupportedResponse(int responseCode) {
		// Set on any answer; only onError with type 8 turns it off.
		billingSupported = true;
	}

	@Override
	public void startBuyPage(PendingIntent pendingIntent) {
		try {
			// Opens the purchase screen from the activity; a null intent does nothing and leaves
			// the order pending.
			if (pendingIntent != null)
				pendingIntent.send(activity, 0, new Intent());
		} catch (PendingIntent.CanceledException e) {
			// Reported as type 3, which ends a pending purchase as failed with value google, code
			// 3 and message 0.
			onError(3, 0);
		}
	}

	@Override
	public void onPurchaseStateChange() {
		isCBSuccess = true;
		postPurchaseStates();
	}

	@Override
	public void onRestoreTransactionResponse(int responseCode) {
		LogI("onRestoreTransactionResponse : " + responseCode);
	}

	/** Type 8 leaves billing off; an error during a purchase ends it (code 1: the buyer left). */
	@Override
	public void onError(int type, int code) {
		LogI("onError : " + type + ", " + code);
		if (type == 8)
			billingSupported = false;
		// Types 8 and 4 leave the purchase under way pending.
		if (pending == null || type == 8 || type == 4)
			return;
		String[] p = pending;
		pending = null;
		// E.g. type 6 with code 1 posts state 4; type 6 with code 2 posts state 3 with value
		// google, code 6, message 2.
		if (type == 6 && code == RESULT_USER_CANCELED)
			resultPostInApp(4, p[0], Integer.valueOf(p[1]), p[2], p[3], "User Canceled.");
		else
			resultPostInApp(3, p[0], Integer.valueOf(p[1]), p[2], p[3],
					new InAppCallback.ErrorStateValue("google", String.valueOf(type), String.valueOf(code)));
	}
}
