/*
 * Runs a BP server data request off the UI thread: onPreExecute shows a progress dialog,
 * doInBackground checks the constructor arguments and then calls
 * NetworkManager.iapProcessBPServer, and onPostExecute dismisses the dialog and shows the reply. A
 * failed check yields a String naming the first bad value, which onPostExecute only logs as an
 * error. A MsgConfirm result shows its user message in a popup, and null or any other type is
 * logged.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PopupDialog;
import com.cynetix.lguiab.manager.net.NetworkManager;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.MsgConfirm;

public class BPDataJob extends AsyncTask<String, Integer, Object> {
	private Context mContext = null;
	private String mAppId = null;
	private String mPId = null;
	private String mMin = null;
	private String mSendData;
	/**
	 * Fixed to LG_TELECOM; no constructor argument changes it.
	 */
	private Defines.KOR_TELECOM_INFO mTelecom = Defines.KOR_TELECOM_INFO.LG_TELECOM;
	
	private String mBpIP = null; //CP, BP서버 IP주소
	private int mBpPort = 0; //CP, BP서버 Port
	
	public BPDataJob(String sendData, Context context, String appId, String pId, String min, String bpIp, int bpPort)
	{
		this.mSendData = sendData;
		this.mContext = context;
		this.mAppId = appId;
		this.mPId = pId;
		this.mMin = min;
		this.mBpIP = bpIp;
		this.mBpPort = bpPort;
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
		PopupDialog.showProgressDialog(mContext, "BPData 요청", "잠시만 기다려 주세요");
	}

	@Override
	protected Object doInBackground(String... params) {
		Object resultObj = null;
		String mcid = mAppId;
		// The request sends the device MDN from DeviceUtil, while the 11-character check below
		// tests the min passed to the constructor.
		String min = DeviceUtil.getmMDN();
		String bpServerIP = mBpIP;
		int bpServerPort = mBpPort;
		String productID = mPId;
		
		Logger.d("mAppId:" + mAppId);
		Logger.d("mMin:" + mMin);
		Logger.d("bpServerIP:" + bpServerIP);
		Logger.d("bpServerPort:" + bpServerPort);
		Logger.d("productID:" + productID);
		
		// 파라미터 검증 후 BP 서버로 요청
		if(!paramChking(mAppId,12)) {
			resultObj = new String("ApplicationID error chk");
		} else if(!paramChking(mMin,11)) {
			resultObj = new String("Telephone Number error chk");
		} else if(!paramChking(mBpIP)) {
			resultObj = new String("Application Server IP error chk");
		} else if(!paramChking(mBpPort)) {
			resultObj = new String("Application Server Port error chk");
		} else if(!paramChking(mPId,12)) {
			resultObj = new String("Product ID error chk");
		} else {
			resultObj = NetworkManager.iapProcessBPServer(mSendData, mContext, mTelecom, mcid, min, bpServerIP, bpServerPort, productID);
		}
		
		return resultObj;
	}

	/**
	 * Only 0 fails; any other int, negative ones included, passes.
	 */
	private boolean paramChking(int param) {
		boolean result = true;
		
		if(param == 0)
			result = false;
		
		return result;
	}
	
	private boolean paramChking(String param) {
		boolean result = true;
		
		if(param == null || "".equals(param))
			result = false;
		
		return result;
	}
	
	/**
	 * Fails on null, empty, or any length other than len, so with len 12 only exactly 12
	 * characters pass.
	 */
	private boolean paramChking(String param, int len) {
		boolean result = true;
		
		if(param == null || "".equals(param) || param.length() != len)
			result = false;
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Object resultObj) {
		PopupDialog.dismissProgressDialog();
		
		if(resultObj == null) {
			Logger.e("[Error] BPDataJob is null.");
		} else if(resultObj instanceof MsgConfirm) {
			MsgConfirm mc = (MsgConfirm)resultObj;
			String userMsg = mc.getUserMessage();
			
			// mContext must be an Activity here, or the cast throws ClassCastException.
			LguIAPLib.showPopupDlg((Activity)this.mContext, "BPData 요청", "확인", userMsg);
		} else {
			Logger.e("[Error] BPDataJob error");
		}
	}
}
