/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: a request. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
