/*
 * Collects the constants the library shares: service names, the server host, ports and request
 * paths, timeouts, dialog and flow state codes, result codes for the HTTP and socket layers, and
 * message texts for numeric gateway error codes. Most values are compile-time constants that the
 * compiler copies into the classes that use them. Others are computed once, when Defines is
 * initialized, from IAPLibSetting.serverType, DeviceUtil.mAnydensity, a system property and
 * Build.VERSION.SDK_INT. These are the host, the version string, the URI fields and the
 * wireless-LAN action and URI strings. The one method, get_GATEWAY_ERROR_CODE, builds an error
 * text from a numeric code by way of the two message enums. The non-final statics are stype,
 * anydensity, the seven URI fields and WifigwErrorMsg.
 */
package com.cynetix.lguiab.common;

import android.Manifest;
import android.os.Build;

import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.vo.IAPLibSetting;

/**
 * Holds only static members and nested types. Reading a compile-time constant such as TAG or
 * HTTP_TIMEOUT from another class does not initialize Defines. Reading a computed field such as
 * SDK_VERSION_INFO or IF_SERVER_HOST does, and that is the point where serverType and mAnydensity
 * are read.
 */
public class Defines {
	/**
	 * Both flags are compile-time false, so checks on them in other classes are folded away when
	 * those classes are compiled. Changing a flag means rebuilding its users, not just this class.
	 */
	public static final boolean DEBUGGABLE_LOG_ENABLED = false;
	public static final boolean DEBUGGABLE_TEST_FLAG = false;

	/**
	 * The seven names match, by spelling, the seven IAP_URI constants and the seven request paths
	 * below. A new service needs an entry in all three lists.
	 */
	public static final class XML_SERVICE_NAME{
		public static final String BUYCHECK = "BuyCheck";
		public static final String BUYCONFIRM = "BuyConfirm";
		public static final String AUTHALL = "AuthAll";
		public static final String FEECHARGING = "FeeCharging";
		public static final String PRODUCTINFO = "ProductInfo";
		public static final String USERAUTH = "UserAuth";
		public static final String USEITEM = "UseItem";
	}

	public static final String NETWORK_TYPE_WIFI = "D";
	public static final String NETWORK_TYPE_3G = "G";
	public static final String NETWORK_TYPE_4G = "L";

	/**
	 * The suffix is empty when serverType is true and "D" otherwise. The value is fixed when the
	 * class initializes, so setting serverType later has no effect here. This field must stay
	 * above SDK_VERSION_INFO, because static initializers run in text order.
	 */
	private static String stype = IAPLibSetting.serverType ? "" : "D";
	/**
	 * The suffix is empty when DeviceUtil.mAnydensity is true and "f" otherwise. Like stype, it is
	 * read only once, at class initialization.
	 */
	private static String anydensity = DeviceUtil.mAnydensity ? "" : "f";

	public static final String TAG = "LGU_IAB";	//local log tag


	/**
	 * SOCKET_TIMEOUT further down holds the same 10000 but is a separate constant, so the two can
	 * be changed apart.
	 */
	public static final int HTTP_TIMEOUT = 10000;	// HTTP 10 sec.
	public static final int HTTP_SERVER_ERROR_CODE = 503;


	public static final byte PARITY_BIT = (byte)0x17;
	public static final int PACKET_HEADER_SIZE = 12;
	public static final boolean SSL_NETWORK = false;
	/**
	 * The host is chosen from serverType at class init, so unlike the int constants around it this
	 * value is not inlined into other classes. The setting lguiab.host, when given, takes its place.
	 */
	public static final String IF_SERVER_HOST = System.getProperty("lguiab.host", IAPLibSetting.serverType ? "203.0.113.10" : "203.0.113.20");
	public static final int IF_SERVER_PORT = 5000;
	/**
	 * Neither this port nor IF_SERVER_PORT_BP appears in the URI strings below, which all embed
	 * IF_SERVER_PORT.
	 */
	public static final int IF_SERVER_PORT_SSL = 5443;
	public static final int IF_SERVER_PORT_BP = 5002;

