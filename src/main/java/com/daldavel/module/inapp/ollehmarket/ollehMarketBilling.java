/*
 * Drives the olleh market purchase flow for DefaultBilling. iapInitialize builds the intent for
 * ollehMarketBillingView, and iapBuyItem either replays a leftover purchase row or launches that
 * activity with the order extras. The view writes its outcome to BillingDatabase and sets
 * isCBSuccess; when the host resumes, resume sees the flag and processPurchasedData turns the
 * first stored row into a resultPostInApp callback on a worker thread. Failed rows and finished
 * buys become JSON log records that sendLog posts one by one, deleting those the server
 * acknowledges. billingViewIntent, isCBSuccess and the two worker threads are static, so every
 * instance shares them.
 */
package com.daldavel.module.inapp.ollehmarket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.ozstore.BillingDatabase;
import com.daldavel.module.inapp.InAppCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ollehMarketBilling extends DefaultBilling {

	/**
	 * Built in iapInitialize and cleared in iapUninitialize, so iapBuyItem needs initialization
	 * first; each buy puts its extras on this same intent, overwriting the previous order's
	 * values.
	 */
	private static Intent billingViewIntent;

	/**
	 * Sent as the "state" extra; ollehMarketBillingView compares it with its own BUY_ITEM to
	 * decide to call purchase.
	 */
	private static final int BUY_ITEM = 0;
	/**
	 * Replaced by a new dialog on every show, so a dismiss acts on whichever dialog was created
	 * last.
	 */
	private static ProgressDialog progressDialog = null;

	/** Network Send 스레드. */
	private static Thread sendThread = null;
    /**
     * Each worker thread is kept so a new one starts only when the previous one has finished; a
     * call while it is still running does nothing.
     */
    private static Thread logThread = null;

	/**
	 * Set true by ollehMarketBillingView.setDB after it records an outcome, and cleared in resume
	 * once the stored row has been handed to processPurchasedData.
	 */
	protected static boolean isCBSuccess = false;
    

	/** 생성자 */
	public ollehMarketBilling(Activity activity) {
		super(activity);
		// Sent as "libver" in every log record built by strPostDataBuilder.
		VERSION = "2.7.7"; // lib version
	}

	/** Progress Dialog DISMISS */
	private synchronized void ProgressDialogDismiss() {
		LogI("Dismiss Dialog");
		// Posted to the UI thread because worker threads call this; exceptions are swallowed, for
		// example a dismiss that runs before any dialog has been created and progressDialog is
		// still null.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Progress Dialog SHOW */
	private synchronized void ProgressDialogShow() {
		LogI("Show Dialog");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// A fresh dialog is built each time, so a show after a dismiss never reuses a
					// dismissed instance.
					progressDialog = onCreateProgressDialog();
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 구매 정보가 성공 했을 경우 콜백으로 넘기는 Value Strung Data 생성 */
	private String[] makeSuccessStateValue(String[] purchaseData) {
		// Only slots 0, 1, 6 and 7 are filled and the other 33 stay null; purchaseData is a stored
		// purchase row, where index 4 holds the transaction ID and index 8 the payment date
		// written by the billing view.
		String[] stringValue = new String[37];
		stringValue[0] = String.valueOf(3); 
		stringValue[1] = "ollehMarket";// A market type name.(fixed)
		stringValue[6] = purchaseData[4]; // transactionID
		stringValue[7] = purchaseData[8]; // paymentDate
		return stringValue;
	}

	/** Progress Dialog CREATE */
	private ProgressDialog onCreateProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("결제 정보를 확인하고 있습니다...");
		dialog.setCancelable(true);
		return dialog;
	}

	/** DB에 저장된 결제후 데이터 처리 */
	private void processPurchasedData() {
		LogI("processPurchasedData");
		
		if (sendThread == null || !sendThread.isAlive()) {
			
			sendThread = new Thread(new Runnable() {
				public void run() {
					
					// The database is opened on the worker thread and closed on every path,
					// including the finally block that also runs after the early returns.
					BillingDatabase db  = new BillingDatabase(activity.getApplicationContext());
					
					try {
	
						String[][] purchasedData;
	
						// 스레드 동작전 Progress 다이얼로그 생성
						ProgressDialogShow();
	
						// DB에서 데이터 읽어옴
						purchasedData = db.getPurchaseData();
	
						// Null or empty means there is no pending outcome: only the dialog is
						// removed and no callback is made.
						if (purchasedData != null && purchasedData.length > 0) {
	
							LogI("processPurchasedData - autoVerify : " + autoVerify);
							for (int i = 0; i < purchasedData.length; i++) {
								LogI("purchasedData[" + i + "][0] : "	+ purchasedData[i][0]);
								LogI("purchasedData[" + i + "][1] : "	+ purchasedData[i][1]);
								LogI("purchasedData[" + i + "][2] : "	+ purchasedData[i][2]);
								LogI("purchasedData[" + i + "][3] : "	+ purchasedData[i][3]);
								LogI("purchasedData[" + i + "][4] : "	+ purchasedData[i][4]);
								LogI("purchasedData[" + i + "][5] : "	+ purchasedData[i][5]);
								LogI("purchasedData[" + i + "][6] : "	+ purchasedData[i][6]);
								LogI("purchasedData[" + i + "][7] : "	+ purchasedData[i][7]);
								LogI("purchasedData[" + i + "][8] : "	+ purchasedData[i][8]);
								LogI("purchasedData[" + i + "][9] : "	+ purchasedData[i][9]);
								LogI("purchasedData[" + i + "][10] : "	+ purchasedData[i][10]);
							}
	
							// 처리 하지 못한 첫번째 아이템에 한해서만 온다.
							if ("onResultPurchase".compareTo(purchasedData[0][5]) == 0) { // Buy 
							// Update DB 정보중 Flag들에 의해서 결제가 성공으로 처리되었다면
								LogI("onResultPurchase"); 
								
								// 자동 인증	
								if (autoVerify) { 
					
									// 검증 결과는 항상 성공(0)으로 처리된다.
									switch (0) {
									// With autoVerify the switch constant selects case 0, which
									// reports success (code 2) and leaves the row in place until
									// iapBuyFinish logs and deletes it; cases 1, 2 and default
									// would build c2s error values 1, 2 and 3.
									case 0:
										// 인증성공
										db.close();
										ProgressDialogDismiss();
										// Index 2 is the quantity the view stored as a decimal
										// string; a non-numeric value would throw here, and the
										// finally block still closes the database and dismisses
										// the dialog.
										resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
										return;
	
									case 1: {
										// 검증실패
										// Purchase 정보를 삭제해야 할 경우DB - Delete
										db.deletePurchase(purchasedData[0][0]);
										db.close();
										ProgressDialogDismiss();
										InAppCallback.ErrorStateValue iapTemp = new InAppCallback.ErrorStateValue(
																		"c2s", "1",
																		"검증 실패");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], iapTemp);
										return;
									}
	
									case 2: {
										// 검증요청이 원활하지 않습니다. 잠시 후 다시 시도해주세요.
										db.close();
										ProgressDialogDismiss();
										InAppCallback.ErrorStateValue iapTemp = new InAppCallback.ErrorStateValue(
																		"c2s", "2",
																		"검증 요청이 원활하지 않습니다, 잠시 후 다시 시도해 주세요.");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], iapTemp);
										return;
									}
	
									default: {
										// 서버 응답이 원활하지 않습니다. 잠시 후 다시 시도해주세요
										db.close();
										ProgressDialogDismiss();
										InAppCallback.ErrorStateValue iapTemp = new InAppCallback.ErrorStateValue(
																		"c2s", "3",
																		"서버 응답이 원활하지 않습니다, 잠시 후 다시 시도해 주세요.");
										resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], iapTemp);
										return;
									}
									}
								}
	
								// Progress 다이얼로그 삭제 - 컬백 호출전에 제거
								db.close();
								ProgressDialogDismiss();
	
								// 성공
								resultPostInApp(2, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
	
							} else if ("onRestore".compareTo(purchasedData[0][5]) == 0) { // Update DB 정보중 Flag들에 의해서 구매 복원으로 처리되었다면
								// A restored purchase is deleted at once and reported with result
								// code 5 and the same success values as a buy.
								LogI("onRestore");
								
								// Purchase 정보를 삭제해야 할 경우DB - Delete
								db.deletePurchase(purchasedData[0][0]);
	
								// Progress 다이얼로그 삭제 - 컬백 호출전에 제거
								db.close();
								ProgressDialogDismiss();
								
								resultPostInApp(5, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], makeSuccessStateValue(purchasedData[0]));
								
							} else if ("onError".compareTo(purchasedData[0][5]) == 0) { // Update DB 정보중 Flag들에 의해서 구매실패로 처리되었다면
								LogI("onError");
								// Indexes 6 and 7 hold the error code and message the view stored
								// from the market's error callback.
								LogI("errorValue : " + purchasedData[0][6] + ", errorCode : " + purchasedData[0][7]);

								// 로그를 전송 해야 할 경우 - Update Log			
								db.updateLogData(strPostDataBuilder(2, purchasedData[0]));
								
								// Purchase 정보를 삭제해야 할 경우DB - Delete
								db.deletePurchase(purchasedData[0][0]);
	
								// Progress 다이얼로그 삭제 - 컬백 호출전에 제거
								db.close();
								ProgressDialogDismiss();		
								// Here the stored error code goes first and the message third,
								// with an empty middle field, which is the reverse layout of the
								// c2s errors above.
								InAppCallback.ErrorStateValue iapTemp = new InAppCallback.ErrorStateValue(
									purchasedData[0][6],
									"",
									purchasedData[0][7]);								
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]), purchasedData[0][3], purchasedData[0][10], iapTemp);
								
							} else if ("onPurchaseCancel".compareTo(purchasedData[0][5]) == 0) { // Purchase 정보를 삭제해야 할 경우DB - Delete
								
								db.deletePurchase(purchasedData[0][0]);
	
								// Progress 다이얼로그 삭제 - 컬백 호출전에 제거
								db.close();
								ProgressDialogDismiss();		
								// Cancel reports result code 4 with a plain message string instead
								// of an ErrorStateValue.
								resultPostInApp(4, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]),purchasedData[0][3], purchasedData[0][10],"User Canceled.");
								
								
							} else { // Purchase 정보를 삭제해야 할 경우DB - Delete
	
								// Purchase 정보를 삭제해야함
								db.deletePurchase(purchasedData[0][0]);		
								// Progress 다이얼로그 삭제 - 컬백 호출전에 제거
								db.close();
								ProgressDialogDismiss();	
								// Any other state string is treated as a failed buy: the row is
								// removed and c2s error 7 is reported.
								InAppCallback.ErrorStateValue iapTemp = new InAppCallback.ErrorStateValue("c2s", "7","Buy failed.");								
								resultPostInApp(3, purchasedData[0][1], Integer.valueOf(purchasedData[0][2]),purchasedData[0][3], purchasedData[0][10], iapTemp);
														
							}
						} else {
							LogI("processPurchasedData is nothing");
		
							// Progress 다이얼로그 삭제 - 컬백 호출전에 제거
							db.close();
							ProgressDialogDismiss();
							// 처리할 데이터가 없음		
							return;
						}
					} finally {
						db.close();
						ProgressDialogDismiss();	
					}
				}			
			});
			
			sendThread.start();
		}
	}

	/** DB에 저장된 결제후 데이터 처리 Log 전송 */
	private void sendLog() {
		LogI("sendLog");
		if(logThread == null || !logThread.isAlive()){
			logThread = new Thread(new Runnable() {
				public void run() {
					
					BillingDatabase db  = new  BillingDatabase(activity.getApplicationContext());
					try {
						String[][] logData;
	
						// DB에서 데이터 읽어옴
						logData = db.getLogData();
						
						for (int i = 0; i < logData.length; i++) {
							LogI("logData[" + i + "][0] : "	+ logData[i][0]);
						}
						
						if (logData != null) {
							for (int i = 0; i < logData.length; i++) {
								
								String responseStr = null;
								int resCode = -1;
								
								// Column 0 of each log row is the JSON text from
								// strPostDataBuilder, posted unchanged; isUseTestServer picks
								// which endpoint receives it.
								responseStr = sendToServer(logData[i][0], isUseTestServer ? Utility.getString(6):Utility.getString(5));
								
								if (responseStr != null) {
									try {
										JSONObject jo = new JSONObject(responseStr);
										// getInt throws when "result" is missing or not a number,
										// which leaves resCode at -1.
										resCode = jo.getInt("result");
										String errorMsg = jo.optString("errormsg");
										LogI("ErrorMsg : " + errorMsg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									LogI("responseStr is null");
								}
								
								// Results 0 and 2 delete the log row; 1 and anything else,
								// including -1 when there was no response or the JSON could not be
								// read, keep it for the next sendLog run.
								switch (resCode) {
								case 0:
									// 에러
									db.deleteLogData(logData[i][0]);
									break;
								case 1:
									// 검증 결과 리턴
									break;
								case 2:
									// 로그 기록 결과 리턴
									db.deleteLogData(logData[i][0]);
								default:
									break;
								}
							}
						}
					} finally {
						db.close();
					}
				}
			});
			
			logThread.start();
		}
	}

	
	/** 결제 구매 성공 완료후 결재 성공에 대한 로그 생성 "Log" API에 사용됨*/
	private String strPostDataBuilder(int Type, String purchasedData[]) {
		// Builds the log body from device, app and locale fields common to every Type, then adds
		// purchase fields for Type 1 and 2; Type 2 also adds state, and on failure marketerror,
		// while other Type values send only the common fields.
		JSONObject jsonObjectPostData = new JSONObject();

		String appVersion = "";
		try {
			// If the package lookup fails, appversion is sent as an empty string.
			appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		TelephonyManager telephonyManager =	((TelephonyManager) activity.getSystemService("phone"));
		String phoneNumber =		telephonyManager.getLine1Number();
		String macAddress = GetMACAddress();
		
		int purchaseState = 1;
		// 결제 성공이면 state 1, 그 외에는 state 2 ("marketerror" 전송)
		if("onResultPurchase".compareTo(purchasedData[5]) == 0){
			purchaseState = 1;
		}
		else{
			purchaseState = 2;
		}
		
		try{		
			jsonObjectPostData.put("market", "olleh");
			jsonObjectPostData.put("appid", c2sAppID);
			jsonObjectPostData.put("appversion", appVersion);
			jsonObjectPostData.put("device", Build.MODEL);
			jsonObjectPostData.put("udid", GetUDID());
			jsonObjectPostData.put("osversion",Build.VERSION.RELEASE);
			jsonObjectPostData.put("country",	activity.getResources().getConfiguration().locale.getCountry().toUpperCase());
			jsonObjectPostData.put("language",		activity.getResources().getConfiguration().locale.getLanguage().toUpperCase());
			
			// mac and mdn are added only when non-null, so the key is then absent rather than
			// null.
			if(macAddress != null)
				jsonObjectPostData.put("mac",macAddress);
			
			if (phoneNumber != null)
				jsonObjectPostData.put("mdn",phoneNumber);
			
			jsonObjectPostData.put("androidid",Settings.Secure.getString(activity.getContentResolver(),"android_id"));

			// Index 3 is the hubuid extra the view stored with the purchase.
			jsonObjectPostData.put("uid",purchasedData[3]); // hubuid purchaseData[3]
			
			jsonObjectPostData.put("libver",VERSION);

			switch (Type) {
				case 1:
					jsonObjectPostData.put("transactionid",purchasedData[4]);
					jsonObjectPostData.put("datelocal",purchasedData[8]);
					jsonObjectPostData.put("pid",purchasedData[1]);
		          break;
					
				case 2:
					
					jsonObjectPostData.put("transactionid",purchasedData[4]);
					jsonObjectPostData.put("datelocal",purchasedData[8]);
					jsonObjectPostData.put("pid",purchasedData[1]);
					// Example: a row with state "onError", index 6 "E" and index 7 "M" gives state
					// 2 and marketerror "E-M"; an "onResultPurchase" row gives state 1 and no
					// marketerror.
					jsonObjectPostData.put("state",purchaseState);				
					// 실패일 경우 에러 값과 에러 코드를 함께 전송
					if(purchaseState != 1)				
						jsonObjectPostData.put("marketerror",purchasedData[6] +"-"+purchasedData[7]);
					break;
				default:
					break;
			}
		}catch (Exception e) {
			// Any put failure is logged, and the fields added before it are still returned.
			e.printStackTrace();
		}

		LogI("jsonObjectPostData : " + jsonObjectPostData.toString());
		return jsonObjectPostData.toString();
	}

	/** 결제 구매 완료후 DB에 저장된 결제 데이터로 로그를 생성하고 전송한다 */
	@Override
	protected void iapBuyFinish() {
		LogI("BuyFinish, Send Log");

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());

		try {
			String[][] purchasedData;

			// DB에서 데이터 읽어옴
			purchasedData = db.getPurchaseData();

			// Only the first stored row is logged and deleted per call, and sendLog then posts
			// every queued log record, not just the new one.
			if (purchasedData != null && purchasedData.length > 0) {
				// 로그 전송 처리(SendLog)
	
				db.updateLogData(strPostDataBuilder(2, purchasedData[0]));
				// Purchase 정보를 삭제해야함
				db.deletePurchase(purchasedData[0][0]);
				db.close();
	
				// 로그 전송
				sendLog();
			}
		} finally {
			db.close();		
		}
	}

	/** 구매 설정 및 호출(AppInfo 설정) */
	@Override
	protected void iapBuyItem(final String pid, final int quantity, final String hubuid, final String orderKey) {
		LogI("BuyItem");

		// 호출시 네트워크 체크
		if (!checkNetworkState())
			return;

		// DB에서 이전 결재 데이터 있는지 체크
		boolean previousProgressing = false;
		BillingDatabase db	= new  BillingDatabase(activity.getApplicationContext());
		String purchaseData[][];
		
		try{
			purchaseData = db.getPurchaseData();
			// Any leftover row blocks the new purchase: the user is told, the old row is
			// processed, and the requested pid is dropped, so the caller must buy again.
			if (purchaseData != null && purchaseData.length > 0) {
				LogI("Found previous progress.");
				previousProgressing = true;
			}
		}finally{
			db.close();
			db = null;
		}

		if (previousProgressing) {
			// DB에 연산 처리하지 않은 이전 결재 데이터가 있는 경우, DB 데이터 처리부터 한다.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity,"결제가 완료되었으나 네트워크 불안정으로 아이템이 지급되지 않았을 수도 있어, 완료되지 못한 구매 프로세스를 진행합니다. 잠시 후 다시 실행해 주세요.",Toast.LENGTH_LONG).show();
				}
			});
			
			processPurchasedData();
			return;
		}
		
		try {
			// Show, start and dismiss all go through runOnUiThread in this order, so the dialog is
			// removed right after the billing activity is started, not when it returns.
			ProgressDialogShow();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// 아니면 바로 주문 UI 를 생성한다.
					billingViewIntent.putExtra("state", BUY_ITEM);
					billingViewIntent.putExtra("pid", pid);
					billingViewIntent.putExtra("quantity", String.valueOf(quantity));
					billingViewIntent.putExtra("hubuid", hubuid);
					billingViewIntent.putExtra("orderKey", orderKey);
	
					// With CLEAR_TOP, an existing ollehMarketBillingView in the task is brought
					// forward and the activities above it are closed.
					billingViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(billingViewIntent);
				}
			});
		} finally {
			ProgressDialogDismiss();
		}
	}

	/** Intent 및 AppInfo 생성 */
	@Override
	protected int iapInitialize(String hubName[], final String appInfo,	boolean bUseVerify, int cbId) {
		LogI("initialize");

		// hubName is not used; the intent carries appid and a title to the billing view, and 1 is
		// always returned.
		appid = appInfo;
		autoVerify = bUseVerify;
		CallBackRef = cbId;
		billingViewIntent = new Intent(activity, ollehMarketBillingView.class);
		billingViewIntent.putExtra("title", "ollehMarket");
		billingViewIntent.putExtra("appid", appid);

		return 1;
	}

	@Override
	protected void iapRestoreItem(String pid) {
		// Only logs; no restore flow is started from here.
		LogI("RestoreItem");
	}

	/** 결재관련 종료(DB에서 로그 데이터 유무를 확인한다.) */
	@Override
	protected void iapStoreEnd() {
		LogI("StoreEnd");

		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());

		// DB에서 데이터 읽어옴
		String[][] logData = db.getLogData();

		db.close();

		// Only log records are flushed here, and pending purchase rows wait for the next start or
		// resume.
		if (logData != null && logData.length > 0) {
			// 로그 데이터가 있으면 로그 전송.
			sendLog();
		}
	}

	/** 결재관련 시작(DB에서 구매 이력과 로그 데이터 유무를 각각 확인한다.) */
	@Override
	protected void iapStoreStart() {
		LogI("StoreStart");

		// 로그 데이터 및 구매 이력 확인후 있으면 처리flow 시작
		BillingDatabase db = new BillingDatabase(activity.getApplicationContext());

		// DB에서 데이터 읽어옴
		String[][] purchasedData = db.getPurchaseData();
		String[][] logData = db.getLogData();

		db.close();

		// When both exist, only the purchase row is handled on this start, and the logs are not
		// sent in that call.
		if (purchasedData != null && purchasedData.length > 0) {
			processPurchasedData();
		} else if (logData != null && logData.length > 0) {
			sendLog();
		}
	}

	/** Library 변수 초기화 */
	@Override
	protected void iapUninitialize() {
		LogI("uninitialize");

		CallBackRef = 0;
		appid = "";
		// Afterwards iapBuyItem cannot launch the view until iapInitialize runs again.
		billingViewIntent = null;
	}

	@Override
	protected void pause() {

		LogI("pause");
	}

	@Override
	protected void resume() {

		LogI("resume");

		// The view sets the flag when it writes an outcome, so returning from it triggers
		// processing; the flag is cleared even if no row is found.
		if (isCBSuccess) {
			
			BillingDatabase db = new BillingDatabase(activity.getApplicationContext());

			try {
				
				String[][] purchasedData;
	
				// DB에서 데이터 읽어옴
				purchasedData = db.getPurchaseData();
	
				if (purchasedData != null && purchasedData.length > 0) {
					processPurchasedData();
				}
	
				isCBSuccess = false;
	
			} finally {
				db.close();
			}		
		}
	}
}
