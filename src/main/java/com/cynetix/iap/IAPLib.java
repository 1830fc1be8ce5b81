/*
 * Defines the callbacks the app implements to receive the results of item queries, purchases and
 * uses. It also tells the app when the library's purchase, join or auto-purchase dialogs are
 * cancelled or dismissed.
 */
package com.cynetix.iap;

import com.cynetix.iap.net.ItemAuth;
import com.cynetix.iap.net.ItemAuthInfo;
import com.cynetix.iap.net.ItemUse;

/** Holds the listener through which the billing library hands its results to the app. */
public class IAPLib {

	public interface OnClientListener {
		/** value is the kind of failure, code the server's or the library's code for it. */
		void onError(int value, int code);
		/** The error dialog was closed. */
		void onDlgError();
		void onItemUseQuery(ItemUse use);
		void onItemPurchaseComplete();
		/** Asked before a purchase is sent; the purchase goes on only on TRUE. */
		Boolean onItemQueryComplete();
		void onItemAuthInfo(ItemAuthInfo info);
		void onWholeQuery(ItemAuth[] auths);
		void onDlgPurchaseCancel();
		void onJoinDialogCancel();
		void onDlgAutoPurchaseInfoCancel();
		void onPurchaseDismiss();
	}
}
