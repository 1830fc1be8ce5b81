/*
 * Controls a separate MWLAN service app: it sends command broadcasts, follows the replies through
 * a MwlanStateReceiver that it registers, and reads status values from that app's content
 * provider. registerReceiver must run first, because sendToMwlan sends nothing while no receiver
 * is held. connectMwlan does this itself: it records the request time, broadcasts the connect
 * command, then polls the receiver's connection flag. disconnectMwlan sends its command before
 * unregistering. The package name, provider URI and store product ID are each chosen by whether
 * the platform SDK level is at most 8.
 */
package com.cynetix.lguiab.manager.net.enc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PopupDialog;
import com.cynetix.lguiab.util.DateUtil;
import com.cynetix.lguiab.util.Logger;

public class MwlanManager {

	/**
	 * Product ID passed to the store activity, with the same SDK 8-or-lower split that the package
	 * name and provider URI use below.
	 */
	public static final String MWLAN_OZSTORE_PID = (Build.VERSION.SDK_INT <= 8) ? "Q25010002051" : "Q25010016731";

	private Context mContext = null;
	private MwlanStateReceiver mMwlanStateReceiver = null;

	/**
	 * Static so the receiver can read it through getmTimeOfFirstStartConnect without holding this
	 * instance; it stays 0 until the first connectMwlan and is overwritten on every later call.
	 */
	private static long mTimeOfFirstStartConnect = 0;

	public MwlanManager(Context context) {
		mContext = context;
	}

	/**
	 * MWLAN 업데이트를 위한 함수. Ozstore가 필요.
	 * @param context
	 */
	public static void startUpdateMwlanInOzStore(Context context) {
		Intent intent = new Intent();
		// The activity is named by explicit package and class, so startActivity throws
		// ActivityNotFoundException when that app is absent.
		intent.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
		intent.putExtra("PID", MWLAN_OZSTORE_PID);
		context.startActivity(intent);
	}

	/**
	 * MWLAN 연결시작 요청발송 시간을 위한 함수
	 */
	public static long getmTimeOfFirstStartConnect() {
		return mTimeOfFirstStartConnect;
	}

	/**
	 * MWLAN에 명령을 브로드캐스팅한다.
	 * @param action
	 * @param extras 부가 정보 (키, 값 쌍)
	 */
	public void sendToMwlan(String action, String... extras) {
		// A command is sent only while a receiver is registered, so every reply has a listener.
		if (mMwlanStateReceiver != null) {
			int i = 0;

			Intent intent = new Intent(Defines.MWLAN_ACTION);
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the MWLAN app even while that
			// app is in the stopped state.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("type", "request");
			intent.putExtra("action", action);

			// send extra information
			for (i = 0 ; i < extras.length-1 ; i += 2) {
				intent.putExtra(extras[i], extras[i+1]);
			}

			mContext.sendBroadcast(intent);

		} else {
			Logger.d("[Mwlan] Receiver is not registered.");
		}
	}

	public synchronized void registerReceiver() {
		if (mMwlanStateReceiver != null) {
			Logger.d("[Mwlan] Receiver was already registered.");
		} else {
			// The receiver is given this manager so it can resend the connect request by itself.
			mMwlanStateReceiver = new MwlanStateReceiver(this);

			// intent filter
			IntentFilter filter = new IntentFilter();
			filter.addAction(Defines.MWLAN_ACTION);
			// Wi-Fi state, supplicant connection and install-complete broadcasts are also
			// delivered, but onReceive acts only on MWLAN_ACTION.
			filter.addAction("android.net.wifi.STATE_CHANGE");
			filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
			filter.addAction("android.lgt.intent.event.INSTALL_COMPLETE");
			mContext.registerReceiver(mMwlanStateReceiver, filter);

			Logger.d("[Mwlan] Receiver is registered.");
		}
	}

	public synchronized void unregisterReceiver() {
		if (mMwlanStateReceiver != null) {
			mContext.unregisterReceiver(mMwlanStateReceiver);
			// Clearing the field lets a later registerReceiver register again and makes
			// sendToMwlan stop sending.
			mMwlanStateReceiver = null;
			Logger.i("[Mwlan] Receiver is unregistered.");
		}
	}

