/*
 * Static entry points of the billing library. Each request first passes isUsimReady, which records
 * the calling Activity and app id, and then starts a background job. The purchase path runs in
 * steps that share static fields. showPopPurchaseDlg stores the product id, BP uri and BP data and
 * shows the confirm dialog. purchaseProcess then asks for the lock password when one is set, and
 * startPurchase runs the full-version or the normal purchase job. LguIAPLibInit must run first,
 * because the listener, the BP server and the device readings come only from it.
 */
package com.cynetix.lguiab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cynetix.lguiab.common.CommonString;
import com.cynetix.lguiab.manager.gui.BuyComfirmDialog;
import com.cynetix.lguiab.manager.gui.InAppLockActivity;
import com.cynetix.lguiab.manager.gui.PopupDialog;
import com.cynetix.lguiab.manager.gui.PurchaseListDialog;
import com.cynetix.lguiab.manager.task.BPDataJob;
import com.cynetix.lguiab.manager.task.ReqFinalVerPurchaseJob;
import com.cynetix.lguiab.manager.task.ReqItemAuthJob;
import com.cynetix.lguiab.manager.task.ReqItemUseJob;
import com.cynetix.lguiab.manager.task.ReqItemWholeAuthJob;
import com.cynetix.lguiab.manager.task.ReqPurchaseJob;
import com.cynetix.lguiab.manager.task.ViewBuyCheckJob;
import com.cynetix.lguiab.manager.task.ViewItemWholeAuthListJob;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.vo.IAPLibSetting;
import com.cynetix.lguiab.vo.ProductItemInfo;
import com.cynetix.lguiab.vo.UseItemInfo;

import java.util.List;

/**
 * The LG U+ in-app billing library. An application's billing screen extends this Activity, calls
 * LguIAPLibInit with its setting and then one of the lguIAB entry points; each entry checks the
 * USIM and starts the job of its flow. The library's state is held for the whole process: the
 * Activity its dialogs belong to, the application and product in hand, the listener, and the
 * dialog and flow states the dialogs and jobs set and read.
 */
public class LguIAPLib extends Activity {

	/** The application's side of the library. */
	public interface OnClientListener {
		/** value is the server's result code (1 for a network error), code its status. */
		void lguIABonError(int value, int code);

		void lguIABonWholeQuery(List<ProductItemInfo> list);

		void lguIABonItemUseQuery(UseItemInfo info);

		void lguIABonItemPurchaseComplete();

		void lguIABonItemAuthInfo(ProductItemInfo info);

		/** A library popup was closed. */
		void lguIABonDlgClick();

		void lguIABonDlgPurchaseCancel();

		/** Whether the application is ready for a purchase; none is sent while false. */
		boolean lguIABonItemQueryComplete();
	}

	/** Request code of the in-app lock screen. */
	private static final int REQUEST_INAPP_LOCK = 880917;

	/** The full-version application bought last, for finalVerDown. */
	public static String aid_complete = null;

	/**
	 * The Activity that dialogs and jobs are built on. Every entry point replaces it, so it always
	 * follows the latest caller.
	 */
	private static Activity mActivity = null;
	/**
	 * Replaced by every entry point through isUsimReady, so dialogs and purchase jobs use the app
	 * id of the last request.
	 */
	private static String mAppId = null;
	/**
	 * Set only when the purchase dialog opens. purchaseProcess and the PIN popup take the product
	 * from here.
	 */
	private static String mPId = null;
	private static String mBpIp = null;
	/**
	 * Port 0 when the setting gives none.
	 */
	private static int mBpPort = 0;
	/**
	 * URI and data of the current purchase, kept from showPopPurchaseDlg until the purchase job
	 * starts.
	 */
	private static String mBpUri = null;
	private static String mBpData = null;
	/**
	 * Chosen in purchaseProcess and read later in startPurchase, which may run only after the lock
	 * screen returns.
	 */
	private static boolean mFinalVer = false;
	/**
	 * null means no lock; any non-null value makes every purchase ask for it first.
	 */
	private static String mInAppLockPwd = null;
	private static OnClientListener mClientListener = null;
	/**
	 * Set to the app id at init and passed to dialogs and jobs as their listener key. Unlike
	 * mAppId, later entry points leave it unchanged.
	 */
	private static String mClientListenerKey = null;
	/**
	 * The open purchase dialog, so DissmissPurchaseDlg can close it; null when there is none.
	 */
	private static Dialog mPurchaseDlg = null;
	/**
	 * Free-form states shared with dialogs and jobs. Both start at None and go back to None on
	 * every init.
	 */
	private static String mDialogType = "None";
	private static String mFlowType = "None";

