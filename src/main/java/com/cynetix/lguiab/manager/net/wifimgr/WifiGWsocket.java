/*
 * Runs one gateway exchange over a single socket in three fixed phases: session, tunneling init
 * and tunneling send data, each a request followed by a response. wifiGWrun sets the shared
 * socketType field and passes it to socketRun before each phase. GWResponse branches on that
 * field, so the phases must run in this order on one connected socketRun. Any failure becomes an
 * Exception whose text comes from the code left in the SocketError singleton, and the socket is
 * closed whether or not the run succeeds. The send-data reply stays in resultMsgByte for
 * getResultMsgByte and getResultMsgSring.
 */
package com.cynetix.lguiab.manager.net.wifimgr;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.common.Defines.IF_WIFIGW_SOCKET_ERROR;
import com.cynetix.lguiab.manager.net.wifimgr.common.KSClientMeta;
import com.cynetix.lguiab.manager.net.wifimgr.common.SocketCommond;
import com.cynetix.lguiab.manager.net.wifimgr.info.SocketError;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.StringUtil;

public class WifiGWsocket implements IWifiGWsocket {
	/**
	 * Static switch read by the packet builders to decide whether to hex-dump header and body
	 * bytes; the length logs print either way.
	 */
	public static boolean printByte = true;
	
	// 소켓에 접속한 Host 주소
	public static String isRunIP = "";
	// 소켓에 접속한 Port
	public static int isRunPort = 0;
	
	/**
	 * One SocketRun per instance is reused for all three phases, so the connection opened by
	 * GWConnect carries every later request.
	 */
	private SocketRun socketRun = null;
	
	
	/**
	 * Current phase code; GWResponse switches on it, so it must match the type last given to
	 * socketRun.setSocketType.
	 */
	public int socketType = 0;
	
	// Client Packge Name
	private String packageName = "";
	
	// KeyFinal 재시도 체크
	private final int KEY_RETRIED = 1;
	/**
	 * Counts key-final failures on this instance; the shown code only increments it, and
	 * GWResponse treats the value 1 as "already retried once".
	 */
	private int keyRetries = 0;
	
	
	public WifiGWsocket(String packageName) {
		socketRun = new SocketRun();
		this.packageName = packageName;
	}
	
	public void wifiGWrun() throws Exception {
		Logger.d(" ******** start *********");
		try {
			
			// Starts from AE_INIT so that a later onError reports a code set during this run
			// rather than one left by an earlier run.
			SocketError.getInstance().setResultCode(IF_WIFIGW_SOCKET_ERROR.AE_INIT);
			
			/**
			 * WifiGW 접속 프로세스 - Session Type
			 */
			socketType = SocketCommond.WIFIGW_SOCKET_SESSION_TYPE;
			socketRun.setSocketType(socketType);
			Logger.d("[WIFI G/W][INIT]socket type : =================================|||SESSION_TYPE|||==");
			
			// Creates a fresh key client and keyInit before the first request, because the session
			// packet sizes and fills its body from keyInit.
			KSClientMeta.getInstance().init(this.packageName);
			
			GWConnect();
			GWRequest();
			GWResponse();
			
			/**
			 * WifiGW 접속 프로세스 - Tunneling Init Type
			 */
			socketType = SocketCommond.WIFIGW_SOCKET_TUNNELING_INIT_TYPE;
			socketRun.setSocketType(socketType);
			Logger.d("[WIFI G/W][INIT]socket type : =================================|||TUNNELING_INIT_TYPE|||==");
			GWRequest();
			GWResponse();
			
			/**
			 * WifiGW 접속 프로세스 - Tunneling Send Data Type
			 */
			socketType = SocketCommond.WIFIGW_SOCKET_TUNNELING_SENDDATA_TYPE;
			socketRun.setSocketType(socketType);
			Logger.d("[WIFI G/W][INIT]socket type : =================================|||TUNNELING_SENDDATA_TYPE|||==");
			GWRequest();
			GWResponse();
			
		} catch (Exception e) {
			throw e;
		}finally{
			// Runs on success and failure alike; if closing throws, that exception replaces one
			// that is already propagating.
			GWClose(); 
			Logger.d(" ******** end *********");
		}
	}
	
