/*
 * Deducts one item: doInBackground builds the XML with CreateXML.useItem and posts it to the
 * USE_ITEM URI, and onPostExecute hands the result to the client listener on the UI thread. Status
 * 0 passes the reply, cast to UseItemInfo, to lguIABonItemUseQuery; 9001 and 9002 show a network
 * error and report code 1; status 10 reports without a popup; any other status shows the server
 * message and reports its codes.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.net.NetworkManager;
import com.cynetix.lguiab.util.CreateXML;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.vo.MessageInfo;
import com.cynetix.lguiab.vo.UseItemInfo;

public class ReqItemUseJob extends AsyncTask<String, Integer, MessageInfo> {
	private Context mContext = null;
	private String mPId = null;
	private String mAppId = null;
	
	/**
	 * The argument order is pId then appId, the reverse of ReqItemAuthJob's constructor.
	 */
	public ReqItemUseJob(Context context, String pId, String appId) {
		this.mContext = context;
		this.mPId = pId;
		this.mAppId = appId;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected MessageInfo doInBackground(String... params) {
		MessageInfo returnTime = null;
		
		String timeInfo = CreateXML.useItem(mContext, mPId, mAppId);
		if(timeInfo != null)
			returnTime = NetworkManager.iapProcess(mContext, Defines.IAP_URI.USE_ITEM, timeInfo);
		
		return returnTime;
	}
	
	@Override
	protected void onPostExecute(MessageInfo obj) {
		if(obj != null) {
			if(obj.getStatus() == 0) {
				UseItemInfo tempUse = (UseItemInfo) obj;
				LguIAPLib.getContextOnClinetListener().lguIABonItemUseQuery(tempUse);
			} else if(obj.getStatus() == 9001 || obj.getStatus() == 9002) {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "아이템 차감 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1,obj.getStatus());
			}  else if(obj.getStatus() == 10) {
				LguIAPLib.getContextOnClinetListener().lguIABonError(
						obj.getResultCode(), obj.getStatus());
			} else {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "아이템 차감 에러", "확인", obj.getMsg());
				LguIAPLib.getContextOnClinetListener().lguIABonError(
						obj.getResultCode(), obj.getStatus());
			}
		} else {
			// Logged and shown for any null result, whether CreateXML.useItem or iapProcess
			// produced it.
			Logger.d("[Error] UseItemInfo is null.");
			LguIAPLib.showPopupDlg(mContext, "오류", "확인", "UseItemXML 생성 에러입니다.");
		}
		
	}
}
