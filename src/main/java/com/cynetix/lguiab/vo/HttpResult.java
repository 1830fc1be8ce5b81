/*
 * Holds one request's HTTP status code and response body text; the status is 0 and the body null
 * until set.
 */
package com.cynetix.lguiab.vo;

/**
 * HTTP status and body of one request.
 */
public class HttpResult {
	private int status;
	private String responseMsg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
