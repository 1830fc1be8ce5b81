/*
 * Shows a full-screen dialog that hosts a WebView and loads the given URL after passing it through
 * an HttpClient helper. onCreate resolves the layout by name in the host package and sets it, and
 * only then does setUpWebView find and configure the WebView, so the web view exists only after
 * onCreate. The inner client lets the WebView load each URL itself, except a URL containing the
 * SDK callback scheme, which closes the dialog and is not loaded.
 */
package com.telrifen.android.cp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrifen.android.http.HttpClient;
import com.weibo.sdk.android.WeiboAuthListener;

public class PayDialog extends Dialog {

	public static interface DialogListener {

		public void onComplete(Bundle value);

		public void onCancel();
	}

	private final String       mUrl;
	private final WeiboAuthListener mListener;
	private WebView            mWebView;
	private Context            mContext;
	private WyxWebViewClient   wyxWebViewClient;


	public PayDialog(Context sContext, String url, WeiboAuthListener listener) {
		// The no-title-bar theme makes the dialog fill the screen without a title strip.
		super(sContext, android.R.style.Theme_Black_NoTitleBar);
		this.mContext = sContext;
		mUrl = url;
		mListener = listener;
	}


	@SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
		// The id is looked up by name in the host app's package, so this only works after
		// setContentView has installed a layout containing a view with this name.
		int id_webView = mContext.getResources().getIdentifier("sinasdk_paydialog_webView", "id", mContext.getPackageName());
 		mWebView = (WebView) findViewById(id_webView);
		wyxWebViewClient= new WyxWebViewClient();
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setWebViewClient(this.wyxWebViewClient);
		// JavaScript is switched on for the loaded page; the lint warning for this is suppressed
		// on the method.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	mWebView.loadUrl(HttpClient.plainForStandIn(mUrl));
	}

	private class WyxWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url){
	         super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		}

	     @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }

		/**
		 * Returning true tells the WebView the URL was handled here and must not be loaded, while
		 * false lets it load the URL normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// the payment page signals completion by navigating to the SDK callback scheme
			if (url.contains("wyxandroidsdk://callback")) {

			PayDialog.this.dismiss();
			return true;

			}
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);

		// The layout must be set before setUpWebView runs, because findViewById searches the
		// content view that this call installs.
		int id_layout = mContext.getResources().getIdentifier("sinasdk_paydialog", "layout", mContext.getPackageName());
		setContentView(id_layout);
		setUpWebView();
	}

}
