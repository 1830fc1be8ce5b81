/*
 * Builds three kinds of purchase dialog entirely in code and handles their buttons and hardware
 * keys: a one-button result notice, a two-button purchase confirm, and a four-digit PIN entry.
 * Each constructor picks a table of pixel sizes from the DeviceUtil screen flags, loads images
 * from the classpath under RES_VERT_FILE_PATH, stacks a background and a content column in a
 * FrameLayout, and calls setContentView. onClick tells the dialogs apart by which button field
 * matches the clicked view, then calls back through LguIAPLib or starts a purchase job. The static
 * mProgressDialog and the static PIN and connection fields are shared by every instance.
 * LguIAPLib's dialog type and flow type are read and written here, and they steer onClick and
 * onKeyDown.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.task.ReqFinalVerPurchaseJob;
import com.cynetix.lguiab.manager.task.ReqPurchaseJob;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;

import java.io.InputStream;

/**
 * @ref		팝업을 위한 UI
 */
public class PopupDialog extends Dialog implements
DialogInterface.OnClickListener, View.OnClickListener {
	
	/**
	 * Divisor for the HD and FullHD font sizes. For example, (int)(34/2.0f) gives a title size of
	 * 17 and (int)(30/2.0f) gives a content size of 15.
	 */
	float	ptSize = 2.0f;
	
	/**
	 * One progress dialog shared by all callers. showProgressDialog dismisses any earlier one
	 * before it replaces the reference, so at most one is tracked.
	 */
	private static Dialog mProgressDialog           = null;									/* 구매 반영 Progress Dialog */

	/**
	 * Set by every constructor, but read only when the PIN dialog's confirm button starts a
	 * purchase job.
	 */
	private String mClientListenerKey               = null;
	/**
	 * Prefix for Class.getResourceAsStream. The leading slash makes each image name an absolute
	 * classpath path, not a path relative to this package.
	 */
	private String RES_VERT_FILE_PATH               = "/lguIABres/";
	/**
	 * Static, so the most recent PIN constructor overwrites these values for every instance.
	 * onClick reads them when the PIN is confirmed.
	 */
	private static String mPwd                      = null;
    private static String mAppId                    = null;
    private static String mPurchasePid              = null;
    private static String mBpIp                      = null;
    private static String mBpUri                     = null;
	private static String mBpData                   = null;
	/**
	 * Port handed to the purchase job together with mBpIp, mBpUri and mBpData. It stays 0 until
	 * the PIN constructor sets it.
	 */
	private static int mBpPort                   	= 0;
	
	/**
	 * Set only by the confirm and PIN constructors. The result-notice constructor leaves it null.
	 */
	Context mContext;
	/**
	 * ed, ok and cancel are assigned only by the PIN constructor. In other dialogs they stay null,
	 * so `v == ok` can never match a real clicked view there.
	 */
	EditText ed             = null;
	Button ok				= null;
	Button cancel           = null;

	/* 종합몰 */
	Button  okBtn;
	/**
	 * Only the confirm constructor assigns these two, just as only the result-notice constructor
	 * assigns okBtn. That keeps onClick's identity checks exclusive for each dialog.
	 */
	Button  posiBtnTitle;
	Button  negaBtnTitle;

	/**
	 * mFinalVer chooses between the two purchase paths in onClick. mFinalVerDown is true only when
	 * the dialog type was "FinalVersionDownDlg" while the confirm constructor ran.
	 */
	boolean mFinalVer     = false;
	boolean mFinalVerDown = false;

	/**
	 * Cleared by a constructor when DeviceUtil reports its density state as false. Combined with
	 * isOpView, it selects the small layout adjustments.
	 */
	boolean anyDensity = true;

	/**
	 * @ref		결제완료 창(종합몰)
	 */
	public PopupDialog(final Context context, String p_title, String p_btnTitle, String p_message, String clientListenerKey) {
		// requestWindowFeature must run before any content is set. setContentView comes at the
		// very end of this constructor, so the order holds.
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mClientListenerKey = clientListenerKey;
		
		// Local copies of the DeviceUtil screen flags. They may be overridden below before any
		// size table is chosen.
		boolean isHvga  = false;
		boolean isHd    = false;
		boolean isFullHd = false;
		
		boolean isOpView = false;
		
		// All of these are raw pixel sizes, passed straight into LayoutParams. Widths and heights
		// are never scaled by density.
		int totalWidth 			= 0;				//전체팝업창 width.
		int totalHeight 		= 0;				//전체팝업창 height.
		int titleWidth 			= 0;				//제목 Width
		int titleHeight 		= 0;				//제목 Height.
		int titleFontSize 		= 0;				//제목 폰트사이즈
		int contentHeight 		= 0;				//내용 Height
		int contentPd			= 0;				//내용 padding 하단
		int contentFontSize   	= 0;				//내용 폰트사이즈
		int buttonBgWidth 		= 0;				//버튼백그라운드 Width
		int buttonBgHeight 		= 0;				//버튼백그라운드 Height
		int buttonHeight 		= 0;				//버튼 Height
		int logoViewWidth 		= 0;
		int logoViewHeight 		= 0;

		/* 디바이스 해상도 구하기 */
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The measured size is only logged. Layout depends on the DeviceUtil flags, not on these
		// numbers. The cast above requires the context to be an Activity.
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;

		Logger.d("deviceWidth: " + deviceWidth + "deviceHeight: "
				+ deviceHeight);

		if (DeviceUtil.mHvga) {
			isHvga = true;
		} else {
			isHvga = false;
		}

		if (DeviceUtil.mHd) {
			isHd = true;
		} else {
			isHd = false;
		}
		
		if (DeviceUtil.mFullHd) {
			isFullHd = true;
		} else {
			isFullHd = false;
		}
		
		

		// When the density state is false, the HVGA table is forced whatever the other flags say.
		// Because isHvga is tested first below, it takes precedence over isHd and isFullHd.
		if (!DeviceUtil.getmAnyDensityState()) {
			isHvga = true;
			anyDensity = false;

			/* 오픈VIEW */
			if (DeviceUtil.mOpView) {
				isOpView = true;
			}
		}

		
		// Only one table is applied, in the order HVGA, HD, FullHD, then the default. For example,
		// a device with mHd true and density state false still gets the 296-pixel-wide HVGA sizes.
		if (isHvga) {	/* HVGA 해상도 */
			totalWidth 			= 296;			
			totalHeight 		= 250;					
			titleWidth 			= 276;			
			titleHeight 		= 42;						
			titleFontSize 		= 16;			
			contentHeight 		= 97;	//세로
			contentPd			= 7;
			contentFontSize 	= 14;			
			buttonBgWidth 		= 275; 
			buttonBgHeight 		= 68;										
			buttonHeight 		= 50;		
			logoViewWidth 		= 286;	//가로
			logoViewHeight 		= 30;	//세로
			
			// Extra widening when the density state is off and DeviceUtil.mOpView is set: the
			// title becomes 286 wide, the content 114 tall and the button background 284 wide.
			if (!anyDensity && isOpView) {
				/* 오픈VIEW */
				titleWidth = 286;
				contentHeight = 114;	//세로
				buttonBgWidth = 284;
			}
			
		} else if (isHd) {	/* 720해상도 */
			totalWidth 		= 500;
			totalHeight 	= 489;
			titleWidth 		= 480;
			titleHeight 	= 75;
			// The int overload of setTextSize uses scaled pixels, so the title is drawn at 17sp
			// and the content at 15sp.
			titleFontSize 	= (int)(34/ptSize);
			contentHeight 	= 225;
			contentFontSize = (int)(30/ptSize);
			buttonBgWidth 	= 479;
			buttonBgHeight 	= 104;
			buttonHeight 	= 84;	
			
		} else if (isFullHd) {	/* FullHD해상도 */
			// FullHD sizes are twice the HD ones, except the widths: 980 = 2*500 - 20. The logo
			// row sizes are left at 0.
			totalWidth 		= 980;
			totalHeight 	= 938;
			titleWidth 		= 960;
			titleHeight 	= 150;
			titleFontSize 	= (int)(34/ptSize);
			contentHeight 	= 450;
			contentFontSize = (int)(30/ptSize);
			buttonBgWidth 	= 958;
			buttonBgHeight 	= 208;
			buttonHeight 	= 168;	
			
		} else {	/* 그 외 해상도 */
			// Default table for devices with none of the flags set. contentPd of 32 becomes the
			// scroll view's bottom padding.
			totalWidth 		= 400;			
			totalHeight 	= 361;						
			titleWidth 		= 380;			
			titleHeight 	= 60;					
			titleFontSize 	= 18;			
			buttonHeight 	= 68;					
			contentHeight 	= 172;	//세로
			// The HD and FullHD branches never set contentPd, so their scroll view keeps a bottom
			// padding of 0.
			contentPd		= 32;
			contentFontSize 	= 14;			
			buttonBgWidth 		= 379; 
			buttonBgHeight 		= 83;						
			logoViewWidth 		= 376;	//가로
			logoViewHeight 		= 30;		
		}
		
		/* 전체팝업층 */
		LinearLayout ll = new LinearLayout(context);
		// The FrameLayout overlays its children: frame paints the popup background and blank
		// carries the content column drawn on top. Both are totalWidth by totalHeight.
		FrameLayout  layers = new FrameLayout(context);
		layers.setLayoutParams(new FrameLayout.LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT));
		ll.addView(layers);
		
		/* 전체팝업층 */
		InputStream is                         = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH+ "popup_bg.9.png");
		final Drawable popup_bg                = Drawable.createFromStream(is, null);
		LinearLayout frame                     = new LinearLayout(context);
		LinearLayout.LayoutParams frameLp      = new LinearLayout.LayoutParams(totalWidth, totalHeight);
		frame.setLayoutParams(frameLp);
		frame.setBackgroundDrawable(popup_bg);
		layers.addView(frame);

		// Added after frame, so it draws over the background. Its fixed height keeps the overlay
		// the same size as the background image.
		LinearLayout blank = new LinearLayout(context);
		blank.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, totalHeight) );
		layers.addView(blank);
		
		/* 팝업 전체 창 */
		LinearLayout root                      = new LinearLayout(context);
		// Width is fixed and height wraps the column. The title, content, button bar and logo row
		// decide how tall root is.
		LinearLayout.LayoutParams rootLp       = new LinearLayout.LayoutParams(new LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT)); 
		root.setLayoutParams(rootLp);
		root.setOrientation(LinearLayout.VERTICAL);
		blank.addView(root);

		/* 팝업 제목 부분 */
		is                                     = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
		final Drawable popup_title             = Drawable.createFromStream(is, null);
		LinearLayout.LayoutParams titleLp      = new LinearLayout.LayoutParams(titleWidth, titleHeight);
		// Insets the title strip from the background edge. With the HVGA table, 10 + 276 + 10 =
		// 296, which fills totalWidth exactly.
		titleLp.setMargins(10, 10, 10, 0);
		if (!anyDensity && isOpView) {
			titleLp.setMargins(5, 5, 10, 0);
		}
		TextView titleText                     = new TextView(context);
		titleText.setLayoutParams(titleLp);
		titleText.setBackgroundDrawable(popup_title);
		titleText.setText(p_title);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(titleFontSize);
		root.addView(titleText);

		/* 팝업 내용 부분 */
		ScrollView sv                         = new ScrollView(context);
		// The content area has the title's width and a fixed height. Longer messages scroll inside
		// it instead of growing the popup.
		LinearLayout.LayoutParams svLp        = new LinearLayout.LayoutParams(titleWidth, contentHeight);
		if (isHd) {
			svLp.setMargins(15, 20, 15, 20);	
		} else if(isFullHd) {
			svLp.setMargins(30, 40, 30, 40);
		}
		sv.setLayoutParams(svLp);
		// With 50 pixels on each side, the text area is titleWidth - 100. For example, HVGA gives
		// 276 - 100 = 176 pixels for the message.
		sv.setPadding(50, 32, 50, contentPd);
		root.addView(sv);

		LinearLayout contentll                 = new LinearLayout(context);
		// A ScrollView holds exactly one direct child, so the message TextView is wrapped in
		// contentll.
		sv.addView(contentll);

		TextView content                       = new TextView(context);
		content.setText(p_message);
		content.setTextSize(contentFontSize);
		content.setTextColor(Color.parseColor("#535353"));
		contentll.addView(content);

		/* 팝업 백그라운드 부분 */
		is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_btn_bg.png");
		final Drawable popup_btn_bg            = Drawable.createFromStream(is, null);
		LinearLayout bottom                    = new LinearLayout(context);
		LinearLayout.LayoutParams LpBottom     = new LinearLayout.LayoutParams(buttonBgWidth, buttonBgHeight);
		// Side margins of 11 and 10 centre the bar under the title. For example, 11 + 275 + 10 =
		// 296 on HVGA.
		LpBottom.setMargins(11, 0, 10, 0);
		if (!anyDensity && isOpView) {
			LpBottom.setMargins(6, 0, 10, 0);
		}
		bottom.setLayoutParams(LpBottom);
		bottom.setBackgroundDrawable(popup_btn_bg);
		root.addView(bottom);

		/* 팝업 버튼(확인) */
		final StateListDrawable okDrawables = new StateListDrawable();
		final int stateChecked              = android.R.attr.state_checked;
		final int stateFocused              = android.R.attr.state_focused;
		final int statePressed              = android.R.attr.state_pressed;
		final int stateWindowFocused        = android.R.attr.state_window_focused;
		/* 팝업 버튼(확인) 이미지 */
		is                                  = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn.9.png");
		final Drawable menu_btn             = Drawable.createFromStream(is, null);
		is                                  = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_pressed.9.png");
		final Drawable menu_btn_pressed     = Drawable.createFromStream(is, null);
		is                                  = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_active.9.png");
		final Drawable menu_btn_active      = Drawable.createFromStream(is, null);
	
		// StateListDrawable uses the first entry whose states all match, and a negative id means
		// that state must be absent. For example, a pressed, unchecked button in a focused window
		// fails entries one to three, then matches the fourth and shows menu_btn_pressed. Any
		// button in an unfocused window always gets menu_btn, even while pressed.
		okDrawables.addState(new int[] { stateChecked, -stateWindowFocused },menu_btn);
		okDrawables.addState(new int[] { -stateChecked, -stateWindowFocused }, menu_btn);
		okDrawables.addState(new int[] { stateChecked, statePressed }, menu_btn_pressed);
		okDrawables.addState(new int[] { -stateChecked, statePressed }, menu_btn_pressed);
		okDrawables.addState(new int[] { stateChecked, stateFocused }, menu_btn_active);
		okDrawables.addState(new int[] { -stateChecked, stateFocused }, menu_btn_active);
		okDrawables.addState(new int[] { stateChecked }, menu_btn_pressed);
		okDrawables.addState(new int[] { -stateChecked }, menu_btn);
		okDrawables.addState(new int[] { },menu_btn_pressed);

		okBtn                                 = new Button(context);
		okBtn.setBackgroundDrawable(okDrawables);
		// Width 0 with weight 1.0 lets the single button take all the width of the bar that its
		// margins leave free.
		LinearLayout.LayoutParams okBtnLp     = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
		okBtnLp.setMargins(12, 10, 5, 12);
		
		okBtn.setLayoutParams(okBtnLp);
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setText("확인");
		// The only button here sized with an explicit SP unit. The other buttons rely on
		// setTextSize(float), which also defaults to SP.
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 22);
		// ColorStateList also picks the first matching state set. Pressed text is white, and the
		// empty set, which must come last, gives the dark blue default.
		ColorStateList csl                    = new ColorStateList(new int[][] { new int[] { statePressed}, new int[0]},
				new int[] { Color.parseColor("#ffffff"),
						Color.parseColor("#2c3b65") });
		okBtn.setTextColor(csl);
		bottom.addView(okBtn);
		
		/* 로고뷰 */
		LinearLayout logoView			= new LinearLayout(context);
		LinearLayout.LayoutParams logoViewLp	= new LinearLayout.LayoutParams(logoViewWidth, logoViewHeight);
		if(isFullHd){
			logoViewLp.setMargins(24, 6, 24, 6);
		}else{
			logoViewLp.setMargins(12, 3, 12, 3);
		}
		/* 오픈VIEW */
		if (!anyDensity && isOpView) {
			logoViewLp.setMargins(12, 0, 12, 3);
		}
		logoView.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(logoView);
		
		// The logo row has three children of equal weight: a blank spacer, the logo and the
		// version text. Each gets a third of the row width.
		LinearLayout leftBlank 						= new LinearLayout(context);
		// Whether the weight is written 1 or 1.0f, the value is the same float. Only the heights
		// differ between HVGA and the other tables.
		if(isHvga){
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1) );
		}else{
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f) );
		}
		logoView.addView(leftBlank);		
	
		ImageView logo								= new ImageView(context);
		is											= this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
		final Drawable lguplusLogo					= Drawable.createFromStream(is, null);
		logo.setImageDrawable(lguplusLogo);
		
		if(isHvga){
			logo.setLayoutParams(new LinearLayout.LayoutParams(0, 20, 1) );
		}else{
			logo.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f) );
		}
		logoView.addView(logo);
		
		TextView version							= new TextView(context);
		if(isHvga){
			version.setLayoutParams(new LinearLayout.LayoutParams(0, 20, 1) );
		}else{
			version.setLayoutParams(new LinearLayout.LayoutParams(0, 30, 1.0f) );
		}
		// SDK version string shown in small grey text, right-aligned in the last third of the logo
		// row.
		version.setText(Defines.SDK_VERSION_INFO);
		version.setPadding(0, 5, 10, 0);
		version.setGravity(Gravity.RIGHT);
		if(isFullHd){
			version.setTextSize(7);
		}else{
			version.setTextSize(11.3f);
		}
		version.setTextColor(Color.parseColor("#b8b8b8"));
		logoView.addView(version);
		
		// ll is the top-level view of the dialog. Its only child is the layered FrameLayout.
		setContentView(ll);

		// Only okBtn gets a listener. A tap dismisses the dialog and notifies the client listener
		// in onClick.
		okBtn.setOnClickListener(this);
	}
	
	/**
	 * @ref		구매 컨펌 UI(종합몰)
	 */
	public PopupDialog(Context context, String p_title, String p_message, String p_posiBtn, String p_negaBtn, boolean finalVer, String clientListenerKey) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Checked before setDialogType below. Otherwise the "FinalVersionDownDlg" state would be
		// overwritten and the final-version download path would be lost. The flow type is also
		// reset to "None" here.
		if (LguIAPLib.getDialogType() == "FinalVersionDownDlg") {
			mFinalVerDown = true;
			LguIAPLib.setFlowType("None");
			Logger.d("정식판 상품 다운로드 mFinalVerDown: " + mFinalVerDown);
		}

		// Records this confirm dialog as the current one in LguIAPLib, for the other code that
		// reads the dialog type.
		LguIAPLib.setDialogType("PopupDlgTwoBtn");				//팝업창타입.

		mContext     = context;
		// Kept so onClick can pass it to LguIAPLib.purchaseProcess when the positive button is
		// pressed.
		mFinalVer    = finalVer;
		Logger.d("정식판 상품 체크 - mFinalVer: " + mFinalVer);
		this.mClientListenerKey = clientListenerKey;
	    
		boolean isHvga  = false;
		boolean isHd    = false;
		boolean isFullHd = false;
		boolean isOpView 	= false;
		
		int titleWidth 			= 0;
		int titleHeight 		= 0;
		int titleFontSize 		= 0;
		int contentHeight 		= 0;
		int contentFontSize 	= 0;
		int buttonBgWidth 		= 0;
		int buttonBgHeight 		= 0;						//버튼백그라운드 Height
		int buttonHeight 		= 0;
		int totalWidth 			= 0;
		int totalHeight 		= 0;		
		
		/* 디바이스 해상도 구하기 */
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics( dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		if( DeviceUtil.mHvga) {
			isHvga = true;
		} else {
			isHvga = false;
		}
		
		if( DeviceUtil.mHd) {
			isHd = true;
		} else {
			isHd = false;
		}
		
		if( DeviceUtil.mFullHd) {
			isFullHd = true;
		} else {
			isFullHd = false;
		}
		
		// Same rule as in the result-notice constructor: when the density state is off, the HVGA
		// sizes are forced and OpView may adjust them.
		if(!DeviceUtil.getmAnyDensityState())
		{
			isHvga = true;
			anyDensity = false;
			/* 오픈VIEW */
			if(DeviceUtil.mOpView){
				isOpView = true;
			}
		}
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// The display rotation is used as the orientation. ROTATION_90 and ROTATION_270 take the
		// landscape tables, and ROTATION_0 and ROTATION_180 take the portrait ones.
		int dispOri = disp.getOrientation();
		
		// Landscape tables mostly widen the popup. For example, the default grows from 400 to 500
		// pixels while the height stays at 356.
		if (dispOri != Surface.ROTATION_0 && dispOri != Surface.ROTATION_180) {	/* 가로화면일 경우 */
			if (isHvga) {		/* HVGA-가로방향. */
				totalWidth 			= 400;			
				totalHeight 		= 248;			
				titleWidth 			= 380;		
				titleHeight 		= 42;				
				titleFontSize 		= 18; 		
				contentHeight       = 68;
				buttonHeight        = 50;
				buttonBgWidth       = 379;
				buttonBgHeight      = 68;
				contentFontSize     = 13;
				
				if (!anyDensity && isOpView) {
					/* 오픈VIEW */
					titleWidth 		= 389;
					titleHeight 	= 47;		
				}
				
			} else if (isHd) {	/* 720해상도 */
				// The HD and FullHD branches leave contentHeight at 0. The scroll view's
				// parameters are replaced below with fixed sizes for those screens.
				totalWidth 			= 725;
				totalHeight 		= 489;
				titleWidth 			= 705;
				titleHeight 		= 75;
				titleFontSize 		= (int)(34/ptSize);
				contentFontSize 	= (int)(30/ptSize);
				
				buttonBgWidth 		= 704;
				buttonBgHeight 		= 104;
				buttonHeight 		= 84;	
				
			} else if (isFullHd) {	/* FullHd해상도 */
				// FullHD landscape mirrors HD at twice the size, minus the margins. For example,
				// titleWidth is 1410 = 2*705.
				totalWidth 			= 1430;
				totalHeight 		= 938;
				titleWidth 			= 1410;
				titleHeight 		= 150;
				titleFontSize 		= (int)(34/ptSize);
				contentFontSize 	= (int)(30/ptSize);
				
				buttonBgWidth 		= 1408;
				buttonBgHeight 		= 208;
				buttonHeight 		= 168;	
				
			} else {	/* 그 외 해상도-가로방향. */
				totalWidth 			= 500;			
				totalHeight 		= 356;			
				titleWidth 			= 480;		
				titleHeight 		= 60;				
				titleFontSize 		= 18; 		
				contentHeight       = 108;
				buttonHeight        = 68;
				buttonBgWidth       = 479;
				buttonBgHeight      = 83;
				contentFontSize     = 13;
				
			}
		} else {	/* 세로화면일 경우 : 디폴트 */
			if (isHvga) {	/* HVGA-세로방향. */
				// Portrait HVGA keeps the landscape heights and shrinks only the widths, by 100
				// pixels each.
				totalWidth        = 300;
				totalHeight       = 248;
				titleWidth        = 280;
				titleHeight       = 42;
				titleFontSize     = 18;
				contentHeight     = 68;
				buttonHeight      = 50;
				buttonBgWidth     = 279;
				buttonBgHeight    = 68;
				contentFontSize   = 13;
				
				if (!anyDensity && isOpView) {
					/* 오픈VIEW */
					titleWidth 		= 289;
					titleHeight 	= 47;		
				}
				
			} else if (isHd) {	/* 720해상도 */
				totalWidth 			= 500;
				totalHeight 		= 489;
				titleWidth 			= 480;
				titleHeight 		= 75;
				titleFontSize 		= (int)(34/ptSize);
				contentFontSize 	= (int)(30/ptSize);
				buttonBgWidth 		= 479;
				buttonBgHeight 		= 104;
				buttonHeight 		= 84;
				
			} else if (isFullHd) {	/* FullHd해상도 */
				// Identical to the FullHD sizes of the result-notice dialog, so both kinds of
				// popup line up on those screens.
				totalWidth 			= 980;
				totalHeight 		= 938;
				titleWidth 			= 960;
				titleHeight 		= 150;
				titleFontSize 		= (int)(34/ptSize);
				contentFontSize 	= (int)(30/ptSize);
				buttonBgWidth 		= 958;
				buttonBgHeight 		= 208;
				buttonHeight 		= 168;	
				
			} else {	/* 그 외 해상도-세로방향. */
				totalWidth    		= 400;			
				totalHeight    		= 356;			
				titleWidth    		= 380;		
				titleHeight     	= 60;				
				titleFontSize     	= 18; 		
				contentHeight    	= 108;
				buttonHeight 		= 68;
				buttonBgWidth       = 379;
				buttonBgHeight      = 83;
				contentFontSize  	= 13;
				
			}

		}	
		
		/* 전체팝업층 */
		LinearLayout ll       = new LinearLayout(mContext);
		// Centres the fixed-size layered popup inside the dialog window.
		ll.setGravity(Gravity.CENTER);

		FrameLayout  layers       = new FrameLayout(mContext);
		// Unlike the result-notice dialog, the layer has a fixed height, so the whole popup is
		// always totalWidth by totalHeight.
		layers.setLayoutParams(new FrameLayout.LayoutParams(totalWidth, totalHeight));
		ll.addView(layers);

		/* 전체팝업층 */
		InputStream is                        = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
		final Drawable popup_bg               = Drawable.createFromStream(is, null);
		LinearLayout frame                    = new LinearLayout(mContext);
		LinearLayout.LayoutParams frameLp     = new LinearLayout.LayoutParams(totalWidth, totalHeight);
		
		frame.setLayoutParams(frameLp);
		frame.setBackgroundDrawable(popup_bg);
		layers.addView(frame);

		LinearLayout blank                    = new LinearLayout(mContext);
		LinearLayout.LayoutParams blankLp     = new LinearLayout.LayoutParams(new LayoutParams(totalWidth, totalHeight));
		blank.setLayoutParams(blankLp);
		layers.addView(blank);

		/* 팝업 전체 창 */
		LinearLayout root                     = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Centres the title, content, buttons and logo row vertically within the fixed popup
		// height.
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(new LayoutParams(totalWidth, totalHeight));
		blank.addView(root);

		/* 팝업 제목 부분 */
		is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
		final Drawable popup_title        = Drawable.createFromStream(is, null);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(titleWidth, titleHeight);
		
		// Bottom margins separate the title from the message. FullHD sets a top margin of 0 and HD
		// a bottom margin of 0.
		if(isHvga){
			titleLp.setMargins(10, 10, 10, 16);	
		}else if(isHd){
			titleLp.setMargins(10, 10, 10, 0);	
		}else if(isFullHd){
			titleLp.setMargins(10, 0, 10, 0);	
		}else{
			titleLp.setMargins(10, 10, 10, 32);	
		}
		
		TextView titleText                = new TextView(context);
		titleText.setLayoutParams(titleLp);
		titleText.setBackgroundDrawable(popup_title);
		titleText.setText(p_title);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(titleFontSize);
		root.addView(titleText);

		/* 팝업 내용 부분 */
		ScrollView sv                         = new ScrollView(context);
		// The default is full width and the table height. HD and FullHD replace the object with
		// fixed sizes, for example 605x185 in HD landscape, with FullHD exactly double.
		LinearLayout.LayoutParams svLp        = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, contentHeight);
		if(isHd || isFullHd){
			if(dispOri != Surface.ROTATION_0 && dispOri != Surface.ROTATION_180){
				/* 가로화면 */
				 if(isHd){
					svLp = new LinearLayout.LayoutParams(605, 185);
				}else if(isFullHd){
					svLp = new LinearLayout.LayoutParams(1210, 370);	
				}
			}else{
				/* 세로화면 */
				if(isHd){
					svLp = new LinearLayout.LayoutParams(380, 185);
				}else if(isFullHd){
					svLp = new LinearLayout.LayoutParams(760, 370);	
				}
			}
		}
		// Applied after the possible replacement above, so the margins land on the object actually
		// given to sv. With HD, the 60 + 380 + 40 in portrait fills the 480 title width.
		if(isHvga){
			svLp.setMargins(50, 0, 50, 16);	
		}else if(isHd){
			svLp.setMargins(60, 40, 40, 40);
		}else if(isFullHd){
			svLp.setMargins(120, 80, 80, 80);
		}else{
			svLp.setMargins(50, 0, 50, 32);	
		}
		sv.setLayoutParams(svLp);
		root.addView(sv);

		LinearLayout contentll                = new LinearLayout(context);
		sv.addView(contentll);
		TextView content                      = new TextView(context);
		content.setText(p_message);
		content.setTextSize(contentFontSize);
		content.setTextColor(Color.parseColor("#535353"));
		contentll.addView(content);

		/* 팝업 버튼 부분(배경 포함) */
		is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_btn_bg.png");
		final Drawable popup_btn_bg           = Drawable.createFromStream(is, null);
		LinearLayout bottom                   = new LinearLayout(context);
		LinearLayout.LayoutParams LpBottom    = new LinearLayout.LayoutParams(buttonBgWidth, buttonBgHeight);
		// Side margins of 11 and 10 around a bar that is 21 pixels narrower than the popup. For
		// example, 11 + 379 + 10 = 400 for the default portrait table.
		LpBottom.setMargins(11, 0, 10, 0);
		bottom.setLayoutParams(LpBottom);
		bottom.setBackgroundDrawable(popup_btn_bg);
		bottom.setGravity(Gravity.CENTER);
		root.addView(bottom);

		/* 팝업 버튼(확인/취소) */
		final StateListDrawable okDrawables     = new StateListDrawable();
		final StateListDrawable cancelDrawables = new StateListDrawable();
		final int stateChecked                  = android.R.attr.state_checked;
		final int stateFocused                  = android.R.attr.state_focused;
		final int statePressed                  = android.R.attr.state_pressed;
		final int stateWindowFocused            = android.R.attr.state_window_focused;

		/* 팝업 버튼 이미지 */
		is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn.9.png");
		final Drawable menu_btn = Drawable.createFromStream(is, null);
		is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_pressed.9.png");
		final Drawable menu_btn_pressed = Drawable.createFromStream(is, null);
		is = this .getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_active.9.png");
		final Drawable menu_btn_active = Drawable.createFromStream(is, null);

		// Same first-match state order as the single button. The cancel button below gets its own
		// StateListDrawable instance built the same way, so the two buttons keep separate drawable
		// state.
		okDrawables.addState(new int[] { stateChecked, -stateWindowFocused },menu_btn);
		okDrawables.addState(new int[] { -stateChecked, -stateWindowFocused }, menu_btn);
		okDrawables.addState(new int[] { stateChecked, statePressed }, menu_btn_pressed);
		okDrawables.addState(new int[] { -stateChecked, statePressed }, menu_btn_pressed);
		okDrawables.addState(new int[] { stateChecked, stateFocused }, menu_btn_active);
		okDrawables.addState(new int[] { -stateChecked, stateFocused }, menu_btn_active);
		okDrawables.addState(new int[] { stateChecked }, menu_btn_pressed);
		okDrawables.addState(new int[] { -stateChecked }, menu_btn);
		okDrawables.addState(new int[] { },menu_btn_pressed);

		cancelDrawables.addState(new int[] { stateChecked, -stateWindowFocused },menu_btn);
		cancelDrawables.addState(new int[] { -stateChecked, -stateWindowFocused },menu_btn);
		cancelDrawables.addState(new int[] { stateChecked, statePressed },menu_btn_pressed);
		cancelDrawables.addState(new int[] { -stateChecked, statePressed },menu_btn_pressed);
		cancelDrawables.addState(new int[] { stateChecked, stateFocused },menu_btn_active);
		cancelDrawables.addState(new int[] { -stateChecked, stateFocused },menu_btn_active);
		cancelDrawables.addState(new int[] { stateChecked }, menu_btn_pressed);
		cancelDrawables.addState(new int[] { -stateChecked }, menu_btn);
		cancelDrawables.addState(new int[] { }, menu_btn_pressed);

		/* 구매 버튼 */
		posiBtnTitle                          = new Button(context);
		posiBtnTitle.setBackgroundDrawable(okDrawables);
		// Width 0 with equal weight 1 splits the bar evenly between the two buttons. With HD, the
		// positive button's margins are replaced.
		LinearLayout.LayoutParams Lp          = new LinearLayout.LayoutParams(0, buttonHeight, 1);
		Lp.setMargins(15, 7, 15, 8);	
		if(isHd){
			Lp.setMargins(12, 10, 5, 12);
		}	
		posiBtnTitle.setLayoutParams(Lp);
		posiBtnTitle.setGravity(Gravity.CENTER);
		posiBtnTitle.setText(p_posiBtn);
		// setTextSize(float) takes scaled pixels, so both buttons use 18.7sp whatever the table.
		posiBtnTitle.setTextSize((float)18.7);
		ColorStateList Btncsl                 = new ColorStateList(new int[][] { new int[] { statePressed}, new int[0]},
				new int[] { Color.parseColor("#ffffff"),
				Color.parseColor("#2c3b65") });
		posiBtnTitle.setTextColor(Btncsl);
		bottom.addView(posiBtnTitle);

		/* 취소 버튼 */
		negaBtnTitle                          = new Button(context);
		negaBtnTitle.setBackgroundDrawable(cancelDrawables);
		// A new params object is required. Reusing the positive button's object would make the HD
		// margins set on it apply to both buttons.
		Lp                                    = new LinearLayout.LayoutParams(0, buttonHeight, 1);
		Lp.setMargins(15, 7, 15, 8);
		negaBtnTitle.setLayoutParams(Lp);
		negaBtnTitle.setGravity(Gravity.CENTER);
		negaBtnTitle.setText(p_negaBtn);
		negaBtnTitle.setTextSize(18.7f);
		ColorStateList BtnCancelcsl           = new ColorStateList(new int[][] { new int[] { statePressed }, new int[0] },
				new int[] { Color.parseColor("#ffffff"),
				Color.parseColor("#2c3b65") });
		negaBtnTitle.setTextColor(BtnCancelcsl);
		bottom.addView(negaBtnTitle);
		
		/* 로고뷰 */
		LinearLayout logoView					= new LinearLayout(mContext);
		// The default logo row is full width and 30 tall. HD replaces it with 705 or 480 by 36,
		// following the title width for the orientation.
		LinearLayout.LayoutParams logoViewLp	= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 30);
		logoViewLp.setMargins(12, 0, 12, 0);
		if(isHd){				
			if(dispOri != Surface.ROTATION_0 && dispOri != Surface.ROTATION_180){
				logoViewLp	= new LinearLayout.LayoutParams(705, 36);
			}else {
				logoViewLp	= new LinearLayout.LayoutParams(480, 36);
			}
			// Set after the replacement so HD's margins apply to the new object.
			logoViewLp.setMargins(10, 0, 10, 0);
			
		}else if(!anyDensity && isOpView){
			logoViewLp.setMargins(12, 5, 12, 0);
		}
		
		logoView.setLayoutParams(logoViewLp);
		logoView.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(logoView);
				
		LinearLayout leftBlank 						= new LinearLayout(mContext);
		// Non-zero base widths with equal weights: 110, 160 and 110, plus an equal share of any
		// space left over. HD switches to zero base widths, giving three equal thirds.
		leftBlank.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1.0f) );
		if(isHd){
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f) );
		}
		logoView.addView(leftBlank);		
				
		ImageView logo								= new ImageView(mContext);
		is											= this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
		final Drawable lguplusLogo					= Drawable.createFromStream(is, null);
		logo.setImageDrawable(lguplusLogo);	
		logo.setLayoutParams(new LinearLayout.LayoutParams(160, 30, 1.0f) );
		if(isHd){
			logo.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f) );
		}else if(!anyDensity && isOpView){
			// With OpView, the logo is 25 tall, so it fits the 30-pixel row after that branch's
			// top margin of 5.
			logo.setLayoutParams(new LinearLayout.LayoutParams(160, 25, 1.0f) );
		}
		logoView.addView(logo);
				
		TextView version							= new TextView(mContext);
		version.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1.0f) );
		if(isHd){
			version.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 1.0f) );
		}
		version.setText(Defines.SDK_VERSION_INFO);
		version.setPadding(0, 5, 0, 0);
		version.setGravity(Gravity.RIGHT);
		if(isFullHd){
			version.setTextSize(7);
		}else{
			version.setTextSize(11.3f);
		}
		version.setTextColor(Color.parseColor("#b8b8b8"));
		logoView.addView(version);

		// The confirm buttons are wired only after the content is set. Both route to onClick and
		// are told apart by identity.
		setContentView(ll);

		posiBtnTitle.setOnClickListener(this);					//확인버튼
		negaBtnTitle.setOnClickListener(this);					//취소버튼
	}
	
	/**
	 * @ref		PIN 번호 입력 UI
	 */
    public PopupDialog(final Context context, boolean finalVer, String p_pwd, String p_appid, String p_pid, String p_ip, int p_port, String p_uri, String p_data, String clientListenerKey) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext             = context;
        mFinalVer            = finalVer;
        // These go into static fields, so a later PIN dialog replaces the values an earlier one
        // would use.
        mPwd                 = p_pwd;
        mAppId               = p_appid;
        mPurchasePid         = p_pid;
        mBpIp                 = p_ip;
        mBpPort             = p_port;
        mBpUri                = p_uri;
        mBpData             = p_data;

        this.mClientListenerKey = clientListenerKey;

    	// Default pixel sizes. W is the popup width, H the background height, TW and EW the label
    	// and input widths, EH the row height, TH the title height, and BH and BIH the button bar
    	// and button heights.
    	int W = 400, H = 287, TW =115, EW =219, EH=62, TH=60, BH=83, BIH = 68, MARGIN = 18, MARGINLR = 28, BPADDING=7;

    	// The HD sizes are about a third larger than the defaults, for example W 400 to 533 and H
    	// 287 to 372.
    	if (DeviceUtil.mHd) {
    		W  = 533; H  = 372; TH = 80; TW = 153; EW = 292; EH = 82; BH = 114;	BIH = 90;  MARGIN = 25; MARGINLR = 37; BPADDING=10;
        }

    	// Runs after the HD block, so it wins when both apply. EW is halved with integer division:
    	// 219/2 = 109, or 292/2 = 146 if mHd was also set. TW and MARGIN keep their earlier
    	// values.
    	if (DeviceUtil.mHvga || !DeviceUtil.getmAnyDensityState()) {
    		W  = 296; H=222; TH=42; EW /= 2; EH=45;  BH=68;  BIH = 52;
    	}

    	/* 버튼 클릭시 바뀌는 이미지 */
        final StateListDrawable okDrawables 	= new StateListDrawable();
        final StateListDrawable cancelDrawables = new StateListDrawable();
        final StateListDrawable edDrawables 	= new StateListDrawable();

        final int stateChecked 					= android.R.attr.state_checked;
        final int stateFocused 					= android.R.attr.state_focused;
        final int statePressed 					= android.R.attr.state_pressed;
        final int stateWindowFocused 			= android.R.attr.state_window_focused;
        // The length filter stops input at 4 characters. Together with the number input type, it
        // limits entry to up to four digits.
        final int LEN = 4;
        InputFilter[] FilterArray = {new InputFilter.LengthFilter(LEN)};
        InputStream is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu.9.png");
        final Drawable btn_detail_menu = Drawable.createFromStream(is, null);
        is = this .getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu_pressed.9.png");
        final Drawable btn_detail_menu_pressed = Drawable.createFromStream(is, null);
        is = this .getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu_active.9.png");
        final Drawable btn_detail_menu_active = Drawable.createFromStream(is, null);

        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
        final Drawable popup_bg = Drawable.createFromStream(is, null);

        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "inputbox_white.9.png");
        final Drawable inputbox_white = Drawable.createFromStream(is, null);
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "inputbox_press.9.png");
        final Drawable inputbox_press = Drawable.createFromStream(is, null);
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "inputbox_active.9.png");
        final Drawable inputbox_active = Drawable.createFromStream(is, null);

        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu_bg.9.png");
        final Drawable btn_detail_menu_bg = Drawable.createFromStream(is, null);


        /* 전체팝업층 */
        LinearLayout ll = new LinearLayout(mContext);
        FrameLayout  layers = new FrameLayout(mContext);
        // The layer's width is fixed and its height wraps the tallest child. The background frame
        // is H pixels tall.
        layers.setLayoutParams(new FrameLayout.LayoutParams(W, LayoutParams.WRAP_CONTENT));
        ll.addView(layers);

        LinearLayout frame = new LinearLayout(mContext);
        frame.setLayoutParams(new LinearLayout.LayoutParams(W, H));
        frame.setBackgroundDrawable(popup_bg);
        layers.addView(frame);

        LinearLayout blank = new LinearLayout(mContext);
        LinearLayout.LayoutParams blankLp = new LinearLayout.LayoutParams(new LayoutParams(W, LayoutParams.WRAP_CONTENT));
        blank.setLayoutParams(blankLp);
        layers.addView(blank);

        /* 팝업 전체 창 */
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new LinearLayout.LayoutParams(W, LayoutParams.WRAP_CONTENT));
        // The content column is added straight to the FrameLayout, where it overlays frame. The
        // blank view added just before contains no children.
        layers.addView(root);

        /* 팝업 제목 부분 */
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
        final Drawable popup_title = Drawable.createFromStream(is, null);

        // W-20 with 10-pixel side margins spans the full width. For example, 380 + 20 = 400.
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(W-20, TH);
        titleLp.setMargins(10, 10, 10, MARGIN);

        TextView titleText = new TextView(context);
        titleText.setBackgroundDrawable(popup_title);
        titleText.setLayoutParams(titleLp);
        titleText.setText("결제안내");
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(18);
        root.addView(titleText);

        /* 제목 2. '비밀번호' */
        LinearLayout PwdLayout = new LinearLayout(context);
        PwdLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The row is W-56 wide with MARGINLR on each side. With the defaults, 344 + 28 + 28 = 400.
        LinearLayout.LayoutParams PwdLayoutLp = new LinearLayout.LayoutParams(W-56, EH);
        PwdLayoutLp.setMargins(MARGINLR, 0, MARGINLR, MARGIN);
        
        PwdLayout.setLayoutParams(PwdLayoutLp);
        root.addView(PwdLayout);

        TextView pwd = new TextView(context);
        pwd.setText("비밀번호"); /* 태그 */
        // With the defaults, label (115) + gap (10) + input (219) = 344, which fills the row
        // exactly.
        LinearLayout.LayoutParams pwdLp = new LinearLayout.LayoutParams(TW, EH);
        pwdLp.rightMargin = 10;
        pwd.setLayoutParams(pwdLp);
        pwd.setTextColor(Color.parseColor("#0e1776"));
        pwd.setTextSize(17);
        PwdLayout.addView(pwd);

        /* 값(텍스트 박스) */
        edDrawables.addState(new int[] { stateChecked, -stateWindowFocused }, inputbox_white);
        edDrawables.addState(new int[] { -stateChecked, -stateWindowFocused }, inputbox_white);
        edDrawables.addState(new int[] { stateChecked, statePressed }, inputbox_press);
        edDrawables.addState(new int[] { -stateChecked, statePressed }, inputbox_press);
        edDrawables.addState(new int[] { stateChecked, stateFocused }, inputbox_active);
        edDrawables.addState(new int[] { -stateChecked, stateFocused }, inputbox_active);
        edDrawables.addState(new int[] { stateChecked }, inputbox_press);
        edDrawables.addState(new int[] { -stateChecked }, inputbox_white);
        edDrawables.addState(new int[] { }, inputbox_press);

        LinearLayout.LayoutParams edLp = new LinearLayout.LayoutParams(EW, EH);
        ed = new EditText(context);
        ed.setBackgroundDrawable(edDrawables);
        ed.setLayoutParams(edLp);
        ed.setGravity(Gravity.CENTER);
        // Number class input opens a numeric keyboard. The password transformation below shows the
        // typed digits as dots, and setSingleLine keeps the input to one line.
        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
        ed.setSingleLine();
        ed.setFilters(FilterArray);

        PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
        ed.setTransformationMethod(passwdtm);

        PwdLayout.addView(ed);

        /* 버튼.확인/취소 파라미터 */
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(0, BIH, 1.0f);
        // The bottom margin is two pixels larger than the top one. For example, with BPADDING 7
        // the margins are 7 on top and 9 below. The button has no right margin, so the 15-pixel
        // left side and the cancel button's 15-pixel right side mirror each other.
        okLp.setMargins(15, BPADDING, 10, BPADDING+2); // '확인' 버튼 자리
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, BIH, 1.0f);
        cancelLp.setMargins(0, BPADDING, 15, BPADDING+2); // '취소' 버튼 자리

        /* 버튼 */
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setBackgroundDrawable(btn_detail_menu_bg);
        // The bar is one pixel narrower than the title. The 1-pixel left margin offsets it inside
        // the popup.
        LinearLayout.LayoutParams icLp = new LinearLayout.LayoutParams(W-21, BH);
        icLp.leftMargin = 1;
        bottom.setLayoutParams(icLp);
        bottom.setBackgroundColor(Color.parseColor("#a9a9a9"));
        root.addView(bottom);

        /* 버튼 클릭시 바뀌는 이미지(확인) */
        okDrawables.addState(new int[] { stateChecked, -stateWindowFocused }, btn_detail_menu);
        okDrawables.addState(new int[] { -stateChecked, -stateWindowFocused }, btn_detail_menu);
        okDrawables.addState(new int[] { stateChecked, statePressed }, btn_detail_menu_pressed);
        okDrawables.addState(new int[] { -stateChecked, statePressed }, btn_detail_menu_pressed);
        okDrawables.addState(new int[] { stateChecked, stateFocused }, btn_detail_menu_active);
        okDrawables.addState(new int[] { -stateChecked, stateFocused }, btn_detail_menu_active);
        okDrawables.addState(new int[] { stateChecked }, btn_detail_menu_pressed);
        okDrawables.addState(new int[] { -stateChecked }, btn_detail_menu);
        okDrawables.addState(new int[] { }, btn_detail_menu_pressed);

        /* 버튼 클릭시 바뀌는 이미지(취소) */
        cancelDrawables.addState(new int[] { stateChecked, -stateWindowFocused }, btn_detail_menu);
        cancelDrawables.addState(new int[] { -stateChecked, -stateWindowFocused }, btn_detail_menu);
        cancelDrawables.addState(new int[] { stateChecked, statePressed }, btn_detail_menu_pressed);
        cancelDrawables.addState(new int[] { -stateChecked, statePressed }, btn_detail_menu_pressed);
        cancelDrawables.addState(new int[] { stateChecked, stateFocused }, btn_detail_menu_active);
        cancelDrawables.addState(new int[] { -stateChecked, stateFocused }, btn_detail_menu_active);
        cancelDrawables.addState(new int[] { stateChecked }, btn_detail_menu_pressed);
        cancelDrawables.addState(new int[] { -stateChecked }, btn_detail_menu);
        cancelDrawables.addState(new int[] { }, btn_detail_menu_pressed);

        /* 버튼.확인/취소 글씨 */
        ok = new Button(context);
        ok.setBackgroundDrawable(okDrawables);
        ok.setLayoutParams(okLp);
        ok.setGravity(Gravity.CENTER);
        ok.setTextSize((float)18.7);

        // The pressed text colour is white and the default is grey-blue. The default entry with an
        // empty state set must stay last.
        final ColorStateList csl = new ColorStateList(new int[][] { new int[] { statePressed }, new int[0] },
                                         new int[] { Color.parseColor("#ffffff"), Color.parseColor("#575e79") });
        ok.setTextColor(csl);
        ok.setText("확인");
        bottom.addView(ok);

        cancel = new Button(context);
        cancel.setBackgroundDrawable(cancelDrawables);
        cancel.setLayoutParams(cancelLp);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize((float)18.7);

        ColorStateList cacelCsl = new ColorStateList(new int[][] { new int[] { statePressed }, new int[0] },
                                                    new int[] { Color.parseColor("#ffffff"), Color.parseColor("#575e79") });
        cancel.setTextColor(cacelCsl);
        cancel.setText("취소");
        bottom.addView(cancel);

        // Both PIN buttons route to onClick. The PIN check and the cancel callback happen there.
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        
        LinearLayout logoView = new LinearLayout(mContext);
		// The logo row matches the title width (W-20) and is 36 tall.
		LinearLayout.LayoutParams logoViewLp = new LinearLayout.LayoutParams(W-20, 36);
		logoView.setLayoutParams(logoViewLp);
		logoView.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(logoView);
		
		LinearLayout leftBlank = new LinearLayout(mContext);
		// All three cells have zero width and weight 0.3, so each gets an equal third of the row.
		leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 0.3f) );
		logoView.addView(leftBlank);
		
		ImageView logo = new ImageView(mContext);
		is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
		final Drawable lguplusLogo = Drawable.createFromStream(is, null);
		logo.setImageDrawable(lguplusLogo);
		logo.setLayoutParams(new LinearLayout.LayoutParams(0, 26, 0.3f) );
		logoView.addView(logo);
		
		TextView version = new TextView(mContext);
		version.setLayoutParams(new LinearLayout.LayoutParams(0, 36, 0.3f) );
		version.setText(Defines.SDK_VERSION_INFO);
		version.setPadding(0, 3, 0, 0);
		version.setGravity(Gravity.RIGHT);
		version.setTextSize(11.3f);
		version.setTextColor(Color.parseColor("#b8b8b8"));
		logoView.addView(version);

        setContentView(ll);
    }

    /**
     * @ref		프로그래스 다이얼로그 보이기
     */
	public static void showProgressDialog(Context context, String appName, String msg) {
		
		// Set before the dialog appears, so key handling and other dialog-type checks see the
		// progress state.
		LguIAPLib.setDialogType("ProgressDlg");
		
		LinearLayout progressDlg = new LinearLayout(context);
		progressDlg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		// Dismisses any earlier progress dialog first, so it is not left on screen when the static
		// reference is replaced.
		if (mProgressDialog != null) mProgressDialog.dismiss();

		// The last argument false makes the progress indicator spin without a measured value.
		mProgressDialog = ProgressDialog.show(context, appName, msg, false);
		mProgressDialog.show();
	}
	
    /**
     * @ref		프로그래스 다이얼로그 숨기기
     */
	public static void dismissProgressDialog() {
		
		// The dialog type is reset to "None" even when no progress dialog was ever shown.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
 		}
		LguIAPLib.setDialogType("None");
	}
	
	/**
	 * @ref		버튼 클릭 리스너
	 */
	@Override
	public void onClick(View v) {

		// Only one branch can match, because each constructor assigns its own button fields and
		// leaves the others null.
		if (v == okBtn) {						//결제완료 창(종합몰)
			dismiss();
			// The dialog is dismissed first, then the client listener is told about the click,
			// then the dialog type is cleared.
			LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
			LguIAPLib.setDialogType("None");
			
		} else if (v == posiBtnTitle) {			//구매컨펌-구매버튼(종합몰)
			this.dismiss();

			// With the final-version download flag, confirming runs finalVerDown and the click
			// callback. Otherwise LguIAPLib.purchaseProcess runs with the stored mFinalVer.
			if (mFinalVerDown) {
				LguIAPLib.finalVerDown();
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
				LguIAPLib.setDialogType("None");
			} else {
				LguIAPLib.purchaseProcess(mFinalVer);
			}
			
		} else if (v == negaBtnTitle) {			//구매컨펌-취소버튼(종합몰)

			// Cancelling a final-version download reports a click. Cancelling any other purchase
			// reports a purchase cancel. Both then close the purchase dialog and clear the type.
			if (mFinalVerDown) {
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
			} 
			if (!mFinalVerDown) {
				LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
			}

			LguIAPLib.DissmissPurchaseDlg();
			dismiss();
			LguIAPLib.setDialogType("None");
			
		} else if(v == ok) {					//비밀번호 입력창-확인버튼

			/* 비밀번호 확인 */
			if (ed.getText().toString().equals(mPwd)) {

				// Reached only when the typed text equals mPwd exactly. If mPwd is null, equals
				// returns false and the retry toast is shown instead.
				dismiss();
				// The dialog type is set before the job starts, so code that reads the type sees
				// the lock state for the whole request.
				LguIAPLib.setDialogType("InappLockState");
				if(mFinalVer){
					// The final-version and regular jobs take the same arguments. All the
					// connection values come from the static fields stored by the PIN constructor.
					ReqFinalVerPurchaseJob finalVerpurchaseClick =
						new ReqFinalVerPurchaseJob(mContext, mAppId,
								mPurchasePid, mBpIp, mBpPort, mBpUri, 
								mBpData, mClientListenerKey);
					// The job is started with a single empty-string argument.
					finalVerpurchaseClick.execute("");
				}else{
					ReqPurchaseJob purchaseClick =
						new ReqPurchaseJob(mContext, mAppId,
								mPurchasePid, mBpIp, mBpPort, mBpUri, 
								mBpData, mClientListenerKey);
					purchaseClick.execute("");
				}
			} else {
				// On a mismatch the dialog stays open so the user can type again. Nothing else
				// changes.
				String msg        = "비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.";
				Toast toast       = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				toast.show();
			}

		} else if (v == cancel) {				//비밀번호 입력창-취소버튼
			
			// Cancel always reports a purchase cancel, closes the purchase dialog through
			// LguIAPLib, dismisses this dialog and resets the type.
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();		// 구매 취소
			LguIAPLib.DissmissPurchaseDlg();
			dismiss();
			LguIAPLib.setDialogType("None");
		}
	}

	/**
	 * Required by DialogInterface.OnClickListener. The empty body means no dialog-interface click
	 * does anything here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	};
	
	/**
	 * @ref		검색/뒤로가기 키 처리
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both states are logged because they decide which callback the search and back keys
		// trigger below.
		Logger.d("onKeyDown: " + LguIAPLib.getDialogType());
		Logger.d("onKeyDown: " + LguIAPLib.getFlowType());
		
		// 구매중 검색 버튼 사용시 
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			
			Logger.d("onKeyDown: KEYCODE_SEARCH");
			// startTracking lets the framework follow this key press as a long-press or a later
			// key-up.
			event.startTracking();
			
			// When the flow type is the purchase confirm, the key cancels the purchase. From any
			// other dialog it reports a plain click. Both clear the flow and dialog types before
			// dismissing.
			if (LguIAPLib.getFlowType() == "PopupDlgTwoBtn_Purchase_confirm") {			//컨펌창에서 검색버튼
				
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();	/* 컨펌창 종료 */
				dismiss();
				
			} else {																		//기타 창에서 검색버튼
				
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
				dismiss();
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {				// 구매중 뒤로가기 버튼 

			Logger.d("onKeyDown: KEYCODE_BACK");
			event.startTracking();
			
			// Back is handled exactly like search, so both keys end the dialog with the same
			// callbacks.
			if (LguIAPLib.getFlowType() == "PopupDlgTwoBtn_Purchase_confirm") {			//컨펌창에서 하드웨어 뒤로가기버튼
				
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();	/* 컨펌창 종료 */
				dismiss();
				
			} else {																		//기타 창에서 뒤로가기버튼
				
				LguIAPLib.setFlowType("None");
				LguIAPLib.setDialogType("None");
				LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
				dismiss();
			}

		}
		
		// Always returns true, so every key is consumed here, including keys that are neither
		// search nor back. Dialog.onKeyDown is never called.
		return true;
	}
}
