/*
 * Sends in-app billing requests to a server and turns the replies into message objects, choosing
 * the transport from the device's network state. iapProcess picks a host and path for each request
 * kind. When Wi-Fi is on but mwlan is unavailable or fails to connect, it tunnels a hand-built
 * HTTP POST through WifiGWsocket; otherwise it posts the XML with an HTTP client. Either way it
 * hands the reply text to the matching ParserXML method. iapProcessBPServer makes the same network
 * choice but speaks a framed socket protocol: iapConnectBP opens one shared socket and sends an
 * init packet, iapSendDataBP writes a data packet and reads the framed reply, and iapCloseBP
 * releases the socket. The socket, its streams and the connectBP flag are static and shared by all
 * callers, so connect, send and close must run in that order.
 */
package com.cynetix.lguiab.manager.net;

import android.content.Context;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PopupDialog;
import com.cynetix.lguiab.manager.net.enc.MwlanManager;
import com.cynetix.lguiab.manager.net.wifimgr.WifiGWsocket;
import com.cynetix.lguiab.manager.net.wifimgr.gwbyte.SocketMakeByte;
import com.cynetix.lguiab.util.DataPacket;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.MsgConfirm;
import com.cynetix.lguiab.util.PackageInfoUtil;
import com.cynetix.lguiab.util.PacketUtil;
import com.cynetix.lguiab.util.ParserXML;
import com.cynetix.lguiab.vo.HttpResult;
import com.cynetix.lguiab.vo.IAPLibSetting;
import com.cynetix.lguiab.vo.MessageInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkManager {
	/** ConnectBP **/
	private static boolean connectBP = false;
	/** BP server socket **/
	private static Socket socketBP = null;
	private static InputStream inputStreamBP = null;
	private static OutputStream outputStreamBP = null;

	/**
	 * Returns null for a request kind not handled by the switch, and also when roaming without
	 * Wi-Fi, because no branch then assigns returnValue.
	 */
	public static MessageInfo iapProcess(Context mContext, Defines.IAP_URI callUri, String sendBPData) {
		String finalURL = "";
		
		/**
		 * 테스트 서버이면 WIFI 접속 여부에 따라 서버 주소를 고르고, 아니면 인증서버를 사용한다.
		 */
		if (IAPLibSetting.serverType) {    // 테스트 서버일때
			if (DeviceUtil.isWifiConnected(mContext)) {
				finalURL = "http://203.0.113.10";
			} else {
				finalURL = "http://192.168.109.210";
			}
		} else {
			finalURL = "http://203.0.113.20";		// 인증서버
		}
		finalURL = "http://" + System.getProperty("lguiab.host", finalURL.substring(7));	// the setting lguiab.host takes the fixed host's place

		String type = "";
		// type is the bare path used in the tunnelled request line, while finalURL gets the
		// Defines URI appended for the direct HTTP post; every case must set both.
		switch (callUri) {
		case BUY_CHECK: // buyCheck
			type = "/if/buyCheck.app";
			finalURL += Defines.URI_BUY_CHECK;
			break;
		case BUY_CONFIRM: //buyConfirm
			type = "/if/buyConfirm.app";
			finalURL += Defines.URI_BUY_CONFIRM;
			break;
		case FEE_CHARGING: // feeCharging
			type = "/if/feeCharging.app";
			finalURL += Defines.URI_FEE_CHARGING;
			break;
		case AUTH_ALL: // authAll
			type = "/if/authAll.app";
			finalURL += Defines.URI_AUTH_ALL;
			break;
		case PRODUCT_INFO: // productInfo
			type = "/if/productInfo.app";
			finalURL += Defines.URI_PRODUCT_INFO;
			break;
		case USER_AUTH: // userAuth
			type = "/if/userAuth.app";
			finalURL += Defines.URI_USER_AUTH;
			break;
		case USE_ITEM: // useItem
			type = "/if/useItem.app";
			finalURL += Defines.URI_USE_ITEM;
			break;
		default:
			return null;
		}
		
		MwlanManager mManager;
		// Becomes true only after the mwlan path is chosen, so the mwlan connection is released
		// after the HTTP exchange only when it was opened.
		boolean ConnectingFlag = false;	//3G 연동 상태 변수
		HttpResult httpResult;

		MessageInfo returnValue = null;
		// Roaming without Wi-Fi skips all network traffic and falls through to return null.
		if (DeviceUtil.isRoaming() && !DeviceUtil.isWifiConnected(mContext)) {
			Logger.d("[NetworkM] isRoaming : true");
			Logger.i("[NetworkM] The connection to the server has been limited. (Roaming & Not WiFi zone)");
		} else {
			mManager = new MwlanManager (mContext);	//mwlan 발급 객체생성	
			
			//wifi 사용중이고 mwlan 을 쓸 수 없으면 wifi-gw 를 사용한다.
			if(DeviceUtil.isWifiConnected(mContext)){
				//단말에서 mwlan 사용 가능 여부 확인
				if(!mManager.isMwlanAvailable()){
					
					Logger.i("[WIFI G/W] Connect Start");
					
					//WIFI-GW socket 통신
					StringBuffer strBuf = new StringBuffer();
					// A raw HTTP/1.1 request built by hand for the gateway tunnel; Content-Length
					// uses the string length in chars, so it matches the byte count only while
					// sendBPData is single-byte text.
					strBuf.append("POST " + type + " HTTP/1.1\r\n")
					.append("Host: " + Defines.IF_SERVER_HOST + ":5000\r\n")
					.append("Content-Length:" + sendBPData.length() + "\r\n")
					.append("Content-Type: text/xml; charset=\"utf-8\"\r\n")
					.append("\r\n")
					.append(sendBPData);
					
					// The request reaches the gateway through this static field rather than a
					// parameter, so it must be set before wifiGWrun runs, and concurrent calls
					// would overwrite each other's request.
					SocketMakeByte.TunnelingSendDataParam.strBuf=strBuf;
					
					Logger.d("PackageName:"+PackageInfoUtil.getPackgaeName(mContext));
					WifiGWsocket wGWs=new WifiGWsocket(PackageInfoUtil.getPackgaeName(mContext));
					
					// Static target host and port read by WifiGWsocket; they are set before each
					// run, as for the request buffer.
					WifiGWsocket.isRunIP = Defines.IF_SERVER_HOST;
					WifiGWsocket.isRunPort = 5000;
					
					// Any exception from the tunnel produces resultCode 1 and status 50, and the
					// message reuses a gateway error text already stored in Defines, or the
					// generic socket error if none is stored.
					try {
						wGWs.wifiGWrun();
					} catch (Exception e) {
						Logger.e(e.toString());
						returnValue = new MessageInfo();
						
						if(Defines.WifigwErrorMsg == null) {
							Defines.WifigwErrorMsg = Defines.IF_WIFIGW_SOCKET_ERROR.ERR_SOCKET_ERROR.getMsg();
						}
						
						returnValue.setResultCode(1);
						returnValue.setStatus(50);
						returnValue.setMsg("Wifi Gateway "+ Defines.WifigwErrorMsg);
						
						return returnValue;
					}
					
					String rtnStr="";
					
					rtnStr = wGWs.getResultMsgSring();
					
					// A reply with no XML declaration is treated as a socket error with status
					// -11; otherwise everything before the first "<?" is dropped, so for
					// "xx<?xml..." parsing starts at "<?xml".
					if(rtnStr.indexOf("<?") < 0) {
						returnValue = new MessageInfo();
						returnValue.setStatus(-11);
						returnValue.setMsg(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_SOCKET_ERROR.getMsg());
						
						return returnValue;
					}
					else
						rtnStr = rtnStr.substring(rtnStr.indexOf("<?"), rtnStr.length());		// 쓰레기값 trim
					
					Logger.d(rtnStr);
					
					// 응답 XML 파싱
					switch (callUri) {
					
					case BUY_CHECK: // buyCheck
						returnValue = ParserXML.buyCheckInfo(rtnStr);
						break;
					case BUY_CONFIRM: // buyConfirm
						returnValue = ParserXML.buyConfirmInfo(rtnStr);
						break;
					case FEE_CHARGING: // feeCharging
						returnValue = ParserXML.feeChargingInfo(rtnStr);
						break;
					case AUTH_ALL: // authAll
						returnValue = ParserXML.authAllInfo(rtnStr);
						break;
					case PRODUCT_INFO: // productInfo
						returnValue = ParserXML.productInfo(rtnStr);
						break;
					case USER_AUTH: // userAuth
						returnValue = ParserXML.userAuthInfo(rtnStr);
						break;
					case USE_ITEM: // useItem
						returnValue = ParserXML.useItemInfo(rtnStr);
						break;
					default:
						return null;
					}
					
					return  returnValue;
				}
				
				// Reached only when Wi-Fi is on and mwlan is available; when Wi-Fi is off, control
				// skips this block and posts directly over the mobile network.
				ConnectingFlag = true;	// 3G 연동 플래그 실행.
				
				Logger.i("[NetworkM] mwlan Api Version : " + mManager.getMwlanApiVersion());
				Logger.d("[NetworkM] mwlan isAvailable : true : connect ready");

				// If mwlan cannot connect, it is disconnected and the request is retried through
				// the gateway tunnel, whose result is returned as is without the HTTP post.
				if(!mManager.connectMwlan()) {
					
					/**
					 * MWLAN 연결에 실패하면 wifi GW 방식으로 재시도한다.
					 * */
					mManager.disconnectMwlan();
					
					returnValue = iapProcessWifiGW(mContext, callUri, type, sendBPData);
					
					return returnValue;
				}
			}

			// Status 200 and any status from 500 up to 8999 are parsed as XML, since the server
			// may send an XML body with an error status; for example 404, or 9001 set after an
			// exception, falls to the HTTP error branch.
			httpResult = sendHttpPost(finalURL, sendBPData);
			
			// (http response code: 200, 500~9000 정보 확인하기 위해)
			if ((200 == httpResult.getStatus()) || ((500 <= httpResult.getStatus()) && (9000 > httpResult.getStatus()))) {
				// 응답 XML 파싱
				switch (callUri) {
				case BUY_CHECK: // buyCheck
					returnValue = ParserXML.buyCheckInfo(httpResult.getResponseMsg());
					break;
				case BUY_CONFIRM: // buyConfirm
					returnValue = ParserXML.buyConfirmInfo(httpResult.getResponseMsg());
					break;
				case FEE_CHARGING: // feeCharging
					returnValue = ParserXML.feeChargingInfo(httpResult.getResponseMsg());
					break;
				case AUTH_ALL: // authAll
					returnValue = ParserXML.authAllInfo(httpResult.getResponseMsg());
					break;
				case PRODUCT_INFO: // productInfo
					returnValue = ParserXML.productInfo(httpResult.getResponseMsg());
					break;
				case USER_AUTH: // userAuth
					returnValue = ParserXML.userAuthInfo(httpResult.getResponseMsg());
					break;
				case USE_ITEM: // useItem
					returnValue = ParserXML.useItemInfo(httpResult.getResponseMsg());
					break;
				default:
					return null;
				}
			} else {// HTTP ERROR
				// On an HTTP error the status code is kept and the message asks the user to check
				// the network connection; resultCode is left as the default.
				returnValue = new MessageInfo();
				returnValue.setStatus(httpResult.getStatus());
				returnValue.setMsg("네트워크 연결을 확인 해주시기 바랍니다."
						);
			}
			// The mwlan link is released after parsing, so the parser runs while the link is still
			// up.
			if(ConnectingFlag) {
				mManager.disconnectMwlan();	// 3G 연동 해제
			}				
			// The progress dialog is dismissed only on the direct HTTP path; the gateway and retry
			// paths return before this line.
			PopupDialog.dismissProgressDialog();
		}
		
		return returnValue;
	}

	/**
	 * Tunnels the request through the Wi-Fi gateway after an mwlan connect failure. It builds the
	 * same raw HTTP request as iapProcess and reports errors with the same codes, marking the
	 * message with "(retry)".
	 */
	public static MessageInfo iapProcessWifiGW(Context mContext, Defines.IAP_URI callUri, String type, String sendBPData) {
		MessageInfo returnValue = null;
		
		Logger.i("[WIFI G/W] mwlan connect fail : retry wi-fi gw Connect Start");
		
		//WIFI-GW socket 통신
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("POST " + type + " HTTP/1.1\r\n")
		.append("Host: " + Defines.IF_SERVER_HOST + ":5000\r\n")
		.append("Content-Length:" + sendBPData.length() + "\r\n")
		.append("Content-Type: text/xml; charset=\"utf-8\"\r\n")
		.append("\r\n")
		.append(sendBPData);
			
		SocketMakeByte.TunnelingSendDataParam.strBuf=strBuf;
			
		Logger.d("PackageName:"+PackageInfoUtil.getPackgaeName(mContext));
		WifiGWsocket wGWs=new WifiGWsocket(PackageInfoUtil.getPackgaeName(mContext));
		WifiGWsocket.isRunIP = Defines.IF_SERVER_HOST;
		WifiGWsocket.isRunPort = 5000;
	
		try {
		
			wGWs.wifiGWrun();
		}
		catch (Exception e) {
			Logger.e(e.toString());
			returnValue = new MessageInfo();
			if(Defines.WifigwErrorMsg == null) {
				Defines.WifigwErrorMsg = Defines.IF_WIFIGW_SOCKET_ERROR.ERR_SOCKET_ERROR.getMsg();
			}
			
			returnValue.setResultCode(1);
			returnValue.setStatus(50);
			returnValue.setMsg("Wifi Gateway(retry) "+ Defines.WifigwErrorMsg);
			
			return returnValue;
		}			
			
		String rtnStr="";
		
		rtnStr = wGWs.getResultMsgSring();
		
		// Unlike the first attempt, a reply without "<?" does not return early; it sets status -11
		// and falls through to the single return at the end.
		if(rtnStr.indexOf("<?") < 0) {
			returnValue = new MessageInfo();
			returnValue.setStatus(-11);
			returnValue.setMsg(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_SOCKET_ERROR.getMsg());
		} else {
			rtnStr = rtnStr.substring(rtnStr.indexOf("<?"), rtnStr.length());		// 쓰레기값 trim
			Logger.d(rtnStr);
			// 응답 XML 파싱
			switch (callUri) {
				case BUY_CHECK: // buyCheck
					returnValue = ParserXML.buyCheckInfo(rtnStr);
					break;
				case BUY_CONFIRM: // buyConfirm
					returnValue = ParserXML.buyConfirmInfo(rtnStr);
					break;
				case FEE_CHARGING: // feeCharging
					returnValue = ParserXML.feeChargingInfo(rtnStr);
					break;
				case AUTH_ALL: // authAll
					returnValue = ParserXML.authAllInfo(rtnStr);
					break;
				case PRODUCT_INFO: // productInfo
					returnValue = ParserXML.productInfo(rtnStr);
					break;
				case USER_AUTH: // userAuth
					returnValue = ParserXML.userAuthInfo(rtnStr);
					break;
				case USE_ITEM: // useItem
					returnValue = ParserXML.useItemInfo(rtnStr);
					break;
				default:
					// The enum switch in the caller already returned null for unhandled kinds, so
					// this default is reached only if a new kind is added here but not there.
					returnValue = null;
			}
		}
		
		return  returnValue;	
	}
	
	
	private static HttpResult sendHttpsPost(String postURL, String sendBPData) {
		// Verifier that checks the server certificate against the URL's hostname.
		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		        
		// Creates an HTTPS scheme on port 443 backed by the default SSL socket factory, and
		// installs the same hostname verifier as the process-wide default for HttpsURLConnection.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResult state = new HttpResult();

		SchemeRegistry registry = new SchemeRegistry();
		        
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
		        
		// Set verifier     
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		InputStream instream = null;
		// Stays 9001 unless a response status line has been read, so an exception before that
		// reports 9001; a ClientProtocolException instead reports 9002.
		int httpStatus = 9001;
		
		try {
			client.getParams().setParameter("http.connection.timeout", 10000);
			client.getParams().setParameter("http.socket.timeout", 10000);
			
		    HttpPost httpPostRequest = new HttpPost(postURL);
		    StringEntity se = new StringEntity(sendBPData, "UTF-8");
		    httpPostRequest.setEntity(se);
			httpPostRequest.setHeader("Accept", "application/xml");
			httpPostRequest.setHeader("Content-type", "application/xml");
			httpPostRequest.setHeader("Accept-Encoding", "gzip");
			
			Logger.e("# sendHttpsPost URL :" + postURL);
			long t = System.currentTimeMillis();
			HttpResponse response = client.execute(httpPostRequest);	
			Logger.d("HTTPResponse received in [" + (System.currentTimeMillis() - t) + "ms]");
			HttpEntity entity = response.getEntity();
					
			httpStatus = response.getStatusLine().getStatusCode();
			Logger.d("http success, response code=" + httpStatus);
			
			state.setStatus(httpStatus);
			
			// With no entity, the result keeps only the status and the response message is never
			// set.
			if (entity != null) {
				instream = entity.getContent();
	            
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					instream = new GZIPInputStream(instream);
				}
				
				Reader reader = new InputStreamReader(instream, "UTF-8");
				StringBuffer strBuf = new StringBuffer();
				
				try {
					int c;
					while ((c = reader.read()) != -1) {
						strBuf.append((char) c);
					}
				} catch (IOException e) {
					Logger.e(e.toString());
				}
				
				state.setResponseMsg(strBuf.toString());
				Logger.d("[Response XML]\n" + state.getResponseMsg());
			}
		} catch (ClientProtocolException e) {
			state.setStatus(9002);
			Logger.d("http failed, ClientProtocolException code = 9002, " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			state.setStatus(httpStatus);
			Logger.d("http failed, code = 9001, " + e.toString());
			e.printStackTrace();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return state;
	}
	
	/**
	 * Posts the XML body with 10-second connect and read timeouts and returns the status and the
	 * decoded body. Gzip replies are unwrapped by checking the Content-Encoding header, and the
	 * body is read as UTF-8.
	 */
	private static HttpResult sendHttpPost(String postURL, String sendBPData) {
		// The value reported when an exception strikes before a status line arrives; a
		// ClientProtocolException overrides it with 9002.
		int httpStatus = 9001;
		InputStream instream = null;
		HttpResult state = new HttpResult();
		
		try {
			
			HttpParams hp = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(hp, 10000);
			HttpConnectionParams.setSoTimeout(hp, 10000);
			// Routes through a proxy only when http.proxyHost is set; Integer.getInteger gives
			// port 80 when http.proxyPort is missing or not a number.
			if (System.getProperty("http.proxyHost") != null) {	// the proxy setting, as HttpURLConnection takes it
				ConnRouteParams.setDefaultProxy(hp, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
			}
			
			DefaultHttpClient httpclient = new DefaultHttpClient(hp);
			HttpPost httpPostRequest = new HttpPost(postURL);
			 
		    StringEntity se = new StringEntity(sendBPData, "UTF-8");
		    httpPostRequest.setEntity(se);
			httpPostRequest.setHeader("Accept", "application/xml");
			httpPostRequest.setHeader("Content-type", "application/xml");
			httpPostRequest.setHeader("Accept-Encoding", "gzip");
			
			long t = System.currentTimeMillis();
			HttpResponse response = httpclient.execute(httpPostRequest);	
			Logger.d("HTTPResponse received in [" + (System.currentTimeMillis() - t) + "ms]");
			HttpEntity entity = response.getEntity();

			// The status is stored before the body is read, so a failure while reading the body
			// still keeps the real HTTP status.
			httpStatus = response.getStatusLine().getStatusCode();
			Logger.d("http success, response code=" + httpStatus);
			
			state.setStatus(httpStatus);
			
			if (entity != null) {
				instream = entity.getContent();
	            
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					instream = new GZIPInputStream(instream);
				}
				
				Reader reader = new InputStreamReader(instream, "UTF-8");
				StringBuffer strBuf = new StringBuffer();
				
				// Reads one char at a time; an IOException mid-stream is only logged, and the
				// characters read so far become the response message.
				try {
					int c;
					while ((c = reader.read()) != -1) {
						strBuf.append((char) c);
					}
				} catch (IOException e) {
					Logger.e(e.toString());
				}
				
				state.setResponseMsg(strBuf.toString());
				Logger.d("[Response XML]\n" + state.getResponseMsg());
			}
		} catch (ClientProtocolException e) {
			state.setStatus(9002);
			Logger.d("http failed, ClientProtocolException code = 9002, " + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			state.setStatus(httpStatus);
			Logger.d("http failed, code = 9001, " + e.toString());
			e.printStackTrace();
		} finally {
			// Closing the possibly gzip-wrapped stream also closes the entity content beneath it.
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}
	
	/**
	 * Joins the stream's lines with a newline after each one, including the last, so "a\nb"
	 * becomes "a\nb\n"; it uses the platform default charset and always closes the stream.
	 */
	private static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sb.toString();
	}
	
	
	
	// BP Server 소켓 통신 BEGIN
	
	public static MsgConfirm iapProcessBPServer(String sendBPData, Context mContext, Defines.KOR_TELECOM_INFO telecomCode, 
			String applicationId, String clientId,String bpIp, int bpPort, String productId) {
		// Returns null when roaming without Wi-Fi; otherwise it tunnels through the gateway when
		// mwlan is unavailable, or uses the BP socket via BpProcess.
		MwlanManager mManager;
		
		MsgConfirm returnValue = null;
		if (DeviceUtil.isRoaming() && !DeviceUtil.isWifiConnected(mContext)) {
			Logger.i("[NetworkM] isRoaming : true");
			Logger.i("[NetworkM] The connection to the server has been limited. (Roaming & Not WiFi zone)");
		} else {
			mManager = new MwlanManager (mContext);	//mwlan 발급 객체생성	
			
			//wifi 사용중이고 mwlan 을 쓸 수 없으면 wifi-gw 를 사용한다.
			if(DeviceUtil.isWifiConnected(mContext)){
				
				//mwlan 최신버전 확인
				if(mManager.androidVersionCheck()){
					// When mwlan is missing, this only dismisses the progress dialog and logs;
					// execution still continues to the availability check below.
					if(!mManager.isMwlanFullVerInstalled()){		// 최신버전 mwlan 설치 확인
						PopupDialog.dismissProgressDialog();		// 프로그레스바 지우기.
						Logger.i("[NetworkM] mwlan isInstalled : " +  false);
					}
				}
				
				Logger.i("[NetworkM] mwlan Api Version : " + mManager.getMwlanApiVersion());
				
				//단말에서 mwlan 사용 가능 여부 확인
				if(!mManager.isMwlanAvailable()){
					
					Logger.i("[WIFI G/W] Connect Start");
					
					//WIFI-GW socket 통신
					StringBuffer strBuf = new StringBuffer();
					// Unlike iapProcess, the payload goes into the tunnel as is, with no HTTP
					// request wrapped around it.
					strBuf.append(sendBPData);
					
					SocketMakeByte.TunnelingSendDataParam.strBuf=strBuf;
					
					Logger.d("PackageName:"+PackageInfoUtil.getPackgaeName(mContext));
					WifiGWsocket wGWs=new WifiGWsocket(PackageInfoUtil.getPackgaeName(mContext));
					
					WifiGWsocket.isRunIP = Defines.IF_SERVER_HOST;
					WifiGWsocket.isRunPort = 5000;
					
					try {
					wGWs.wifiGWrun();
					} catch (Exception e) {
						Logger.e(e.toString());
						returnValue = new MsgConfirm();
						// A tunnel failure here is reported with resultCode -11 and the generic
						// socket error message.
						returnValue.setResultCode((byte) -11);
						returnValue.setUserMessage(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_SOCKET_ERROR.getMsg());
						return returnValue;
					}
					
					byte[] rtnStr = null;
					
					rtnStr = wGWs.getResultMsgByte();
					
					// The gateway reply is a framed packet; only its data part becomes the user
					// message, decoded with the platform default charset.
					DataPacket dataPacket = new DataPacket();
					dataPacket.parse(rtnStr);
					returnValue = new MsgConfirm();
					returnValue.setUserMessage(new String (dataPacket.getData()));
					
					return returnValue;
					
				}
				
				Logger.i("[NetworkM] mwlan isAvailable : true");
					// Once mwlan is available, the BP socket exchange runs; it is the same call
					// used without Wi-Fi.
					mManager.connectMwlan();
					byte[] bpByteData = sendBPData.getBytes();
					returnValue = BpProcess(bpByteData, mContext, telecomCode, applicationId, clientId, bpIp, bpPort, productId);
			} else {
				
				byte[] bpByteData = sendBPData.getBytes();
				returnValue = BpProcess(bpByteData, mContext, telecomCode, applicationId, clientId, bpIp, bpPort, productId);
			}
				
		}
		return returnValue;
	}

	/**
	 * Runs one BP exchange. It connects and sends the init packet, then decodes the server's reply
	 * as EUC-KR. It sends the data packet only when that reply, trimmed, equals the literal
	 * checked below; otherwise that reply text is returned as the user message. A null or empty
	 * reply gives resultCode -11.
	 */
	private static MsgConfirm BpProcess(byte[] sendBuf, Context mContext,
			Defines.KOR_TELECOM_INFO telecomCode, String applicationId,
			String clientId, String bpIp, int bpPort, String productId) {
		String jsonResult;
		MsgConfirm returnValue;

		MsgConfirm result = iapConnectBP(mContext, telecomCode, applicationId,
				clientId, bpIp, bpPort, productId);
		if (result != null && result.getMsg() != null
				&& result.getMsg().length > 0) {

			try {
				// The init reply is read as EUC-KR text; a decode failure returns resultCode -11
				// with the exception text.
				jsonResult = new String(result.getMsg(), "euc-kr");
			} catch (Exception e) {
				returnValue = new MsgConfirm();
				returnValue.setResultCode((byte) -11);
				returnValue.setUserMessage("[Exception] BPDataJob() : "
						+ e.toString());
				return returnValue;
			}

			if (jsonResult != null && "성공".equals(jsonResult.trim())) {
				byte[] resultSendDataBP = null;

				resultSendDataBP = iapSendDataBP(sendBuf);
				returnValue = new MsgConfirm();
				returnValue.setUserMessage(new String(resultSendDataBP));
				// Only this branch closes the socket; on the other branches connectBP stays true
				// until iapCloseBP is called, and any later iapConnectBP then returns -1.
				iapCloseBP();
			} else {
				returnValue = new MsgConfirm();
				returnValue.setUserMessage(new String(jsonResult));
			}
		} else {
			returnValue = new MsgConfirm();
			returnValue.setResultCode((byte) -11);
			returnValue.setUserMessage("네트워크 BP 소켓 ERROR");
		}

		return returnValue;
	}
	
	/**
	 * BP 소켓통신 접속
	 */
	private static MsgConfirm iapConnectBP(Context mContext,
			Defines.KOR_TELECOM_INFO telecomCode, String applicationId,
			String clientId, String bpIp, int bpPort, String productId) {
		// Opens the shared socket and performs the init handshake. Result codes: -1 when already
		// connected, -3 when the connect fails, a write code from iapSendInitBP, or a code from
		// iapReceiveBP. On roaming without Wi-Fi it returns null instead.
		Logger.d("[NetworkM_BP] iapConnectBP() start ");
		MwlanManager mManager = new MwlanManager(mContext);

		MsgConfirm msgConfirm = new MsgConfirm();
		if (DeviceUtil.isRoaming() && !DeviceUtil.isWifiConnected(mContext)) {
			Logger.d("[NetworkM] isRoaming : true");
			Logger.i("[NetworkM] The connection to the server has been limited. (Roaming & Not WiFi zone)");
			msgConfirm = null;
		} else {
			Logger.d("[NetworkM_BP] connectBP = " + connectBP);
			if (connectBP) {
				msgConfirm.setResultCode((byte) -1);
			} else {
				try {
					socketBP = new Socket();
					// The port comes from the lguiab.port system property and defaults to 5002;
					// the connect waits at most 10 seconds.
					socketBP.connect(new InetSocketAddress(Defines.IF_SERVER_HOST, Integer.getInteger("lguiab.port", 5002)), 10000);
					Logger.d("[NetworkM_BP] socketBP.connect() Success ");
					inputStreamBP = socketBP.getInputStream();
					outputStreamBP = socketBP.getOutputStream();
				} catch (Exception e) {
					Logger.e("[Exception] iapConnectBP() : " + e.toString());
					connectBP = false;
					msgConfirm.setResultCode((byte) -3);
					msgConfirm.setUserMessage("네트워크 연결을 확인 해주시기 바랍니다.");
					return msgConfirm;
				}
				
				
				// Set before the init packet is sent, because iapWriteBP returns -2 without
				// writing while connectBP is false.
				connectBP = true;
				Logger.d("[NetworkM_BP] * iapSendInitBP() *");
				msgConfirm = iapSendInitBP(msgConfirm, 'G', telecomCode, applicationId, clientId, bpIp.getBytes(), bpPort, productId);
				Logger.d("[NetworkM_BP] msgConfirm.getResultCode() : " + msgConfirm.getResultCode());
				
				// iapSendInitBP changes the code only when the write fails, so a fresh object
				// still at 0 goes on to read the reply; -7 is accepted as well.
				if (msgConfirm.getResultCode() == 0 || msgConfirm.getResultCode() == -7) {
					Logger.d("[NetworkM_BP] * iapReceiveBP() *");
					byte[] recv = iapReceiveBP(msgConfirm);
					Logger.d("[NetworkM_BP] msgConfirm.getResultCode() : " + msgConfirm.getResultCode());
					
					if (msgConfirm.getResultCode() == 0) {
						// The framed reply (12-byte header plus body) is parsed into msgConfirm,
						// whose message BpProcess then checks.
						msgConfirm.parse(recv);
					} else {
						msgConfirm.setUserMessage("네트워크 연결을 확인 해주시기 바랍니다.");
					}
				} else {
					msgConfirm.setUserMessage("네트워크 연결을 확인 해주시기 바랍니다.");
				}
			}

		}

		return msgConfirm;
	}

	/**
	 * BP server 초기 전송 함.
	 */
	private static MsgConfirm iapSendInitBP(MsgConfirm msgConfirm,
			char netWorkTpye, Defines.KOR_TELECOM_INFO telecomCode,
			String applicationId, String clientId, byte[] bpIp, int bpPort,
			String productId) {

		// Builds the init packet from the network type, telecom code, ids, target IP bytes, port
		// and product id. It writes the packet, and copies any non-zero write code (-2 or -4) into
		// msgConfirm together with the check-network message.
		Logger.d("[NetworkM] iapSendInitBP() start ");
		byte[] packetBytes = PacketUtil.makeIPPacket(netWorkTpye, telecomCode,
				applicationId, clientId, bpIp, bpPort, productId);
		Logger.d("[NetworkM] make IP Packet Success ");

		byte ret;

		if ((ret = iapWriteBP(packetBytes)) != 0) {
			msgConfirm.setResultCode(ret);
			msgConfirm.setUserMessage("네트워크 연결을 확인 해주시기 바랍니다.");
		}

		Logger.d("[NetworkM] Packet Send(outputStream.write) Complete ");
		return msgConfirm;
	}

	/**
	 * BP server data전송 함수.
	 */
	private static byte[] iapSendDataBP(byte[] sendBuf) {

		// Wraps the payload with PacketUtil.makeDPPacket, writes it, and reads the framed reply.
		// It returns only the data part when the reply parses with code 0, returns the whole frame
		// otherwise, and returns null when the write fails.
		byte[] recv = null;
		int ret;
		DataPacket dataPacket = new DataPacket();

		Logger.d("[NetworkM] iapSendDataBP() start");
		byte[] packetBytes = PacketUtil.makeDPPacket(sendBuf);
		if ((ret = iapWriteBP(packetBytes)) == 0) {
			recv = iapReceiveBP(dataPacket);
			
			PacketUtil.packetDebug(recv, recv.length);
			
			if (dataPacket.getResultCode() == 0) {
				dataPacket.parse(recv);
				recv = dataPacket.getData();
			}
		}

		return recv;
	}

	// BP소켓 전송
	private static synchronized byte iapWriteBP(byte[] sendBuf) {
		// Returns 0 on success, -2 when not connected and -4 on an IOException. The method is
		// static synchronized like iapReceiveBP, so both lock the class and a write never
		// interleaves with a read.
		int ret = 0;
		if (connectBP == false) {
			ret = -2;
		} else {
			try {
				outputStreamBP.write(sendBuf, 0, sendBuf.length);
				outputStreamBP.flush();
			} catch (IOException e) {
				Logger.e("[Exception] iapWriteBP() : " + e.toString());
				ret = -4;
			}
		}
		return (byte) ret;
	}

	// BP소켓 수신
	private static synchronized byte[] iapReceiveBP(com.cynetix.lguiab.util.Header response) {
		// Reads one frame: a fixed 12-byte header, then a body whose length is given in the
		// header. Any failure sets resultCode -5 on response and returns null.
		Logger.d("[NetworkM] iapReceiveBP() start");

		byte[] header = null;
		byte[] data = null;
		byte[] returnData = null;

		try {

			int totalReadByte = 0;
			int readByte = 0;

			// read may return fewer bytes than asked, so the loop repeats until all 12 header
			// bytes arrive; end of stream before that is a -5 failure.
			header = new byte[12];
			while (totalReadByte < 12) {
				readByte = inputStreamBP.read(header, totalReadByte,
						header.length - totalReadByte);

				if (readByte == -1) {
					response.setResultCode((byte) -5);
					return returnData;
				} else {
					totalReadByte += readByte;
				}
			}

			Logger.d("[NetworkM] iapReceiveBP() Header Receive Complete ");

			// The ten bytes after the first two hold the body length as decimal text; for example
			// "0000000042" gives 42. Text that is not a number throws and becomes -5 in the catch,
			// and blank text is also -5.
			int dataTotalByte = 0;
			// 헤더의 3번째 바이트부터 10바이트가 본문 길이
			String headerDataLen = new String(header, 2, 10).trim();

			if (headerDataLen.length() > 0) {
				dataTotalByte = Integer.parseInt(headerDataLen);
				Logger.d("[NetworkM] iapReceiveBP() Data Length: " + dataTotalByte);
			} else {
				response.setResultCode((byte) -5);
				return returnData;
			}

			data = new byte[dataTotalByte];
			totalReadByte = 0;
			readByte = 0;

			// Reads until the body is full; if the stream ends early the loop stops, and the
			// unread tail of the array stays zero.
			while (totalReadByte < dataTotalByte) {
				readByte = inputStreamBP.read(data, totalReadByte, data.length - totalReadByte);

				if (readByte == -1) {
					break;
				} else {
					totalReadByte += readByte;
				}
			}

		
		} catch (Exception e) {
			Logger.e("[Exception] iapReceiveBP() : " + e.toString());
			response.setResultCode((byte) -5);
			return returnData;
		}
		// The returned frame is the header followed by the body, so callers parse it from byte 0
		// including the header.
		returnData = new byte[header.length + data.length];
		System.arraycopy(header, 0, returnData, 0, header.length);
		System.arraycopy(data, 0, returnData, header.length, data.length - 1);
		
		// A code of 0 marks success, and callers test it before parsing the frame.
		if (response != null) {
			response.setResultCode((byte) 0);
		}
		PacketUtil.packetDebug(returnData, returnData.length);
		return returnData;

	}

	/**
	 * Reports whether the shared BP socket is marked connected; the flag stays true after a
	 * connect until iapCloseBP runs or a connect attempt fails.
	 */
	public static boolean isBPConnect() {
		return connectBP;
	}

	/**
	 * BP서버 통신에 필요한 소켓 객체를 해제한다.
	 * 
	 * @return 항상 0 반환.
	 */
	public static int iapCloseBP() {
		// Each close is in its own try, so one failure does not stop the others; afterwards all
		// fields are reset so the next iapConnectBP opens a fresh socket.
		try {
			if (inputStreamBP != null)
				inputStreamBP.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (outputStreamBP != null)
				outputStreamBP.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (socketBP != null)
				socketBP.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		inputStreamBP = null;
		outputStreamBP = null;
		socketBP = null;
		connectBP = false;

		return 0;
	}
		
// BP Server 소켓 통신 END

}