	// 서비스 URI
	public static String URI_BUY_CHECK = ":" + IF_SERVER_PORT + "/if/buyCheck.app";
	/**
	 * Like URI_BUY_CHECK, each of these holds only a port and a path with no host, for example
	 * ":5000/if/buyConfirm.app". The fields are not final, so any class can reassign them at run
	 * time.
	 */
	public static String URI_BUY_CONFIRM = ":" + IF_SERVER_PORT + "/if/buyConfirm.app";
	public static String URI_FEE_CHARGING = ":" + IF_SERVER_PORT + "/if/feeCharging.app";
	public static String URI_AUTH_ALL = ":" + IF_SERVER_PORT + "/if/authAll.app"; 
	public static String URI_PRODUCT_INFO = ":" + IF_SERVER_PORT + "/if/productInfo.app";
	public static String URI_USER_AUTH = ":" + IF_SERVER_PORT +"/if/userAuth.app";
	public static String URI_USE_ITEM = ":" + IF_SERVER_PORT + "/if/useItem.app";

	//IAB 프로토콜 버전

	public static final String IAP_PROTOCOL_VERSION = "IAP01.00"; 

	/**
	 * Built at class initialization from the two suffixes. With serverType and mAnydensity both
	 * true it is "v.1.1.1.". With both false it is "v.1.1.1.Df". With serverType false and
	 * mAnydensity true it is "v.1.1.1.D". Because stype is not final, this is not a compile-time
	 * constant and is not inlined elsewhere.
	 */
	public static final String SDK_VERSION_INFO = "v.1.1.1."+stype+anydensity;	// SDK 버전 정보 

	/**
	 * These are the same seven paths with no port prefix, and they are final. Each URI_X field
	 * above starts out equal to ":" + IF_SERVER_PORT + URI_X_POSTURL, but it can drift away once
	 * it is reassigned.
	 */
	public static final String URI_AUTH_ALL_POSTURL = "/if/authAll.app";
	public static final String URI_BUY_CHECK_POSTURL = "/if/buyCheck.app";
	public static final String URI_BUY_CONFIRM_POSTURL = "/if/buyConfirm.app";
	public static final String URI_FEE_CHARGING_POSTURL = "/if/feeCharging.app";
	public static final String URI_PRODUCT_INFO_POSTURL = "/if/productInfo.app";
	public static final String URI_USER_AUTH_POSTURL = "/if/userAuth.app";
	public static final String URI_USE_ITEM_POSTURL = "/if/useItem.app";

	/**
	 * These four codes lie in the 9000s, outside the three-digit HTTP status range that
	 * HTTP_SERVER_ERROR_CODE uses, so a local failure code never equals a real status.
	 */
	public static final int HTTP_CONNECTION_ERROR_CODE= 9001; 
	public static final int HTTP_PROTOCOL_ERROR_CODE= 9002; 
	public static final int IAB_FLOW_END_CODE= 9003; 
	public static final int MWLAN_CONNECT_FAIL_CODE= 9004; 


	// DLG ID STATE
	public static final class DLG_STATE {
		/**
		 * Each state is a distinct string, so two states can be told apart with equals. The
		 * constant name DLG_PURCHAS_LIST and its value "PurchaseListDlg" are spelled differently,
		 * so search for both.
		 */
		public static final String DLG_NONE = "None";
		public static final String DLG_PROGRESS = "ProgressDlg";
		public static final String DLG_PAY_AUTH = "PayAuth";
		public static final String DLG_ERROR = "ErrorDlg";
		public static final String DLG_PURCHASE = "PurchaseDlg";
		public static final String DLG_PURCHAS_LIST = "PurchaseListDlg";
		public static final String DLG_PURCHASE_COMPLETE = "PurchaseCompleteDlg";
		public static final String DLG_POPUP_TWOBTN = "PopupDlgTwoBtn";
		public static final String DLG_POPUP_ONEBTN = "PopupDlgOneBtn";
		public static final String DLG_POPUP_TWOBTN_PURCHASE_CONFIRM = "PopupDlgTwoBtn_Purchase_confirm";
		public static final String FINAL_VER_DOWN = "FinalVersionDownDlg";
		public static final String INAPP_LOCK_STATE = "InappLockState";


	}
	// USIM CHECK, LIB FLOW
	public static final class USIM_CHECK_LIB_FLOW {
		/**
		 * The values run 0 to 5 with no gaps. USIM_NONE is 0, which matches the default value of
		 * an uninitialized int field.
		 */
		public static final int USIM_NONE =  0;
		public static final int USIM_PURCHASE =  1;
		public static final int USIM_ITEM_WHOLE_AUTH =  2;
		public static final int USIM_ITEM_AUTH =  3;
		public static final int USIM_ITEM_USE =  4;
		public static final int USIM_PURCHASE_LIST =  5;
	}