	@Override
	public void GWConnect() throws Exception {
		Logger.d("[WIFI G/W][CONNECT][START]");
		boolean resultBl = socketRun.socketConnect(SocketCommond.WIFIGW_SOCKET_IP, SocketCommond.WIFIGW_SOCKET_PORT, SocketCommond.WIFIGW_SOCKET_TIMEOUT);
		Logger.d("[WIFI G/W][CONNECT]is Socket Connect result(true/false) : " + resultBl );
		if(!resultBl){
			// socketConnect is relied on to leave its failure code in SocketError; onError always
			// throws, so nothing after a failed connect runs.
			onError(SocketError.getInstance().getResultCode());
		}
	}

	@Override
	public void GWRequest() throws Exception {
		Logger.d("[WIFI G/W][REQUEST][START]");
		boolean resultBl = socketRun.socketRequest();
		Logger.d("[WIFI G/W][REQUEST]is Socket Request&write result(true/false) : " + resultBl);
		if(!resultBl){
			
			onError(SocketError.getInstance().getResultCode());
		}
	}

	@Override
	public void GWResponse() throws Exception {
		Logger.d("[WIFI G/W][RESPONSE][START]");
		
		boolean resultBl = true;
		String etcErrorMsg = "";
		
		SocketRun.SocketResponseByte resultByte = null;
		// Session and tunneling-init replies are read with a header, the send-data reply as body
		// only; any other socketType leaves resultByte null and fails just below.
		switch (socketType) {
			case SocketCommond.WIFIGW_SOCKET_SESSION_TYPE :
			case SocketCommond.WIFIGW_SOCKET_TUNNELING_INIT_TYPE :
				resultByte = socketRun.socketResponseIsHeader();
				break;
			case SocketCommond.WIFIGW_SOCKET_TUNNELING_SENDDATA_TYPE :
				resultByte = socketRun.socketResponseNotHeader();
				break;	
		}
		if(resultByte == null){
			onError(SocketError.getInstance().getResultCode());
		}
		
		switch (socketType) {
			case SocketCommond.WIFIGW_SOCKET_SESSION_TYPE :
				// Reached in the nested call made by setKeyFinal after one failure: ERR_KEUINAL_RE
				// is preset so a second negative result reports that code; if the check passes,
				// setKeyFinal checks the same body again.
				if(keyRetries == KEY_RETRIED) {
					Logger.d("[WIFI G/W][RESPONSE]keyFinalValidity fale(re Requse)");
					SocketError.getInstance().setResultCode(IF_WIFIGW_SOCKET_ERROR.ERR_KEUINAL_RE);
					resultBl = KSClientMeta.getInstance().keyFinalValidity(resultByte.body) >= 0;
					if(!resultBl){
						onError(SocketError.getInstance().getResultCode());
					}
				} else {
					Logger.d("[WIFI G/W][RESPONSE]keyFinalValidity start [keyReChking CODE=" + keyRetries + "]");
				}
				// Validates the key-final body and, on a negative result, re-inits the keys,
				// resends and reads again recursively. Example: the first result is -1, so
				// keyRetries becomes 1, then the nested GWRequest/GWResponse throws if the new
				// body also fails.
				setKeyFinal(resultByte.body);
				break;
			case SocketCommond.WIFIGW_SOCKET_TUNNELING_INIT_TYPE :
				// The header reader is relied on to flag a gateway-side error through this code;
				// the body then begins with a four-character numeric code.
				if(SocketError.getInstance().getResultCode() == IF_WIFIGW_SOCKET_ERROR.ERR_RECV_HEADER_ERROR_CODE){
					
					resultBl = false;
					
					this.resultMsgByte = resultByte.body;
					String resultMsg = getResultMsgSring();
					
					// Example: the body " 1234 message" is cleaned and trimmed, its first four
					// characters "1234" give 1234 for the lookup. A body shorter than four
					// characters, or one that is not numeric, throws from substring or
					// Integer.valueOf instead.
					String errorCode = StringUtil.StringReplace(resultMsg).trim().substring(0, 4);
					
					Logger.i("[WIFI G/W][RESPONSE]CODE:" + errorCode);
					Defines.WifigwErrorMsg = Defines.get_GATEWAY_ERROR_CODE(Integer.valueOf(errorCode));
				}
				break;
			case SocketCommond.WIFIGW_SOCKET_TUNNELING_SENDDATA_TYPE :
				this.resultMsgByte = resultByte.body;
				
				// An empty body counts as a failure with its own code rather than as an empty
				// result.
				if(this.resultMsgByte.length == 0){
					SocketError.getInstance().setResultCode(IF_WIFIGW_SOCKET_ERROR.ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL);
					resultBl = false;
					break;
				}
				
				String resultMsg = new String(this.resultMsgByte, "UTF-8");
				Logger.d("결과");
				Logger.d(resultMsg);
				
				break;	
		}
		
		
		if(!resultBl){
			onError(SocketError.getInstance().getResultCode(), etcErrorMsg);
		}
	}
	
