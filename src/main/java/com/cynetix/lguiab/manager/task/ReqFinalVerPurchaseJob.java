/*
 * Runs the full-version purchase: doInBackground asks the client listener whether the item query
 * is complete, and only then builds the fee-charging XML with CreateXML.feeCharging and posts it
 * to the FEE_CHARGING URI. onPostExecute dismisses the progress dialog shown by onPreExecute and
 * routes on status: 0 reports purchase completion, stores the returned aID in
 * LguIAPLib.aid_complete and offers the download dialog; 9001 and 9002 show a network error; other
 * statuses show the server message. Each error branch also calls lguIABonError.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PopupDialog;
import com.cynetix.lguiab.manager.net.NetworkManager;
import com.cynetix.lguiab.util.CreateXML;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.vo.FeeChargingInfo;
import com.cynetix.lguiab.vo.MessageInfo;

public class ReqFinalVerPurchaseJob extends AsyncTask<String, Integer, FeeChargingInfo> {
	private Context mContext = null;
	private String mAppId = null;
	private String mPId = null;
	private String mBpIP = null;
	private int mBpPort;
	private String mBpUri = null;
	private String mBpData = null;
	
	private String aID = null;  // 정식판 APP의 id
	private String mClientListenerKey = null;
	
	public ReqFinalVerPurchaseJob(Context context, String appId, String pId, String bpIp, int bpPort, String bpUri, String bpData, String clientListenerKey) {
		this.mContext = context;
		this.mAppId = appId;
		this.mPId = pId;
		this.mBpIP = bpIp;
		this.mBpPort = bpPort;
		this.mBpUri = bpUri;
		this.mBpData = bpData;
		this.mClientListenerKey = clientListenerKey;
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
		
		LguIAPLib.setDialogType("ProgressDlg");
		
		PopupDialog.showProgressDialog(mContext, "결제안내", "잠시만 기다려 주세요");
	}
	
	@Override
	protected FeeChargingInfo doInBackground(String... params) {
		FeeChargingInfo returnFree = null;
		
		try {
			if(LguIAPLib.getContextOnClinetListener().lguIABonItemQueryComplete() == true)
			{
				Logger.i("lguIABonItemQueryComplete is true");
				String feeCharging = CreateXML.feeCharging(mContext, mPId, mAppId, mBpIP, mBpPort, mBpUri, mBpData);
				
				if(feeCharging != null) {
					// A network error comes back as a plain MessageInfo; its codes are carried over.
					MessageInfo res = NetworkManager.iapProcess(mContext, Defines.IAP_URI.FEE_CHARGING, feeCharging);
					// A FeeChargingInfo or null is used as is; any other MessageInfo is replaced
					// by an empty FeeChargingInfo. When res is null, returnFree is null too, so
					// the identity test below is false and no copy runs.
					returnFree = res == null || res instanceof FeeChargingInfo ? (FeeChargingInfo) res : new FeeChargingInfo();
					if (returnFree != res) {
						returnFree.setResultCode(res.getResultCode());
						returnFree.setStatus(res.getStatus());
						returnFree.setMsg(res.getMsg());
					}
				}
			}
			else
			{
				Logger.e("lguIABonItemQueryComplete is false");
			}			
		} catch(Exception e) {
			Logger.e("[Exception]: " + e.toString());
			Logger.e("lguIABonItemQueryComplete");
		}
		return returnFree;
	}
	
	/**
	 * 구매 결과에 따라 정식판 다운로드 팝업을 노출하거나 에러를 알려준다.
	 */
	@Override
	protected void onPostExecute(FeeChargingInfo feeCharing) {
		PopupDialog.dismissProgressDialog();
	
		if(feeCharing != null) {
			if(feeCharing.getStatus() == 0) {
				LguIAPLib.getContextOnClinetListener().lguIABonItemPurchaseComplete();
				
				Logger.d("aID는 " + feeCharing.getProdcutItem().getaID());
				aID = feeCharing.getProdcutItem().getaID();
				
				// Publishes the aID through the static LguIAPLib.aid_complete before the download
				// dialog is shown.
				LguIAPLib.aid_complete = aID;
				LguIAPLib.setDialogType("FinalVersionDownDlg");
				LguIAPLib.showPopupDlg(mContext,"정식판 구매 완료","정식판 전환 상품을 다운로드 하시겠습니까?","다운","아니오",false,mClientListenerKey);
			} else if(feeCharing.getStatus() == 9001 || feeCharing.getStatus() == 9002) {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "정식판 결재 요청", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				
				// The network branch reports result code 1 instead of the server's result code.
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, feeCharing.getStatus());
			} else {
				Logger.d("[ReqFinalVerPurchaseJob] Status is " + feeCharing.getStatus() + ".");
				// Error 메시지를 호출하여 보여줌.
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)mContext, "정식판 결재 요청", "확인", feeCharing.getMsg());
				
				LguIAPLib.getContextOnClinetListener().lguIABonError(feeCharing.getResultCode(), feeCharing.getStatus());
			}
		} else {
			// Reached whenever doInBackground returned null: a false query check, a null XML, a
			// null response or a caught exception.
			Logger.i("[CP] Reject a purchase request.");
			LguIAPLib.showPopupDlg(mContext, "오류", "확인", "FREECHARGINGXML 생성 에러입니다.");
		}
	} 
}
