package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PopupDialog;
import com.cynetix.lguiab.manager.net.NetworkManager;
import com.cynetix.lguiab.util.CreateXML;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.vo.BuyCheckInfo;
import com.cynetix.lguiab.vo.IAPLibSetting;
import com.cynetix.lguiab.vo.MessageInfo;
import com.cynetix.lguiab.vo.ProductItemInfo;

/**
 * 구매 전 상품의 정보를 확인하기 위한 쓰레드 클래스
 * 
 * 
 */
public class ViewBuyCheckJob extends AsyncTask<String, Integer, MessageInfo> {

	private Context mContext = null;
	private String mAppId = null;
	private String mPId = null;
	private String mBpUri = null;
	private String mBpData = null;
	
	ProductItemInfo product = null;
	
	private IAPLibSetting mSetting = null;
	
	/**
	 * 쓰레드 클래스의 생성자
	 * <p>
	 * <p>
	 * param appId 어플리케이션을 구분하기 위한 ID, pId 구매하고자 하는 상품의 ID
	 * </p>
	 */
	public ViewBuyCheckJob(Context context, String appId, String pId, String bpUri, String bpData, IAPLibSetting setting) {
		// mContext is cast to Activity for the error popups, so it must be an Activity.
		mContext = context;
		mAppId = appId;
		mPId = pId;
		mBpUri = bpUri;
		mBpData = bpData;
		mSetting = setting;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * pre-execute
	 */
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();

		PopupDialog.showProgressDialog(mContext, "결제안내", "잠시만 기다려 주세요");
	}

	/**
	 * 쓰레드에서 동작되는 부분<br>
	 * 구매확인 요청 XML을 작성하여 서버에 요청하고 그 결과를 리턴한다.
	 * <p>
	 * return MessageInfo 구매확인 요청의 결과 (XML 생성 실패 시 null)
	 * </p>
	 */
	@Override
	protected MessageInfo doInBackground(String... params) {

		// There is no listener check or try block here, so an exception from building or sending
		// the request is not caught. Null comes back when the XML cannot be built or when
		// iapProcess yields null.
		String requestXML = null;
		Defines.IAP_URI sixURL = Defines.IAP_URI.BUY_CHECK;
		MessageInfo res = null;
		
		// 구매확인 요청 XML 생성
		requestXML = CreateXML.buyCheck(mContext, mAppId, mPId);
				
		if (requestXML != null) {
			res = NetworkManager.iapProcess(mContext, sixURL, requestXML); 
		} else {
			res = null;
		}

		return res;
	}

	/**
	 * post-execute
	 */
	@Override
	protected void onPostExecute(MessageInfo mstb) {
		PopupDialog.dismissProgressDialog();

		if (mstb != null) {
			if (mstb.getStatus() == 0) {
				
				// A status of 0 means the response is a BuyCheckInfo. Its product is kept in the
				// field and handed to the purchase dialog together with pId, bpUri and bpData.
				product = ((BuyCheckInfo) mstb).getProdcutItem();
				
				LguIAPLib.showPopPurchaseDlg(mPId, mBpUri, mBpData, product);
				 				
			} else if (mstb.getStatus() == 9001 || mstb.getStatus() == 9002) {
				// 네트워크 오류가 발생했을때

				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity) mContext, "결제안내", "확인","네트워크 에러입니다. 잠시 후 재실행 해주세요");
				
				// Network failures 9001 and 9002 report 1 as the error code, not the server result
				// code.
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, mstb.getStatus());
				
			} else if (mstb.getStatus() == 5 || mstb.getStatus() == 9 || mstb.getStatus() == 15) {
				// 토스트로 메시지만 알림
				Toast toast = Toast.makeText(mContext, mstb.getMsg(),Toast.LENGTH_SHORT);
				toast.show();
								
				LguIAPLib.getContextOnClinetListener().lguIABonError(mstb.getResultCode(), mstb.getStatus());

			} else {
				// 기타 정의 되지 않은 에러처리의 경우
				Logger.d("[BuyCheck Info] Status is " + mstb.getStatus() + "." );
				
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity) mContext, "결제안내", "확인", mstb.getMsg());
				
				LguIAPLib.getContextOnClinetListener().lguIABonError(mstb.getResultCode(), mstb.getStatus());
			}

		} else {
			// Every null result from doInBackground reaches this branch.
			Logger.d("[BuyCheck Info] ProductItemInfo is null.");
			
			LguIAPLib.showPopupDlg(mContext, "오류", "확인", "BuyCheckXML 생성 에러입니다.");
		}
	}
}
