/*
 * Stand-in for the Google Play Store's side of in-app billing v2 (its billing service, purchase page
 * and broadcasts to the app): not Google's code. It keeps in memory the orders made through it.
 * The purchase page shows nothing: sending its PendingIntent stands for the buyer leaving it, unpaid
 * (the app gets "user canceled"), unless a test's own call to payNext() made the next one paid; a
 * paid order is then notified, its purchase state sent on request and its notification confirmed.
 * It signs nothing (it holds no key): the signature it sends is empty. Names, keys and methods are
 * the app's own Utility strings.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketBillingStandIn extends IMarketBillingService.Stub {
	private static final String PAGE_ACTION = "standin.market.PURCHASE_PAGE";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	private final Context context;
	private final Map<Long, String[]> purchaseRequests = new HashMap<Long, String[]>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> unconfirmed = new HashMap<String, JSONObject>();
	private final Set<String> confirmed = new HashSet<String>();
	private long lastRequestId = 0;
	private String appPackage;
	private boolean payNext = false;
	private boolean billingSupported = true;

	public MarketBillingStandIn(Context context) {
		this.context = context;
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent page) {
				leavePurchasePage(page.getLongExtra(PAGE_ACTION, -1));
			}
		}, new IntentFilter(PAGE_ACTION));
	}

	/** Only a test calls this: the next purchase is paid. */
	public synchronized void payNext() {
		payNext = true;
	}

	/** Only a test calls this: whether the market offers billing to the app. */
	public synchronized void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}

	/** Only a test calls this: sends the purchase state of every order under the given nonce. */
	public synchronized void sendPurchaseState(long nonce) throws JSONException {
		sendPurchaseState(nonce, new JSONArray(orders));
	}

	public synchronized int confirmedCount() {
		return confirmed.size();
	}

	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		String method = request.getString(Utility.getString(25));
		appPackage = request.getString(Utility.getString(27));
		long requestId = ++lastRequestId;
		long nonce = request.getLong(Utility.getString(31));
		String[] notifyIds = request.getStringArray(Utility.getString(30));
		Bundle reply = new Bundle();
		reply.putLong(Utility.getString(33), requestId);
		reply.putInt(Utility.getString(23), RESULT_OK);
		try {
			if (method.equals(Utility.getString(0, null))) {
				reply.putInt(Utility.getString(23), billingSupported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
			} else if (method.equals(Utility.getString(1, null))) {
				purchaseRequests.put(requestId, new String[] {request.getString(Utility.getString(28)),
						request.getString(Utility.getString(29))});
				Intent page = new Intent(PAGE_ACTION).putExtra(PAGE_ACTION, requestId);
				reply.putParcelable(Utility.getString(32), PendingIntent.getBroadcast(context, (int) requestId,
						page, PendingIntent.FLAG_IMMUTABLE));
			} else if (method.equals(Utility.getString(2, null))) {
				// Restored orders carry no notification id.
				JSONArray restored = new JSONArray();
				for (JSONObject order : orders) {
					JSONObject copy = new JSONObject(order.toString());
					copy.remove(Utility.getString(6));
					restored.put(copy);
				}
				sendPurchaseState(nonce, restored);
				sendResponseCode(requestId, RESULT_OK);
			} else if (method.equals(Utility.getString(3, null)) || method.equals(Utility.getString(4, null))) {
				JSONArray asked = new JSONArray();
				for (String id : notifyIds)
					if (unconfirmed.containsKey(id))
						asked.put(unconfirmed.get(id));
				sendPurchaseState(nonce, asked);
			} else if (method.equals(Utility.getString(5, null)) || method.equals(Utility.getString(6, null))) {
				for (String id : notifyIds)
					if (unconfirmed.remove(id) != null)
						confirmed.add(id);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}

	private synchronized void leavePurchasePage(long requestId) {
		String[] purchase = purchaseRequests.remove(requestId);
		if (purchase == null)
			return;
		if (!payNext) {
			sendResponseCode(requestId, RESULT_USER_CANCELED);
			return;
		}
		payNext = false;
		try {
			String notifyId = "notify-" + requestId;
			JSONObject order = new JSONObject();
			order.put(Utility.getString(6), notifyId);
			order.put(Utility.getString(7), "order-" + requestId);
			order.put(Utility.getString(8), purchase[0]);
			// Orders here never leave this state: none is later reported canceled or refunded,
			// though Play's v2 purchase states allow both.
			order.put(Utility.getString(9), 0);	// purchased
			order.put(Utility.getString(29), purchase[1]);
			orders.add(order);
			unconfirmed.put(notifyId, order);
			sendResponseCode(requestId, RESULT_OK);
			send(new Intent(Utility.getString(21) + Utility.getString(22)).putExtra(Utility.getString(34), notifyId));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void sendPurchaseState(long nonce, JSONArray states) throws JSONException {
		JSONObject signedData = new JSONObject();
		signedData.put(Utility.getString(3), nonce);
		signedData.put(Utility.getString(4), states);
		send(new Intent(Utility.getString(21) + Utility.getString(24))
				.putExtra(Utility.getString(35), signedData.toString())
				.putExtra(Utility.getString(36), ""));
	}

	private void sendResponseCode(long requestId, int responseCode) {
		send(new Intent(Utility.getString(21) + Utility.getString(23))
				.putExtra(Utility.getString(37), requestId)
				.putExtra(Utility.getString(38), responseCode));
	}

	private void send(Intent intent) {
		context.sendBroadcast(intent.setPackage(appPackage));
	}
}
