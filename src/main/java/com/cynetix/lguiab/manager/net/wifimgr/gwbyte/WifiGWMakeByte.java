/*
 * Base for the phase packet builders. Subclasses supply the header and body arrays; these methods
 * join or copy them and, when enabled, hex-dump them.
 */
package com.cynetix.lguiab.manager.net.wifimgr.gwbyte;

import com.cynetix.lguiab.manager.net.wifimgr.WifiGWsocket;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.PacketUtil;

/**
 * WifiGW Socket 접속 바이트 Make 부모 Class
 */
public abstract class WifiGWMakeByte {

	/**
	 * Builds the header before the body and places the body right after the header, with no
	 * separator. Example: a 60-byte header and a 139-byte body give 199 bytes, with the header at
	 * offsets 0–59 and the body from offset 60.
	 */
	public byte[] makePacketISHeaderISBody() throws Exception {
		int offset = 0;
		
		byte[] headerByte = makeHeaderPacket();
		byte[] bodyByte = makeBodyPacket();
		
		byte[] totalByte = new byte[(headerByte.length + bodyByte.length)];
		
		for (int i = 0; i < totalByte.length; i++) {
			totalByte[i] = 0;
		}
		
		System.arraycopy(headerByte, 0, totalByte, offset, headerByte.length);
		offset += headerByte.length;
		System.arraycopy(bodyByte, 0, totalByte, offset, bodyByte.length);
		offset += bodyByte.length;
		
		Logger.d("[WIFI G/W][REQUEST]"
				+ "Request Print(Header/Body/Total) byte length : " + headerByte.length + "/" + bodyByte.length + "/"+totalByte.length);
		
		Logger.d("[WIFI G/W][REQUEST]"
				+ "Request *Header* Print(header.length) : " + headerByte.length);
		// Dumps depend on the static WifiGWsocket.printByte flag; the length logs above always
		// run.
		if(WifiGWsocket.printByte){
			PacketUtil.packetDebug(headerByte, headerByte.length);
		}
		Logger.d("[WIFI G/W][REQUEST]"
				+ "Request *Body* Print(body.length) : " + bodyByte.length);
		if(WifiGWsocket.printByte){
			PacketUtil.packetDebug(bodyByte, bodyByte.length);
		}
		return totalByte;
	}
	
	/**
	 * Returns a new array that holds a copy of the body only; makeHeaderPacket is never called on
	 * this path.
	 */
	public byte[] makePacketISBody() throws Exception {
		int offset = 0;
		
		byte[] bodyByte = makeBodyPacket();

		byte[] totalByte = new byte[bodyByte.length];
		
		for (int i = 0; i < totalByte.length; i++) {
			totalByte[i] = 0;
		}
		System.arraycopy(bodyByte, 0, totalByte, offset, bodyByte.length);
		offset += bodyByte.length;
		
		Logger.d("[WIFI G/W][REQUEST]"
				+ "Request Print(Body/Total) byte length : " + bodyByte.length + "/"+totalByte.length);
		
		Logger.d("[WIFI G/W][REQUEST]"
				+ "Request *Body* Print(body.length) : " + bodyByte.length);
		if(WifiGWsocket.printByte){
			PacketUtil.packetDebug(bodyByte, bodyByte.length);
		}
		return totalByte;
	}
	
	abstract public byte[] makeHeaderPacket() throws Exception;
	abstract public byte[] makeBodyPacket() throws Exception;
	
}
