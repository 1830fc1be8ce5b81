/*
 * Process-wide holder of one KSClient and its keyInit bytes, shared by the socket flow and the
 * packet builders. init must run before any other method, and each call to init replaces both the
 * client and keyInit. Failures in key validation or encryption record an error code in SocketError
 * before the exception is rethrown.
 */
package com.cynetix.lguiab.manager.net.wifimgr.common;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.net.wifimgr.info.SocketError;
import com.lumensoft.ks.KSClient;

public class KSClientMeta {

	private static volatile KSClientMeta instance;

	private KSClient ksClient = null;
	private byte[] keyInit = null;
	
	private KSClientMeta() {
	}

	/**
	 * Double-checked locking; the volatile field makes the published instance visible to other
	 * threads.
	 */
	public static KSClientMeta getInstance() {
		if (instance == null) {
			synchronized (KSClientMeta.class) {
				if (instance == null) { 
					instance = new KSClientMeta();
				}
			}
		}
		
		return instance;
	}
	
	public void  init(String packageName) {
		ksClient = new KSClient("data/data/"+packageName+"/signCert.der");
		keyInit = ksClient.keyInit();
	}

	
	public byte[] getKeyInit() {
		return keyInit;
	}
	
	public int getKeyInitLength() {
		return keyInit.length;
	}
	
	
	public int keyFinalValidity(byte[] keyData) throws Exception {
		try {
			return ksClient.keyFinalValidity(keyData, 0);
		} catch (Exception e) {
			SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_KEYINAL);
			throw e;
		}
	}

	public byte[] encrypt(String msg) throws Exception {
		try {
			return ksClient.encrypt(msg.getBytes());
		} catch (Exception e) {
			SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_ENCRYPT);
			throw e;
		}
	}

}
