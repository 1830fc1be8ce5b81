/*
 * A plain holder of public fields that the app fills in. Nothing here checks them.
 */
package com.cynetix.iap;

/** What IAPActivity.IAPLibInit needs: the app id, the app's BP server and the listener. */
public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