	/**
	 * Keeps the setting (its context must be an Activity) and reads the device state the dialogs
	 * and requests use: screen class, density support, phone number.
	 */
	public static void LguIAPLibInit(IAPLibSetting setting) {
		// The cast throws ClassCastException when the context is not an Activity.
		mActivity = (Activity) setting.getContext();
		mAppId = setting.getAppId();
		mBpIp = setting.getBpIp();
		// A null port gives 0. Otherwise the text is parsed, so "8080" gives 8080 and "80a" throws
		// NumberFormatException.
		mBpPort = setting.getBpPort() == null ? 0 : Integer.parseInt(setting.getBpPort());
		mClientListener = setting.getClientListener();
		// Dialogs and jobs receive this key string rather than the listener object itself.
		mClientListenerKey = mAppId;
		mDialogType = "None";
		mFlowType = "None";

		DeviceUtil.getPixels(mActivity);
		DeviceUtil.getAnyDensityState(mActivity);
		DeviceUtil.getIs070Phone(mActivity);
	}

	/** The password of the in-app lock; while one is set, every purchase asks for it first. */
	public static void lguIABsetInAppLock(String password) {
		// Passing null switches the lock off again.
		mInAppLockPwd = password;
	}

	/** Purchase: asks the server about the product, then shows the purchase dialog. */
	public static void lguIABpopPurchaseDlg(Activity ctx, String appId, String pId, String bpUri, String bpData,
			IAPLibSetting setting) {
		if (isUsimReady(ctx, appId)) {
			new ViewBuyCheckJob(ctx, appId, pId, bpUri, bpData, setting).execute();
		}
	}

	/** Whole auth: every product the user holds for the application, to lguIABonWholeQuery. */
	public static void lguIABreqItemWholeAuth(Activity ctx, String appId) {
		if (isUsimReady(ctx, appId)) {
			new ReqItemWholeAuthJob(ctx, appId).execute();
		}
	}

	/** Item auth: the product if the user holds it, to lguIABonItemAuthInfo. */
	public static void lguIABreqItemAuth(Activity ctx, String appId, String pId) {
		if (isUsimReady(ctx, appId)) {
			new ReqItemAuthJob(ctx, appId, pId).execute();
		}
	}

	/** Item use: spends one of a held product, to lguIABonItemUseQuery. */
	public static void lguIABreqItemUse(Activity ctx, String appId, String pId) {
		if (isUsimReady(ctx, appId)) {
			// This job takes the product id before the app id, unlike the other jobs.
			new ReqItemUseJob(ctx, pId, appId).execute();
		}
	}

	/** Purchase list: shows the user's purchases for the application. */
	public static void lguIABpopPurchaseListDlg(Activity ctx, String appId) {
		if (isUsimReady(ctx, appId)) {
			// This job gets the listener key from init, not the app id passed in here.
			new ViewItemWholeAuthListJob(ctx, appId, mClientListenerKey).execute();
		}
	}

	/** BP data: sends data to the application's BP server named in the setting. */
	public static void lguIABsendBPData(Activity ctx, String appId, String pId, String data) {
		if (isUsimReady(ctx, appId)) {
			// Sends the value DeviceUtil.getmMDN gives, along with the BP server from the last
			// init.
			new BPDataJob(data, ctx, appId, pId, DeviceUtil.getmMDN(), mBpIp, mBpPort).execute();
		}
	}

	/**
	 * Records ctx and appId before the check, so even a failed check leaves them as the current
	 * Activity and app id. On failure it sets the flow type to ErrorDlg, shows the error popup and
	 * returns false, so the caller starts no job.
	 */
	private static boolean isUsimReady(Activity ctx, String appId) {
		mActivity = ctx;
		mAppId = appId;
		if (DeviceUtil.isExistUSIM(ctx)) {
			return true;
		}
		Logger.e(CommonString.USIM_CHECK_ERROR);
		setFlowType("ErrorDlg");
		showPopupDlg(ctx, CommonString.TITLE_ERROR, CommonString.TITLE_CONFIRM_BUTTON, CommonString.USIM_CHECK_ERROR);
		return false;
	}