	public static final int SOCKET_TIMEOUT = 10000;

	/**
	 * Declared in the same order as the URI fields and XML_SERVICE_NAME entries, with BUY_CHECK at
	 * ordinal 0 and USE_ITEM at ordinal 6. Reordering or inserting constants shifts every ordinal
	 * after the change.
	 */
	public enum IAP_URI {
		BUY_CHECK,
		BUY_CONFIRM,
		FEE_CHARGING,
		AUTH_ALL,
		PRODUCT_INFO,
		USER_AUTH,
		USE_ITEM
	};

	// 서버에서 응답한 에러 코드값 처리
	public final class IF_HTTP_RESPONSE {

		/**
		 * Codes are single bytes. Failures run 0x01 through 0x0b, then skip to 0x0f and 0x10, and
		 * SUCCESS is 0x00 even though it is listed last. A new code has to fit in a byte.
		 */
		public static final byte NOT_REGISTER_SERVER_IP            = (byte)0x01;
		public static final byte LGU_USER_CERTI_FAIL 	   		   = (byte)0x02;
		public static final byte NOT_AVAILABLE_PHONE 	   		   = (byte)0x03;
		public static final byte NOT_AVAILABLE_IAP        		   = (byte)0x04;
		public static final byte PURCHASE_END 			   		   = (byte)0x05;
		public static final byte EXCESS_MONTH_CHARGE      		   = (byte)0x06;
		public static final byte EXCESS_GOODS_CHARGE      		   = (byte)0x07;
		public static final byte EXCESS_BILL_CHARGE		   		   = (byte)0x08;
		public static final byte NOT_EXIST_GOODS 		   		   = (byte)0x09;
		public static final byte NO_MORE_GOODS					   = (byte)0x0a;
		public static final byte IAP_PLATFORM_CHECK         	   = (byte)0x0b;
		public static final byte ALREADY_PURCHASE         		   = (byte)0x0f;
		public static final byte BP_ACCESS_FAIL 		   		   = (byte)0x10;

		public static final byte SUCCESS  				   		   = (byte)0x00;
	}

	/**
	 * The four entries are standard Android Manifest.permission names. final fixes only the array
	 * reference, so callers can still overwrite its entries.
	 */
	public static final String[] SDK_PERMISSIONS = new String[] {
		Manifest.permission.INTERNET,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.ACCESS_WIFI_STATE

	};
	
