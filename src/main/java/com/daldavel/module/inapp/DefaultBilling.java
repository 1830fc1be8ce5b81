/*
 * Every public entry point forwards one to one to a protected iap hook that does nothing here, so
 * a store overrides only what it supports and other calls are silent. Results reach native code
 * through InAppCallback with CallBackRef, which a store sets from cbId in iapInitialize. Stores
 * also get helpers: an order-key hash, a purchase-row poster, a JSON POST, device identifiers and
 * a network check. Logging is one static switch for all instances.
 */
package com.daldavel.module.inapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A store's billing module. The game calls the public methods (initialize, storeStart, buyItem,
 * buyFinish, restoreItem, storeEnd, uninitialize); each store implements the protected hooks and
 * reports through resultPostInApp. ModuleManager forwards the activity's pause and resume.
 */
public class DefaultBilling extends AppStateAdapter implements Modulable {

	private static final String TAG = "InAppModule";
	/**
	 * Static, so setLogged on any module switches logging for every billing module.
	 */
	private static boolean logged = true;

	protected Activity activity;
	protected String VERSION = "";
	protected String appid = "";
	protected boolean autoVerify = false;
	/**
	 * Handed back with every result; stays 0 until a store's iapInitialize stores the game's cbId.
	 */
	protected int CallBackRef = 0;
	/** The app id the log server knows the app by (setAppIdForIdentity). */
	protected String c2sAppID = "";
	protected boolean isUseTestServer = false;

	public DefaultBilling(Activity activity) {
		this.activity = activity;
	}

	public static void LogI(String msg) {
		if (logged) {
			Log.i(TAG, msg);
		}
	}

