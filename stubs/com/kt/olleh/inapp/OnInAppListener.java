/* Stand-in for KT olleh market's in-app SDK (com.kt.olleh.inapp), not the real SDK: its listener. */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnError(String errorCode, String errorMsg);

	void OnResultAPI(String api, Response response);

	void OnResultOLDAPI(String api, String result);

	void OnResultPurchase(String transactionID, String dateLocal, String purchasePcode);

	void OnResultFileURL(String api, String url);
}
