/*
 * Shows Facebook web content inside a dialog, with a title bar holding an icon and a close target
 * above a WebView, sized to the display minus margins that depend on orientation. In the normal
 * mode the WebView loads the given URL. A FbWebViewClient watches redirects: it turns the
 * fbconnect success and cancel schemes into DialogListener calls and sends other links to an
 * external browser unless they contain DISPLAY_STRING. In the like mode, selected by the state
 * "dialog_like", an image URL is fetched on a background thread, and a local HTML page with that
 * image and a like-button iframe is built and loaded. Each closing path in the class calls
 * onDialogDisappear and then dismiss.
 */
package com.facebook.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.Facebook.DialogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class FbDialog extends Dialog {

	/**
	 * Horizontal and vertical margins in dp, scaled by density and subtracted from the display
	 * size; landscape keeps less horizontal margin.
	 */
	static final float[] DIMENSIONS_DIFF_LANDSCAPE = {25, 60};
	static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	static final int MARGIN = 4;
	static final int PADDING = 2;
	static final int FB_BLUE = 0xFF6D84B4;
	static final String FB_ICON = "icon.png";
	/**
	 * URLs containing this marker stay inside the WebView; other URLs that are not fbconnect open
	 * in an external browser.
	 */
	static final String DISPLAY_STRING = "touch";

	private String mUrl;
	private Object mState = null;
	private DialogListener mListener;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private LinearLayout mContent;
	private TextView mTitle;
	private Drawable icon;
	private Drawable close;
	/**
	 * Set when a press lands inside the close target and cleared on every release, so a tap closes
	 * the dialog only when both press and release hit the target.
	 */
	private boolean cancelClicked = false;
	
	/**
	 * Inputs for the like mode; likeImgUrl is replaced by the fetched image URL before the page is
	 * built.
	 */
	private String likeTitle;
	private String likeImgUrl;
	private String likeFanUrl;
	
	/**
	 * Reads the stream line by line with the default charset and appends a newline after every
	 * line, including the last. On an IOException it returns whatever was read before the failure.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try 
	    {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } 
	    catch (IOException e) 
	    {
	        e.printStackTrace();
	    } 
	    
	    return sb.toString();
	}
	
	/**
	 * Network access runs on its own thread; the response body becomes the image URL of the like
	 * page, which is then made on the UI thread. The 10 s timeout covers connecting only.
	 */
	private void loadLikePage(final String imgUrl)
	{
		Thread getURLThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					URL url = new URL("http://static.example/common/sns/getimg.php?img=" + imgUrl);
			        URLConnection conn = url.openConnection();
			        
			        conn.setConnectTimeout( 10000 );
			        conn.connect();
			        
			        InputStream inputStream = conn.getInputStream();
			        final String result = convertStreamToString(inputStream);
			        // the page is built and loaded on the UI thread, where the WebView and the window live
			        mWebView.post(new Runnable() { public void run() { loadLikeWebView(result); } });
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		getURLThread.start();
	}
	
	private void loadLikeWebView(String imgUrl)
	{
		// makeLikePage reads this field, so it must be set first.
		likeImgUrl = imgUrl;
		
		String html = makeLikePage();
		// Every plus sign in the finished page, including those inside the image URL and the
		// title, becomes a space before the page is loaded as UTF-8.
		mWebView.loadDataWithBaseURL("", html.replaceAll("\\+", " "), "text/html", "UTF-8", "");
	}
	
	private String makeLikePage()
	{
		// Base image size for each orientation. The image is scaled so its width matches the
		// dialog width in dp, and its height keeps the same ratio.
		int defaultImgWidth = 278;
		int defaultImgHeight = 310;
		
		WindowManager wm = getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay();
		
		//Calculate density_dimensions_diff value
		float scale = getContext().getResources().getDisplayMetrics().density;
		int orientation = getContext().getResources().getConfiguration().orientation;
		float[] DIMENSIONS_DIFF = (orientation == Configuration.ORIENTATION_LANDSCAPE ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			defaultImgWidth = 438;
			defaultImgHeight = 150;
		}
		// Example, portrait on a 720 px wide display at density 2: dw = 720 - 80 = 640 and
		// imgScale = 640 / 2 / 278 ≈ 1.151, so the image is about 320 wide and 356 high, and the
		// iframe is as wide as the image.
		int dw = d.getWidth() - (int)(DIMENSIONS_DIFF[0] * scale + 0.5f);
		
		float imgScale = (float)dw / scale / (float)defaultImgWidth;
		
		int imgWidth = (int)(defaultImgWidth * imgScale);
		int imgHeight = (int)(defaultImgHeight * imgScale);
		
		StringBuffer body = new StringBuffer();
		body.append("<html>\r\n");
		body.append("<head>\r\n");
		body.append("<meta http-equiv='content-type' content='text/html; charset=utf-8'><title>" + htmlText(likeTitle) + "</title>\r\n");
		body.append("</head>\r\n");
		body.append("<body leftmargin='0' topmargin='0'>\r\n");
		// Title and URLs pass through htmlText, which escapes quotes, ampersands and angle
		// brackets as HTML entities, so each value stays inside its attribute or tag.
		body.append("<img src='" + htmlText(likeImgUrl) + "' width=" + imgWidth + " height=" + imgHeight + " border='0'>\r\n");
		body.append("<br><br>\r\n");
		body.append("<iframe src='http://www.facebook.com/plugins/like.php?\r\n");
		body.append("href="+ htmlText(likeFanUrl) + "&amp;layout=standard&amp;show_faces=true&amp;\r\n");
		body.append("width=" + imgWidth + "&amp;action=like&amp;font=arial&amp;colorscheme=light&amp;height=80' \r\n");
		body.append("scrolling='no' frameborder='0' \r\n");
		body.append("style='border:none; overflow:hidden; width:" + imgWidth + "px; height:80px;' \r\n");
		body.append("allowTransparency='true'></iframe>\r\n");
		body.append("</body>\r\n");
		body.append("</html>");
	
		return body.toString(); 
	}
	
	private static String htmlText(String value)
	{
		// Null becomes an empty string, so a missing title or URL leaves an empty value instead of
		// making htmlEncode throw.
		return value == null ? "" : TextUtils.htmlEncode(value);
	}
	
	public FbDialog(Context context, String url, DialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
		mState = null;
	}
	
	public FbDialog(Context context, String url, DialogListener listener, Object state) {
		super(context);
		mUrl = url;
		mListener = listener;
		mState = state;
	}
	
	/**
	 * Like-mode constructor. mUrl stays null, so the state passed in must be "dialog_like" for
	 * setUpWebView to build the like page instead of loading a URL.
	 */
	public FbDialog(Context context, DialogListener listener, Object state, String title, String imgUrl,String fanUrl) 
	{
		super(context);
		
		likeTitle = title;
		likeImgUrl = imgUrl;
		likeFanUrl = fanUrl;
		mListener = listener;
		mState = state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// setUpTitle must run before setUpWebView for two reasons: it adds the title to mContent
		// first, so the title sits above the web view, and its requestWindowFeature call has to
		// come before addContentView below. The spinner is also created earlier because the page
		// callbacks show and hide it.
		setUpTitle();
		setUpWebView();
		
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		float scale = getContext().getResources().getDisplayMetrics().density;
		float[] DIMENSIONS_DIFF = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT);
		// Example, portrait 720 x 1280 px at density 2: dw = 720 - 80 = 640 and dh = 1280 - 120 =
		// 1160.
		int dw = d.getWidth() - (int)(DIMENSIONS_DIFF[0] * scale + 0.5f);
		int dh = d.getHeight() - (int)(DIMENSIONS_DIFF[1] * scale + 0.5f);
		android.view.ViewGroup.LayoutParams contentParams = new LinearLayout.LayoutParams(dw, dh);
		
		addContentView(mContent, contentParams);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and closes the dialog. Every key event, back or not, is consumed because
        // true is always returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mListener.onCancel();
            mListener.onDialogDisappear();
            dismiss();
        }
        return true;
    }
	
	private class FbWebViewClient extends WebViewClient {

		/**
		 * Returning true keeps the WebView from loading the URL itself; only URLs containing
		 * DISPLAY_STRING return false and load in place.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the success redirect carries the access token, so only its scheme is logged
			String logUrl = url.startsWith("fbconnect://success") ? "fbconnect://success" : url;
			Log.d("Facebook-WebView", "Redirect URL: " + logUrl);
			if (url.startsWith("fbconnect://success")) {
				Bundle values = Util.parseUrl(url);
				// The success redirect's parameters decide the outcome. No error and no error_type
				// means completion with all the values; either access-denied code means cancel;
				// any other error goes to onFacebookError.
				String error = values.getString("error");				
				if (error == null) {
					error = values.getString("error_type");
				}	
				if (error == null) {
					mListener.onComplete(values, mState);
				} else if (error.equals("access_denied")
						||	error.equals("OAuthAccessDeniedException")) {
					mListener.onCancel();
				} else {
					mListener.onFacebookError(new FacebookError(error));
				}
				FbDialog.this.mListener.onDialogDisappear();
				FbDialog.this.dismiss();
			} else if (url.startsWith("fbconnect://cancel")) {
				mListener.onCancel();
				FbDialog.this.mListener.onDialogDisappear();
				FbDialog.this.dismiss();
			} else if (url.contains(DISPLAY_STRING)) {
				return false;
			} else {
				// Any other URL is handed to the system as a VIEW intent, and the dialog stays
				// open.
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				FbDialog.this.getContext().startActivity(browserIntent);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error ends the dialog: the listener gets a DialogError with the description,
			// the code and the failing URL.
			FbDialog.this.mListener.onError(
					new DialogError(description, errorCode, failingUrl));
			
			FbDialog.this.mListener.onDialogDisappear();
			FbDialog.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("Facebook-WebView", "Webview loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			// The spinner shows at every page start, including redirects, and is hidden in
			// onPageFinished.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			String title = mWebView.getTitle();
			// The title bar keeps "Facebook" until a loaded page has a non-empty title.
			if(title!=null && title.length() > 0)
				mTitle.setText(title);
			
			mSpinner.dismiss();			
		}
		
		@Override
		public void onLoadResource (WebView view, String url)
		{
			
			String likeDoneUrl = "http://www.facebook.com/ajax/connect/external_node_connect.php?__a=1";
			// A resource load of this exact endpoint is taken to mean the like is done, so
			// completion is reported with null values.
			if(url.equals(likeDoneUrl))
			{
				FbDialog.this.mListener.onComplete(null, mState);
				FbDialog.this.mListener.onDialogDisappear();
				FbDialog.this.dismiss();
			}
		}
	}

	private void setUpTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		InputStream iconStream		= null;
		InputStream closeStream		= null;
		
		try {
			// If either asset fails to open, the error is printed and that stream stays null.
			iconStream	= getContext().getAssets().open("common/facebook/facebook_icon.png");
			closeStream	= getContext().getAssets().open("common/facebook/facebook_close.png");
		} catch( IOException e ) {
			e.printStackTrace();
		}
			
		try {
			icon	= Drawable.createFromResourceStream(getContext().getResources(), new TypedValue(), iconStream, null);
			close	= Drawable.createFromResourceStream(getContext().getResources(), new TypedValue(), closeStream, null);
		} catch( Exception e ) {
			// If creating the drawables with the resources fails, they are created again without
			// resources, from the same streams.
			icon	= Drawable.createFromResourceStream(null, new TypedValue(), iconStream, null);
			close	= Drawable.createFromResourceStream(null, new TypedValue(), closeStream, null);
		}
		
		try {
			iconStream.close();
			closeStream.close();
		} catch (IOException e) {			
			e.printStackTrace();
		} 
					
		mTitle = new TextView(getContext());
		mTitle.setText("Facebook");
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setBackgroundColor(FB_BLUE);
		mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN + PADDING, MARGIN);
		mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
		mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, close, null);
		mTitle.setClickable(true);
		mTitle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The close target is the close icon's width at the right edge, widened by 15 px
				// on every side. For example, a 480 px wide title with a 30 px icon gives x from
				// 435 to 495 and y from -15 to the height plus 15.
				final int closeLeft = mTitle.getWidth() - close.getMinimumWidth() - 15;
				final int closeRight = mTitle.getWidth() + 15 ;
				final int closeUp = -15;
				final int closeDown = mTitle.getHeight() + 15;
				final float closeX = event.getX();
				final float closeY = event.getY();
				final boolean cancel = (closeLeft <= closeX && closeRight >= closeX && closeUp <= closeY && closeDown >= closeY);
				if (cancel && event.getAction() == MotionEvent.ACTION_DOWN) {
					cancelClicked = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (cancelClicked && cancel) {
						mListener.onCancel();
						
						mListener.onDialogDisappear();
						FbDialog.this.dismiss();
					}
					cancelClicked = false;
				}
				// Every touch on the title is consumed, whether or not it hits the close target.
				return true;
			}
		});
		mContent.addView(mTitle);
	}

	private void setUpWebView() {
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new FbWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// The state "dialog_like" selects the built like page; any other state, including null,
		// loads mUrl directly.
		if(mState != null && mState.equals("dialog_like"))
			loadLikePage(likeImgUrl);
		else
			mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mContent.addView(mWebView);
	}
}
