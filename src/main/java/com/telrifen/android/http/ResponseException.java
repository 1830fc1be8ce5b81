/*
 * Carries a message, a cause and an optional status code, passing each constructor's arguments
 * unchanged to the matching HttpException constructor and adding no state of its own.
 */
package com.telrifen.android.http;

public class ResponseException extends HttpException{

	public ResponseException(Exception cause) {
		super(cause);
	}

	public ResponseException(String msg) {
		super(msg);
	}

	public ResponseException(String msg, int statusCode) {
		super(msg, statusCode);
	}

	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}

	public ResponseException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}

	private static final long serialVersionUID = -9161304367990941666L;
}
