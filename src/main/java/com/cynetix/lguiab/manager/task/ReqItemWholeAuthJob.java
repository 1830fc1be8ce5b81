/*
 * Requests authorization data for all items of one application: doInBackground builds the XML with
 * CreateXML.authAll and posts it to the AUTH_ALL URI, and onPostExecute reports to the client
 * listener on the UI thread. Status 0 casts the reply to AuthAllInfo and passes its product list
 * to lguIABonWholeQuery; 9001 and 9002 show a network error and report code 1; status 9 reports
 * without a popup; other statuses show the server message and report their codes.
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
import com.cynetix.lguiab.vo.AuthAllInfo;
import com.cynetix.lguiab.vo.MessageInfo;

public class ReqItemWholeAuthJob extends AsyncTask<String, Integer, MessageInfo>{
	private Context mContext = null;
	private String mAppId = null;
	public ReqItemWholeAuthJob(Context context, String appId) {
		this.mContext = context;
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
		MessageInfo allPro = null;
		
		String authAll = CreateXML.authAll(mContext, mAppId);
		if(authAll != null)
			allPro = NetworkManager.iapProcess(mContext, Defines.IAP_URI.AUTH_ALL, authAll);
		
		return allPro;
	}
	
	@Override
	protected void onPostExecute(MessageInfo pro) {
		if(pro != null) {
			if(pro.getStatus() == 0) {
				// Assumes a status-0 reply is an AuthAllInfo; any other MessageInfo subclass
				// throws ClassCastException here.
				AuthAllInfo tempAll = (AuthAllInfo) pro;
				LguIAPLib.getContextOnClinetListener().lguIABonWholeQuery(
						tempAll.getProductList());
			} else if(pro.getStatus() == 9001 || pro.getStatus() == 9002) {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "아이템 전체인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1,pro.getStatus());
			} else if (pro.getStatus() == 9) {
				LguIAPLib.getContextOnClinetListener().lguIABonError(
						pro.getResultCode(), pro.getStatus());
			} else { 
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "아이템 전체인증 에러", "확인", pro.getMsg());
				LguIAPLib.getContextOnClinetListener().lguIABonError(
						pro.getResultCode(), pro.getStatus());
			}
		} else {
			// Reached for a null XML and for a null response from iapProcess alike.
			Logger.d("[Error] AuthAllInfo is null.");
			LguIAPLib.showPopupDlg(mContext, "오류", "확인", "AuthAllXML 생성 에러입니다.");
		}
		
	}
}