	/** The purchase row's key: the MD5 of the order key, as 32 lowercase hex digits. */
	public static String makeHash(String orderKey) {
		try {
			// String.valueOf turns a null key into the text null, so a null key hashes like those
			// four letters instead of throwing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					String.valueOf(orderKey).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask gives 0 to 255 as an int, so byte -1 prints as ff and byte 10 as 0a,
				// always two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present on a standard runtime, so these become unchecked
			// exceptions.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// The game's entry points.

	public int initialize(String[] hubName, String appInfo, boolean bUseVerify, int cbId) {
		return iapInitialize(hubName, appInfo, bUseVerify, cbId);
	}

	public void storeStart() {
		iapStoreStart();
	}

	public void buyItem(String pid, int quantity, String hubuid, String orderKey) {
		iapBuyItem(pid, quantity, hubuid, orderKey);
	}

	public void buyFinish() {
		iapBuyFinish();
	}

	public void restoreItem(String pid) {
		iapRestoreItem(pid);
	}

	public void storeEnd() {
		iapStoreEnd();
	}

	public void uninitialize() {
		iapUninitialize();
	}

	// The store's hooks.

	protected int iapInitialize(String[] hubName, String appInfo, boolean bUseVerify, int cbId) {
		// 0 unless a store overrides it; GoogleInAppBilling returns 1.
		return 0;
	}

	protected void iapUninitialize() {
	}

	protected void iapStoreStart() {
	}

	protected void iapStoreEnd() {
	}

	protected void iapBuyItem(String pid, int quantity, String hubuid, String orderKey) {
	}

	protected void iapBuyFinish() {
	}

	protected void iapRestoreItem(String pid) {
	}

	protected void pause() {
	}

	protected void resume() {
	}

	// Results to the game.

	protected void resultPostInApp(int state, String pid, int quantity, String hubuid, String orderKey,
			String[] value) {
		// Every result ends here; the other two overloads only build the value array.
		InAppCallback.nativeResultPostInApp(CallBackRef, state, pid, quantity, hubuid, orderKey, value);
	}

	protected void resultPostInApp(int state, String pid, int quantity, String hubuid, String orderKey,
			InAppCallback.ErrorStateValue error) {
		// An error becomes a three-element array in the order value, code, message.
		resultPostInApp(state, pid, quantity, hubuid, orderKey,
				new String[] { error.value, error.code, error.message });
	}

	protected void resultPostInApp(int state, String pid, int quantity, String hubuid, String orderKey,
			String message) {
		resultPostInApp(state, pid, quantity, hubuid, orderKey, new String[] { message });
	}

	/**
	 * Posts the outcome a store's purchase screen wrote (a purchase row: 0 hashed order key, 1 pid,
	 * 2 quantity, 3 hubuid, 4 transaction id, 5 state, 6 error value, 7 error code, 8 date, 10 order
	 * key). Returns true for a purchase, whose row stays until buyFinish; any other row is done.
	 */
	protected boolean postPurchaseRow(String[] row, String market) {
		// Parsed first, so a non-numeric quantity throws NumberFormatException before anything is
		// posted.
		int quantity = Integer.valueOf(row[2]);
		if ("onResultPurchase".equals(row[5]) || "onRestore".equals(row[5])) {
			// A 37-slot array: slot 0 holds the text 3, slot 1 the market, 6 the transaction id, 7
			// the date; all other slots stay null.
			String[] value = new String[37];
			value[0] = String.valueOf(3);
			value[1] = market;
			value[6] = row[4];
			value[7] = row[8];
			boolean bought = "onResultPurchase".equals(row[5]);
			// onResultPurchase posts state 2 and keeps its row; onRestore posts state 5 and its
			// row is done.
			resultPostInApp(bought ? 2 : 5, row[1], quantity, row[3], row[10], value);
			return bought;
		} else if ("onError".equals(row[5])) {
			// A store error keeps the row's value and code, with an empty message.
			resultPostInApp(3, row[1], quantity, row[3], row[10], new InAppCallback.ErrorStateValue(row[6], row[7], ""));
		} else if ("onPurchaseCancel".equals(row[5])) {
			resultPostInApp(4, row[1], quantity, row[3], row[10], "User Canceled.");
		} else {
			// Any other state fails with the fixed value c2s and code 7.
			resultPostInApp(3, row[1], quantity, row[3], row[10], new InAppCallback.ErrorStateValue("c2s", "7", "Buy failed."));
		}
		return false;
	}

	/** POSTs the JSON body to url; the answer's text, or null when the server cannot be had. */
	protected String sendToServer(String postBody, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each to connect and to read; a timeout is an IOException and so gives
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(postBody.getBytes("UTF-8"));
			out.close();
			// Any status but 200 gives null without reading the body; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the body, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server names.
			return body.toString("UTF-8");
		} catch (IOException e) {
			LogI("sendToServer failed : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The Wi-Fi MAC address, or null when the device gives none. */
	protected String GetMACAddress() {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// A missing service or connection info gives null.
		return info == null ? null : info.getMacAddress();
	}

	/** The device id, or the Android id where the device gives none. */
	protected String GetUDID() {
		String udid = null;
		try {
			// Needs READ_PHONE_STATE; without it the SecurityException is logged and the Android
			// id is used instead.
			udid = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			LogI("GetUDID : " + e);
		}
		if (udid == null) {
			udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return udid;
	}

	/** Whether a network is connected; tells the user when none is. */
	protected boolean checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts as none.
		if (info != null && info.isConnected()) {
			return true;
		}
		// The toast is posted to the UI thread, so the check can run on any thread; false returns
		// without waiting for it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "네트워크에 연결되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}

	// Module.

	@Override
	public void onActivityResumed() {
		resume();
	}

	@Override
	public void onActivityPaused() {
		pause();
	}

	/**
	 * Empty; a store's teardown is in iapUninitialize, which the game calls through uninitialize.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public String getName() {
		// Every store answers to the same name, so the game finds whichever store ModuleManager
		// loaded.
		return "InAppModule";
	}

	@Override
	public String[] getPermission() {
		return new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE };
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void setAppIdForIdentity(String appId) {
		// Kept in c2sAppID, apart from appid, which a store sets from iapInitialize's appInfo.
		c2sAppID = appId;
	}

	@Override
	public void setLogged(boolean logged) {
		DefaultBilling.logged = logged;
	}
}
