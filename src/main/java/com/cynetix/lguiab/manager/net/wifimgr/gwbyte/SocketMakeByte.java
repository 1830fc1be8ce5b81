/*
 * Static entry points that build the outgoing bytes for each phase: full header-plus-body packets
 * for session and tunneling init, and body only for send data.
 */
package com.cynetix.lguiab.manager.net.wifimgr.gwbyte;

public class SocketMakeByte  {

	public static byte[] sessionMakePacket() throws Exception{
		WifiGWSessionMakeByte sessionMaker = new WifiGWSessionMakeByte();
		return sessionMaker.makePacketISHeaderISBody();
	}
	
	public static byte[] tunnelingMakePacket() throws Exception{
		WifiGWTunnelingInitMakeByte tunnelingMaker = new WifiGWTunnelingInitMakeByte();
		return tunnelingMaker.makePacketISHeaderISBody();
	}
	
	public static byte[] etcPacket() throws Exception{
		WifiGWTnnelingSendDataMakeByte sendDataMaker = new WifiGWTnnelingSendDataMakeByte();
		return sendDataMaker.makePacketISBody();
	}
	
	/**
	 * TUNNELING SEND DATA INPUT 정보 Param
	 */
	public static class TunnelingSendDataParam {
		/**
		 * Must hold the plaintext before etcPacket runs; the send-data builder reads and encrypts
		 * it in its constructor.
		 */
		public static StringBuffer strBuf = null; 
	}
	
	
	
}
