/*
 * Hosts the KT in-app purchase screen: onCreate reads the extras that ollehMarketBilling put on
 * the intent and then starts a purchase, lists usable items, or finishes. The listener callbacks
 * map each market outcome to a state string, and setDB writes that with the order extras into
 * BillingDatabase and sets ollehMarketBilling.isCBSuccess. The activity then finishes, and the
 * billing class processes the row on resume.
 */
package com.daldavel.module.inapp.ollehmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.ozstore.BillingDatabase;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class ollehMarketBillingView extends KTInAppActivity{

	/**
	 * Must match the value ollehMarketBilling puts in the "state" extra.
	 */
	private static final int BUY_ITEM = 0;
	private static final int RESTORE_ITEM = 1;

	/**
	 * Static handle to the most recently created instance, used by the listener as toast and
	 * database context.
	 */
	private static Activity introAct = null;

	Intent intent;
	String mTitle;
	String mAppID;
	String mPID;
	int mState;

	//restoreItem 용 사용 가능 DI 목록
	ArrayList<String> GiftFlag;
	/**
	 * Filled in order from the getUseDilist response, so index i in all four lists describes the
	 * same record.
	 */
	ArrayList<String> DiID;
	ArrayList<String> DiTitle;
	ArrayList<String> Price;



	OnInAppListener mInAppListener = new OnInAppListener() {

		/**
		 * 결재에 실패하였습니다.
		 * @param errorCode 에러코드
		 * @param errorMsg 에러메세지
		 */
		@Override
		public void OnError(String errorCode, String errorMsg) {
			DefaultBilling.LogI("ollehMarketBillingView - onError - "+ errorCode + ", " + errorMsg);
			
			// B011 with this exact message is recorded as an error and closes the screen; any
			// other B011 message only shows a toast and leaves the screen open without writing a
			// row.
			if("B011".compareTo(errorCode) == 0){
				if("보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)".compareTo(errorMsg) == 0){
					// 에러 메시지 처리
					setDB("onError", null, errorCode, errorMsg);
					// UI Activity Finish
					finish();
				}else {
					Toast.makeText(introAct, errorMsg, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// B004 is stored as onRestore, I001 and I002 as onPurchaseCancel, and every other code
			// as onError, with errorCode in the error value column and errorMsg in the message
			// column.
			if("B004".compareTo(errorCode) == 0){
				// 에러 메시지 처리
				setDB("onRestore", null, errorCode, errorMsg);
			}
			else{
				if("I001".compareTo(errorCode) == 0 || "I002".compareTo(errorCode) == 0 ){
					// 에러 메시지 처리
					setDB("onPurchaseCancel", null, errorCode, errorMsg);					
				}
				else{
					setDB("onError", null, errorCode, errorMsg);				
				}		
			}
			// UI Activity Finish
			finish();
		}

		@Override
		public void OnResultAPI(String sApi, Response rs) {
			// Any other API name skips the list building and just finishes.
			if(sApi.equalsIgnoreCase("getUseDilist")) { 
				ResDIListExpand res = (ResDIListExpand)rs;
				Vector<ResDIListExpandRecord> recode = res.getRecord();
				int cnt = recode.size();

				GiftFlag = new ArrayList<String>();
				DiID = new ArrayList<String>();
				DiTitle = new ArrayList<String>();
				Price = new ArrayList<String>();
				if( cnt > 0 ){
					for(int i=0;i<cnt;i++){
						GiftFlag.add(recode.get(i).getGiftFlag().toString());
						DiID.add(recode.get(i).getDiID().toString());
						DiTitle.add(recode.get(i).getDiTitle().toString());
						Price.add(recode.get(i).getPrice().toString());

					}
				}
			}

			// UI Activity Finish
			finish();							
		}

		@Override
		public void OnResultOLDAPI(String api, String result) {; }

		/**
		 * 결재가 성공하였습니다.
		 * @param transactionID 결제 성공 후 생성된 거래번호
		 * @param dateLocal 결제 성공 후 생성된 결제 일자
		 * @param purchase_pcode 구입한 상품의 pcode
		 */
		@Override
		public void OnResultPurchase(String transactionID, String dateLocal, String purchase_pcode) {

			// The transactionID and the pcode reported by the market go into the row; the error
			// value stays null and the message column gets a fixed success text.
			DefaultBilling.LogI("ollehMarketBillingView - onResultPurchase");
			// 결제 성공 시 DB 처리
			setDB("onResultPurchase", transactionID, null, "결제가 성공적으로 처리되었습니다.", purchase_pcode);
			// UI Activity Finish
			finish();
		}
		@Override
		public void OnResultFileURL(String api, String url) {	}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		introAct = this;
		intent = this.getIntent();

		// Init
		init(mInAppListener);

		// Get intent data
		mTitle = intent.getStringExtra("title");
		mAppID = intent.getStringExtra("appid");
		// -1 when no state extra is present, which reaches the default branch and closes the
		// screen.
		mState = intent.getIntExtra("state", -1);

		setTitle(mTitle);

		// execute pay
		switch (mState) {
		case BUY_ITEM :
			mPID = intent.getStringExtra("pid");
			purchase(mAppID, mPID);
		   break;

		case RESTORE_ITEM :
			getDIUsableList(mAppID);
			break;
		
		default :			
			finish();			
			break;
		}

	}
	
	private void setDB(String state, String transactionID, String errorValue, String errorMessage) {
		
		setDB(state, transactionID, errorValue, errorMessage, null);
	}
	
	private void setDB(String state, String transactionID, String errorValue, String errorMessage, String purchase_pcode) {
		// Set before the write, so the billing side's resume handles the row.
		ollehMarketBilling.isCBSuccess = true;

		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String paymentDate = sdf.format(dt);
		BillingDatabase db = new BillingDatabase(	introAct.getApplicationContext());		
		// The requested pid is used unless the purchase callback supplied a pcode.
		String pcode = intent.getStringExtra("pid");
		if(purchase_pcode != null) {
			pcode = purchase_pcode;
		}		
		
		// The row key is the hash of orderKey, and the raw orderKey is also stored as the last
		// column, which processPurchasedData reads back at index 10 for its callback.
		db.updatePurchase(DefaultBilling.makeHash(intent.getStringExtra("orderKey")),
				pcode,
				intent.getStringExtra("quantity"), 
				intent.getStringExtra("hubuid"),
				transactionID, 
				state, 
				errorValue, 
				errorMessage, 
				paymentDate,null, // signature
				intent.getStringExtra("orderKey")
		);

		db.close();
	}
	
}