	/**
	 * Failure results are negative bytes counting down from -1, AE_SUCCESS is 0, and the init
	 * stage AE_INIT is 99, above both. Every value fits in the signed byte range of -128 to 127.
	 */
	public final class IF_SOCKET_RESPONSE{
		public static final byte AE_SUCCESS = (byte)0; 		// 성공
		public static final byte ERR_ALREADYCONNECTED = (byte)-1; 	// 소켓 CONNECT 실패[ARREDY CONNECT]
		public static final byte ERR_DISCONNECTED = (byte)-2; 		// 소켓 연결 끊김
		public static final byte ERR_CONNECT_FAIL = (byte)-3; 		// 소켓 CONNECT 실패[EXCEPTION]
		public static final byte ERR_SEND_FAIL = (byte)-4;			// SEND 쓰기 실패
		public static final byte ERR_RECV_FAIL = (byte)-5;			// RECV 버퍼 READ 실패
		public static final byte ERR_NOTINIT = (byte)-6;			// 초기화 되지 않음
		public static final byte ERR_ALREADYINIT = (byte)-7;		// 이미 초기화 됨
		public static final byte ERR_INVALIDPARITY = (byte)-8;		// PARITY_BIT 안맞는 응답
		public static final byte ERR_DOWNLOADING = (byte)-9;		// 파일 다운로드 여부 
		public static final byte ERR_PARSE_FAIL = (byte)-10;		// 파싱 실패 여부
		public static final byte ERR_SOCKET_FAIL = (byte)-11;		// public Socket error
		public static final byte ERR_NORMAL_TIMEOUT_FAIL = (byte)-11;		 // public TIMEOUT ERROR
		public static final byte ERR_SEND_TIMEOUT_FAIL = (byte)-12;		 // Socket send timeout error
		public static final byte ERR_RECV_TIMEOUT_FAIL = (byte)-13;		 // Socket receive timeout error

		public static final byte AE_INIT = (byte)99;				// 초기화 단계

	}

	/* WifiGw 응답 에러 */

	public static final String WifigtSCode = "50";
	/**
	 * Nothing in this class assigns this field, and it starts as null, so readers must handle
	 * null.
	 */
	public static String WifigwErrorMsg = null;
	
