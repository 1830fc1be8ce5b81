/*
 * Activity on top of IAPActivity that performs one billing step selected by the intent's state
 * extra and logs outcomes into BillingDatabase. onCreate reads the extras, initializes the library
 * with mClientListener, and then opens a purchase dialog, requests whole item authorization, or
 * sends an item use, depending on the state. Listener callbacks write a state row through setDB
 * and finish the activity stored in introAct. errValue and errCode carry the last onError pair
 * into onDlgError, which decides from them whether to add a generic error row.
 */
package com.daldavel.module.inapp.tstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.daldavel.module.inapp.DefaultBilling;
import com.cynetix.iap.IAPActivity;
import com.cynetix.iap.IAPLib;
import com.cynetix.iap.IAPLibSetting;
import com.cynetix.iap.net.ItemAuth;
import com.cynetix.iap.net.ItemAuthInfo;
import com.cynetix.iap.net.ItemUse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TstoreBillingView extends IAPActivity
{
	private static final int BUY_ITEM = 0;
	private static final int RESTORE_ITEM = 1;
	private static final int USE_ITEM = 2;
	
	/**
	 * Held so that setDB can read orderKey, pid, quantity, hubuid and tid at callback time.
	 */
	Intent intent;
	
	/**
	 * -1 when the state extra is absent, which reaches the default branch and finishes.
	 */
	int mState = -1;

	String mAppID = "";
	String mPID = "";
	
	String mTID = "";
	
	/**
	 * -99 means no onError has arrived since the last onDlgError reset.
	 */
	int errValue = -99;
	int errCode = -99;


	/**
	 * Static, so callbacks finish whichever instance was created last.
	 */
	private static Activity introAct;
	
	/**
	 * Opens and closes a fresh BillingDatabase on each call. The row is keyed by the hash of
	 * orderKey and stores tid in the id column, so successive callbacks for one order overwrite
	 * the same row.
	 */
	private void setDB(String _state, String _errValue, String _errCode)
	{
		TstoreBilling.isCBSuccess = true;
		
		Date now = new Date();
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = sdfNow.format(now);
		
		BillingDatabase database = new BillingDatabase(introAct.getApplicationContext());
		database.updatePurchase(
				  DefaultBilling.makeHash(intent.getStringExtra("orderKey"))
				, intent.getStringExtra("pid")
				, intent.getStringExtra("quantity")
				, intent.getStringExtra("hubuid")
				, intent.getStringExtra("tid")
				, _state
				, _errValue
				, _errCode
				, strDate
				, null
				, intent.getStringExtra("orderKey")
		);
		database.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		introAct = this;

		intent = getIntent();
		mState = intent.getIntExtra("state", -1);
		mAppID = intent.getStringExtra("appid");
		
		mTID = intent.getStringExtra("tid");
		
		IAPLibSetting iapSetting = new IAPLibSetting();
		
    	iapSetting.AppID = mAppID;
    	iapSetting.BP_IP = null;
    	iapSetting.BP_Port = 0;
		iapSetting.ClientListener = mClientListener;

    	// If initialization throws, onError -999/-999 is recorded and finish() is requested;
    	// finish does not leave onCreate, so the state switch below still runs.
    	try {
        	IAPLibInit(iapSetting);
        } catch(Exception e) {
        	e.printStackTrace();

    		setDB("onError", "-999", "-999");
        	
        	finish();
        }
		
		// State 0 opens the purchase dialog, 1 asks for whole item authorization, 2 sends an item
		// use for pid, and any other value finishes.
		switch(mState)
		{
			case BUY_ITEM:
				mPID = intent.getStringExtra("pid");
				popPurchaseDlg(mPID, null, mTID, null);
				break;
			case RESTORE_ITEM:
				mPID = intent.getStringExtra("pid");
				sendItemWholeAuth();
				break;
			case USE_ITEM:
				mPID = intent.getStringExtra("pid");
				sendItemUse(mPID);
				break;
			default:
				finish();
				break;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{
		@Override
		public void onError(int value, int code) {
			DefaultBilling.LogI("TstoreBillingView - onError");

			errValue = value;
			errCode = code;
			
			String state = "onError";
			
			// 2002 with code 15 is recorded as onRestore. This callback never finishes, so
			// onDlgError or another callback must end the activity.
			if(value == 2002
					&& code == 15)
				state = "onRestore";
			
			setDB(state, String.valueOf(value), String.valueOf(code));
		}
		@Override
		public void onDlgError() {
			DefaultBilling.LogI("TstoreBillingView - onDlgError");
			
			// No onError was reported before this dialog error.
			if(errValue == -99 && errCode == -99)
			{
				setDB("onError", "-99", "-99");
			}
			
			// Example: onError(2002, 15) stores onRestore; the following onDlgError sees 2002,
			// skips its -99 row, resets both to -99 and finishes.
			errValue = -99;
			errCode = -99;
			
			introAct.finish();
		}
		@Override
		public void onItemUseQuery(ItemUse use) {
			DefaultBilling.LogI("TstoreBillingView - onItemUseQuery");
			introAct.finish();
		}

		@Override
		public void onItemPurchaseComplete() {
    		DefaultBilling.LogI("TstoreBillingView - onItemPurchaseComplete");
    		
    		// Unlike the error path, completion records the result and finishes at once.
    		setDB("onResultPurchase", null, null);

			introAct.finish();
		}
		
		@Override
		public Boolean onItemQueryComplete() {
			return true;
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo info) {
			// Finishes without recording anything, as does onWholeQuery below.
			introAct.finish();
		}

		@Override
		public void onWholeQuery(ItemAuth[] auths) {
			introAct.finish();
		}

		@Override
		public void onDlgPurchaseCancel() {
			DefaultBilling.LogI("TstoreBillingView - onDlgPurchaseCancel");
			
			setDB("onPurchaseCancel" , null, null);
			
			introAct.finish();
		}

		@Override
		public void onJoinDialogCancel() {
			DefaultBilling.LogI("TstoreBillingView - onJoinDialogCancel");
			
			// Join-dialog and auto-purchase-info cancels use the same onPurchaseCancel state as a
			// purchase-dialog cancel, so the stored row does not tell them apart.
			setDB("onPurchaseCancel" , null, null);
			
			introAct.finish();
		}
		
		@Override
		public void onDlgAutoPurchaseInfoCancel()
		{
			DefaultBilling.LogI("TstoreBillingView - onDlgAutoPurchaseInfoCancel");
			
			setDB("onPurchaseCancel" , null, null);
			
			introAct.finish();
		}
		
		@Override
		public void onPurchaseDismiss()
		{
			DefaultBilling.LogI("TstoreBillingView - onPurchaseDismiss");
			
			// Finishes without writing, so the state from any earlier callback remains the order's
			// last record.
			introAct.finish();
		}
	};
}
