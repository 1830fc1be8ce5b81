/*
 * Requests product information for one item: doInBackground builds the XML with
 * CreateXML.productInfo and posts it to the PRODUCT_INFO URI, and onPostExecute reports the
 * outcome to the client listener on the UI thread. On status 0 the reply is cast to ProductInfo
 * and its item goes to lguIABonItemAuthInfo; every other status goes to lguIABonError.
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
import com.cynetix.lguiab.vo.ProductInfo;

public class ReqItemAuthJob extends AsyncTask<String, Integer, MessageInfo> {
	private Context mContext = null;
	private String mAppId = null;
	private String mPId = null;
	
	public ReqItemAuthJob(Context context, String appId, String pId) {
		this.mContext = context;
		this.mAppId = appId;
		this.mPId = pId;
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
		MessageInfo returnPro = null;
		String productInfo = CreateXML.productInfo(mContext, mAppId, mPId);
		if(productInfo != null)
			returnPro = NetworkManager.iapProcess(mContext, Defines.IAP_URI.PRODUCT_INFO, productInfo);
		return returnPro;
	}
	
	@Override
	protected void onPostExecute(MessageInfo pro) {
		if(pro != null) {
			if(pro.getStatus() == 0){
				// Assumes a status-0 reply is a ProductInfo; any other MessageInfo subclass throws
				// ClassCastException here.
				ProductInfo temp = (ProductInfo)pro;
				LguIAPLib.getContextOnClinetListener().lguIABonItemAuthInfo(
						temp.getProdcutItem());
			} else if(pro.getStatus() == 9001 || pro.getStatus() == 9002) {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "아이템 인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1,pro.getStatus());
			}  else if (pro.getStatus() == 9) {
				LguIAPLib.getContextOnClinetListener().lguIABonError(
						pro.getResultCode(), pro.getStatus());
			} else {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "아이템 인증 에러", "확인", pro.getMsg());
				LguIAPLib.getContextOnClinetListener().lguIABonError(
						pro.getResultCode(), pro.getStatus());
			}
		} else {
			// Also reached when iapProcess returns null, not only when the XML is null.
			Logger.d("[Error] ProductInfo is null.");
			LguIAPLib.showPopupDlg(mContext, "오류", "확인", "ProductInfoXML 생성 에러입니다.");
		}
	}
}
