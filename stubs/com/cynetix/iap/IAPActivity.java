/*
 * Stand-in for the T store billing library's activity (com.cynetix.iap.IAPActivity, whose source is
 * not in this repository): not the library. It shows nothing; it hands each request to the
 * TstoreServer stand-in and reports the answer to the listener given in IAPLibSetting. A purchase is
 * unpaid (it ends in onDlgPurchaseCancel) unless a test made it paid; an item bought before ends in
 * the server's "already bought" error; using an item the user does not own ends in an error.
 */
package com.cynetix.iap;

import android.app.Activity;

import com.cynetix.iap.net.ItemUse;
import com.cynetix.iap.net.TstoreServer;

public class IAPActivity extends Activity {
	/** onError value of an error the server answered; its codes below. */
	private static final int SERVER_ERROR = 2002;
	private static final int NOT_OWNED = 9;
	private static final int ALREADY_BOUGHT = 15;

	private IAPLibSetting setting;

	public void IAPLibInit(IAPLibSetting setting) {
		if (setting.AppID == null || setting.ClientListener == null)
			throw new IllegalArgumentException("IAPLibSetting needs AppID and ClientListener");
		this.setting = setting;
	}

	/** bpInfo and bpData go to the app's BP server; this stand-in has none and ignores them. */
	public void popPurchaseDlg(String pId, String bpInfo, String tId, String bpData) {
		if (setting == null)
			return;
		IAPLib.OnClientListener listener = setting.ClientListener;
		if (!Boolean.TRUE.equals(listener.onItemQueryComplete())) {
			listener.onPurchaseDismiss();
			return;
		}
		switch (TstoreServer.buy(pId)) {
		case TstoreServer.BOUGHT:
			listener.onItemPurchaseComplete();
			break;
		case TstoreServer.OWNED:
			serverError(ALREADY_BOUGHT);
			break;
		default:
			listener.onDlgPurchaseCancel();
			break;
		}
	}

	public void sendItemWholeAuth() {
		if (setting != null)
			setting.ClientListener.onWholeQuery(TstoreServer.wholeAuth());
	}

	public void sendItemUse(String pId) {
		if (setting == null)
			return;
		if (TstoreServer.use(pId))
			setting.ClientListener.onItemUseQuery(new ItemUse());
		else
			serverError(NOT_OWNED);
	}

	/** The library shows the error in a dialog; closing it gives onDlgError. */
	private void serverError(int code) {
		setting.ClientListener.onError(SERVER_ERROR, code);
		setting.ClientListener.onDlgError();
	}
}
