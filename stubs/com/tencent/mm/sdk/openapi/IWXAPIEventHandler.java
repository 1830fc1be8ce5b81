/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: receives what WeChat sends back. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
