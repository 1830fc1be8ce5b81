/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: an answer; errCode 0 ok, -2 cancelled, -4 denied. */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String transaction;
}
