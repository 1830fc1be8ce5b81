/*
 * Fetches the full list of items bought under an app ID on a background thread and shows it.
 * onPreExecute shows a progress dialog, and doInBackground builds the auth-all XML and posts it
 * through NetworkManager. onPostExecute closes the dialog; on status 0 it hands the product list
 * to LguIAPLib.showListDlg. Other statuses set the ErrorDlg flow type, show a popup and call the
 * client listener's lguIABonError, and a null reply shows an XML-creation error instead.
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
import com.cynetix.lguiab.vo.AuthAllInfo;
import com.cynetix.lguiab.vo.MessageInfo;
import com.cynetix.lguiab.vo.ProductItemInfo;

import java.util.List;

/**
 * 구매한 상품의 정보를 확인하기 위한 쓰레드 클래스
 */
public class ViewItemWholeAuthListJob extends AsyncTask<String, Integer, MessageInfo> {

    /**
     * Used for the dialogs, the XML and the network call; the error branches cast it to Activity,
     * so it must be one there.
     */
    private Context mContext = null;
    private String mAppId = null;
    private String mClientListenerKey = null;

    /**
     * 쓰레드 클래스의 생성자
     */
    public ViewItemWholeAuthListJob(Context context, String appId,
            String clientListenerKey) {
        mContext = context;
        mAppId = appId;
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

        PopupDialog.showProgressDialog(mContext, "구매 내역 요청", "잠시만 기다려 주세요");
    }

    /**
     * 쓰레드에서 동작되는 부분<br>
     * 구매 내역 요청 XML을 작성하여 서버에 요청하고 그 결과를 리턴한다.
     */
    @Override
    protected MessageInfo doInBackground(String... params) {

        String requestXML = null;
        Defines.IAP_URI authURL = Defines.IAP_URI.AUTH_ALL;
        MessageInfo res = null;

        // Only the context and app ID go into this request; no product ID is needed.
        requestXML = CreateXML.authAll(mContext, mAppId);

        if (requestXML != null) {
            res = NetworkManager.iapProcess(mContext, authURL, requestXML);
        } else {
            // A null result makes onPostExecute show the AuthAllXML creation error.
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

                // A status-0 reply is cast to AuthAllInfo, and its list size goes along with the
                // list, e.g. three bought items give a count of 3.
                List<ProductItemInfo> purchaseItemList = ((AuthAllInfo) mstb).getProductList();
                int itemListImgCount = purchaseItemList.size();

                LguIAPLib.showListDlg(mContext, purchaseItemList, itemListImgCount);

            } else if (mstb.getStatus() == 9001 || mstb.getStatus() == 9002) {
                // 네트워크 오류가 발생했을때

                LguIAPLib.setFlowType("ErrorDlg");
                LguIAPLib.showPopupDlg((Activity) mContext, "구매 내역 요청", "확인",
                        "네트워크 에러입니다. 잠시 후 재실행 해주세요");
                // A fixed code of 1 is reported here instead of the server result code.
                LguIAPLib.getContextOnClinetListener().lguIABonError(1,
                        mstb.getStatus());

            } else if (mstb.getStatus() == 9) {

                // Status 9 gets the same handling as the default branch: server message in the
                // popup, server result code to the listener.
                LguIAPLib.setFlowType("ErrorDlg");
                LguIAPLib.showPopupDlg((Activity) mContext, "구매 내역 요청", "확인",
                        mstb.getMsg());
                LguIAPLib.getContextOnClinetListener().lguIABonError(
                        mstb.getResultCode(), mstb.getStatus());

            } else {
                // 기타 정의 되지 않은 에러처리의 경우

                LguIAPLib.setFlowType("ErrorDlg");
                LguIAPLib.showPopupDlg((Activity) mContext, "구매 내역 요청", "확인",
                        mstb.getMsg());
                LguIAPLib.getContextOnClinetListener().lguIABonError(
                        mstb.getResultCode(), mstb.getStatus());
            }
        } else {
            Logger.d("[Error] purchaseItemList is null.");

            // No flow type is set here, and the context is passed without the Activity cast.
            LguIAPLib.showPopupDlg(mContext, "오류", "확인",
                    "AuthAllXML 생성 에러입니다.");
        }
    }

}
