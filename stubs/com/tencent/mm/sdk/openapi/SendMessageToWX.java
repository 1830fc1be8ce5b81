/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK: a message sent to a chat (scene 0) or the timeline (scene 1). */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
