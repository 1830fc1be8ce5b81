/*
 * Gathers device, SIM and network facts as static helpers, and keeps several of them in static
 * fields. getMDN, getIs070Phone, getPixels and getAnyDensityState write what they find into those
 * fields. getCarrier reads the 070 flag, so getIs070Phone must run first for that case to count.
 * The network helpers query the connectivity, Wi-Fi and telephony services. Three checks read
 * handset properties by reflection and give a fixed answer when the lookup fails. getComtype
 * builds on getCarrier, and getIPAddress builds on checkNetworkType.
 */
package com.cynetix.lguiab.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cynetix.lguiab.common.Defines;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

public class DeviceUtil {
	/**
	 * Read by isAvailableService, which only reports the service as usable when this is 0 and
	 * mInitPhoneState is true. The starting value 10 keeps that answer false until setmPhoneState
	 * changes it.
	 */
	private static int 		mPhoneState 	= 10;
	private static boolean 	mInitPhoneState = false;
	private static String 	mMDN 			= null;
	private static boolean 	mIs070Phone 	= false;
	public static boolean	mAnydensity		= true;
	/**
	 * These resolution flags are set by getPixels, which only ever sets them to true, so a later
	 * call never clears an earlier result.
	 */
	public static boolean 	mHvga			= false;
	public static boolean 	mHd				= false;
	public static boolean 	mFullHd			= false;
	public static boolean 	mOpView			= false;

	public static String getmMDN() {
		return mMDN;
	}

	public static void setmMDN(String mMDN) {
		DeviceUtil.mMDN = mMDN;
	}
	
	public static int getmPhoneUSIMState() {
		return mPhoneState;
	}

	public static void setmPhoneState(int mPhoneState) {
		DeviceUtil.mPhoneState = mPhoneState;
	}

	public static boolean ismInitUSIMState() {
		return mInitPhoneState;
	}

	public static void setmInitPhoneState(boolean mInitPhoneState) {
		DeviceUtil.mInitPhoneState = mInitPhoneState;
	}

	public static boolean getmIs070Phone() {
		return mIs070Phone;
	}
	
	public static boolean getmAnyDensityState() {
		return mAnydensity;
	}


	/**
	 * SDK 버전 확인
	 * @param Context context
	 * @return
	 */
	public static int getSdkVersion(Context mContext) {
		return Build.VERSION.SDK_INT;
	}	
	
	/**
	 * <pre><b>getMDN </b>
	 * 		getMDN
	 * </pre>
	 *
	 */
	public static String getMDN(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null){
			// The cached mMDN is refreshed on each call. When the telephony service is absent, the
			// previously cached value is returned instead.
			mMDN = tm.getLine1Number();
			// Only the first "+82" is replaced, so "+8210..." becomes "010...". A null from
			// getLine1Number is kept and returned as null.
			if(mMDN != null)
				mMDN = mMDN.replaceFirst("\\+[8][2]", "0");
		}
    	
