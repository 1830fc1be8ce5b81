/*
 * Runs each billing Intent through a fixed pipeline: the action is mapped to a request code,
 * extras are copied into a request Bundle, codes 5 and 7 are pre-processed locally, the Bundle is
 * sent over the bound IMarketBillingService, and the synchronous reply is reported to the
 * registered BillingHandler. Intents that arrive before a binding exists are queued with their
 * start ids and replayed from onServiceConnected. All state is static, so every instance shares
 * the queue, the request-id map, the connection manager and the handler. Responses reach the
 * application only after registerHandler has been called.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.daldavel.module.inapp.googleinapp.GoogleInAppBilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that forwards billing requests to the market billing service and
 * passes the market's responses back to the registered BillingHandler.
 */
public class BillingService extends Service implements ServiceConnection
{
	/**
	 * Intents received while no market service is bound, in arrival order; drained by
	 * processStoredAction.
	 */
	private static LinkedList<Intent> mWaitRequest = new LinkedList<Intent>();
	/**
	 * Start id of each queued Intent, used to pick the id passed to stopSelfResult once the queue
	 * is drained.
	 */
	private static HashMap<Intent, Integer> mWaitStartId = new HashMap<Intent, Integer>();
	/**
	 * Maps the request id of each synchronous reply to the request code that produced it, so a
	 * later code-7 reply can tell which request it concludes.
	 */
	private static HashMap<Long, Integer> mResponseCheck = new HashMap<Long, Integer>();
	/**
	 * Static but replaced by every constructor call; being an inner class, the manager calls
	 * bindService and unbindService on the instance that created it.
	 */
	private static ServiceConnectManager scManager = null;
	/**
	 * Shared binder; isConnected reports true exactly when this is non-null.
	 */
	private static IMarketBillingService mService = null;
	/**
	 * Receiver of all callbacks; while it is null, most results and errors are dropped.
	 */
	private static BillingHandler mBillingHandler;

	public BillingService()
	{
		scManager = new ServiceConnectManager();
	}


	/**
	 * Lets getPackageName, bindService and the database work on an instance the system did not
	 * start; a ContextWrapper accepts only one base context.
	 */
	public void setContext(Context context) {
		attachBaseContext(context);
		
	}
   
	/**
	 * 서비스 연결 전에 쌓여 있던 요청들을 처리한다.
	 */
	private void processStoredAction()
	{
		// Stays -1 when nothing was drained, so stopSelfResult is not called for an empty queue.
		int latestStartId = -1;

		while (true)
		{
			// peek rather than poll: the Intent stays queued if the connection is gone, so it can
			// be replayed on the next connect.
			Intent intent = mWaitRequest.peek();
			if (intent == null) 
			{
				// stopSelfResult stops the service only if this id is the latest start delivered,
				// so a newer start keeps it running.
				if (latestStartId >= 0)
					stopSelfResult(latestStartId);
				return;
			}

			// A replayed request can clear mService through a RemoteException, so the connection
			// is rechecked on every pass and the rest of the queue is left in place.
			if (scManager.isConnected() == true)
			{
				mWaitRequest.remove();
				if(latestStartId < mWaitStartId.get(intent))
				{
					latestStartId = mWaitStartId.get(intent);
					mWaitStartId.remove(intent);
				}
				processAction(intent);
			}
			else
				break;
		}

		// Reached when the loop broke on a lost connection; the remaining Intents stay queued and
		// a false return from the bind is reported as error 1.
		if (scManager.bindBillingService(this) == false)
			if(mBillingHandler != null) {
				System.out.println("Error - BindService Connect Failed");
				mBillingHandler.onError(1, 0);
			}
	}

	private void processAction(Intent intent)
	{
		// A null Bundle at any stage (payload error, nonce error, async error, no notification
		// ids) makes each later stage return without acting.
		int nCode = getCodeFromIntent(intent.getAction());
		Bundle requestBundle = getActionInformationFromIntent(intent, nCode);
		requestBundle = processAction(requestBundle, nCode);
		Bundle responseBundle = SendRequestToMarket(requestBundle, nCode);
		SendResultToApplication(responseBundle, nCode);
	}

