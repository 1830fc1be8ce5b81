/*
 * Turns XML response strings into filled-in value objects using an XmlPullParser. Each public
 * method creates an empty target object and passes it to a private parserXML overload; the
 * compiler picks the overload from the static type of that argument. Every overload walks the pull
 * events in order and remembers the name of the most recently opened element. It then sends each
 * non-blank text node to a setter chosen by that name, compared case-insensitively. Product fields
 * are gathered in a ProductItemInfo that is attached when a "product" element closes; for AuthAll,
 * one item per "pt" element is collected into a list. Any exception raised while parsing is
 * printed and turned into a null result.
 */
package com.cynetix.lguiab.util;

import com.cynetix.lguiab.vo.AuthAllInfo;
import com.cynetix.lguiab.vo.BuyCheckInfo;
import com.cynetix.lguiab.vo.BuyConfirmInfo;
import com.cynetix.lguiab.vo.FeeChargingInfo;
import com.cynetix.lguiab.vo.ProductInfo;
import com.cynetix.lguiab.vo.ProductItemInfo;
import com.cynetix.lguiab.vo.UseItemInfo;
import com.cynetix.lguiab.vo.UserAuthInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no fields and has only static methods, and each parse builds its own factory and parser,
 * so calls share no state and can run side by side.
 */
public class ParserXML {
    /**
     * Parses a buy-check response. It returns null instead of throwing on any failure: malformed
     * XML, a non-numeric result_code or status, or a null xmlString (the StringReader constructor
     * throws NullPointerException, which is caught here). Callers must check for null before
     * reading fields.
     */
    public static BuyCheckInfo buyCheckInfo(String xmlString) {
        BuyCheckInfo buyCheckInfo = null;
        try {
            // The new BuyCheckInfo argument picks the BuyCheckInfo overload at compile time;
            // passing a different value type would route to a different tag set.
            buyCheckInfo = parserXML(xmlString, new BuyCheckInfo());
        } catch (Exception e) {
            // The exception is only printed, never rethrown or logged through Logger, so the cause
            // is visible only on standard error.
            e.printStackTrace();
            // Any partly filled object is discarded: a failure on the last tag still yields null,
            // not a half-populated result.
            buyCheckInfo = null;
        }

        return buyCheckInfo;
    }

    /**
     * Parses a buy-confirm response with the same null-on-failure contract as buyCheckInfo; the
     * overload it reaches also accepts aid, regDate and endDate product tags.
     */
    public static BuyConfirmInfo buyConfirmInfo(String xmlString) {
        BuyConfirmInfo buyConfirmInfo = null;
        try {
            buyConfirmInfo = parserXML(xmlString, new BuyConfirmInfo());
        } catch (Exception e) {
            e.printStackTrace();
            buyConfirmInfo = null;
        }

        return buyConfirmInfo;
    }

    /**
     * Parses a fee-charging response; the overload it reaches reads the same tag set as the
     * buy-confirm parser and differs only in its log prefix and target type.
     */
    public static FeeChargingInfo feeChargingInfo(String xmlString) {
        FeeChargingInfo feeChargingInfo = null;
        try {
            feeChargingInfo = parserXML(xmlString, new FeeChargingInfo());
        } catch (Exception e) {
            e.printStackTrace();
            feeChargingInfo = null;
        }

        return feeChargingInfo;
    }

    /**
     * Parses an auth-all response, the only one here that yields a list of products; it returns
     * null if any "d" entry has too few fields or any number fails to parse.
     */
    public static AuthAllInfo authAllInfo(String xmlString) {
        AuthAllInfo authAllInfo = null;
        try {
            authAllInfo = parserXML(xmlString, new AuthAllInfo());
        } catch (Exception e) {
            e.printStackTrace();
            authAllInfo = null;
        }

        return authAllInfo;
    }

    /**
     * Parses a product-info response into a single ProductItemInfo; the failure contract matches
     * the other wrappers.
     */
    public static ProductInfo productInfo(String xmlString) {
        ProductInfo productInfo = null;
        try {
            productInfo = parserXML(xmlString, new ProductInfo());
        } catch (Exception e) {
            e.printStackTrace();
            productInfo = null;
        }

        return productInfo;
    }