    	return mMDN;
    }
	
	/**
	 * <pre><b>getAnyDensityState </b>
	 * 		false, true 플래그 구하기
	 * </pre>
	 *
	 */
	public static boolean getAnyDensityState(Context mContext){
	    try {
	    	
	    	ApplicationInfo applicationInfo = mContext.getPackageManager().
	    			getApplicationInfo( mContext.getPackageName(), PackageManager.GET_META_DATA );
	    	// A clear flag bit means density support is off. mAnydensity is only ever lowered
	    	// here, and a NameNotFoundException leaves it unchanged.
	    	if( (applicationInfo.flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0 ){

	    		Logger.i( "supports-screens anyDensity is false" );      
	    		mAnydensity = false;
	    	}else{
	    		Logger.i( "supports-screens anyDensity is " + "true" );
	    	}
	    } catch (PackageManager.NameNotFoundException e) {
	        
	    	e.printStackTrace();
	       
	    	Logger.e( "getAnyDensityState : NameNotFoundException" );
	        
	    }
	    
	    return mAnydensity;
	}
	
	/**
	 * <pre><b>getPixels </b>
	 * 	 디바이스 해상도 구하기
	 * </pre>
	 *
	 */
	public static void getPixels(Context mContext){
		DisplayMetrics dm = new DisplayMetrics();
		
		int _width = 0;
		int _height = 0;
		int _density = 0;
	    
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    _width = dm.widthPixels;
	    _height = dm.heightPixels;
	    _density = dm.densityDpi;
		
	    
	    // Both orientations are checked. 320x480 sets mHvga, 1080x1920 at 480 dpi sets mFullHd,
	    // and 720x1280 at 320 dpi sets mHd. Sizes in between, such as 480x800, set none of the
	    // three.
	    if( (_width <= 320 && _height <= 480) || (_width <= 480 && _height <= 320) ) {
	    	
	    	mHvga = true;
	    	Logger.i( "mHvga is true" );
	    	
	    } else if( (_width >= 720 && _height >= 1024) || (_width >= 1024 && _height >= 720) ) {
		    if( _density >= 480 ) {
		    	
		    	mFullHd = true;
		    	Logger.i( "mFullHd is true" );
		    	
		    }else{
		    	
		    	mHd = true;
		    	Logger.i( "mHd is true" );
		    	
		    }
	    }
	    
	    // This check is independent of the ones above and can match alongside them; only exactly
	    // 439x585, in either orientation, matches.
	    if( (_width == 439 && _height == 585) || (_width == 585 && _height == 439) ) {
	    	
	    	mOpView = true;
	    	Logger.i( "mOpView is true" );
	    	
	    }
	}
	
	/**
	 * <pre><b>getIs070Phone </b>
	 * 	 070 서비스 여부
	 * </pre>
	 *
	 */
	public static void getIs070Phone(Context mContext){
		try {
        	// A null number throws NullPointerException, and one shorter than three characters
        	// throws StringIndexOutOfBoundsException. Both are swallowed and leave mIs070Phone as
        	// it was.
        	String phone = getMDN(mContext).substring(0, 3);
    		if (phone.equals("070")) 
    			mIs070Phone = true; 
		}catch (Exception e){}
		
		Logger.i( "mIs070Phone state is " + mIs070Phone );
	}
	
	/**
	 * <pre><b>getCarrier </b>
	 * SIM 상태, 텔레커뮤니캐이션 정보 확인
	 * </pre>
	 *
	 */
	public static Defines.KOR_TELECOM_INFO getCarrier(Context mContext){
		boolean b = false;
		if(b){
			return Defines.KOR_TELECOM_INFO.LG_TELECOM;
		}

		TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephony != null) {
			String carrierCode = telephony.getSimOperator();

			if(carrierCode != null){
				// Each pair is searched for anywhere in the operator code, in this order, and the
				// first hit wins. "45005" contains "05" and maps to SK_TELECOM. "45006" holds none
				// of "05", "02", "04" or "08", so it reaches the next branch.
				if (carrierCode.indexOf("05") != -1) {
					return Defines.KOR_TELECOM_INFO.SK_TELECOM;
				}else if(carrierCode.indexOf("02") != -1 ||
						carrierCode.indexOf("04") != -1 ||
						carrierCode.indexOf("08") != -1) {
					return Defines.KOR_TELECOM_INFO.KT_TELECOM;

				} else if(carrierCode.indexOf("06") != -1 || getmIs070Phone()) {
					return Defines.KOR_TELECOM_INFO.LG_TELECOM;

				}
			}
		}

		// This is reached for a missing telephony service, a null or empty operator code, or a
		// code with none of the listed pairs.
		return  Defines.KOR_TELECOM_INFO.NO_TELECOM;
	}
	
	/**
	 * <pre><b>getComtype </b>
	 * L:LG유플러스 , K:케이티 , S:에스케이 , N:없음
	 * </pre>
	 * @param mContext
	 * @return
	 */
	public static String getComtype(Context mContext){
		
		Defines.KOR_TELECOM_INFO currentTelecom = getCarrier(mContext); 
		String comType = null;
		
		//LG_TELECOM, KT_TELECOM, SK_TELECOM, NO_TELECOM
		switch (currentTelecom) {
		case LG_TELECOM:
			comType = "L";
			break;
			
		case KT_TELECOM:
			comType = "K";
			break;
			
		case SK_TELECOM:
			comType = "S";
			break;
			
		// NO_TELECOM lands here, so the result is never null.
		default:
			comType = "N";
			break;
		}
		
		return comType;
	}
	
	/**
	 * <pre><b>isWifiConnected </b>
	 * 	#WIFI 접속상태 확인
	 * </pre>
	 * @param mContext
	 * @return
	 */
	public static boolean isWifiConnected(Context mContext){
		final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the CONNECTED detailed state counts; connecting or authenticating states return
		// false.
		return ni.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}
	
	 /**
     * <pre><b>checkNetworkType </b>
     *     현재 연결된 네트워크 종류를 리턴한다.
     * </pre>
     *           
     * @param Context context
     * @return String - 네트워크 종류 D, G, L(LTE)
     */
    public static String checkNetworkType(Context context) {
        // The result stays null when neither Wi-Fi nor mobile is connected, or when an unexpected
        // exception is thrown in the LTE check.
        String networkType = null;
         
        /* ConnectivityManager를 통한 네트워크 연결 종류를 알아냄
         */
        ConnectivityManager connectivityManager = (ConnectivityManager) 
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi   = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         
        //wifi가 연결되어 있으면
        if (wifi.isConnected()) {
            networkType = "D";
            
        //wifi가 아닐경우 모바일 네트워크가 연결되어 있으면
        } else if (mobile != null && mobile.isConnected()) {
            
            //리플렉션을 통해 SDK 버전 11의  TelephonyManager 의 NETWORK_TYPE_LTE 값을 알아냄.
            try {
                Field field = Class.forName("android.telephony.TelephonyManager").getField("NETWORK_TYPE_LTE");
                // Field.get ignores its argument for a static field. The returned Integer is
                // unboxed and compared with getNetworkType.
                if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType() == (Integer) field.get("NETWORK_TYPE_LTE")) {
                     networkType = "L";
                } else {
                	networkType = "G";
                }
            //리플렉션을 통해 API 레벨 값을 알아낼 때, 지원하지 않는 API 인경우 아래 예외가 발생함.
            } catch (NoSuchFieldException e) {
            	Logger.d("The Device is not supported. (API level 11 - LTE type)");
                networkType = "G";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
         
        Logger.d("networkType check: " + networkType);
        
        return networkType;
    }
	
	
	/**
	 * <pre><b>getMacAddress </b>
	 * 	#Mac주소를 네자리씩 끊어서 '.' 단위로 구분한다.
	 * </pre>
	 * @param mContext
	 * @return
	 */
	public static String getMacAddress(Context mContext){
		String macAddress = "";
		
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		macAddress = wifiInfo == null ? null : wifiInfo.getMacAddress();
		// Missing connection info or a missing MAC gives an empty string rather than null.
		if (macAddress == null) {
			return "";
		}
		macAddress = macAddress.replace(":", "");
		macAddress = macAddress.toLowerCase();
		// Twelve hex digits are expected once the colons are removed, so "AA:BB:CC:DD:EE:FF"
		// becomes "aabb.ccdd.eeff". A shorter string throws StringIndexOutOfBoundsException.
		macAddress = macAddress.substring(0, 4) + "."+macAddress.substring(4, 8)+ "."+macAddress.substring(8, 12);
		Logger.i("macAddress: "+macAddress);

		return macAddress;
	}
	
	/**
	 * <pre><b>getModelName </b>
	 * 	모델명 추출
	 * </pre>
	 * @param mContext
	 * @return
	 */
	public static String getModelName(Context mContext){
		String 	modelName= "";
		
		modelName = android.os.Build.MODEL;
		
		return modelName;
	}
	
	/**
	 * <pre><b>getIPAddress </b>
	 * 
	 * 현재 접속하고 있는 IP주소
	 * </pre>
	 * @param mContext
	 * @return
	 */
	public static String getIPAddress(Context mContext){
		String 	networkType = null;
		String ipAddress = null;
		
		networkType = checkNetworkType(mContext);
		
		// Only the Wi-Fi case reads the address from WifiManager. A mobile or null network type
		// goes to the socket branch.
		if("D".equals(networkType)){
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        int ipAddr = wifiInfo.getIpAddress();
	        ipAddress = String.format("%d.%d.%d.%d",
	                (ipAddr & 0xff),
	                (ipAddr >> 8 & 0xff),
	                (ipAddr >> 16 & 0xff),
	                (ipAddr >> 24 & 0xff));
		}else{
			try {
				// Opens a connection only to learn which local address the route uses (to the host
				// and port of the lguiab.host / lguiab.port setting when given).
				// InetAddress.toString usually gives a leading "/". On failure null is returned.
				Socket s = new Socket(System.getProperty("lguiab.host", "www.google.com"), Integer.getInteger("lguiab.port", 80));
				ipAddress = s.getLocalAddress().toString();
				s.close();
			} catch(Exception e) {
				Logger.e("socket create Error! Check Network Status");
				e.printStackTrace();
			}
		}

		return ipAddress;
	}
	
	/**
	 * <pre><b>isExistUSIM </b>
	 * USIM 체크
	 * </pre>
	 *
	 */
	public static boolean isExistUSIM(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		boolean b = false;
		// Only SIM_STATE_READY counts as present; absent, locked or unknown states all return
		// false.
		if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){
			Logger.d("USIM 상태 : "+tm.getSimState());
			Logger.d("USIM 존재");
			b = true;
		}else{
			Logger.d("USIM 상태 : "+tm.getSimState());
			Logger.d("USIM 미존재");
			b = false;
		}
		return b;
	}
	
	/**
	 * <pre><b>isAvailableService </b>
	 * 서비스 활성화 여부, IAB 서비스 사용가능 여부
	 * </pre>
	 *
	 */
	public static boolean isAvailableService(Context mContext){
		boolean b = false;
		// Both the state and the init flag are set only through the setters. Until both have been
		// set, the answer is false.
		if( getmPhoneUSIMState() == 0 && ismInitUSIMState()){
			Logger.d("getmPhoneUSIMState: "+getmPhoneUSIMState());
			Logger.d("서비스 가능");
			b = true;
		}
		return b;
	}
	
	
	/**
	 * <pre><b>isRoaming </b>
	 * ROAMING_AREA 가 0 또는 1 일때만 로밍이 아니라고 판단
	 * </pre>
	 *
	 */
	public static boolean isRoaming(){
		boolean b = true;
		try {
			// If the class or method is missing, or the call fails, the catch reports not roaming.
			Class<?> handsetProperty = Class.forName("android.lgt.handset.HandsetProperty");
			Method mGetSysemProperty =  handsetProperty.getMethod("LGUP_getSystemProperty", Class.forName("java.lang.String"));
			String roaming = (String) mGetSysemProperty.invoke(null, "ROAMING_AREA");
			
			// A null or any other value, such as "2", counts as roaming.
			if("0".equals(roaming) || "1".equals(roaming))
				b = false;
			else
				b = true;	
			
		} catch (Exception e) {
			b = false;
			Logger.e("isRoaming() Exception :"+e.toString());
		}
		
		return b;
	}
	
	/**
	 * <pre><b>isLguServiceState </b>
	 * 이동통신사 인증 여부(LGU+)
	 * </pre>
	 *
	 */
	public static boolean isLguServiceState(){
		boolean b = true;
		try {
			Class<?> handsetProperty = Class.forName("android.lgt.handset.HandsetProperty");
			Method mGetSysemProperty =  handsetProperty.getMethod("LGUP_getSystemProperty", Class.forName("java.lang.String"));
			String REG = (String) mGetSysemProperty.invoke(null, "REG");
			String AUTH = (String) mGetSysemProperty.invoke(null, "AUTH");
			
			Logger.i("REG: "+ REG+" AUTH: "+AUTH);
			// Both properties must be exactly "1". A null from either, or a failed lookup, gives
			// false.
			if("1".equals(REG) && "1".equals(AUTH))
				b = true;
			else
				b = false;
			
		
		} catch (Exception e) {
			b = false;
			Logger.e("isLguServiceState() Exception :"+e.toString());
		}
		return b;
	}
	
	/**
	 * <pre><b>is070LogInState</b>
	 * 070 전화번호 등록 유무 확인 (True(07000000000이 아닌경우) : 등록)
	 * </pre>
	 *
	 */
	public static boolean is070LogInState(){
		boolean b = false;
		try {
			Class<?> handsetProperty = Class.forName("android.lgt.handset.HandsetProperty");
			Method mGetSysemProperty =  handsetProperty.getMethod("LGUP_getSystemProperty", Class.forName("java.lang.String"));
			String str = (String) mGetSysemProperty.invoke(null, "PHONE_NUMBER");
			Logger.d("070phoneNumber: "+ str);
			
			// Any value other than this fixed string counts as registered, and that includes null.
			if(!"07000000000".equals(str)){
				b = true;
			}else{
				b = false;
			}
		} catch (Exception e) {
			b = false;
			Logger.e("is070LogInState() Exception :"+e.toString());
		}
		
		return b;
	}
	
	 /**
     * <pre><b>pxToDip </b>
     *     dip 단위 값을 현재 해상도의 px 값으로 변환한다.
     * </pre>
     * @param dipSize
     * @return
     */
    public static int pxToDip(Context ctx, int dipSize)
    {
    	Resources resources = ctx.getResources();
    	DisplayMetrics metrics = resources.getDisplayMetrics();
		// The value is scaled by display density and then truncated. At density 1.5, 10 dip gives
		// 15, and 3 dip gives 4.5, returned as 4.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize, metrics);
        return (int)px;
    }

}
