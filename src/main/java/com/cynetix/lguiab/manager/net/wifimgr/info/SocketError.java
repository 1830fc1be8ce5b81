/*
 * Holds the most recent Wi-Fi gateway socket error code in one process-wide instance, which
 * getInstance creates lazily with double-checked locking.
 */
package com.cynetix.lguiab.manager.net.wifimgr.info;

import com.cynetix.lguiab.common.Defines;

public class SocketError {
	
	/**
	 * ERROR CODE정의서 상의 그대로 에러코드를 담아두는 객체 
	 */
	private Defines.IF_WIFIGW_SOCKET_ERROR resultCode;//와이파이G/W에서 내려주는 에러코드  
	
	/**
	 * volatile makes the fully constructed instance visible to threads that skip the synchronized
	 * block after the first null check.
	 */
	private static volatile SocketError instance;
	private SocketError() {}
	public static SocketError getInstance() {
		if (instance == null) {
            synchronized (SocketError.class) {
                if (instance == null) {
                    instance = new SocketError();
                }
            }
        }
        return instance;
	}
	
	public Defines.IF_WIFIGW_SOCKET_ERROR getResultCode() {
		return resultCode;
	}
	public void setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR resultCode) {
		this.resultCode = resultCode;
	}
	
}