	String findFgPkgName() {
	    String fgPkgName = "";
	    try {
			ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Takes the top activity of the first running task; any exception, such as an empty
			// task list, falls back to an empty string.
			ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
			fgPkgName = foregroundTaskInfo.topActivity.getPackageName();
		} catch (Exception e) {
			fgPkgName = "";
		}
	    return fgPkgName;
	}

	public boolean connectMwlan() {
		boolean connect_result = false;
		int i = 0;

		registerReceiver();
		// The time is stamped before the request goes out, so the receiver's retry window is
		// measured from this moment.
		mTimeOfFirstStartConnect = DateUtil.getCurrentTime();
		sendToMwlan("startConnectMwlan");

		// The flag is read before each sleep, so a success on the first check still waits 500 ms
		// before the loop exits; an InterruptedException ends the loop early with the last value
		// read.
		while (!connect_result && i < 15) {
			try {
				// 연결시도가 완료될 때까지 0.5초 간격으로 최대 15회 확인한다
				connect_result = mMwlanStateReceiver.ismIsMwlanConnection();
				i++;
				Thread.sleep(500);
			} catch(Exception e) {
				e.printStackTrace();
				break;
			}
		}
		Logger.i("[Mwlan] connectMwlan result:"+connect_result+" try : "+i);

		return connect_result;
	}

	public void disconnectMwlan() {
		PopupDialog.dismissProgressDialog();

		// The disconnect command goes out before unregistering, because sendToMwlan sends nothing
		// once the receiver field is cleared.
		sendToMwlan("disconnectMwlan");
		unregisterReceiver();
	}

	public boolean isMwlanAvailable() {
		// Any query failure gives an empty string, so a missing provider or row reads as
		// unavailable.
		return queryMwlanContent("isMwlanAvailable").equals("true");
	}

	public boolean isMwlanFullVerInstalled() {
		boolean installed = false;
		PackageInfo packageInfo = null;

		try {
			PackageManager pm = mContext.getPackageManager();
			String MWLAN_PKG_NAME = (Build.VERSION.SDK_INT <= 8) ? "com.lguplus.common.wificm" : "com.lguplus.common.wificm.mwlan";
			packageInfo = pm.getPackageInfo(MWLAN_PKG_NAME, 0);

			// An installed package with versionCode below 3 is not the full version; a missing
			// package throws NameNotFoundException, which is caught and also gives false.
			if (packageInfo.versionCode >= 3) {
				installed = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return installed;
	}

	public boolean androidVersionCheck() {
		boolean supported = false;

		if(Build.VERSION.SDK_INT >= 8) {
			Logger.d("[Mwlan] Android Version SDK >=8 ");
			supported = true;
		} else {
			Logger.d("[Mwlan] Android Version SDK < 8 ");
			supported = false;
		}
		return supported;
	}

	public String queryMwlanContent(String apiName) {
		String result = "";

		Cursor cursor = null;
		try {
			String MWLAN_URI = "";

			if (Build.VERSION.SDK_INT <= 8) {
				MWLAN_URI = "content://com.lguplus.common.wificm";
			} else {
				MWLAN_URI = "content://com.lguplus.common.wificm.mwlan";
			}
			// Selects the row whose api_name equals apiName and returns its value column, index 1
			// of the projection; a null cursor, no row or any exception all give an empty string.
			cursor = mContext.getContentResolver().query(
					Uri.parse(MWLAN_URI),
					new String[] { "api_name", "value" }, "api_name='"
							+ apiName + "'", null, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(1);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				result = "";
			}
		} catch (Exception e) {
			result = "";
		}

		return result;
	}

	public int getMwlanApiVersion() {
		String version = queryMwlanContent("mwlanApiVersion");
		if(version.equals("")) {
			// A missing value counts as API version 1; a non-numeric value makes Integer.parseInt
			// throw NumberFormatException to the caller.
			return 1;
		} else {
			return Integer.parseInt(version);
		}
	}
}
