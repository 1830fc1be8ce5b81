/*
 * Checked exception for a failed request, built from a transport cause, a message, or both;
 * statusCode stays -1 unless one of the two constructors that take a code sets it.
 */
package com.telrifen.android.http;

/**
 * 请求失败：传输错误，或接口返回的错误（statusCode 为接口的 error_code，没有时为 -1）
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
