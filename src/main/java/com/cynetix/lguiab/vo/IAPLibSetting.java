/*
 * Bundles what init needs: the context, the app id, the BP server address and port as text, and
 * the listener. The constructor also writes serverType into a static field, so building any
 * setting changes it for the whole process, and the last one built wins.
 */
package com.cynetix.lguiab.vo;

import android.content.Context;

import com.cynetix.lguiab.LguIAPLib;

/**
 * What the application hands the library at LguIAPLibInit. serverType is static because
 * Defines and the network code read it without a setting at hand.
 */
public class IAPLibSetting {
	public static boolean serverType = false;

	private Context context;
	private String appId;
	private String bpIp;
	/**
	 * Kept as text; LguIAPLibInit turns null into port 0 and parses any other value as an integer.
	 */
	private String bpPort;
	private LguIAPLib.OnClientListener clientListener;

	public IAPLibSetting(Context context, String appId, String bpIp, String bpPort, boolean serverType,
			LguIAPLib.OnClientListener clientListener) {
		this.context = context;
		this.appId = appId;
		this.bpIp = bpIp;
		this.bpPort = bpPort;
		IAPLibSetting.serverType = serverType;
		this.clientListener = clientListener;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public String getBpIp() {
		return bpIp;
	}

	public String getBpPort() {
		return bpPort;
	}

	public LguIAPLib.OnClientListener getClientListener() {
		return clientListener;
	}
}
