/*
 * Common answer fields: service name, request and response times, result code, status and message
 * text. The service name and the two times have setters only here, while the result code, status
 * and message can also be read back.
 */
package com.cynetix.lguiab.vo;

/**
 * The fields every server answer carries; the answers of each service extend it.
 */
public class MessageInfo {
	private String serviceName;
	private String requestTime;
	private String responseTime;
	/**
	 * Both the result code and the status stay 0 until set, so an answer that was never filled in
	 * reads as code 0.
	 */
	private int resultCode;
	private int status;
	private String msg;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