    /**
     * Parses a user-auth response, which carries only the common header fields (service name,
     * times, result code, status, msg).
     */
    public static UserAuthInfo userAuthInfo(String xmlString) {
        UserAuthInfo userAuthInfo = null;
        try {
            userAuthInfo = parserXML(xmlString, new UserAuthInfo());
        } catch (Exception e) {
            e.printStackTrace();
            userAuthInfo = null;
        }

        return userAuthInfo;
    }

    /**
     * Parses a use-item response; its product fields are stored directly on the UseItemInfo rather
     * than in a ProductItemInfo.
     */
    public static UseItemInfo useItemInfo(String xmlString) {
        UseItemInfo useItemInfo = null;
        try {
            useItemInfo = parserXML(xmlString, new UseItemInfo());
        } catch (Exception e) {
            e.printStackTrace();
            useItemInfo = null;
        }

        return useItemInfo;
    }

    /**
     * Fills buyCheckInfo from a buy-check response. For example, given
     * <response><result_code>0</result_code><product><pid>P1</pid><price>100</price></product></response>,
     * result_code text sets resultCode 0. The pid and price texts go into the local item, and the
     * closing product tag attaches that item to the target.
     */
    private static BuyCheckInfo parserXML(String xmlString, BuyCheckInfo buyCheckInfo) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name without any prefix, so a
        // prefixed element still matches the plain names tested below.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmlString));
        // Starts empty so any text seen before the first start tag matches no branch and is
        // ignored.
        String sTag = "";
        // One item is created for the whole document. If a response held two product elements, the
        // second one's fields would overwrite the first one's on this same object, and that object
        // would be attached again.
        ProductItemInfo productItemInfo = new ProductItemInfo();
        // The parser starts at START_DOCUMENT, so the first loop pass takes the start-document
        // branch.
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Logger.d("[BuyCheck] Start document");
                    break;
                case XmlPullParser.START_TAG:
                    // sTag is not cleared at end tags. Text that follows a closing tag is still
                    // credited to the last opened element; whitespace between elements is dropped
                    // by the length check below.
                    sTag = xpp.getName();
                    Logger.d("[BuyCheck] Start tag == > " + sTag);
                    break;
                case XmlPullParser.END_TAG:
                    String eTag = xpp.getName();
                    Logger.d("[BuyCheck] End tag ==> " + eTag);
                    // Attaching happens only when the element named product closes, so a response
                    // with no product element leaves the target's product item unset.
                    if (eTag.toString().equalsIgnoreCase("product")) {
                        buyCheckInfo.setProdcutItem(productItemInfo);
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Trims the text so that indentation and line breaks between elements, which
                    // the parser reports as TEXT events, become empty and are skipped.
                    String tTag = xpp.getText().trim();
                    if (tTag.length() != 0) {
                        Logger.d("[BuyCheck] TEXT "  + " ==> " + tTag);
                        if (sTag.toString().equalsIgnoreCase("service_name")) {
                            buyCheckInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            buyCheckInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            buyCheckInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            // Integer.parseInt accepts text such as "0" or "-1" but throws
                            // NumberFormatException for text like "OK" or an empty number. That
                            // exception leaves this method, and the wrapper then returns null.
                            buyCheckInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            buyCheckInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            buyCheckInfo.setMsg(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("pid")) {
                            // Product fields are written to the local item, not the target, and
                            // reach the target only when the product element closes.
                            productItemInfo.setPid(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productName")) {
                            productItemInfo.setProductName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productType")) {
                            productItemInfo.setProductType(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productKind")) {
                            productItemInfo.setProductKind(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("usePeriod")) {
                            productItemInfo.setUsePeriod(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("price")) {
                            productItemInfo.setPrice(tTag);
                        }
                    }
                    break;
                default:
                    // Do Nothing
                    break;
            }//end of switch
            // Advancing at the bottom of the loop means END_DOCUMENT is never handled inside the
            // switch; the while test stops first.
            eventType = xpp.next();
        }
        return buyCheckInfo;
    }

    /**
     * Fills buyConfirmInfo the same way as the buy-check parser and additionally reads aid,
     * regDate and endDate into the product item. As there, a single item is reused and attached at
     * each closing product tag.
     */
    private static BuyConfirmInfo parserXML(String xmlString, BuyConfirmInfo buyConfirmInfo) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmlString));
        String sTag = "";
        ProductItemInfo productItemInfo = new ProductItemInfo();
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Logger.d("[BuyConfirm] Start document");
                    break;
                case XmlPullParser.START_TAG:
                    sTag = xpp.getName();
                    Logger.d("[BuyConfirm] Start tag == > " + sTag);
                    break;
                case XmlPullParser.END_TAG:
                    String eTag = xpp.getName();
                    Logger.d("[BuyConfirm] End tag ==> " + eTag);
                    // The item becomes visible on the target only here, so product texts that
                    // appear after the last closing product tag are not reflected in the result.
                    if (eTag.toString().equalsIgnoreCase("product")) {
                        buyConfirmInfo.setProdcutItem(productItemInfo);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String tTag = xpp.getText().trim();
                    if (tTag.length() != 0) {
                        Logger.d("[BuyConfirm] TEXT " + " ==> " + tTag);
                        if (sTag.toString().equalsIgnoreCase("service_name")) {
                            buyConfirmInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            buyConfirmInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            buyConfirmInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            // A non-numeric result_code aborts the whole parse through
                            // NumberFormatException, and the caller gets null.
                            buyConfirmInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            buyConfirmInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            buyConfirmInfo.setMsg(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("aid")) {
                            // The aid text goes to the product item through setaID, so it lives
                            // inside the product rather than on the top-level response object.
                            productItemInfo.setaID(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("pid")) {
                            productItemInfo.setPid(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productName")) {
                            productItemInfo.setProductName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productType")) {
                            productItemInfo.setProductType(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productKind")) {
                            productItemInfo.setProductKind(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("usePeriod")) {
                            productItemInfo.setUsePeriod(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("price")) {
                            productItemInfo.setPrice(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("regDate")) {
                            productItemInfo.setRegDate(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("endDate")) {
                            productItemInfo.setEndDate(tTag);
                        }
                    }
                    break;
                default:
                    // Do Nothing
                    break;
            }//end of switch
            // Moves to the next event; the loop ends once the parser reports END_DOCUMENT.
            eventType = xpp.next();
        }
        return buyConfirmInfo;
    }

    /**
     * Fills feeChargingInfo with the same tags and the same single-item handling as the
     * buy-confirm parser; only the log prefix and target type differ.
     */
    private static FeeChargingInfo parserXML(String xmlString, FeeChargingInfo feeChargingInfo) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader( xmlString ));
        String sTag = "";
        ProductItemInfo productItemInfo = new ProductItemInfo();
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Logger.d("[FeeCharging] Start document");
                    break;
                case XmlPullParser.START_TAG:
                    sTag = xpp.getName();
                    Logger.d("[FeeCharging] Start tag == > " + sTag);
                    break;
                case XmlPullParser.END_TAG:
                    String eTag = xpp.getName();
                    Logger.d("[FeeCharging] End tag ==> " + eTag);
                    // As in the other single-product parsers, the item is attached when product
                    // closes, and it is the same object each time.
                    if (eTag.toString().equalsIgnoreCase("product")) {
                        feeChargingInfo.setProdcutItem(productItemInfo);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String tTag = xpp.getText().trim();
                    if (tTag.length() != 0) {
                        Logger.d("[FeeCharging] TEXT " + " ==> " + tTag);
                        if (sTag.toString().equalsIgnoreCase("service_name")) {
                            feeChargingInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            feeChargingInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            feeChargingInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            // result_code and status are the only numeric fields here; all product
                            // fields, price included, are kept as strings.
                            feeChargingInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            feeChargingInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            feeChargingInfo.setMsg(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("aid")) {
                            productItemInfo.setaID(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("pid")) {
                            productItemInfo.setPid(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productName")) {
                            productItemInfo.setProductName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productType")) {
                            productItemInfo.setProductType(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productKind")) {
                            productItemInfo.setProductKind(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("usePeriod")) {
                            productItemInfo.setUsePeriod(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("price")) {
                            productItemInfo.setPrice(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("regDate")) {
                            productItemInfo.setRegDate(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("endDate")) {
                            productItemInfo.setEndDate(tTag);
                        }
                    }
                    break;
                default:
                    // Do Nothing
                    break;
            }//end of switch
            eventType = xpp.next();
        }
        return feeChargingInfo;
    }

    /**
     * Fills authAllInfo with the header fields, the tot count and a list of products. Each product
     * is a "pt" element whose "n" child holds the name and whose "d" child holds seven fields
     * separated by semicolons. The list is handed to the target only when the element named
     * response closes.
     */
    private static AuthAllInfo parserXML(String xmlString, AuthAllInfo authAllInfo) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader( xmlString ));
        String sTag = "";
        // Collects one item per closed pt element, in document order; it reaches authAllInfo only
        // through the response end tag below.
        List<ProductItemInfo> productList = new ArrayList<ProductItemInfo>();
        // This first item is replaced at the first pt start tag. It only absorbs n or d text that
        // appears outside any pt element, and it is never added to the list unless a pt closes.
        ProductItemInfo productItemInfo = new ProductItemInfo();
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Logger.d("[AuthAll] Start document");
                    break;
                case XmlPullParser.START_TAG:
                    sTag = xpp.getName();
                    Logger.d("[AuthAll] Start tag == > " + sTag);
                    if (sTag.toString().equalsIgnoreCase("pt")) {
                        // A fresh item per pt keeps each list entry separate; without it, every
                        // entry would be the same object holding the last product's values.
                        productItemInfo = new ProductItemInfo();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String eTag = xpp.getName();
                    Logger.d("[AuthAll] End tag ==> " + eTag);
                    if (eTag.toString().equalsIgnoreCase("pt")) {
                        // Adds the item on pt close even if n or d was missing inside it, so
                        // entries can have unset fields.
                        productList.add(productItemInfo);
                    } else if (eTag.toString().equalsIgnoreCase("response")) {
                        // If the root element is not named response, setProductList is never
                        // called and the collected list is dropped.
                        authAllInfo.setProductList(productList);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String tTag = xpp.getText().trim();
                    if (tTag.length() != 0) {
                        Logger.d("[AuthAll] TEXT " + " ==> " + tTag);
                        if (sTag.toString().equalsIgnoreCase("service_name")) {
                            authAllInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            authAllInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            authAllInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            authAllInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            authAllInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            authAllInfo.setMsg(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("tot")) {
                            // tot is parsed as an int from its text; it is stored as sent and not
                            // compared with the number of pt elements collected.
                            authAllInfo.setTot(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("n")) {
                            productItemInfo.setProductName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("d")) {
                            // The pattern "\\;" matches a literal semicolon. For example,
                            // "P1;T;K;30;1000;R;E" gives pid P1, type T, kind K, use period 30,
                            // price 1000, reg date R and end date E. String.split drops trailing
                            // empty strings, so "P1;T;K;30;1000;R;" yields six tokens, and reading
                            // token[6] throws ArrayIndexOutOfBoundsException. The wrapper catches
                            // that and returns null.
                            String[] token = tTag.split("\\;");

                            productItemInfo.setPid(token[0]);
                            productItemInfo.setProductType(token[1]);
                            productItemInfo.setProductKind(token[2]);
                            productItemInfo.setUsePeriod(token[3]);
                            productItemInfo.setPrice(token[4]);
                            productItemInfo.setRegDate(token[5]);
                            productItemInfo.setEndDate(token[6]);
                        }
                    }
                    break;
                default:
                    // Do Nothing
                    break;
            }//end of switch
            // Advances to the next event; the product list is complete only after the response
            // element has closed within this loop.
            eventType = xpp.next();
        }
        return authAllInfo;
    }

    /**
     * Fills productInfo with the header fields and one product item, reading the same product tags
     * as the buy-confirm parser except aid. The item is attached at each closing product tag.
     */
    private static ProductInfo parserXML(String xmlString, ProductInfo productInfo) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader( xmlString ));
        String sTag = "";
        ProductItemInfo productItemInfo = new ProductItemInfo();
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    Logger.d("[ProductInfo] Start document");
                    break;
                case XmlPullParser.START_TAG:
                    sTag = xpp.getName();
                    Logger.d("[ProductInfo] Start tag == > " + sTag);
                    break;
                case XmlPullParser.END_TAG:
                    String eTag = xpp.getName();
                    Logger.d("[ProductInfo] End tag ==> " + eTag);
                    // A document without a product element leaves productInfo with no product item
                    // attached.
                    if (eTag.toString().equalsIgnoreCase("product")) {
                        productInfo.setProdcutItem(productItemInfo);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String tTag = xpp.getText().trim();
                    if (tTag.length() != 0) {
                        Logger.d("[ProductInfo] TEXT "  + " ==> " + tTag);
                        if (sTag.toString().equalsIgnoreCase("service_name")) {
                            productInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            productInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            productInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            // A non-numeric result_code throws here and makes the wrapper return
                            // null.
                            productInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            productInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            productInfo.setMsg(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("pid")) {
                            productItemInfo.setPid(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productName")) {
                            productItemInfo.setProductName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productType")) {
                            productItemInfo.setProductType(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productKind")) {
                            productItemInfo.setProductKind(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("usePeriod")) {
                            productItemInfo.setUsePeriod(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("price")) {
                            productItemInfo.setPrice(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("regDate")) {
                            productItemInfo.setRegDate(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("endDate")) {
                            productItemInfo.setEndDate(tTag);
                        }
                    }
                    break;
                default:
                    // Do Nothing
                    break;
            }//end of switch
            // Moves on to the next event until END_DOCUMENT.
            eventType = xpp.next();
        }
        return productInfo;
    }

    /**
     * Fills userAuthInfo with only the six common header fields. No product item is built, and
     * every other element's text is ignored.
     */
    private static UserAuthInfo parserXML(String xmlString, UserAuthInfo userAuthInfo) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader( xmlString ));
		String sTag = "";
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
                    Logger.d("[UserAuth] Start document");
					break;
				case XmlPullParser.START_TAG:
					sTag = xpp.getName();
                    Logger.d("[UserAuth] Start tag == > " + sTag);
					break;
				// End tags are only logged here; with no product or list to close, nothing needs
				// to happen when an element ends.
				case XmlPullParser.END_TAG:
					String eTag = xpp.getName();
                    Logger.d("[UserAuth] End tag ==> " + eTag);
					break;
				case XmlPullParser.TEXT:
					String tTag = xpp.getText().trim();
					if (tTag.length() != 0) {
                        Logger.d("[UserAuth] TEXT "  + " ==> " + tTag);
						if (sTag.toString().equalsIgnoreCase("service_name")) {
                            userAuthInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            userAuthInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            userAuthInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            // result_code and status are parsed as ints; non-numeric text aborts
                            // the parse and leads to a null result.
                            userAuthInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            userAuthInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            userAuthInfo.setMsg(tTag);
                        }
					}
					break;
				default:
					// Do Nothing
					break;
			} //end of switch
			// Advances to the next event; the loop exits at END_DOCUMENT.
			eventType = xpp.next();
		}
		return userAuthInfo;
	}

    /**
     * Fills useItemInfo with the header fields plus pid, productName and cnt, all set directly on
     * the target. Repeated tags simply overwrite earlier values, so the last one in the document
     * wins.
     */
    private static UseItemInfo parserXML(String xmlString, UseItemInfo useItemInfo) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader( xmlString ));
		String sTag = "";
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Logger.d("[UseItem] Start document");
					break;
				case XmlPullParser.START_TAG:
					sTag = xpp.getName();
                    Logger.d("[UseItem] Start tag == > " + sTag);
					break;
				// End tags are only logged, because nothing is gathered into a separate object
				// that would need attaching.
				case XmlPullParser.END_TAG:
					String eTag = xpp.getName();
                    Logger.d("[UseItem] End tag ==> " + eTag);
					break;
				case XmlPullParser.TEXT:
					String tTag = xpp.getText().trim();
					if (tTag.length() != 0) {
                        Logger.d("[UseItem] TEXT "  + " ==> " + tTag);
						if (sTag.toString().equalsIgnoreCase("service_name")) {
                            useItemInfo.setServiceName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("request_time")) {
                            useItemInfo.setRequestTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("response_time")) {
                            useItemInfo.setResponseTime(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("result_code")) {
                            useItemInfo.setResultCode(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("status")) {
                            useItemInfo.setStatus(Integer.parseInt(tTag));
                        } else if (sTag.toString().equalsIgnoreCase("msg")) {
                            useItemInfo.setMsg(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("pid")) {
                            useItemInfo.setPid(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("productName")) {
                            useItemInfo.setProductName(tTag);
                        } else if (sTag.toString().equalsIgnoreCase("cnt")) {
                            // cnt is stored as the trimmed text and not parsed as a number here,
                            // so non-numeric text does not cause a failure.
                            useItemInfo.setCnt(tTag);
                        }
					}
					break;
				default:
					// Do Nothing
					break;
			} //end of switch
			// Advances to the next event; reaching END_DOCUMENT ends the loop and returns the
			// filled object.
			eventType = xpp.next();
		}
		return useItemInfo;
	}

}
