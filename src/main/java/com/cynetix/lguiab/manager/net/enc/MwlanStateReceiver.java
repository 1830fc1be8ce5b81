/*
 * Listens for MWLAN broadcasts and keeps the one connection flag that MwlanManager.connectMwlan
 * polls. The flag turns true on a connected notify (value 3) or a successful startConnectMwlan
 * response. It turns false only on a successful disconnectMwlan response, and all other replies
 * are just logged. A failed start response is retried through the owning manager while it is still
 * close to the first connect request.
 */
package com.cynetix.lguiab.manager.net.enc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.util.DateUtil;
import com.cynetix.lguiab.util.Logger;

public class MwlanStateReceiver extends BroadcastReceiver {
	// The manager that registered this receiver; a repeated connect request goes through it.
	private final MwlanManager mMwlanManager;

	public MwlanStateReceiver(MwlanManager mwlanManager) {
		mMwlanManager = mwlanManager;
	}

	public boolean ismIsMwlanConnection() {
		return mIsMwlanConnection;
	}

	public synchronized void setmIsMwlanConnection(boolean mIsMwlanConnection) {
		this.mIsMwlanConnection = mIsMwlanConnection;
	}

	/**
	 * volatile so the thread polling in connectMwlan sees writes made on the thread that runs
	 * onReceive.
	 */
	private volatile boolean mIsMwlanConnection = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions in the manager's filter also arrive here but are ignored.
		if (Defines.MWLAN_ACTION.equals(intent.getAction())) {
			String type = intent.getStringExtra("type");
			String action = intent.getStringExtra("action");
			Logger.d("[MwlanReceiver] onReceive, type:"+type+", action:"+action);

			if ("notify".equals(type)) {
				int value = intent.getIntExtra("value", -1);
				Logger.d("[MwlanReceiver] action: " + action + " value: " + value);

				// Only value 3 changes state; 1, 2, 4 and the -1 default for a missing extra are
				// only logged, so a disconnected notify does not clear the flag.
				switch (value) {
				case 0x1:
					Logger.d("[MwlanReceiver] Mwlan is disconnected.");
					break;
				case 0x2:
					Logger.d("[MwlanReceiver] Mwlan is connecting.");
					break;
				case 0x3:
					Logger.d("[MwlanReceiver] Mwlan is connected.");
					setmIsMwlanConnection(true);
					break;
				case 0x4:
					Logger.d("[MwlanReceiver] Mwlan is not used.");
					break;
				}
			}

			if ("response".equals(type)) {
				if ("isMwlanConnected".equals(action)) {
					boolean value = intent.getBooleanExtra("value", false);
					Logger.d("[MwlanReceiver] isMwlanConnected: " + value);
				} else if ("getMwlanConnState".equals(action)) {
					int result = intent.getIntExtra("value", 0);
					Logger.d("[MwlanReceiver] getMwlanConnState: " + result);
				} else if ("getMwlanConnError".equals(action)) {
					int result = intent.getIntExtra("value", 0);
					Logger.e("[MwlanReceiver] getMwlanConnError: " + result);
				} else if ("startConnectMwlan".equals(action)) {
					boolean result = intent.getBooleanExtra("value", false);
					Logger.d("[MwlanReceiver] startConnectMwlan: " + result);

					if(result==false) {
						// 첫 연결요청 직후라면 연결요청을 다시 보낸다
						long now_time = DateUtil.getCurrentTime();
						// A resend happens only while the current time is below the stamp plus 5,
						// in DateUtil.getCurrentTime units; with a stamp of 100, failure replies
						// arriving at 100 to 104 trigger a resend. The stamp is not moved by
						// retries, so the window stays bounded.
						if(now_time<(MwlanManager.getmTimeOfFirstStartConnect()+5)) {
							mMwlanManager.sendToMwlan("startConnectMwlan");
						}
					} else {
						setmIsMwlanConnection(true);
					}
				} else if ("disconnectMwlan".equals(action)) {
					boolean result = intent.getBooleanExtra("value", false);
					Logger.d("[MwlanReceiver] disconnectMwlan: " + result);

					if (result == true) {
						// A failed disconnect reply leaves the flag unchanged.
						setmIsMwlanConnection(false);
					}
				}
			}
		}
	}
}
