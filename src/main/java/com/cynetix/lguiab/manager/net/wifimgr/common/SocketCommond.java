/*
 * Fixed connection settings, plus the three phase codes that WifiGWsocket steps through in the
 * order 1, 2, 3. The host comes from the lguiab.host system property when it is set, otherwise
 * from IAPLibSetting.serverType; the timeout is in milliseconds.
 */
package com.cynetix.lguiab.manager.net.wifimgr.common;

import com.cynetix.lguiab.vo.IAPLibSetting;

public class SocketCommond {


	// 접속 소켓 IP
	public static final String WIFIGW_SOCKET_IP = System.getProperty("lguiab.host") != null ? System.getProperty("lguiab.host") : IAPLibSetting.serverType ?
													"wifigw.iapgw.example" :
													"wifigwdt.iapgw.example" ;
	
	// 접속 소켓 PORT
	public static final int WIFIGW_SOCKET_PORT = 7788;
	// 소켓 Timeout
	public static final int WIFIGW_SOCKET_TIMEOUT = 5000; // millisecond
	
	// WIFIGW SOCKET TYPE
	// Session Type
	public static final int WIFIGW_SOCKET_SESSION_TYPE = 1;
	// Tunneling INIT Type
	public static final int WIFIGW_SOCKET_TUNNELING_INIT_TYPE = 2;
	// Tunneling SEND DATA Type
	public static final int WIFIGW_SOCKET_TUNNELING_SENDDATA_TYPE = 3;
	
}
