/* Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), not the real SDK. There is no WeChat app here:
 * a message sent is kept in memory (sent()) and answered as shared (errCode 0), by starting the
 * app's <package>.wxapi.WXEntryActivity with the answer, as the WeChat app does; that activity
 * hands the intent to handleIntent, which calls onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";
	private static final List<WXMediaMessage> sent = new ArrayList<WXMediaMessage>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null;
			}

			public int getWXAppSupportAPI() {
				// Fixed here; the SDK reports the level of the installed WeChat app.
				return 0x21020001;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				// Other requests, such as the SDK's sign-in request, are refused here.
				if (!(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				synchronized (sent) {
					sent.add(((SendMessageToWX.Req) req).message);
				}
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				answer.putExtra(ERR_CODE, 0);
				answer.putExtra(TRANSACTION, req.transaction);
				context.startActivity(answer);
				return true;
			}
		};
	}

	/** The messages shared so far. */
	public static List<WXMediaMessage> sent() {
		synchronized (sent) {
			return new ArrayList<WXMediaMessage>(sent);
		}
	}
}
