/*
 * Builds the XML request body for each service as a String, one static method per service_name
 * value. Each builder writes through a fresh XmlSerializer into its own StringWriter, opening a
 * standalone, indented document whose root request element starts with service_name, a
 * request_time from DateUtil and an empty reponse_time. Caller IDs and device details read from
 * DeviceUtil on each call follow, with encryptCtn filling ctn from the device MDN via
 * CryptoManager. An exception escaping a builder is logged and the builder returns null, so
 * callers must check for null.
 */
package com.cynetix.lguiab.util;

import android.content.Context;
import android.util.Xml;

import com.cynetix.lguiab.common.Defines;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class CreateXML {

    /**
     * Returns the device MDN encrypted by CryptoManager, or an empty string when reading or
     * encrypting it throws, so a failure here gives an empty ctn element instead of aborting the
     * enclosing builder.
     */
    public static String encryptCtn(Context context) {
        String ctn = "";
        try{
            ctn = CryptoManager.encrypt(DeviceUtil.getMDN(context));
        }catch(Exception e){
            e.printStackTrace();
            ctn = "";
        }
        return ctn;
    }
    
	/**
	 * Builds the BuyCheck request; its parameters run appid then pid, the reverse of buyConfirm,
	 * feeCharging and useItem, so callers must pass them in this order. Returns null if any step
	 * throws, including the MDN prefix check for the mac element.
	 */
	public static String buyCheck(Context context, String appid, String pid){
		XmlSerializer serializer;
		StringWriter writer;
		// Stays null unless the whole document is written, which is how failure reaches the
		// caller.
		String xmlAll = null;

        Logger.i("!!buyCheck!!");
		Logger.d("pId: "+pid+", appId: "+appid);

		// A fresh serializer and writer per call, so concurrent builds share no state.
		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			// The output must be set before startDocument, since the declaration is the first
			// thing written to it.
			serializer.setOutput(writer);
			// Passing null for the encoding leaves it out of the XML declaration, and true marks
			// the document standalone.
			serializer.startDocument(null, true);
			// Turns on line breaks and indentation for the tags that follow, so the text contains
			// whitespace between elements; the debug log prints this same text.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			serializer.text("BuyCheck");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			// Taken when the document is built, so a request built early and sent later carries
			// the build time.
			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			// Always sent as an empty element; the name reponse_time is identical in every builder
			// here.
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceUtil.getIPAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceUtil.checkNetworkType(context));
			serializer.endTag(null, "networktype");

			// Encrypted MDN, or an empty element if encryption failed; this element never makes
			// the builder return null.
			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "sdkversion");
			serializer.text(Defines.SDK_VERSION_INFO);
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			// The MAC address is sent only when the MDN begins with 070; any other MDN gets an
			// empty mac element. An MDN shorter than three characters, or a null one, makes
			// substring throw, and the catch below then turns the whole request into a null
			// result.
			if (DeviceUtil.getMDN(context).substring(0,3).equals("070")) {
				serializer.text(DeviceUtil.getMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");

			// Closing request before endDocument keeps the root element balanced; endDocument then
			// flushes the serializer so the writer holds the full text.
			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(BuyCheck)]\n"+writer.toString());

			// Read only after endDocument succeeds, so a partly written document is never
			// returned.
			xmlAll = writer.toString();
		}catch (Exception e) {
			Logger.e("Creating xml file error : BUYCHECK, "+e.toString());
		}

		return xmlAll;
    }
    
    /**
     * Builds the BuyConfirm request with the same elements in the same order as buyCheck, only the
     * service_name differing; here pid comes before appid in the parameters.
     */
    public static String buyConfirm(Context context, String pid, String appid, 
    		String bpIp, int bpPort, String bpUri, String bpData){
		XmlSerializer serializer;
		StringWriter writer;
		String xmlAll = null;

		Logger.i("!!buyConfirm!!");
		Logger.d("pId: "+pid+", appId: "+appid+", bpIp: "+bpIp);
		Logger.i("bpPort: "+bpPort+", bpUri: "+bpUri+", bpData: "+bpData);
		
		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			// Apart from request_time, the only element that tells this document apart from a
			// BuyCheck one built from the same inputs.
			serializer.text("BuyConfirm");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceUtil.getIPAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceUtil.checkNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "sdkversion");
			serializer.text(Defines.SDK_VERSION_INFO);
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			// Same 070 rule as buyCheck; getMDN is called again here, apart from the call inside
			// encryptCtn, so a short or null MDN fails the build even though ctn was already
			// written.
			if (DeviceUtil.getMDN(context).substring(0,3).equals("070")) {
				serializer.text(DeviceUtil.getMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");

			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(BuyConfirm)]\n"+writer.toString());
			
			xmlAll = writer.toString();
		}catch (Exception e) {
			Logger.e("Creating xml file error : BUYCONFIRM, "+e.toString());
		}

		return xmlAll;
    }

    /**
     * Builds the FeeCharging request with the element set and order of buyConfirm; unlike buyCheck
     * and buyConfirm it logs nothing before building, only the finished XML or the failure.
     */
    public static String feeCharging(Context context, String pid, String appid,
    		String bpIp, int bpPort, String bpUri, String bpData){
		XmlSerializer serializer;
		StringWriter writer;
		String xmlAll = null;

		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			serializer.text("FeeCharging");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceUtil.getIPAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceUtil.checkNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "sdkversion");
			serializer.text(Defines.SDK_VERSION_INFO);
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			if (DeviceUtil.getMDN(context).substring(0,3).equals("070")) {
				serializer.text(DeviceUtil.getMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");

			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(FeeCharging)]\n"+writer.toString());

			xmlAll = writer.toString();
		}catch (Exception e) {
			// Failures here are logged under the label FREECHARGING, the text to search for in the
			// log when this builder returns null.
			Logger.e("Creating xml file error : FREECHARGING, "+e.toString());
		}

		return xmlAll;
    }
    
    /**
     * Builds the AuthAll request, which carries appid but no pid; the device elements after it
     * keep buyCheck's order, including the 070 check that can make the build fail.
     */
    public static String authAll(Context context, String appid){
		XmlSerializer serializer;
		StringWriter writer;
		String xmlAll = null;

		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			serializer.text("AuthAll");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			// appid is the only caller-supplied value in this document.
			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceUtil.getIPAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceUtil.checkNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "sdkversion");
			serializer.text(Defines.SDK_VERSION_INFO);
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			if (DeviceUtil.getMDN(context).substring(0,3).equals("070")) {
				serializer.text(DeviceUtil.getMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");

			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(AuthAll)]\n"+writer.toString());

			xmlAll = writer.toString();
		}catch (Exception e) {
			Logger.e("Creating xml file error : AUTHALL, "+e.toString());
		}

		return xmlAll;
    }

    /**
     * Builds the ProductInfo request; appid comes first in both the parameters and the elements,
     * whereas buyCheck writes pid before appid.
     */
    public static String productInfo(Context context, String appid, String pid){
		XmlSerializer serializer;
		StringWriter writer;
		String xmlAll = null;

		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			serializer.text("ProductInfo");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceUtil.getIPAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceUtil.checkNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "sdkversion");
			serializer.text(Defines.SDK_VERSION_INFO);
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			if (DeviceUtil.getMDN(context).substring(0,3).equals("070")) {
				serializer.text(DeviceUtil.getMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");

			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(ProductInfo)]\n"+writer.toString());

			xmlAll = writer.toString();
		}catch (Exception e) {
			Logger.e("Creating xml file error : PRODUCTINFO "+e.toString());
		}

		return xmlAll;
    }

	/**
	 * Builds the UserAuth request, a smaller document holding ctn, comtype, the caller's clientIp
	 * as ip and appid as app_id, with no deviceip, networktype, sdkversion or mac. It never reads
	 * the MDN itself, so a short MDN cannot make it return null as the other builders can.
	 */
	public static String userAuth(Context context, String clientIp, String appid){
		XmlSerializer serializer;
		StringWriter writer;
		String xmlAll = null;

		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			serializer.text("UserAuth");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			// ctn and comtype come right after the timing elements here, ahead of the caller
			// values.
			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			// The caller-supplied address is written as is, not DeviceUtil.getIPAddress as in the
			// other builders.
			serializer.startTag(null, "ip");
			serializer.text(clientIp);
			serializer.endTag(null, "ip");

			// Named app_id in this request only; every other builder writes appid.
			serializer.startTag(null, "app_id");
			serializer.text(appid);
			serializer.endTag(null, "app_id");


			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(UserAuth)]\n"+writer.toString());

			xmlAll = writer.toString();
		}catch (Exception e) {
			Logger.e("Creating xml file error : UserAuth, "+e.toString());
		}

		return xmlAll;
	}

	/**
	 * Builds the UseItem request with the full device element set but in its own order: ctn and
	 * comtype first, then pid, appid, deviceip, networktype, sdkversion and mac. Parameters run
	 * pid then appid, as in buyConfirm.
	 */
	public static String useItem(Context context, String pid, String appid){
		XmlSerializer serializer;
		StringWriter writer;
		String xmlAll = null;

		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//--- request start
			serializer.startTag(null, "request");

			serializer.startTag(null, "service_name");
			serializer.text("UseItem");	// 사용하는 service name
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(DateUtil.getCurrentTimeString());	// ex) 20110101101010
			serializer.endTag(null, "request_time");

			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "ctn");
			serializer.text(CreateXML.encryptCtn(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceUtil.getComtype(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceUtil.getIPAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceUtil.checkNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "sdkversion");
			serializer.text(Defines.SDK_VERSION_INFO);
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			// Same 070 rule and failure path as buyCheck; a short or null MDN discards everything
			// written so far and the method returns null.
			if (DeviceUtil.getMDN(context).substring(0,3).equals("070")) {
				serializer.text(DeviceUtil.getMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");


			serializer.endTag(null, "request");
			serializer.endDocument();
			//--- request end

			Logger.d("[Request XML(UseItem)]\n"+writer.toString());

			xmlAll = writer.toString();
		}catch (Exception e) {
			Logger.e("Creating xml file error : USEITEM, "+e.toString());
		}

		return xmlAll;
	}
}
