/*
 * DefaultBilling.resultPostInApp calls the native method for each billing result and turns an
 * ErrorStateValue into its three-element result array.
 */
package com.daldavel.module.inapp;

/**
 * Hands a billing module's results to the game: the native side receives them under the callback
 * reference the game gave at initialize.
 */
public class InAppCallback {

	/** Why a purchase failed: where the error came from, its code and its message. */
	public static class ErrorStateValue {
		/**
		 * Final and set only by the constructor; in the result array they come in the order value,
		 * code, message.
		 */
		public final String value;
		public final String code;
		public final String message;

		public ErrorStateValue(String value, String code, String message) {
			this.value = value;
			this.code = code;
			this.message = message;
		}
	}

	/**
	 * state: 2 bought, 3 failed, 4 cancelled by the user, 5 restored. result: the success values,
	 * or {value, code, message} of an error, or {message}.
	 */
	static native void nativeResultPostInApp(int callBackRef, int state, String pid, int quantity,
			String hubuid, String orderKey, String[] result);
}