	/**
	 * Maps a numeric gateway code to its text. Each known code is turned into its decimal string
	 * with the matching IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE message appended directly, with no
	 * separator. For example, 2001 gives "2001" followed by the CODE_2001 message. The cases cover
	 * exactly the 51 codes 1000–1021, 2000–2010, 3000–3001, 4000–4012 and 5000–5002, the same set
	 * the enum declares. Every branch assigns errorMsg, so the result is never null. A new enum
	 * constant also needs its own case here, or it falls to the default.
	 */
	public static String get_GATEWAY_ERROR_CODE(int errcode ) {

		String errorMsg = null;
		switch(errcode) 
		{
		case 1000:
			errorMsg = "1000"+ IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1000.getMsg();
			break;
		case 1001:

			errorMsg = "1001"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1001.getMsg();
			break;
		case 1002:

			errorMsg = "1002"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1002.getMsg();
			break;
		case 1003:

			errorMsg = "1003"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1003.getMsg();
			break;
		case 1004:

			errorMsg = "1004"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1004.getMsg();
			break;
		case 1005:

			errorMsg = "1005"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1005.getMsg();
			break;
		case 1006:

			errorMsg = "1006"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1006.getMsg();
			break;
		case 1007:

			errorMsg = "1007"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1007.getMsg();
			break;
		case 1008:

			errorMsg = "1008"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1008.getMsg();
			break;
		case 1009:

			errorMsg = "1009"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1009.getMsg();
			break;
		case 1010:

			errorMsg = "1010"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1010.getMsg();
			break;
		case 1011:

			errorMsg = "1011"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1011.getMsg();
			break;
		case 1012:

			errorMsg = "1012"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1012.getMsg(); 
			break;
		case 1013:

			errorMsg = "1013"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1013.getMsg(); 
			break;
		case 1014:

			errorMsg = "1014"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1014.getMsg(); 
			break;
		case 1015:

			errorMsg = "1015"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1015.getMsg(); 
			break;
		case 1016:

			errorMsg = "1016"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1016.getMsg(); 
			break;
		case 1017:

			errorMsg = "1017"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1017.getMsg(); 
			break;
		case 1018:

			errorMsg = "1018"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1018.getMsg(); 
			break;
		case 1019:

			errorMsg = "1019"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1019.getMsg(); 
			break;
		case 1020:

			errorMsg = "1020"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1020.getMsg(); 
			break;
		case 1021:

			errorMsg = "1021"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_1021.getMsg(); 
			break;
		case 2000:

			errorMsg = "2000"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2000.getMsg(); 
			break;
		case 2001:

			errorMsg = "2001"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2001.getMsg(); 
			break;
		case 2002:

			errorMsg = "2002"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2002.getMsg(); 
			break;
		case 2003:

			errorMsg = "2003"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2003.getMsg(); 
			break;
		case 2004:

			errorMsg = "2004"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2004.getMsg(); 
			break;
		case 2005:

			errorMsg = "2005"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2005.getMsg(); 
			break;
		case 2006:

			errorMsg = "2006"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2006.getMsg(); 
			break;
		case 2007:

			errorMsg = "2007"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2007.getMsg(); 
			break;
		case 2008:

			errorMsg = "2008"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2008.getMsg(); 
			break;
		case 2009:

			errorMsg = "2009"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2009.getMsg(); 
			break;
		case 2010:

			errorMsg = "2010"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_2010.getMsg(); 
			break;
		case 3000:

			errorMsg = "3000"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_3000.getMsg(); 
			break;
		case 3001:

			errorMsg = "3001"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_3001.getMsg(); 
			break;
		case 4000:

			errorMsg = "4000"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4000.getMsg(); 
			break;
		case 4001:

			errorMsg = "4001"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4001.getMsg(); 
			break;
		case 4002:

			errorMsg = "4002"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4002.getMsg(); 
			break;
		case 4003:

			errorMsg = "4003"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4003.getMsg(); 
			break;
		case 4004:

			errorMsg = "4004"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4004.getMsg(); 
			break;
		case 4005:

			errorMsg = "4005"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4005.getMsg(); 
			break;
		case 4006:

			errorMsg = "4006"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4006.getMsg(); 
			break;
		case 4007:

			errorMsg = "4007"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4007.getMsg(); 
			break;
		case 4008:

			errorMsg = "4008"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4008.getMsg(); 
			break;
		case 4009:

			errorMsg = "4009"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4009.getMsg(); 
			break;
		case 4010:

			errorMsg = "4010"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4010.getMsg(); 
			break;
		case 4011:

			errorMsg = "4011"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4011.getMsg(); 
			break;
		case 4012:

			errorMsg = "4012"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_4012.getMsg(); 
			break;
		case 5000:

			errorMsg = "5000"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_5000.getMsg(); 
			break;
		case 5001:

			errorMsg = "5001"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_5001.getMsg(); 
			break;
			
		case 5002:

			errorMsg = "5002"+IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE.CODE_5002.getMsg(); 
			break;
		// Any code not listed, including 0, negative values and gaps such as 1022 or 3002, gets
		// the fixed "무선AP " prefix plus the general network-failure message, with no number.
		default :
			
			errorMsg = "무선AP "+IF_WIFIGW_SOCKET_ERROR.ERR_SOCKET_ERROR.getMsg();
			
			break;

		}
		
		return errorMsg;
	}



	/**
	 * Each constant stores its display text through the constructor, and getMsg returns that text.
	 * Of these constants, only ERR_SOCKET_ERROR is used in this class, in the default branch of
	 * get_GATEWAY_ERROR_CODE.
	 */
	public enum IF_WIFIGW_SOCKET_ERROR{
		//socket 전송부분 문제 처리
		AE_SUCCESS ("성공"), 		// 성공

		AE_INIT ("초기화"), 				// 초기화 단계

		ERR_CONNECT_ARREDY_FAIL ("접속 실패[ARREDY CONNECT]"), 		// 소켓 CONNECT 실패[ARREDY CONNECT]

		ERR_CONNECT_EXCEPTION_FAIL ("접속 실패[EXCEPTION]"), 			// 소켓 CONNECT 실패[EXCEPTION]

		ERR_SEND_WRITE_FAIL ("SEND 쓰기 실패"), 			// SEND 쓰기 실패

		ERR_RECV_HEADER_READ_FAIL ("RECV HEADER 버퍼 READ 실패"),		// RECV HEADER 버퍼 READ 실패
		ERR_RECV_BODY_READ_FAIL ("RECV BODY 버퍼 READ 실패"), 			// RECV BODY 버퍼 READ 실패

