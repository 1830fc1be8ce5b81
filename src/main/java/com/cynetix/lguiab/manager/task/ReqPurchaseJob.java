/*
 * Sends a buy-confirm request for one product on a background thread and turns the server's reply
 * into popups, toasts and client-listener callbacks. onPreExecute records the dialog type and
 * shows a progress dialog. doInBackground checks the shared client listener, builds the request
 * XML from the constructor fields and posts it through NetworkManager. onPostExecute closes that
 * dialog and branches on the reply's status code.
 */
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
import com.cynetix.lguiab.vo.MessageInfo;

/**
 * 결제 요청을 하기 위한 쓰레드 클래스
 * 
 * 
 */
public class ReqPurchaseJob extends AsyncTask<String, Integer, MessageInfo> {

	/**
	 * Used for the progress dialog, XML building, the network call and toasts; most popup branches
	 * cast it to Activity, so it must be an Activity there.
	 */
	private Context mContext = null;
	private String mAppId = null;
	private String mPId = null;
	private int mBpPort;
	/**
	 * BP server IP and URI, plus the data, passed unchanged into the buy-confirm XML together with
	 * mBpPort.
	 */
	private String mBpIP = null, mBpUri = null, mBpData = null;
	private String mClientListenerKey = null;

	/**
	 * 쓰레드 클래스의 생성자
	 * <p>
	 * <p>
	 * param appId 어플리케이션을 구분하기 위한 ID, pId 구매하고자 하는 상품의 ID,
	 * bpIp, bpPort, bpUri, bpData 구매와 관련된 BP 서버 정보와 데이터
	 * </p>
	 */
	public ReqPurchaseJob(Context context, String appId, String pId,
			String bpIp, int bpPort, String bpUri, String bpData,
			String clientListenerKey) {
		mContext = context;
		mAppId = appId;
		mPId = pId;
		mBpIP = bpIp;
		mBpPort = bpPort;
		mBpUri = bpUri;
		mBpData = bpData;
		mClientListenerKey = clientListenerKey;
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

		// Stored on the shared LguIAPLib state before the progress dialog is shown.
		LguIAPLib.setDialogType("ProgressDlg");

		PopupDialog.showProgressDialog(mContext, "결제안내", "잠시만 기다려 주세요");
	}

	/**
	 * 쓰레드에서 동작되는 부분<br>
	 * 결제 요청 XML을 작성하여 서버에 요청하고 그 결과를 리턴한다.
	 * 
	 * <p>
	 * return MessageInfo 결제 요청의 결과 (실패 시 null)
	 * </p>
	 */
	@Override
	protected MessageInfo doInBackground(String... params) {

		String requestXML = null;
		Defines.IAP_URI purURL = Defines.IAP_URI.BUY_CONFIRM;
		MessageInfo res = null;

		try {

			// The request is built only when the listener reports the item query as complete;
			// otherwise res stays null, and onPostExecute shows the XML-creation error.
			if (LguIAPLib.getContextOnClinetListener().lguIABonItemQueryComplete()) {
				Logger.i("lguIABonItemQueryComplete is true");

				requestXML = CreateXML.buyConfirm(mContext, mPId, mAppId,
						mBpIP, mBpPort, mBpUri, mBpData);

				if (requestXML != null) {
					res = NetworkManager.iapProcess(mContext, purURL, requestXML);
				} else {
					// A null XML ends the task with null, which onPostExecute reports with the
					// BuyConfirmXML error popup.
					return null;
				}

			} else {
				Logger.e("lguIABonItemQueryComplete is false");
			}
		} catch (Exception e) {
			// Any exception leaves res null, so the user sees the same error popup as for a failed
			// XML build.
			Logger.e("[Exception]: " + e.toString());
			Logger.e("lguIABonItemQueryComplete");
		}

		return res;
	}

	/**
	 * post-execute
	 */
	@Override
	protected void onPostExecute(MessageInfo mstb) {
		// Every branch first closes the progress dialog opened in onPreExecute.
		PopupDialog.dismissProgressDialog();

		if (mstb != null) {
			if (mstb.getStatus() == 0) {
				// 구매완료 했을때
				LguIAPLib.getContextOnClinetListener().lguIABonItemPurchaseComplete();
				LguIAPLib.setFlowType("PurchaseCompleteDlg");
				LguIAPLib.showPopupDlg((Activity) mContext, "결제안내", "확인",
						mstb.getMsg());

			} else if (mstb.getStatus() == 9001 || mstb.getStatus() == 9002) {
				// 네트워크 오류가 발생했을때

				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib
						.showPopupDlg((Activity) mContext, "결제안내", "확인",
								"네트워크 에러입니다. 잠시 후 재실행 해주세요");

				// The network branch passes a fixed code of 1 with the status, e.g.
				// lguIABonError(1, 9001); the other branches pass the server's result code.
				LguIAPLib.getContextOnClinetListener().lguIABonError(1,	mstb.getStatus());

			} else if (mstb.getStatus() == 5 || mstb.getStatus() == 15) {
				// 토스트로 메시지만 알림
				Toast toast = Toast.makeText(mContext, mstb.getMsg(),
						Toast.LENGTH_SHORT);
				// Statuses 5 and 15 get a short toast instead of a popup, and the flow type is
				// left unchanged.
				toast.show();

				LguIAPLib.getContextOnClinetListener().lguIABonError(mstb.getResultCode(), mstb.getStatus());
			} else {
				// 기타 정의 되지 않은 에러처리의 경우
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity) mContext, "결제안내", "확인",
						mstb.getMsg());

				LguIAPLib.getContextOnClinetListener().lguIABonError(mstb.getResultCode(), mstb.getStatus());
			}
		} else {
			Logger.i("[CP] Reject a purchase request.");

			// No flow type is set here, and the context is passed without the Activity cast.
			LguIAPLib.showPopupDlg(mContext, "오류", "확인",
					"BuyConfirmXML 생성 에러입니다.");
		}
	}

}
