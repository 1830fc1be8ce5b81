/*
 * Stand-in for the Facebook SDK's dialog error (com.facebook.android.DialogError): a page of a
 * Facebook dialog failed to load. The WebView's error code and address go into the message.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message, int errorCode, String failingUrl) {
		// The SDK's DialogError gives Throwable only the message and keeps the code and address
		// apart, for its own getters.
		super(message + " (" + errorCode + ", " + failingUrl + ")");
	}
}