		ERR_RECV_HEADER_ERROR_CODE ("RECV HEADER 에러코드 수신[0x02]"), 	// RECV HEADER 에러코드 수신[0x02]
		ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL ("RECV HEADER BYTE 변환 실패[데이터 BYTE 변환 EXCEPTION]"), 	// RECV HEADER BYTE 변환 실패[데이터 BYTE 변환 EXCEPTION]
		ERR_RECV_DATA_LENGTH_ISZERO_FAIL ("RECV HEADER BYTE 변환 데이터 길이 는 0[데이터 LENGTH = 0]"),  	// RECV HEADER BYTE 변환 데이터 길이 는 0[데이터 LENGTH = 0]
		ERR_RECV_DATA_LENGTH_NOTINT_FAIL ("RECV HEADER BYTE 변환 데이터 길이 는 음수[데이터 LENGTH < 0]"),// RECV HEADER BYTE 변환 데이터 길이 는 음수[데이터 LENGTH < 0]

		ERR_RECV_HEADER_BYTE_ISNULL_FAIL ("RECV HEADER BYTE 가 NULL[HEADER BYTE = NULL]"), 	// RECV HEADER BYTE 가 NULL[HEADER BYTE = NULL]
		ERR_RECV_HEADER_BYTE_ISZERO_NOTINT_FAIL ("RECV HEADER BYTE 길이가 0 혹은 음수[HEADER BYTE <= 0]"), 	// RECV HEADER BYTE 길이가 0 혹은 음수[HEADER BYTE <= 0]
		ERR_RECV_BODY_BYTE_ISNULL_FAIL ("RECV BODY BYTE 길이가 0 혹은 음수[BODY BYTE = NULL]"), 		// RECV BODY BYTE 가 NULL[BODY BYTE = NULL]
		ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL ("RECV BODY BYTE 길이가 0 혹은 음수[BODY BYTE <= 0]"), 		// RECV BODY BYTE 길이가 0 혹은 음수[BODY BYTE <= 0]

		ERR_KEYINAL ("암호 초기화 실패"), 					// 암호 초기화 실패
		ERR_KEUINAL_RE ("암호 초기화 싶패[재시도]"), 			// 암호 초기화 실패[재시도]
		ERR_ENCRYPT ("암호화 실패"), 						// 암호화 실패
		
		ERR_SOCKET_ERROR ("네트워크 장애입니다. 네트워크 상태를 확인하시고 이용바랍니다.");

		/**
		 * Set once by the constructor. Although it is not final, nothing in this class reassigns
		 * it, so each constant keeps the text it was declared with.
		 */
		private String msg;

		IF_WIFIGW_SOCKET_ERROR(String msg)
		{
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}
	}
	
	/**
	 * Each constant name carries the numeric code that get_GATEWAY_ERROR_CODE switches on, so
	 * CODE_4007 is returned for 4007. The codes form five blocks, 1000s through 5000s, holding 22,
	 * 11, 2, 13 and 3 constants respectively.
	 */
	public enum IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE{

		CODE_1000("Verifies Client Certificate"),
		CODE_1001("For client library"),
		CODE_1002("Set config parameters"),
		CODE_1003("Handles file I/O"),
		CODE_1004("Handshake of SCP3.0"),
		CODE_1005("Key derivation fucntion"),
		CODE_1006("Most high layer of XecureConnect3.0"),
		CODE_1007("Message encrypt and decrypt"),
		CODE_1008("Decode PEM type data"),
		CODE_1009("Calculate P_hash"),
		CODE_1010("For server library"),
		CODE_1011("Stores and searches session keys through session manager"),
		CODE_1012("Interface with client cert UI"),
		CODE_1013("For license check"),
		CODE_1014("IDV"),
		CODE_1015("Digital sign and envelope"),
		CODE_1016("Path validation"),
		CODE_1017("Client cert select UI"),
		CODE_1018("POLICY"),
		CODE_1019("Others"),
		CODE_1020("암호화 모듈 업데이트 필요(선택)"), 
		CODE_1021("암호화 모듈 업데이트 수행(필수)"), 

