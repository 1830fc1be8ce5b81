/*
 * Declares the gateway socket steps: connect, request, response, close.
 */
package com.cynetix.lguiab.manager.net.wifimgr;

public interface IWifiGWsocket {
	public void GWConnect() throws Exception;
	public void GWRequest() throws Exception;
	public void GWResponse() throws Exception;
	public void GWClose() throws Exception;
}