	private void SendResultToApplication(Bundle b, int nCode)
	{
		if (b == null)
			return;

		// Stays -1 for codes outside 1 to 6, so the case-1 branch below runs only after the first
		// switch has read a zero response.
		int nResponseCode = -1;
		switch (nCode)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
				// Codes 1 to 6 reply with a request id and a response code; the id is remembered
				// for the later async reply, and any non-zero code is reported as error 2.
				long lRequestId = b.getLong(Utility.getString(33), -1);
				nResponseCode = b.getInt(Utility.getString(23), -1);
				System.out.println("Sync Response - " + nResponseCode);
				mResponseCheck.put(lRequestId, nCode);
				if(nResponseCode != 0 && mBillingHandler != null)
					mBillingHandler.onError(2, nResponseCode);
				break;
		}

		switch (nCode)
		{
		// A zero response goes to onCheckBillingSupportedResponse; any other value is reported as
		// error 8.
		case 0:
			nResponseCode = b.getInt(Utility.getString(23));
			System.out.println("BillingSupported Result - " + nResponseCode);
			if(mBillingHandler != null) {
				if(nResponseCode == 0)
				{
					System.out.println("onCheckBillingSupportedResponse");
					mBillingHandler.onCheckBillingSupportedResponse(nResponseCode);
				}
				else
				{
					mBillingHandler.onError(8 ,nResponseCode);
				}
			}
			break;

		case 1:
			// The purchase page opens only after a zero synchronous response; a missing
			// PendingIntent is reported as error 3.
			if((b != null) && (nResponseCode == 0))
			{
				PendingIntent pendingIntent;

				pendingIntent = b.getParcelable(Utility.getString(32));
						
				if((pendingIntent == null)  && (mBillingHandler != null)) {
					System.out.println("Error - pendingIntent is null");
					mBillingHandler.onError(3, 0);
				}
				if (mBillingHandler != null)
					mBillingHandler.startBuyPage(pendingIntent);
			}
			break;
		}
	}

	private Bundle SendRequestToMarket(Bundle b, int nCode)
	{
		// Requests whose code has no name in Utility are not sent, so SendResultToApplication
		// receives null and does nothing.
		if (Utility.getString(nCode, null) == null)
			return null;

		if (b == null)
			return null;

		// Every request is stamped with its name, the value 1 and this package's name.
		b.putString(Utility.getString(25), Utility.getString(nCode, null));
		b.putInt(Utility.getString(26), 1);
		b.putString(Utility.getString(27), getPackageName());
		
		// Codes 2, 3 and 4 carry a fresh nonce from Utility.createNonce; other codes pass 0. The
		// nonce is passed along so that a RemoteException can remove it.
		long lNonce = 0;
		switch (nCode)
		{
		case 2:	
		case 3:				
		case 4:
			lNonce = Utility.createNonce();
			b.putLong(Utility.getString(31), lNonce);
			break;
		}

		return scManager.sendBillingService(b, lNonce);
	}

	/*
	 * 요청 코드에 따라 Market 으로 보낼 데이터를 준비한다.
	 * 구매 상태 변경(5)은 서명된 데이터를 검사해 DB 에 저장하고, 확인할 notification id 목록을 반환한다.
	 * 비동기 응답 코드(7)는 오류를 Application 에 전달한다.
	 */
	private Bundle processAction(Bundle b, int nCode)
	{
		if (b == null)
			return null;

		long lRequestId;
		int nResponseCode;
		switch (nCode)
		{
		case 7:
			// responseCode stays -1 when this id was never recorded, for example after the process
			// restarted and the static map was emptied.
			lRequestId = b.getLong(Utility.getString(37), -1);
			nResponseCode = b.getInt(Utility.getString(38), -1);
			int responseCode = -1;
			if(mResponseCheck.containsKey(lRequestId)) {
				responseCode = mResponseCheck.get(lRequestId);
			}

			System.out.println("Async Response Code - " + nResponseCode);
			
			// A non-zero async code is reported as error 6, and returning null ends the pipeline.
			if((nResponseCode != 0) && mBillingHandler != null)
			{
				mBillingHandler.onError(6, nResponseCode);
				return null;
			}
			else {
				if(responseCode == 2 && mBillingHandler != null) {
					System.out.println("onRestoreTransactionResponse");
					mBillingHandler.onRestoreTransactionResponse(nResponseCode);
				}
			}
			break;

		case 5:
			Bundle resultBundle = null;
			String signedDatas = b.getString(Utility.getString(35));
			String signatures = b.getString(Utility.getString(36));
			if (signedDatas != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(signedDatas);
					
					// The nonce in the signed data must be known to Utility; it is removed on
					// first use, so the same data is not accepted twice.
					long nonce = jsonObject.optLong(Utility.getString(3));
					if (Utility.isNonceKnown(nonce))
					{
						Utility.removeNonce(nonce);
					}
					else
					{
						if(mBillingHandler != null)
						{
							System.out.println("Error - Nonce not found");
							mBillingHandler.onError(4, 0);
							return null;
						}
					}
					JSONArray innerJsonArray = jsonObject.optJSONArray(Utility.getString(4));
					if (innerJsonArray != null)
					{
						// Collect notification ids to confirm
						ArrayList<String> notificationIds = new ArrayList<String>();
						int innerJsonArrayLength = innerJsonArray.length();
						BillingDatabase billingDatabase = new BillingDatabase(this);
						
						// Both tables are read once before the loop, so deletions made below do
						// not change the rows being compared.
						String[][] oldPurchaseDatas = billingDatabase.getPurchaseData();
						
						// 거래내역 읽어오기 => 같은 구매 정보가 이미 저장되어 있는지 확인하기 위함
						String[][] billingHistoryDatas = billingDatabase.getHistoryData();
						
						// For each purchase entry, its notification id is collected, and any
						// stored purchase holding an entry with the same order number
						// (case-insensitive) and the same purchase state is deleted.
						for (int i = 0; i < innerJsonArrayLength; i++)
						{
							JSONObject innerJsonObject = innerJsonArray.getJSONObject(i);
							if (innerJsonObject.has(Utility.getString(6)))
								notificationIds.add(innerJsonObject.getString(Utility.getString(6)));

							//이전에 검사받았던 목록이 있는지 찾아본다 => 이전에 보냈던 정보와 같은 정보가 있는지 확인하기 위함 => 이전에 보냈던 정보는 삭제한다.
							if(oldPurchaseDatas != null)
							{
								for(int j = 0; j < oldPurchaseDatas.length; j++)
								{
									String oldPurchaseData = oldPurchaseDatas[j][0];
									try
									{
										JSONObject jsonOldObject = new JSONObject(oldPurchaseData);
										JSONArray oldInnerJsonArray = jsonOldObject.optJSONArray(Utility.getString(4));
										
										//이전에 저장된 정보중의 orderNo 와 purchaseState 값이 받아온 결제정보와 동일한지 체크한다.
										for(int k = 0; k < oldInnerJsonArray.length(); k++)
										{
											JSONObject oldInnerJsonObject = oldInnerJsonArray.getJSONObject(k);
											String orderNoOld = oldInnerJsonObject.optString(Utility.getString(7));
											String orderNo = innerJsonObject.optString(Utility.getString(7));
											
											if(orderNoOld.equalsIgnoreCase(orderNo)
													&& (oldInnerJsonObject.getInt(Utility.getString(9)) == innerJsonObject.getInt(Utility.getString(9))))
											{
												billingDatabase.deletePurchase(oldPurchaseDatas[j][0]);
												break;
											}
										}
									}
									catch(Exception e)
									{
										// A malformed stored row is logged and skipped, so one bad
										// row does not stop the scan.
										e.printStackTrace();
									}
								}
						 	}
						}
				
						if (!notificationIds.isEmpty()) 
						{
							resultBundle = new Bundle();
							// These ids become the request Bundle that SendRequestToMarket sends
							// next; with no ids the method returns null and nothing is sent.
							String[] notificationArray = notificationIds.toArray(new String[notificationIds.size()]);
							resultBundle.putStringArray(Utility.getString(30), notificationArray);
						}
						
						boolean isPurchased = false;
						if(billingHistoryDatas != null )
						{
							try
							{
								for(int i = 0; i < billingHistoryDatas.length; i++)
								{
									// The whole entries array is compared as text, so any
									// difference in field order or formatting counts as a new
									// purchase.
									if(billingHistoryDatas[i][0].equalsIgnoreCase(innerJsonArray.toString()))
									{
										isPurchased = true;
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}

						// Save to DB if not already in the history
						if(!isPurchased)
						{
							// Stores the signed data and signature exactly as received.
							billingDatabase.updatePurchase(signedDatas, signatures, -1, null);
						}
						
						billingDatabase.close();

						synchronized(BillingHandler.class) {
							if(mBillingHandler != null) {
								System.out.println("onPurchaseStateChange - in Handler");
								// new Handler() uses the calling thread's Looper, so
								// onPurchaseStateChange runs later on that thread, after this
								// pipeline has finished.
								new Handler().post(new Runnable() {
									@Override
									public void run()
									{
										mBillingHandler.onPurchaseStateChange();
										System.out.println("onPurchaseStateChange");
									}
								});
								
							}
							else {
								// With no handler registered, the purchase is still stored, but
								// the isCBSuccess flag is cleared.
								GoogleInAppBilling.isCBSuccess = false;	
								System.out.println("onPurchaseStateChange false");
							}
						}
						return resultBundle;
					}
				}
				catch (JSONException exception)
				{
					exception.printStackTrace();
				}
			}	
			return resultBundle;		
		default:
			break;
		}
		
		// Codes other than 5, and code 7 once it is accepted, pass their Bundle on unchanged.
		return b;
	}

	private Bundle getActionInformationFromIntent(Intent startaction, int nCode)
	{
		// Codes 0 and 2 need no extras and get an empty Bundle.
		Bundle requestBundle = new Bundle();
		switch (nCode)
		{
		case 1:
			requestBundle.putString(Utility.getString(28), startaction.getStringExtra(Utility.getString(28)));
			
			if(startaction.getStringExtra(Utility.getString(29)) == null && mBillingHandler != null)
			{
				System.out.println("Developer Payload Error");
				mBillingHandler.onError(7, 0);
				return null;
			}
			// The payload is required for code 1 and is sent with the Utility.getString(25) value
			// as a prefix.
			requestBundle.putString(Utility.getString(29), Utility.getString(25) + startaction.getStringExtra(Utility.getString(29)));
			break;

		case 3:
		case 4:
			// Codes 3 and 4 wrap the single id extra in a one-element array; code 6 forwards an
			// array under the same key.
			String[] n = new String[1];
			n[0] = startaction.getStringExtra(Utility.getString(34));
			requestBundle.putStringArray(Utility.getString(30), n);
			break;

		case 5:
			requestBundle.putString(Utility.getString(35), startaction.getStringExtra(Utility.getString(35)));
			requestBundle.putString(Utility.getString(36), startaction.getStringExtra(Utility.getString(36)));
			break;

		case 6:
			requestBundle.putStringArray(Utility.getString(30), startaction.getStringArrayExtra(Utility.getString(34)));
			break;

		case 7:
			requestBundle.putLong(Utility.getString(37), startaction.getLongExtra(Utility.getString(37), -1));
			// A missing response-code extra defaults to 6, which processAction treats as a
			// failure.
			requestBundle.putInt(Utility.getString(38), startaction.getIntExtra(Utility.getString(38), 6));
			break;
		}
		return requestBundle;
	}

	private int getCodeFromIntent(String action)
	{
		// Each action is matched as one of two prefixes plus a suffix; codes 3, 5 and 7 use the
		// second prefix. Unmatched actions give -1.
		int nCode = -1;
		String strAction = Utility.getString(20);
		String strRequest = Utility.getString(21);
		if(action.equals(strAction + Utility.getString(14)))
			nCode = 0;
		else if (action.equals(strAction + Utility.getString(15)))
			nCode = 1;
		else if (action.equals(strAction + Utility.getString(18)))
			nCode = 2;
		else if (action.equals(strRequest + Utility.getString(22)))
			nCode = 3;
		else if (action.equals(strAction + Utility.getString(17)))
			nCode = 4;
		else if (action.equals(strRequest + Utility.getString(24)))
			nCode = 5;
		else if (action.equals(strAction + Utility.getString(16)))
			nCode = 6;
		else if (action.equals(strRequest + Utility.getString(23)))
			nCode = 7;
		
		return nCode;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		System.out.println("Service onStart : " + (intent != null ? intent.getAction() : null));
		// Both entry points share onStartProcess; onStartCommand does not call super, so its
		// default forwarding to onStart does not process a request twice.
		onStartProcess(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		System.out.println("Service onStartCommand : " + (intent != null ? intent.getAction() : null));
		onStartProcess(intent, startId);
		
		//Don't restart service when process terminated
		return Service.START_NOT_STICKY;
	}

	private void onStartProcess(Intent intent, int startId)
	{
		if (intent == null)
		{
			// A null Intent carries no request, so its start id is stopped right away.
			stopSelfResult(startId);
			return;
		}	
			
		if (scManager == null)
		{
			scManager = new ServiceConnectManager();
		}

		if (scManager.isConnected())
		{
			processAction(intent);
		}
		else
		{
			System.out.println("Connect false");
			// The Intent and its start id are queued before binding, so onServiceConnected finds
			// them when it fires.
			mWaitRequest.add(intent);
			mWaitStartId.put(intent, startId);
			if (scManager.bindBillingService(this) == false)
				if(mBillingHandler != null) {
					System.out.println("Error - BindService connected failed");
					mBillingHandler.onError(1, 0);
				}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so clients cannot bind; requests arrive only as start Intents.
		return null;
	}

	@Override
	public void onDestroy()
	{
		// When the service was never bound, unbindService throws IllegalArgumentException, which
		// is caught and leaves the fields unchanged.
		scManager.unbindBillingService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder is stored before the queue is replayed, since processStoredAction checks
		// isConnected.
		scManager.setBillingService(IMarketBillingService.Stub.asInterface(service));
		System.out.println("onServiceConnected");
		processStoredAction();

	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Clearing the binder makes later starts queue again; the connect flag is left unchanged.
		scManager.setBillingService(null);
	}

	private class ServiceConnectManager
	{
		/**
		 * Set once a bind has been requested; while it is true, no new bindService call is made.
		 */
		private boolean isConnect = false;

		public boolean bindBillingService(ServiceConnection conn)
		{
			boolean bRet = true;
			// A bind is requested only when no binder is held and none is pending; otherwise true
			// is returned.
			if ((mService == null) && (isConnect == false))
			{

				bRet = false;
				if ((mService == null) && (isConnect == false))
				{
					isConnect = true;
					System.out.println("bindService : " + isConnect);
					// setPackage makes the Intent explicit; BIND_AUTO_CREATE starts the market
					// service if needed.
					bRet = bindService(new Intent(Utility.getString(19)).setPackage(Utility.getString(39)),conn, Context.BIND_AUTO_CREATE);
				}
			}
			return bRet;
		}

		public void unbindBillingService(ServiceConnection conn)
		{
			try
			{
				unbindService(conn);
				mService = null;
				isConnect = false;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}

		public boolean isConnected()
		{
			if(mService != null)
				return true;
			
			return false;
		}

		public Bundle sendBillingService(Bundle bundle, long lNonce)
		{
			Bundle ret = null;
			try
			{
				// Requires a bound service; a RemoteException drops the binder and removes the
				// nonce, and the null result makes SendResultToApplication do nothing.
				ret = mService.sendBillingRequest(bundle);
			}
			catch (RemoteException e)
			{
				mService = null;
				Utility.removeNonce(lNonce);
			}
			return ret;
		}

		public void setBillingService(IMarketBillingService service)
		{
			System.out.println("setBillingService : " + service);
			mService = service;
		}
	}


	/**
	 * Static synchronized, so it locks BillingService.class; the handler is shared by every
	 * instance and every callback.
	 */
	public static synchronized void registerHandler(BillingHandler handler) {
		mBillingHandler = handler;
	}
	
	public static synchronized void unregisterHandler() {
		mBillingHandler = null;
	}

}