	/**
	 * The listener from the last init, or null before any init.
	 */
	public static OnClientListener getContextOnClinetListener() {
		return mClientListener;
	}

	public static void setDialogType(String dialogType) {
		mDialogType = dialogType;
	}

	public static String getDialogType() {
		return mDialogType;
	}

	public static void setFlowType(String flowType) {
		mFlowType = flowType;
	}

	public static String getFlowType() {
		return mFlowType;
	}

	/** The purchase dialog for the product the server described. */
	public static void showPopPurchaseDlg(String pId, String bpUri, String bpData, ProductItemInfo product) {
		// Stored so that purchaseProcess, the lock paths and startPurchase can rebuild the request
		// without the dialog passing the values back.
		mPId = pId;
		mBpUri = bpUri;
		mBpData = bpData;
		// Built on the static Activity and app id of the last entry point, not on arguments.
		mPurchaseDlg = new BuyComfirmDialog(mActivity, mAppId, pId, mBpIp, mBpPort, bpUri, bpData, product,
				mClientListenerKey);
		mPurchaseDlg.show();
	}

	public static void DissmissPurchaseDlg() {
		if (mPurchaseDlg != null && mPurchaseDlg.isShowing()) {
			mPurchaseDlg.dismiss();
		}
		// Cleared even when the dialog was not showing, so a stale reference is never reused.
		mPurchaseDlg = null;
	}

	/**
	 * Buys the product of the purchase dialog. With an in-app lock the password is asked first:
	 * by the lock screen when the library's Activity can take its result, else by the PIN popup.
	 */
	public static void purchaseProcess(boolean finalVer) {
		// Saved before branching, because on the lock-screen path the choice is read only when
		// onActivityResult runs.
		mFinalVer = finalVer;
		if (mInAppLockPwd == null) {
			startPurchase();
		} else if (mActivity instanceof LguIAPLib) {
			Intent intent = new Intent(mActivity, InAppLockActivity.class);
			intent.putExtra("password", mInAppLockPwd);
			mActivity.startActivityForResult(intent, REQUEST_INAPP_LOCK);
		} else {
			new PopupDialog(mActivity, finalVer, mInAppLockPwd, mAppId, mPId, mBpIp, mBpPort, mBpUri, mBpData,
					mClientListenerKey).show();
		}
	}

	private static void startPurchase() {
		// For example, purchaseProcess(true) ends here in the full-version job and false ends in
		// the normal one. Both jobs use the fields saved by showPopPurchaseDlg.
		if (mFinalVer) {
			new ReqFinalVerPurchaseJob(mActivity, mAppId, mPId, mBpIp, mBpPort, mBpUri, mBpData, mClientListenerKey)
					.execute("");
		} else {
			new ReqPurchaseJob(mActivity, mAppId, mPId, mBpIp, mBpPort, mBpUri, mBpData, mClientListenerKey)
					.execute("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out, starts no purchase and sets no state.
		if (requestCode == REQUEST_INAPP_LOCK && resultCode == RESULT_OK) {
			// Marks that the lock was passed before the purchase job starts.
			setDialogType("InappLockState");
			startPurchase();
		}
	}

	/** Opens the U+ store on the full-version application just bought. */
	public static void finalVerDown() {
		Intent intent = new Intent();
		intent.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
		intent.putExtra("PID", aid_complete);
		// resolveActivity gives null when no activity matches this component. A toast is shown
		// instead of calling startActivity.
		if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
			Toast.makeText(mActivity, CommonString.ERROR_NOT_EXIST_OZSTORE, Toast.LENGTH_LONG).show();
		} else {
			mActivity.startActivity(intent);
		}
	}

	/**
	 * A single-button popup that uses the listener key from init.
	 */
	public static void showPopupDlg(Context ctx, String title, String btnTitle, String message) {
		new PopupDialog(ctx, title, btnTitle, message, mClientListenerKey).show();
	}

	/**
	 * A two-button popup whose listener key comes from the caller.
	 */
	public static void showPopupDlg(Context ctx, String title, String message, String posiBtn, String negaBtn,
			boolean finalVer, String clientListenerKey) {
		new PopupDialog(ctx, title, message, posiBtn, negaBtn, finalVer, clientListenerKey).show();
	}

	public static void showListDlg(Context ctx, List<ProductItemInfo> list, int count) {
		new PurchaseListDialog(ctx, list, count, mClientListenerKey).show();
	}
}