	private byte[] resultMsgByte;
	public byte[] getResultMsgByte(){
		return this.resultMsgByte;
	}
	
	// 결과값을 String으로 return
	public String getResultMsgSring() {
		String str = "";
		try {
			// Falls back to an empty string if decoding fails, including when no response body has
			// been stored yet and the array is null.
			str = new String(this.resultMsgByte, "UTF-8");;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return	str;
	}
	
	
	/**
	 * Used only in the session phase; it re-runs request and response itself, so a failed key
	 * exchange is retried on the same open socket.
	 */
	private void setKeyFinal(byte[] body) throws Exception {
		
		byte[] data = body;

		// WifiGW 접속 프로세스 - Request 수신(Body) - Body : KeyFinal
		int ret = KSClientMeta.getInstance().keyFinalValidity(data);
		
		Logger.d("[WIFI G/W][RESPONSE]keyFinalValidity ret : " + ret);
		
		if (ret < 0) { // 실패 : 재요청
			Logger.d("[WIFI G/W][RESPONSE]keyFinalValidity fale(re Requse)");
			
			keyRetries++;
			KSClientMeta.getInstance().init(packageName);
			GWRequest();
			GWResponse();
			
		} else {
			Logger.d("[WIFI G/W][RESPONSE]keyFinalValidity success");
		}
	}
	
	@Override
	public void GWClose() throws Exception {
		Logger.d("[WIFI G/W][CLOSE][START]");
		socketRun.socketColse();
		Logger.d("[WIFI G/W][CLOSE]is Socket Close result(true/false) : " + true);
	}
	
	
	
	
	/*******************************************************************
	 * 에러 처리 메소드
	 */
	
	private void onError(IF_WIFIGW_SOCKET_ERROR code) throws Exception{
		onErrorThrowException(code, "");
	}
	
	private void onError(IF_WIFIGW_SOCKET_ERROR code, String etcMessage) throws Exception {
		onErrorThrowException(code, etcMessage);
   } 
	
	/**
	 * Produces "WIFI G/W SOCKET Exception:[<code msg>]", or "[<code msg> / <extra>]" when extra
	 * text is given, and always throws, so callers never continue past it.
	 */
	private void onErrorThrowException(IF_WIFIGW_SOCKET_ERROR code, String etcMessage) throws Exception{
		String strMsg = "";
		
		//etcMessage 값이 있을때 
		if(!"".equals(etcMessage)) {
			strMsg = code.getMsg() + " / " + etcMessage;
		} else {
			strMsg = code.getMsg();
		}
		throw new Exception("WIFI G/W SOCKET Exception:["+strMsg+"]");
	}
	
}