		CODE_2000("복호화 정보 추출 실패"),
		CODE_2001("복호화 실패"),
		CODE_2002("Session 정보 갱신 실패(Last Access Time 갱신)"),
		CODE_2003("CTN 추출 실패"),
		CODE_2004("CAS 연동 실패"),
		CODE_2005("서비스 불 가능 요금제"),
		CODE_2006("Service Server Routing 판단 실패"),
		CODE_2007("Service Server 연동 실패"),
		CODE_2008("Service Server 응답 수신 실패"),
		CODE_2009("응답 정보 단말 전송 실패"),
		CODE_2010("Service Server 응답 실패(Socket Time Out)"),

		CODE_3000("Session Table에 동일한 Session Key가 존재 할 경우"),
		CODE_3001("세션 Insert Fail"),

		CODE_4000("전송 된 길이가 Header의 길이보다 작을 경우 "),
		CODE_4001("Invalid  Transaction Type"), 
		CODE_4002("Invalid Encryption Type"), 
		CODE_4003("Invalid Security Vendor Code"), 
		CODE_4004("Invalid Service Type"), 
		CODE_4005("Invalid Service Address Type"), 
		CODE_4006("Invalid Service Address"), 
		CODE_4007("Invalid Service Port"), 
		CODE_4008("Invalid CTN Encryption Size"), 
		CODE_4009("Invalid Start Byte"),
		CODE_4010("Invalid End Byte"),
		CODE_4011("Invalid Original Data Length"),
		CODE_4012("Invalid Sending Data Length"),

		//Authentication Agent Code
		CODE_5000("CAS Authentication Fail"),
		CODE_5001("CAS Policy Fail"),
		CODE_5002("CAS connection Fail");

		private String msg;

		/**
		 * The enum constructor is implicitly private, so the 51 constants above are the only
		 * instances.
		 */
		IF_WIFIGW_SOCKET_GATEWAY_ERROR_CODE(String msg)
		{
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

	}



	/************************************** MWLAN 연동 START **************************************/
	// MWLAN 서비스 action (SDK 8 이하는 구 action 사용)
	public static final String MWLAN_ACTION 	= (Build.VERSION.SDK_INT<=8)?"com.lguplus.common.wificm.interface":"com.lguplus.common.wificm.mwlan.interface";
	// MWLAN DB data uri
	public static final String MWLAN_CONTENT_URI = (Build.VERSION.SDK_INT<=8)?"content://com.lguplus.common.wificm":"content://com.lguplus.common.wificm.mwlan";

	// MWLAN Service 호출 API 상수값
	public static final String MWLAN_API_START 		= "startConnectMwlan";			// 무선랜 연결 시작
	public static final String MWLAN_API_IS_CONNECTED = "isMwlanConnected";			// 무선랜 연결 여부
	public static final String MWLAN_API_GET_STATE 	= "getMwlanConnState";			// 무선랜 연결 상태
	public static final String MWLAN_API_GET_ERROR 	= "getMwlanConnError";			// 무선랜 에러 코드
	public static final String MWLAN_API_DISCONNECT 	= "disconnectMwlan";			// 무선랜 연결 해제
	/************************************** MWLAN 연동 END ***************************************/

	public enum KOR_TELECOM_INFO
	{
		/**
		 * The four enum constants have the same names as the four strings in KOR_TELECOM_TYPE
		 * below, but nothing in this class converts between the two. Code that maps one to the
		 * other must keep them in step.
		 */
		NO_TELECOM,
		LG_TELECOM,
		KT_TELECOM,
		SK_TELECOM
	}

	public final static class KOR_TELECOM_TYPE
	{
		/**
		 * Each value is one upper-case letter, and no two are the same, so a single character
		 * identifies the type.
		 */
		public static final String NO_TELECOM = "N";
		public static final String LG_TELECOM = "L";
		public static final String KT_TELECOM = "K";
		public static final String SK_TELECOM = "S";
	}

}
