/*
 * Stand-in for the Facebook SDK's error type (com.facebook.android.FacebookError): an error a
 * Facebook page or request answered with.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
