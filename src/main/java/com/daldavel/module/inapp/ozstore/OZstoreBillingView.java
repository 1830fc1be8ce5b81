/*
 * Activity built on the LguIAPLib billing library that runs one purchase step chosen by the
 * launching intent and writes the outcome to BillingDatabase. onCreate reads the extras and
 * initializes the library with a setting that carries mClientListener. For state 0 it opens the
 * purchase dialog; states 1 and 2 leave the activity open, and any other value finishes it. The
 * listener callbacks record a state string with an error value and code through setDB, and most of
 * them finish the activity held in introAct. setDB also raises OZstoreBilling.isCBSuccess and the
 * local isCB flag that lguIABonDlgClick checks.
 */
package com.daldavel.module.inapp.ozstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.daldavel.module.inapp.DefaultBilling;
import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.vo.IAPLibSetting;
import com.cynetix.lguiab.vo.ProductItemInfo;
import com.cynetix.lguiab.vo.UseItemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OZstoreBillingView extends LguIAPLib
{
	private static final int BUY_ITEM = 0;
	private static final int RESTORE_ITEM = 1;
	private static final int USE_ITEM = 2;
	
	/**
	 * Kept so that setDB can read orderKey, pid, quantity and hubuid when a callback arrives
	 * later.
	 */
	Intent intent;
	
	/**
	 * Stays -1 if the intent has no state extra, which sends onCreate to the default branch and
	 * finishes.
	 */
	int mState = -1;

	private String mAppID = "";
	private String mPID   = "";

	private String mBpIP   = null;
	private String mBpPort = "0";
	private String mBpUri  = null;
	private String mBpData = null;

	private boolean serverType = true;
	
	/**
	 * Static, so callbacks finish the most recently created instance; each onCreate overwrites it.
	 */
	private static Activity introAct;
	
	/**
	 * Set by the first setDB call and never cleared, so lguIABonDlgClick writes its fallback error
	 * only when no earlier callback recorded a result.
	 */
	private boolean isCB = false;

	/**
	 * Each call opens its own BillingDatabase and closes it again. The row key is the hash of the
	 * orderKey extra, while the raw orderKey goes in the last column, so several callbacks for one
	 * order overwrite a single row; the timestamp is in the device's default time zone.
	 */
	private void setDB(String _state, String _errValue, String _errCode)
	{
		isCB = true;
		OZstoreBilling.isCBSuccess = true;
		Date now = new Date();
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = sdfNow.format(now);
		
		BillingDatabase database = new BillingDatabase(introAct.getApplicationContext());
		database.updatePurchase(
				  DefaultBilling.makeHash(intent.getStringExtra("orderKey"))
				, intent.getStringExtra("pid")
				, intent.getStringExtra("quantity")
				, intent.getStringExtra("hubuid")
				, null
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

		DefaultBilling.LogI("OZstoreBillingView - serverType : " + serverType);

		// mClientListener is a field initializer, so it is already set when this setting is built;
		// mBpIP stays null and mBpPort stays "0".
		IAPLibSetting iapSetting = new IAPLibSetting(OZstoreBillingView.this,
				   									 mAppID,
				   									 mBpIP,
				   									 mBpPort,
				   									 serverType,
				   									 mClientListener);
		
		LguIAPLibInit(iapSetting);
		
		switch(mState)
		{
			case BUY_ITEM:
				mPID = intent.getStringExtra("pid");
				
				lguIABpopPurchaseDlg(OZstoreBillingView.this,
						  			 mAppID,
						  			 mPID,
						  			 mBpUri,
						  			 mBpData,
						  			 iapSetting);
				break;
			case RESTORE_ITEM:
				break;
			case USE_ITEM:
				break;
			default:
				finish();
				break;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {

		@Override
		public void lguIABonError(int value, int code) {
			DefaultBilling.LogI("OZstoreBillingView - onError - value : " + value + " code : " + code);
			
			// Value 1 with code 15 is stored as onRestore; every other pair is stored as onError,
			// with both numbers as strings.
			if(value == 1 && code == 15)
				setDB("onRestore", String.valueOf(value), String.valueOf(code));
			else
				setDB("onError", String.valueOf(value), String.valueOf(code));
			
			// Only value 1 can finish here: codes 2, 3, 6, 7, 8, 11, 12 and 16 keep the activity
			// open, and other codes finish it. Any other value never finishes from this callback.
			switch(value)
			{
				case 1:
					switch(code)
					{
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 11:
						case 12:
						case 16:
							break;
						default:
							introAct.finish();
							break;
					}
					break;
					
				default:
					break;
			}
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> list) {
			DefaultBilling.LogI("OZstoreBillingView - lguIABonWholeQuery");
			introAct.finish();
		}
		
		@Override
		public void lguIABonItemUseQuery(UseItemInfo info) {
			DefaultBilling.LogI("OZstoreBillingView - lguIABonItemUseQuery");
			introAct.finish();
		}
		
		@Override
		public void lguIABonItemPurchaseComplete() {
			DefaultBilling.LogI("OZstoreBillingView - lguIABonItemPurchaseComplete");
			
			// Records success but does not finish; the activity stays open until another callback,
			// such as the dialog click, finishes it.
			setDB("onResultPurchase", null, null);
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo info) {
			DefaultBilling.LogI("OZstoreBillingView - lguIABonItemAuthInfo");
			introAct.finish();
		}

		@Override
		public void lguIABonDlgClick() {
			DefaultBilling.LogI("OZstoreBillingView - lguIABonDlgClick");
			
			// Example: after lguIABonItemPurchaseComplete, isCB is true, so this click keeps the
			// onResultPurchase row instead of overwriting it with error 1/-99.
			if(!isCB) setDB("onError"         , "1" , "-99");
			
			introAct.finish();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			DefaultBilling.LogI("OZstoreBillingView - lguIABonDlgPurchaseCancel");
			
			setDB("onPurchaseCancel" , null, null);
			
			introAct.finish();
		}

		@Override
		public boolean lguIABonItemQueryComplete() {
			return true;
		}
	};
}
