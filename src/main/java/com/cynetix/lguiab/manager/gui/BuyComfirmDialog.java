/*
 * Builds and runs a purchase-confirmation dialog entirely in code, with no layout XML: the
 * constructor copies the product's name, price and kind, turns the kind code into a display label,
 * picks a notice text, then reads the screen flags and rotation and hands off to one of two layout
 * builders. Each builder picks pixel sizes by density (the hvga flag is tested first, then hd or
 * fullHd, then a default set) and stacks a title, a name/period/price table, a scrolling notice,
 * two buttons and a logo row over a nine-patch background loaded from classpath images.
 * getScreenInfo must run before either builder, because the builders read the flags and the
 * rotation it sets. Both buttons route to onClick: purchase dismisses the dialog and hands control
 * to LguIAPLib.purchaseProcess, while cancel and the back key tell the client listener and reset
 * the library's dialog type to "None".
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.vo.ProductItemInfo;

import java.io.InputStream;

/**
 * The dialog is its own click listener, so the purchase and cancel buttons share one onClick,
 * which tells them apart by comparing the clicked view with the two button fields.
 */
public class BuyComfirmDialog extends Dialog implements android.view.View.OnClickListener {

	private LinearLayout totalMoney, itemName, itemPeriod;
	/**
	 * The leading slash makes getResourceAsStream resolve each image from the root of the
	 * classpath rather than from this class's package, so the images are read from files packed
	 * with the code, not from Android resource ids. Each stream is turned into a Drawable with
	 * Drawable.createFromStream just before use.
	 */
	private String RES_VERT_FILE_PATH = "/lguIABres/";
	/**
	 * mPname, mPrice and mProductKind are the only product values the layouts show; mProductKind
	 * is later overwritten with a readable label in place of its code.
	 */
	private String mAppId, mPId, mBpIP, mBpUri, mBpData, mPname, mPrice, mProductKind;
	private String mClientListenerKey = null;
	private String mPassword = null;
	private int mRequest = 880917;
	@SuppressWarnings("unused")
	private int mBpPort;
	/**
	 * Assigned by whichever layout builder runs. onClick compares against these references, so
	 * they must point at the buttons actually on screen.
	 */
	Button purchaseBtn, cancelBtn;
	Context mContext;

	/**
	 * Density flags, all set by getScreenInfo. Both builders test hvga before hd and fullHd, so
	 * hvga wins when several are true; anyDensity and opView only change margins and sizes inside
	 * the hvga branches.
	 */
	boolean hvga = false;
	boolean hd = false;
	boolean fullHd = false;
	boolean opView = false;
	boolean anyDensity = true;

	/**
	 * infoMessage is the first notice line in the scrolling area; finalVer is passed unchanged to
	 * LguIAPLib.purchaseProcess when the user buys.
	 */
	String infoMessage = null;
	boolean finalVer = false;
	TextView title;
	TextView name, price;
	/**
	 * Scratch size values that a builder fills before it creates LayoutParams from them. Sizes
	 * given to LayoutParams and setPadding are raw pixels, while setTextSize(float) takes scaled
	 * pixels, so the two kinds of numbers do not scale alike across screens.
	 */
	int titleWidth, titleHeight, tableWidth, tableHeight, tableLeftPd,
			tableRightPd, titleTextSize, listWidth, listHeight, contentWidth, lineWidth,
			normalTextSize, buttonHeight, buttonBgHeight;
	int contentPdTop, lineParamsWidth, contentHeight;

	/**
	 * Preconditions: context must be an Activity, because getScreenInfo casts it to one, and
	 * result must give non-null product type and kind strings, because equals is called on them.
	 * The steps run in this order: copy the fields, choose the texts, read the screen, build the
	 * layout.
	 */
	public BuyComfirmDialog(Context context, String appId, String pID,
			String bpIp, int bpPort, String bpUri, String bpData,
			ProductItemInfo result, String clientListenerKey) {
		super(context);
		mContext = context;

		mAppId = appId;
		mPId = pID;
		mBpIP = bpIp;
		mBpPort = bpPort;
		mBpUri = bpUri;
		mBpData = bpData;
		mPname = result.getProductName();
		mPrice = result.getPrice();
		mProductKind = result.getProductKind();
		mClientListenerKey = clientListenerKey;

		// Must come before setContentView, which only the layout builders call; Android rejects
		// window features that are requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A product type of "IAT005" selects the longer notice and sets finalVer to true; any
		// other type keeps finalVer false and uses the billing notice. infoLayoutHeight set here
		// is replaced by every preset in viewPortrait, and the landscape builder does not read it.
		if(result.getProductType().equals("IAT005")){
			infoMessage = "* 해당 상품 구입 시 U+앱마켓에서 판매중인 정식판 어플리케이션으로 전환됨을 알려드리며, " +
					"고객님의 구매내역에서 확인하실 수 있습니다.";
			finalVer = true;
			infoLayoutHeight = 104;
		} else {
			infoMessage = "* 결제하신 금액은 휴대폰 요금 고지서에 합산 청구됩니다.";
			infoLayoutHeight = 84;
		}
		
		// The five known kind codes are swapped for Korean labels (permanent, consumable, daily,
		// weekly or monthly period). Any other code is left as it is and shown raw in the period
		// cell.
		if(mProductKind.equals("IAK001")){
			mProductKind = "영구성";
		}else if(mProductKind.equals("IAK002")){
			mProductKind = "소멸성";
		}else if(mProductKind.equals("IAK003")){
			mProductKind = "일 기간";
		}else if(mProductKind.equals("IAK004")){
			mProductKind = "주 기간";
		}else if(mProductKind.equals("IAK005")){
			mProductKind = "월 기간";
		}

		// Sets rotation and the density flags that the switch and the builders below rely on;
		// calling a builder first would lay out with rotation still 10 and every flag false.
		getScreenInfo();
		// Rotations 0 and 180 build the portrait layout and 90 and 270 the landscape one. The
		// rotation is measured from the display's natural orientation, not from the current width
		// and height. Any other value hits the empty default branch, so no content is set and the
		// buttons stay null.
		switch (rotation) {
		case Surface.ROTATION_0:
			Log.d("Roation", "Portrait : 0");
			viewPortrait();
			break;
		case Surface.ROTATION_90:
			Log.d("Roation", "Landscape : 90");
			viewLandscape();
			break;
		case Surface.ROTATION_180:
			Log.d("Roation", "Portrait : 180");
			viewPortrait();
			break;
		case Surface.ROTATION_270:
			Log.d("Roation", "Landscape : 270");
			viewLandscape();
			break;
		default:
			break;
	}
	}

	/**
	 * Starts at 10, which is none of the four Surface rotation constants. Field initializers run
	 * right after super(context) and before the constructor body, so this value is in place even
	 * though it is declared below the constructor.
	 */
	int rotation = 10;
	/**
	 * Divisor for the text sizes in the hd and fullHd branches, which are written as pixel-like
	 * numbers and halved: 34/2f gives a 17sp title, 26/2f gives 13sp table text, 23/2f gives
	 * 11.5sp notices and 36/2f gives 18sp buttons.
	 */
	float ptSize = 2f;

	/**
	 * Has three branches. hvga uses a fixed 460x285 popup with the table and the notice side by
	 * side. hd and fullHd use one set of numbers scaled by multiplyNum, with a header row above a
	 * value row and the notice below. Every other screen gets a 500-wide popup in the header/value
	 * style. Every branch ends by setting the content and dialog type, and the listeners are
	 * attached after the branches.
	 */
	private void viewLandscape(){
		Logger.d("viewLandscape");
		if (hvga) {
			
			// The title is 440 wide, or 449 when the device lacks any-density support and reports
			// opView.
			titleWidth = 440;
			titleHeight = 42;
			if (!anyDensity) {
				if (opView) {
					titleWidth = 449;					
				}
			}
			titleTextSize = 16;
			tableWidth = 280;
			lineWidth = 241;
			contentPdTop = 10;
			buttonHeight = 52;
			
			normalTextSize = 12; 
			buttonBgHeight = 64;
			
			// ll wraps a FrameLayout whose two children have the same size: frame paints the
			// nine-patch background and blank carries root, so all the content is drawn over the
			// background instead of beside it.
			LinearLayout ll = new LinearLayout(mContext);
			FrameLayout layers = new FrameLayout(mContext);
			layers.setLayoutParams(new FrameLayout.LayoutParams(460, 285));
			ll.addView(layers);

			@SuppressWarnings("deprecation")
			InputStream inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
			Drawable popup_bg = Drawable.createFromStream(inputStream, null);

			LinearLayout frame = new LinearLayout(mContext);
			frame.setLayoutParams(new LinearLayout.LayoutParams(460, 285));
			frame.setBackgroundDrawable(popup_bg);
			layers.addView(frame);

			LinearLayout blank = new LinearLayout(mContext);
			// Copies a plain ViewGroup.LayoutParams into LinearLayout.LayoutParams, which keeps
			// only the 460x285 size and no margins or weight.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(460, 285));
			blank.setLayoutParams(layoutParams);
			layers.addView(blank);
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			root.setLayoutParams(new ViewGroup.LayoutParams(460, 285));
			blank.addView(root);
			
			// Margins are 10 on every side, except that the opView case pulls the title up to a
			// top margin of 5.
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(titleWidth, titleHeight);
			layoutParams3.setMargins(10, 10, 10, 10);
			if (!anyDensity) {
				if (opView) {
					layoutParams3.setMargins(10, 5, 10, 10);
				}
			}
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
			Drawable popup_title = Drawable.createFromStream(inputStream, null);
			title = new TextView(mContext);
			title.setLayoutParams(layoutParams3);
			title.setBackgroundDrawable(popup_title);
			title.setText("결제안내");
			title.setTextColor(Color.parseColor("#ffffff"));
			title.setGravity(Gravity.CENTER);
			title.setTextSize(titleTextSize);
			root.addView(title);
			
			LinearLayout center = new LinearLayout(mContext);
			// The center row holds the table and the notice side by side: table 241 plus scroll
			// margin 10 plus scroll width 156 makes the 407 width. Its height of 118 matches the
			// table, which is four 1-pixel rules plus three rows of 38.
			LinearLayout.LayoutParams centerLl = new LinearLayout.LayoutParams(407, 118);
			centerLl.setMargins(0, 5, 0, 5);
			center.setLayoutParams(centerLl);
			center.setGravity(Gravity.CENTER);
			center.setOrientation(LinearLayout.HORIZONTAL);	
			root.addView(center);
			
			/*  table */
			LinearLayout table = new LinearLayout(mContext);
			LinearLayout.LayoutParams tableLl = new LinearLayout.LayoutParams(241, 118);
			table.setLayoutParams(tableLl);
			table.setOrientation(LinearLayout.VERTICAL);	
			center.addView(table);
			
			/* top line */
			LinearLayout line = new LinearLayout(mContext);
			// One LayoutParams instance is shared by all four horizontal rules of the table; each
			// is lineWidth (241) wide and 1 pixel high.
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(lineWidth, 1);
			line.setLayoutParams(lineLp);
			line.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(line);

			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(241, 38);
			LinearLayout nameTable = new LinearLayout(mContext);
			nameTable.setLayoutParams(leftParams);
			nameTable.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(nameTable);
			
			/* left name line */
			LinearLayout nameLineLeft = new LinearLayout(mContext);
			nameLineLeft.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			nameLineLeft.setBackgroundColor(Color.parseColor("#858da6"));
			nameTable.addView(nameLineLeft);

			// This local shadows the field of the same name. The name and price fields are not set
			// by this builder.
			TextView name = new TextView(mContext);
			name.setLayoutParams(new ViewGroup.LayoutParams(100, 38));
			name.setGravity(Gravity.CENTER_VERTICAL);
			name.setText("상품명");
			name.setTextColor(Color.parseColor("#2c3b65"));
			name.setTextSize(normalTextSize);
			name.setPadding(20, 0, 6, 0);
			nameTable.addView(name);
			
			/* center line */
			LinearLayout nameLineCenter = new LinearLayout(mContext);
			nameLineCenter.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			nameLineCenter.setBackgroundColor(Color.parseColor("#d4d7dd"));
			nameTable.addView(nameLineCenter);

			TextView namelR = new TextView(mContext);
			namelR.setLayoutParams(new ViewGroup.LayoutParams(138, 38));
			namelR.setTextColor(Color.parseColor("#535353"));
			namelR.setTextSize(normalTextSize);
			// Names of 10 or more characters show only their first five plus "...", so
			// "ABCDEFGHIJ" becomes "ABCDE..." while a 9-character name is shown whole. Because the
			// length is at least 10 here, substring(0, 5) cannot go out of range.
			if (mPname.length() >= 10) {
				String convertPname = mPname.substring(0, 5) + "...";
				namelR.setText(convertPname);
			} else {
				namelR.setText(mPname);
			}
			// Value cells have no gravity, so the top padding contentPdTop (10 here) is what moves
			// their text down within the 38-pixel row, while the label cells use CENTER_VERTICAL.
			namelR.setPadding(20, contentPdTop, 6, 0);	
			nameTable.addView(namelR);
			
			/* right line */
			LinearLayout nameLineRight = new LinearLayout(mContext);
			nameLineRight.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			nameLineRight.setBackgroundColor(Color.parseColor("#858da6"));
			nameTable.addView(nameLineRight);

			LinearLayout line2 = new LinearLayout(mContext);
			line2.setLayoutParams(lineLp);
			line2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			table.addView(line2);
			
			LinearLayout dateTable = new LinearLayout(mContext);
			dateTable.setLayoutParams(leftParams);
			dateTable.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(dateTable);
			
			/* left line */
			LinearLayout dateLineLeft = new LinearLayout(mContext);
			dateLineLeft.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			dateLineLeft.setBackgroundColor(Color.parseColor("#858da6"));
			dateTable.addView(dateLineLeft);
			
			TextView date = new TextView(mContext);
			date.setLayoutParams(new ViewGroup.LayoutParams(100, 38));
			date.setGravity(Gravity.CENTER_VERTICAL);
			date.setText("사용기간");
			date.setTextColor(Color.parseColor("#2c3b65"));
			date.setTextSize(normalTextSize);
			date.setPadding(20, 0, 6, 0);
			dateTable.addView(date);
			
			/* center line */
			LinearLayout dateLineCenter = new LinearLayout(mContext);
			dateLineCenter.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			dateLineCenter.setBackgroundColor(Color.parseColor("#d4d7dd"));
			dateTable.addView(dateLineCenter);
			
			TextView datelR = new TextView(mContext);
			datelR.setLayoutParams(new ViewGroup.LayoutParams(138, 38));
			datelR.setTextColor(Color.parseColor("#535353"));
			datelR.setText(mProductKind);
			datelR.setTextSize(normalTextSize);
			datelR.setPadding(20, contentPdTop, 6, 0);
			dateTable.addView(datelR);
			
			/* right line */
			LinearLayout dateLineRight = new LinearLayout(mContext);
			dateLineRight.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			dateLineRight.setBackgroundColor(Color.parseColor("#858da6"));
			dateTable.addView(dateLineRight);
			
			/* divider */
			LinearLayout line3 = new LinearLayout(mContext);
			line3.setLayoutParams(lineLp);
			line3.setBackgroundColor(Color.parseColor("#d4d7dd"));
			table.addView(line3);
			
			LinearLayout priceTable = new LinearLayout(mContext);
			priceTable.setLayoutParams(leftParams);
			priceTable.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(priceTable);	
			
			/* left line */
			LinearLayout priceLineLeft = new LinearLayout(mContext);
			priceLineLeft.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			priceLineLeft.setBackgroundColor(Color.parseColor("#858da6"));
			priceTable.addView(priceLineLeft);
			
			TextView price = new TextView(mContext);
			price.setLayoutParams(new ViewGroup.LayoutParams(100, 38));
			price.setGravity(Gravity.CENTER_VERTICAL);
			price.setText("결제금액");
			price.setTextColor(Color.parseColor("#2c3b65"));
			price.setTextSize(normalTextSize);
			price.setPadding(20, 0, 6, 0);
			priceTable.addView(price);	
			
			/* center line */
			LinearLayout priceLineCenter = new LinearLayout(mContext);
			priceLineCenter.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			priceLineCenter.setBackgroundColor(Color.parseColor("#d4d7dd"));
			priceTable.addView(priceLineCenter);
			
			// The price cell is a horizontal layout holding two TextViews so that the amount can
			// be orange (#ff6a42) and the currency suffix grey. The padding sits on the container,
			// so both texts move together.
			LinearLayout priceLl = new LinearLayout(mContext);
			priceLl.setOrientation(LinearLayout.HORIZONTAL);
			priceLl.setLayoutParams(new ViewGroup.LayoutParams(138, 38));
			priceLl.setPadding(20, contentPdTop, 6, 0);
			priceTable.addView(priceLl);	

			TextView pricelR = new TextView(mContext);
			pricelR.setTextColor(Color.parseColor("#ff6a42"));
			pricelR.setText(mPrice);
			pricelR.setTextSize(normalTextSize); 
			priceLl.addView(pricelR);	

			TextView won = new TextView(mContext);
			won.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			won.setText(" 원");
			won.setTextColor(Color.parseColor("#535353"));
			won.setTextSize(normalTextSize);
			priceLl.addView(won);
			
			/* right line */
			LinearLayout priceLineRight = new LinearLayout(mContext);
			priceLineRight.setLayoutParams(new ViewGroup.LayoutParams(1, 38));
			priceLineRight.setBackgroundColor(Color.parseColor("#858da6"));
			priceTable.addView(priceLineRight);
			
			/* bottom line */
			LinearLayout line4 = new LinearLayout(mContext);
			line4.setLayoutParams(lineLp);
			line4.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(line4);

			// A fixed 156x118 scroll area holds both notices. Scrollbar fading is turned off so
			// that the bar stays visible and shows there is more text.
			ScrollView sv = new ScrollView(mContext);
			LinearLayout.LayoutParams svLl = new LinearLayout.LayoutParams(156, 118);
			svLl.leftMargin = 10;
			sv.setLayoutParams(svLl);
			sv.setScrollbarFadingEnabled(false);
			center.addView(sv);
			
			/* info text view */
			LinearLayout info = new LinearLayout(mContext);
			info.setOrientation(LinearLayout.VERTICAL);
			
			sv.addView(info);
			TextView message = new TextView(mContext);
			message.setTextColor(Color.parseColor("#8f9bb3"));
			// Shows the notice chosen in the constructor from the product type.
			message.setText(infoMessage);
			message.setTextSize(normalTextSize);
			info.addView(message);

			/* message about identity verification */
			TextView rockInfo = new TextView(mContext);
			rockInfo.setTextColor(Color.parseColor("#8f9bb3"));
			rockInfo.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
			rockInfo.setTextSize(normalTextSize);
			info.addView(rockInfo);
			
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_btn_bg.png");
			Drawable popup_btn_bg = Drawable.createFromStream(inputStream, null);
			
			LinearLayout bottom = new LinearLayout(mContext);
			// 439 wide plus margins 4 and 3 makes 446, inside the 460-wide popup. The height comes
			// from buttonBgHeight (64), set at the top of this branch.
			LinearLayout.LayoutParams bottomLl = new LinearLayout.LayoutParams(439, buttonBgHeight);
			bottomLl.setMargins(4, 0, 3, 3);
			bottom.setLayoutParams(bottomLl);
			bottom.setBackgroundDrawable(popup_btn_bg);
			bottom.setOrientation(LinearLayout.HORIZONTAL);
			bottom.setGravity(Gravity.CENTER);
			root.addView(bottom);
			
			// A StateListDrawable uses the first spec that matches, in the order the specs were
			// added, and a negated attribute id means that state must be absent. Here `ok`
			// requires checked, `checked` (negated) requires not checked, and `window` (negated)
			// requires an unfocused window. So: window without focus gives menu_btn; pressed gives
			// menu_btn_pressed; focused gives menu_btn_active; otherwise a button that is not
			// checked matches {checked} and gets menu_btn.
			StateListDrawable okDrawables = new StateListDrawable();
			StateListDrawable cancelDrawables = new StateListDrawable();
			int focused = android.R.attr.state_focused;
			int checked = -android.R.attr.state_checked;
			int window = -android.R.attr.state_window_focused;
			int ok = android.R.attr.state_checked;
			int press = android.R.attr.state_pressed;
			// The three button images are loaded once and used by both the purchase and the cancel
			// state lists.
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn.9.png");
			Drawable menu_btn = Drawable.createFromStream(inputStream, null);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_pressed.9.png");
			Drawable menu_btn_pressed = Drawable.createFromStream(inputStream, null);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_active.9.png");
			Drawable menu_btn_active = Drawable.createFromStream(inputStream, null);
			okDrawables.addState(new int[] { ok, window }, menu_btn);
			okDrawables.addState(new int[] { checked, window }, menu_btn);
			okDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
			okDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
			okDrawables.addState(new int[] { ok, focused }, menu_btn_active);
			okDrawables.addState(new int[] { checked, focused }, menu_btn_active);
			okDrawables.addState(new int[] { ok }, menu_btn_pressed);
			okDrawables.addState(new int[] { checked }, menu_btn);
			okDrawables.addState(new int[] {}, menu_btn_pressed);
			
			purchaseBtn = new Button(mContext);
			purchaseBtn.setBackgroundDrawable(okDrawables);
			// Width 0 with weight 1 on both buttons splits the bar's width left after margins
			// equally between them; the height is buttonHeight (52).
			LinearLayout.LayoutParams btnLl = new LinearLayout.LayoutParams(0, buttonHeight, 1f);
			btnLl.setMargins(15, 6, 10, 6);
			// On opView devices without any-density support, the top margin grows from 6 to 16;
			// the cancel button below gets the same change.
			if (!anyDensity) {
				if (opView) {
					btnLl.setMargins(15, 16, 10, 6);
				}
			}
			purchaseBtn.setLayoutParams(btnLl);
			purchaseBtn.setGravity(Gravity.CENTER);		
			purchaseBtn.setText("구매");
			purchaseBtn.setTextSize(18.7f); // 고정
			// A ColorStateList also takes its first match: a pressed button has white text, any
			// other state falls to the empty spec and gets #2c3b65.
			purchaseBtn.setTextColor(new ColorStateList(new int[][] { 
		             new int[] {press}, 
		             new int[] { } }, 
		             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
			bottom.addView(purchaseBtn);
			
			// The cancel button gets its own StateListDrawable with the same specs, because a
			// drawable's current state belongs to the single view it draws for.
			cancelDrawables.addState(new int[] { ok, window }, menu_btn);
			cancelDrawables.addState(new int[] { checked, window }, menu_btn);
			cancelDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { ok, focused }, menu_btn_active);
			cancelDrawables.addState(new int[] { checked, focused }, menu_btn_active);
			cancelDrawables.addState(new int[] { ok }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { checked }, menu_btn);
			cancelDrawables.addState(new int[] {}, menu_btn_pressed);
			
			cancelBtn = new Button(mContext);
			cancelBtn.setBackgroundDrawable(cancelDrawables);
			LinearLayout.LayoutParams btnLl2 = new LinearLayout.LayoutParams(0, buttonHeight, 1f);
			btnLl2.setMargins(0, 6, 15, 6);
			if (!anyDensity) {
				if (opView) {
					btnLl2.setMargins(0, 16, 15, 6);
				}
			}
			cancelBtn.setLayoutParams(btnLl2);
			cancelBtn.setGravity(Gravity.CENTER);		
			cancelBtn.setText("취소");
			cancelBtn.setTextSize(18.7f); // 고정
			cancelBtn.setTextColor(new ColorStateList(new int[][] { 
		             new int[] {press}, 
		             new int[] { } }, 
		             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
			bottom.addView(cancelBtn);	
			
			// The logo row is 407 wide, holding a blank cell, the logo and the version text with
			// weight 1 each. The opView case adds margins and lowers the logo and version cells
			// from 27 to 22 pixels.
			LinearLayout logoView = new LinearLayout(mContext);
			LinearLayout.LayoutParams logoViewParams = new LinearLayout.LayoutParams(407, 23);
			if (!anyDensity) {
				if (opView) {
					logoViewParams.setMargins(10, 10, 10, 4);
				}
			}
			logoView.setLayoutParams(logoViewParams);
			logoView.setOrientation(LinearLayout.HORIZONTAL);
			root.addView(logoView);
			
			LinearLayout leftBlank = new LinearLayout(mContext);
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(83, 27,1));
			logoView.addView(leftBlank);
			
			ImageView logo = new ImageView(mContext);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
			Drawable lguplusLogo = Drawable.createFromStream(inputStream, null);
			logo.setBackgroundDrawable(lguplusLogo);
			logo.setLayoutParams(new LinearLayout.LayoutParams(110,27,1));
			
			if (!anyDensity) {
				if (opView) {
					logo.setLayoutParams(new LinearLayout.LayoutParams(110,22,1));				
				}
			}
			
			logoView.addView(logo);
			
			TextView version = new TextView(mContext);
			version.setLayoutParams(new LinearLayout.LayoutParams(83, 27,1));
			if (!anyDensity) {
				if (opView) {
					version.setLayoutParams(new LinearLayout.LayoutParams(83, 22,1));
				}
			}
			// The right-aligned version text comes from Defines.SDK_VERSION_INFO.
			version.setText(Defines.SDK_VERSION_INFO);
			
			version.setPadding(0, 5, 0, 0);
			version.setGravity(Gravity.RIGHT);
			version.setTextSize(11.3f);
			version.setTextColor(Color.parseColor("#b8b8b8"));
			logoView.addView(version);
			
			// The content is set only after the whole tree is built. The library is then told the
			// purchase dialog is showing; both cancel paths set the type back to "None".
			setContentView(ll);
			LguIAPLib.setDialogType("PurchaseDlg");
			
		} else if (hd || fullHd) {
			// multiplyNum is 1 for hd and 2 for fullHd and scales most sizes below. That gives a
			// 625x500 popup for hd and 1250x955 for fullHd, whose height is trimmed by 45 from
			// 1000.
			int multiplyNum = 1;

			if (fullHd) {
				multiplyNum = 2;
			}
			
			int wholeWidth = 625 * multiplyNum;
			int wholeHeight = 500 * multiplyNum;

			if (fullHd) {
				wholeHeight = 500 * multiplyNum - 45;
			}

			LinearLayout ll = new LinearLayout(mContext);
			ll.setGravity(Gravity.CENTER);
			FrameLayout layers = new FrameLayout(mContext);
			layers.setLayoutParams(new FrameLayout.LayoutParams(wholeWidth, wholeHeight));
			ll.addView(layers);

			InputStream inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
			Drawable popup_bg = Drawable.createFromStream(inputStream, null);

			LinearLayout frame = new LinearLayout(mContext);
			frame.setLayoutParams(new LinearLayout.LayoutParams(wholeWidth, wholeHeight));
			frame.setBackgroundDrawable(popup_bg);
			layers.addView(frame);
			LinearLayout blank = new LinearLayout(mContext);
			blank.setLayoutParams(new LinearLayout.LayoutParams(wholeWidth, wholeHeight));
			layers.addView(blank);
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setLayoutParams(new ViewGroup.LayoutParams(wholeWidth, wholeHeight));
			blank.addView(root);
			
			// The title is 605x75 for hd; for fullHd it is 1230x150, i.e. 605*2 plus an extra 20.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(605 * multiplyNum,75 * multiplyNum);

			if (fullHd) {
				layoutParams = new LinearLayout.LayoutParams(605 * multiplyNum+20,75 * multiplyNum);
			}
			
			layoutParams.setMargins(10, 10, 10, 0);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
			Drawable popup_title = Drawable.createFromStream(inputStream, null);
			// This local title shadows the field, which stays unset in this branch.
			TextView title = new TextView(mContext);
			title.setLayoutParams(layoutParams);
			title.setBackgroundDrawable(popup_title);
			title.setText("결제안내");
			title.setTextColor(Color.parseColor("#ffffff"));
			title.setGravity(Gravity.CENTER);
			title.setTextSize(34 / ptSize);
			root.addView(title);
			
			LinearLayout table = new LinearLayout(mContext);
			// For hd the table is 571x123: three 1-pixel rules plus two 60-pixel rows make 123,
			// and the cells 1+277+1+145+1+145+1 make 571. The 1-pixel lines are not multiplied, so
			// the fullHd sums fall a few pixels short of the doubled box.
			LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(571 * multiplyNum, 123 * multiplyNum);
			centerParams.setMargins(24 * multiplyNum, 10 * multiplyNum, 30 * multiplyNum, 0 * multiplyNum);
			table.setLayoutParams(centerParams);
			table.setGravity(Gravity.CENTER);
			table.setOrientation(LinearLayout.VERTICAL);
			root.addView(table);
			
			/* first line */		
			LinearLayout line1 = new LinearLayout(mContext);
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(571 * multiplyNum, 1);
			line1.setLayoutParams(lineLp);
			line1.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(line1);
			
			// leftParams is shared by the header row (nameRow) and the value row (contentRow).
			// Their cells use the same widths, so each value sits under its heading.
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(571 * multiplyNum, 60 * multiplyNum);
			LinearLayout nameRow = new LinearLayout(mContext);
			nameRow.setLayoutParams(leftParams);
			nameRow.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(nameRow);
			
			/* left name line */
			LinearLayout leftLine = new LinearLayout(mContext);
			leftLine.setLayoutParams(new ViewGroup.LayoutParams(1, 60 * multiplyNum));
			leftLine.setBackgroundColor(Color.parseColor("#858da6"));
			nameRow.addView(leftLine);

			TextView name = new TextView(mContext);
			name.setLayoutParams(new ViewGroup.LayoutParams(277 * multiplyNum, 60 * multiplyNum));
			name.setGravity(Gravity.CENTER);
			name.setText("상품명");
			name.setTextColor(Color.parseColor("#2c3b65"));
			name.setTextSize(26/ptSize);
			nameRow.addView(name);
			
			/* center line */
			LinearLayout centerLine = new LinearLayout(mContext);
			centerLine.setLayoutParams(new ViewGroup.LayoutParams(1, 60 * multiplyNum));
			centerLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			nameRow.addView(centerLine);

			TextView use_len = new TextView(mContext);
			use_len.setLayoutParams(new ViewGroup.LayoutParams(145 * multiplyNum, 60 * multiplyNum));
			use_len.setGravity(Gravity.CENTER);
			use_len.setText("사용기간");
			use_len.setTextColor(Color.parseColor("#2c3b65"));
			use_len.setTextSize(26/ptSize);
			nameRow.addView(use_len);
			
			/* center line */
			LinearLayout centerLine2 = new LinearLayout(mContext);
			centerLine2.setLayoutParams(new ViewGroup.LayoutParams(1, 60 * multiplyNum));
			centerLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			nameRow.addView(centerLine2);

			TextView price = new TextView(mContext);
			price.setLayoutParams(new ViewGroup.LayoutParams(145 * multiplyNum, 60 * multiplyNum));
			price.setGravity(Gravity.CENTER);
			price.setText("결제금액");
			price.setTextColor(Color.parseColor("#2c3b65"));
			price.setTextSize(26/ptSize);
			nameRow.addView(price);	
			
			/* right line */
			LinearLayout rightLine = new LinearLayout(mContext);
			rightLine.setLayoutParams(new ViewGroup.LayoutParams(1, 60 * multiplyNum));
			rightLine.setBackgroundColor(Color.parseColor("#858da6"));
			nameRow.addView(rightLine);
			
			/* horizontal line */		
			LinearLayout mid_line = new LinearLayout(mContext);
			mid_line.setLayoutParams(lineLp);
			mid_line.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(mid_line);
			
			LinearLayout contentRow = new LinearLayout(mContext);
			contentRow.setLayoutParams(leftParams);
			contentRow.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(contentRow);
			
			LinearLayout con_leftLine = new LinearLayout(mContext);
			con_leftLine.setLayoutParams(new ViewGroup.LayoutParams(1, 60 * multiplyNum));
			con_leftLine.setBackgroundColor(Color.parseColor("#858da6"));
			contentRow.addView(con_leftLine);
		
			TextView con_name = new TextView(mContext);
			con_name.setLayoutParams(new ViewGroup.LayoutParams(277 * multiplyNum, 60 * multiplyNum));
			con_name.setGravity(Gravity.CENTER_VERTICAL);
			// Same truncation as the other layouts: 10 or more characters keep the first five plus
			// "...".
			if (mPname.length() >= 10) {
				String convertPname = mPname.substring(0, 5) + "...";
				con_name.setText(convertPname);
			} else {
				con_name.setText(mPname);
			}			
			con_name.setTextColor(Color.parseColor("#2c3b65"));
			con_name.setTextSize(26/ptSize);
			con_name.setPadding(12, 0, 0, 0);
			contentRow.addView(con_name);	
			
			/* center line */
			LinearLayout con_centerLine = new LinearLayout(mContext);
			ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(1, 60 * multiplyNum);
			con_centerLine.setLayoutParams(lay);
			con_centerLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			contentRow.addView(con_centerLine);
	
			TextView con_use_len = new TextView(mContext);
			con_use_len.setLayoutParams(new ViewGroup.LayoutParams(145 * multiplyNum, 60 * multiplyNum));
			con_use_len.setGravity(Gravity.CENTER_VERTICAL);
			con_use_len.setText(mProductKind);		
			con_use_len.setTextColor(Color.parseColor("#2c3b65"));
			con_use_len.setTextSize(26/ptSize);
			con_use_len.setPadding(12, 0, 0, 0);
			contentRow.addView(con_use_len);	
			
			/* center line */
			LinearLayout con_centerLine2 = new LinearLayout(mContext);
			ViewGroup.LayoutParams lay2 = new ViewGroup.LayoutParams(1, 60 * multiplyNum);
			con_centerLine2.setLayoutParams(lay2);
			con_centerLine2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			contentRow.addView(con_centerLine2);
		
			// A container of fixed size, centered vertically, holds the orange amount and the grey
			// currency suffix; unlike the other branches, the left padding of 12 sits on the
			// amount itself.
			LinearLayout priceLl = new LinearLayout(mContext);
			priceLl.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams pricelRParams = new LinearLayout.LayoutParams(145 * multiplyNum, 60 * multiplyNum);
			priceLl.setLayoutParams(pricelRParams);
			priceLl.setGravity(Gravity.CENTER_VERTICAL);
			contentRow.addView(priceLl);
			
			TextView con_price = new TextView(mContext);
			con_price.setGravity(Gravity.CENTER_VERTICAL);
			con_price.setText(mPrice);
			con_price.setTextColor(Color.parseColor("#ff6a42"));
			con_price.setTextSize(26/ptSize);
			con_price.setPadding(12, 0, 0, 0);
			priceLl.addView(con_price);

			TextView won = new TextView(mContext);
			won.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			won.setText(" 원");
			won.setTextColor(Color.parseColor("#535353"));
			won.setTextSize(26/ptSize); 
			priceLl.addView(won);
			
			/* right line */
			LinearLayout con_rightLine = new LinearLayout(mContext);
			con_rightLine.setLayoutParams(new ViewGroup.LayoutParams(1, 60 * multiplyNum));
			con_rightLine.setBackgroundColor(Color.parseColor("#858da6"));
			contentRow.addView(con_rightLine);
			
			/* bottom line */
			LinearLayout bott_line = new LinearLayout(mContext);
			bott_line.setLayoutParams(lineLp);
			bott_line.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(bott_line);
			
			/*  bottom text */
			ScrollView sv = new ScrollView(mContext);
			sv.setScrollbarFadingEnabled(false);
			// 580x114 for hd and 1160x228 for fullHd, with margins scaled the same way.
			LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(580 * multiplyNum, 114 * multiplyNum);
			
			svLp.setMargins(28 * multiplyNum, 10 * multiplyNum, 10 * multiplyNum, 18 * multiplyNum);
			sv.setLayoutParams(svLp);
			sv.setScrollbarFadingEnabled(false);
			root.addView(sv);
			LinearLayout info = new LinearLayout(mContext);
			info.setPadding(0, 0, 5, 0);
			info.setOrientation(LinearLayout.VERTICAL);
			
			sv.addView(info);
			
			TextView message = new TextView(mContext);
			message.setTextColor(Color.parseColor("#8f9bb3"));
			message.setText(infoMessage);
			message.setTextSize(23/ptSize);
			info.addView(message);
			
			TextView rockInfo = new TextView(mContext);
			rockInfo.setTextColor(Color.parseColor("#8f9bb3"));
			rockInfo.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
			rockInfo.setTextSize(23/ptSize);
			info.addView(rockInfo);
			
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_btn_bg.png");
			Drawable popup_btn_bg = Drawable.createFromStream(inputStream, null);
			
			LinearLayout bottom = new LinearLayout(mContext);
			// The button bar is 602x104 for hd and doubled for fullHd; the buttons inside are 84
			// (or 168) high plus scaled top and bottom margins of 8 and 12.
			LinearLayout.LayoutParams bottomP = new LinearLayout.LayoutParams(602 * multiplyNum, 104 * multiplyNum);
			bottomP.setMargins(11 * multiplyNum, 0 * multiplyNum, 10 * multiplyNum, 0);
			bottom.setLayoutParams(bottomP);
			bottom.setBackgroundDrawable(popup_btn_bg);
			bottom.setOrientation(LinearLayout.HORIZONTAL);
			bottom.setGravity(Gravity.CENTER);
			root.addView(bottom);
			
			StateListDrawable okDrawables = new StateListDrawable();
			StateListDrawable cancelDrawables = new StateListDrawable();
			int focused = android.R.attr.state_focused;
			int checked = -android.R.attr.state_checked;
			int window = -android.R.attr.state_window_focused;
			int ok = android.R.attr.state_checked;
			int press = android.R.attr.state_pressed;
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn.9.png");
			Drawable menu_btn = Drawable.createFromStream(inputStream, null);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_pressed.9.png");
			Drawable menu_btn_pressed = Drawable.createFromStream(inputStream, null);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_active.9.png");
			Drawable menu_btn_active = Drawable.createFromStream(inputStream, null);
			okDrawables.addState(new int[] { ok, window }, menu_btn);
			okDrawables.addState(new int[] { checked, window }, menu_btn);
			okDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
			okDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
			okDrawables.addState(new int[] { ok, focused }, menu_btn_active);
			okDrawables.addState(new int[] { checked, focused }, menu_btn_active);
			okDrawables.addState(new int[] { ok }, menu_btn_pressed);
			okDrawables.addState(new int[] { checked }, menu_btn);
			okDrawables.addState(new int[] {}, menu_btn_pressed);
			// 결제 버튼
			purchaseBtn = new Button(mContext);
			purchaseBtn.setBackgroundDrawable(okDrawables);
			// The button height scales with multiplyNum, but the text size 36/2f = 18sp does not.
			LinearLayout.LayoutParams btnLl = new LinearLayout.LayoutParams(0, 84 * multiplyNum, 1f);
			btnLl.setMargins(18  * multiplyNum, 8  * multiplyNum, 5 * multiplyNum, 12 * multiplyNum);
			purchaseBtn.setLayoutParams(btnLl);
			purchaseBtn.setGravity(Gravity.CENTER);		
			purchaseBtn.setText("구매");
			purchaseBtn.setTextSize(36/ptSize);
			purchaseBtn.setTextColor(new ColorStateList(new int[][] { 
		             new int[] {press}, 
		             new int[] { } }, 
		             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
			bottom.addView(purchaseBtn);
			
			cancelDrawables.addState(new int[] { ok, window }, menu_btn);
			cancelDrawables.addState(new int[] { checked, window }, menu_btn);
			cancelDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { ok, focused }, menu_btn_active);
			cancelDrawables.addState(new int[] { checked, focused }, menu_btn_active);
			cancelDrawables.addState(new int[] { ok }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { checked }, menu_btn);
			cancelDrawables.addState(new int[] {}, menu_btn_pressed);
			// 취소 버튼
			cancelBtn = new Button(mContext);
			cancelBtn.setBackgroundDrawable(cancelDrawables);
			LinearLayout.LayoutParams btnLl2 = new LinearLayout.LayoutParams(0, 84 * multiplyNum, 1f);
			btnLl2.setMargins(5 * multiplyNum, 8 * multiplyNum, 18 * multiplyNum, 12 * multiplyNum);
			cancelBtn.setLayoutParams(btnLl2);
			cancelBtn.setGravity(Gravity.CENTER);		
			cancelBtn.setText("취소");
			cancelBtn.setTextSize(36/ptSize);
			cancelBtn.setTextColor(new ColorStateList(new int[][] { 
		             new int[] {press}, 
		             new int[] { } }, 
		             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
			bottom.addView(cancelBtn);	
			
			LinearLayout logoView = new LinearLayout(mContext);
			LinearLayout.LayoutParams logoViewParams = new LinearLayout.LayoutParams(605 * multiplyNum, 45 * multiplyNum);
			logoViewParams.setMargins(10, 0, 0, 0);
			logoView.setLayoutParams(logoViewParams);
			logoView.setOrientation(LinearLayout.HORIZONTAL);
			root.addView(logoView);
			
			LinearLayout leftBlank = new LinearLayout(mContext);
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 45 * multiplyNum,1));
			logoView.addView(leftBlank);
			
			ImageView logo = new ImageView(mContext);
			// Width 0 and weight 1 on the blank cell, the logo and the version text split the row
			// into equal thirds. The logo's height of 35 pixels is not scaled.
			logo.setLayoutParams(new LinearLayout.LayoutParams(0, 35,1));
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
			Drawable lguplusLogo = Drawable.createFromStream(inputStream, null);
			logo.setImageDrawable(lguplusLogo);
			logoView.addView(logo);
			
			TextView version = new TextView(mContext);
			version.setText(Defines.SDK_VERSION_INFO);
			version.setLayoutParams(new LinearLayout.LayoutParams(0, 45 * multiplyNum,1));
			version.setGravity(Gravity.RIGHT);
			// The version text is 9sp on fullHd and 11.3sp on hd.
			if(fullHd) {
				version.setTextSize(9f);
			} else {
				version.setTextSize(11.3f);
			}
			version.setTextColor(Color.parseColor("#b8b8b8"));
			logoView.addView(version);
			
			setContentView(ll);
			LguIAPLib.setDialogType("PurchaseDlg");			
		}
		else {
			// Default screens in landscape: a 500-wide popup whose content rows mostly wrap their
			// height, while the background frame is fixed at 500x355 behind them.
			titleHeight = 60;
			titleTextSize = 18;
			normalTextSize = 14;
			tableWidth = 444;
			lineWidth = 444;
			contentPdTop = 8;
			buttonHeight = 60;


			LinearLayout ll = new LinearLayout(mContext);
			FrameLayout layers = new FrameLayout(mContext);
			// The FrameLayout wraps its height, so the fixed 355-pixel frame and the wrapping
			// blank layer set how tall the popup is.
			layers.setLayoutParams(new FrameLayout.LayoutParams(500, LayoutParams.WRAP_CONTENT));
			ll.addView(layers);

			InputStream inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
			Drawable popup_bg = Drawable.createFromStream(inputStream, null);

			LinearLayout frame = new LinearLayout(mContext);
			frame.setLayoutParams(new LinearLayout.LayoutParams(500, 355));
			frame.setBackgroundDrawable(popup_bg);
			layers.addView(frame);
			LinearLayout blank = new LinearLayout(mContext);
			blank.setLayoutParams(new LinearLayout.LayoutParams(500, LayoutParams.WRAP_CONTENT));
			layers.addView(blank);

			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER);
			root.setLayoutParams(new ViewGroup.LayoutParams(500, LayoutParams.WRAP_CONTENT));
			blank.addView(root);
			LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(480, titleHeight);
			tlp.setMargins(10, 10, 10, 0);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
			Drawable popup_title = Drawable.createFromStream(inputStream, null);
			title = new TextView(mContext);
			title.setLayoutParams(tlp);
			title.setBackgroundDrawable(popup_title);
			title.setText("결제안내");
			title.setTextColor(Color.parseColor("#ffffff"));
			title.setGravity(Gravity.CENTER);
			title.setTextSize(titleTextSize);
			root.addView(title);
			
			LinearLayout table = new LinearLayout(mContext);
			table.setOrientation(LinearLayout.VERTICAL);
			// tableWidth 444 equals the sum of the row cells: 1+200+1+120+1+120+1.
			LinearLayout.LayoutParams centerLp = new LinearLayout.LayoutParams(tableWidth, LayoutParams.WRAP_CONTENT);
			centerLp.setMargins(28, 7, 28, 7);
			table.setLayoutParams(centerLp);
			table.setGravity(Gravity.CENTER);
			root.addView(table);
			
			LinearLayout line = new LinearLayout(mContext);
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(lineWidth, 1);
			line.setLayoutParams(lineLp);
			line.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(line);
			
			LinearLayout titleTable = new LinearLayout(mContext);
			// titlell is shared by the header row and the value row, each 444 wide and wrapping
			// the 49-pixel cells.
			LinearLayout.LayoutParams titlell = new LinearLayout.LayoutParams(lineWidth, LayoutParams.WRAP_CONTENT);
			titleTable.setLayoutParams(titlell);
			titleTable.setGravity(Gravity.CENTER);
			titleTable.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(titleTable);
			
			/* title line */
			LinearLayout nameLineLeft = new LinearLayout(mContext);
			nameLineLeft.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			nameLineLeft.setBackgroundColor(Color.parseColor("#858da6"));
			titleTable.addView(nameLineLeft);

			TextView name = new TextView(mContext);
			name.setLayoutParams(new ViewGroup.LayoutParams(200, 49));
			name.setGravity(Gravity.CENTER);
			name.setText("상품명");
			name.setTextColor(Color.parseColor("#2c3b65"));
			name.setTextSize(normalTextSize);
			name.setPadding(8, 0, 6, 0);
			titleTable.addView(name);
			
			/* title line */
			LinearLayout nameLineCenter = new LinearLayout(mContext);
			nameLineCenter.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			nameLineCenter.setBackgroundColor(Color.parseColor("#d4d7dd"));
			titleTable.addView(nameLineCenter);

			TextView date = new TextView(mContext);
			date.setLayoutParams(new ViewGroup.LayoutParams(120, 49));
			date.setGravity(Gravity.CENTER);
			date.setText("사용기간");
			date.setTextColor(Color.parseColor("#2c3b65"));
			date.setTextSize(normalTextSize);
			date.setPadding(8, 0, 6, 0);
			titleTable.addView(date);
			
			/* title line */
			LinearLayout nameLineCenter2 = new LinearLayout(mContext);
			nameLineCenter2.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			nameLineCenter2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			titleTable.addView(nameLineCenter2);

			TextView price = new TextView(mContext);
			price.setLayoutParams(new ViewGroup.LayoutParams(120, 49));
			price.setGravity(Gravity.CENTER);
			price.setText("가격");
			price.setTextColor(Color.parseColor("#2c3b65"));
			price.setTextSize(normalTextSize);
			price.setPadding(8, 0, 6, 0);
			titleTable.addView(price);
			
			/* title line */
			LinearLayout nameLineRight = new LinearLayout(mContext);
			nameLineRight.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			nameLineRight.setBackgroundColor(Color.parseColor("#858da6"));
			titleTable.addView(nameLineRight);
			
			LinearLayout line2 = new LinearLayout(mContext);
			line2.setLayoutParams(lineLp);
			line2.setBackgroundColor(Color.parseColor("#d4d7dd"));
			table.addView(line2);
			
			LinearLayout contentTable = new LinearLayout(mContext);
			contentTable.setLayoutParams(titlell);
			contentTable.setGravity(Gravity.CENTER);
			contentTable.setOrientation(LinearLayout.HORIZONTAL);
			table.addView(contentTable);
			
			/* content line */
			LinearLayout content_leftLine = new LinearLayout(mContext);
			content_leftLine.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			content_leftLine.setBackgroundColor(Color.parseColor("#858da6"));
			contentTable.addView(content_leftLine);
		
			TextView namelR = new TextView(mContext);
			namelR.setLayoutParams(new ViewGroup.LayoutParams(200, 49));
			namelR.setTextColor(Color.parseColor("#535353"));
			namelR.setTextSize(normalTextSize);
			// Same rule as the other layouts: names of 10 or more characters are cut to five
			// characters plus "...".
			if (mPname.length() >= 10) {
				String convertPname = mPname.substring(0, 5) + "...";
				namelR.setText(convertPname);
			} else {
				namelR.setText(mPname);
			}			
			namelR.setPadding(20, contentPdTop, 6, 0);
			contentTable.addView(namelR);
			
			/*  content line */
			LinearLayout content_secondLine = new LinearLayout(mContext);
			content_secondLine.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			content_secondLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			contentTable.addView(content_secondLine);

			TextView datelR = new TextView(mContext);
			datelR.setLayoutParams(new ViewGroup.LayoutParams(120, 49));
			datelR.setTextColor(Color.parseColor("#535353"));
			datelR.setText(mProductKind);
			datelR.setTextSize(normalTextSize);
			datelR.setPadding(20, contentPdTop, 6, 0);
			contentTable.addView(datelR);
			
			/* content line */
			LinearLayout content_thirdLine = new LinearLayout(mContext);
			content_thirdLine.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			content_thirdLine.setBackgroundColor(Color.parseColor("#d4d7dd"));
			contentTable.addView(content_thirdLine);		
			
			LinearLayout priceLl = new LinearLayout(mContext);
			priceLl.setOrientation(LinearLayout.HORIZONTAL);
			priceLl.setLayoutParams(new ViewGroup.LayoutParams(120, 49));
			priceLl.setPadding(20, contentPdTop, 6, 0);
			contentTable.addView(priceLl);	
			
			TextView pricelR = new TextView(mContext);
			pricelR.setTextColor(Color.parseColor("#ff6a42"));
			pricelR.setText(mPrice);
			pricelR.setTextSize(normalTextSize);
			priceLl.addView(pricelR);	
			
			TextView won = new TextView(mContext);
			won.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			won.setText(" 원");
			won.setTextColor(Color.parseColor("#535353"));
			won.setTextSize(normalTextSize);
			priceLl.addView(won);
			
			/*content line */
			LinearLayout content_rightLine = new LinearLayout(mContext);
			content_rightLine.setLayoutParams(new ViewGroup.LayoutParams(1, 49));
			content_rightLine.setBackgroundColor(Color.parseColor("#858da6"));
			contentTable.addView(content_rightLine);
			
			LinearLayout line3 = new LinearLayout(mContext);
			line3.setLayoutParams(lineLp);
			line3.setBackgroundColor(Color.parseColor("#858da6"));
			table.addView(line3);

			
			// The notice area is 444x63, the same width as the table, with a right margin of 34.
			LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(444, 63);
			svLp.setMargins(28, 0, 34, 7);
			ScrollView sv = new ScrollView(mContext);
			sv.setLayoutParams(svLp);
			sv.setScrollbarFadingEnabled(false);
			root.addView(sv);
			LinearLayout svLayout = new LinearLayout(mContext);
			svLayout.setOrientation(LinearLayout.VERTICAL);

			sv.addView(svLayout);
			TextView info = new TextView(mContext);
			info.setTextColor(Color.parseColor("#8f9bb3"));
			info.setText(infoMessage);
			info.setTextSize(13f);
			svLayout.addView(info);

			/* message about identity verification */
			TextView rockInfo = new TextView(mContext);
			rockInfo.setTextColor(Color.parseColor("#8f9bb3"));
			rockInfo.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
			rockInfo.setTextSize(13.3f);
			svLayout.addView(rockInfo);
			
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_btn_bg.png");
			Drawable popup_btn_bg = Drawable.createFromStream(inputStream, null);

			LinearLayout bottom = new LinearLayout(mContext);
			// The bar is 479 wide and as tall as the buttons (buttonHeight 60); the buttons inside
			// carry top and bottom margins of their own.
			LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(479, buttonHeight);
			btnLp.setMargins(11, 0, 10, 0);
			bottom.setLayoutParams(btnLp);
			bottom.setBackgroundDrawable(popup_btn_bg);
			bottom.setOrientation(LinearLayout.HORIZONTAL);
			bottom.setGravity(Gravity.CENTER);
			root.addView(bottom);
			
			StateListDrawable okDrawables = new StateListDrawable();
			StateListDrawable cancelDrawables = new StateListDrawable();
			int focused = android.R.attr.state_focused;
			int checked = -android.R.attr.state_checked;
			int window = -android.R.attr.state_window_focused;
			int ok = android.R.attr.state_checked;
			int press = android.R.attr.state_pressed;
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn.9.png");
			Drawable menu_btn = Drawable.createFromStream(inputStream, null);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_pressed.9.png");
			Drawable menu_btn_pressed = Drawable.createFromStream(inputStream, null);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_active.9.png");
			Drawable menu_btn_active = Drawable.createFromStream(inputStream, null);
			okDrawables.addState(new int[] { ok, window }, menu_btn);
			okDrawables.addState(new int[] { checked, window }, menu_btn);
			okDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
			okDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
			okDrawables.addState(new int[] { ok, focused }, menu_btn_active);
			okDrawables.addState(new int[] { checked, focused }, menu_btn_active);
			okDrawables.addState(new int[] { ok }, menu_btn_pressed);
			okDrawables.addState(new int[] { checked }, menu_btn);
			okDrawables.addState(new int[] {}, menu_btn_pressed);
			// 결제 버튼
			purchaseBtn = new Button(mContext);
			purchaseBtn.setBackgroundDrawable(okDrawables);
			LinearLayout.LayoutParams btnLl = new LinearLayout.LayoutParams(0, buttonHeight, 1f);
			btnLl.setMargins(15, 6, 1, 4);
			purchaseBtn.setLayoutParams(btnLl);
			purchaseBtn.setGravity(Gravity.CENTER);		
			purchaseBtn.setText("구매");
			purchaseBtn.setTextSize(18.7f); // 고정 
			purchaseBtn.setTextColor(new ColorStateList(new int[][] { 
		             new int[] {press}, 
		             new int[] { } }, 
		             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
			bottom.addView(purchaseBtn);
			
			cancelDrawables.addState(new int[] { ok, window }, menu_btn);
			cancelDrawables.addState(new int[] { checked, window }, menu_btn);
			cancelDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { ok, focused }, menu_btn_active);
			cancelDrawables.addState(new int[] { checked, focused }, menu_btn_active);
			cancelDrawables.addState(new int[] { ok }, menu_btn_pressed);
			cancelDrawables.addState(new int[] { checked }, menu_btn);
			cancelDrawables.addState(new int[] {}, menu_btn_pressed);
			// 취소 버튼
			cancelBtn = new Button(mContext);
			cancelBtn.setBackgroundDrawable(cancelDrawables);
			LinearLayout.LayoutParams btnLl2 = new LinearLayout.LayoutParams(0, buttonHeight, 1f);
			btnLl2.setMargins(0, 6, 15, 4);
			cancelBtn.setLayoutParams(btnLl2);
			cancelBtn.setGravity(Gravity.CENTER);		
			cancelBtn.setText("취소");
			cancelBtn.setTextSize(18.7f); // 고정 
			cancelBtn.setTextColor(new ColorStateList(new int[][] { 
		             new int[] {press}, 
		             new int[] { } }, 
		             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
			bottom.addView(cancelBtn);	
			
			LinearLayout logoView = new LinearLayout(mContext);
			LinearLayout.LayoutParams logoViewParams = new LinearLayout.LayoutParams(480, 36);
			logoViewParams.setMargins(10, 6, 12, 10);
			logoView.setLayoutParams(logoViewParams);
			logoView.setOrientation(LinearLayout.HORIZONTAL);
			root.addView(logoView);
			
			LinearLayout leftBlank = new LinearLayout(mContext);
			// Weight 0.3 on each of the three cells splits the 480-wide row into equal thirds, as
			// weight 1 would.
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 30,0.3f));
			logoView.addView(leftBlank);
			
			ImageView logo = new ImageView(mContext);
			inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
			Drawable lguplusLogo = Drawable.createFromStream(inputStream, null);
			logo.setImageDrawable(lguplusLogo);
			logo.setLayoutParams(new LinearLayout.LayoutParams(0, 30,0.3f));
			logoView.addView(logo);
			
			TextView version = new TextView(mContext);
			version.setLayoutParams(new LinearLayout.LayoutParams(0, 30,0.3f));
			version.setText(Defines.SDK_VERSION_INFO);
			version.setPadding(0, 5, 0, 0);
			version.setGravity(Gravity.RIGHT);
			version.setTextSize(11.3f);
			version.setTextColor(Color.parseColor("#b8b8b8"));
			logoView.addView(version);
			
			setContentView(ll);
			LguIAPLib.setDialogType("PurchaseDlg");
		}
		// Every branch above assigns both buttons, so this wiring applies to whichever layout was
		// built.
		purchaseBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}

	/**
	 * Sizes used only by the portrait builder, each set by one of its presets.
	 */
	int totalWidth, totalHeight;
	int titlePdB, heightLineHeight;
	int infoLayoutHeight = 0;
	int listPdTop;
	int buttonBgWidth;


	/**
	 * Chooses one of four size presets (hvga, then hd, then fullHd, then default) and then builds
	 * a single tree from those fields. It sets the content and the listeners itself, so nothing
	 * more is needed after it returns.
	 */
	private void viewPortrait() {
		if (hvga) {
			totalWidth = 296;
			totalHeight = 384;
			titleWidth = 276;
			titleHeight = 42;
			titlePdB = 8;
			// On opView devices without any-density support, the title widens from 276 to 286 and
			// its bottom margin grows from 8 to 13.
			if (!anyDensity) {
				if (opView) {
					titleWidth = 286;
					titlePdB = 13;
				}
			}
			titleTextSize = 16;
			normalTextSize = 14; 
			tableWidth = 253;
			tableHeight = 124;
			tableLeftPd = 18;
			tableRightPd = 25;
			heightLineHeight = 40;
			listWidth = 110;
			listHeight = 40;
			contentWidth = 140;
			buttonHeight = 52;
			contentPdTop = 13;
			listPdTop = 13;
			infoLayoutHeight = 85;
			buttonBgHeight = 68;
			buttonBgWidth = 275;
		} else if (hd) {
			totalWidth = 500;
			totalHeight = 636;
			
			titleWidth = 480;
			titleHeight = 75;
			titlePdB = 18;
			// The int cast truncates the float quotient: (int)(34/2f) is 17 and (int)(26/2f) is
			// 13, so an odd number such as 23 would lose its half.
			titleTextSize = (int) (34/ptSize);
			tableWidth = 450;
			tableHeight = 187;
			tableLeftPd = 25;
			tableRightPd = 25;
			heightLineHeight = 61;
			listWidth = 142;
			listHeight = 61;
			normalTextSize = (int) (26/ptSize);
			contentWidth = 305;
			buttonHeight = 84;
			infoLayoutHeight = 155;
			buttonBgWidth = 479;
			buttonBgHeight = 104;
			listPdTop = 13;
			contentPdTop = 13;
		} else if (fullHd) {
			// fullHd preset: a 980-wide popup, with most other sizes about twice the hd values.
			totalWidth = 980;
			totalHeight = 1200;
			
			titleWidth = 960;
			titleHeight = 150;
			titlePdB = 36;
			titleTextSize = (int) (34/ptSize);
			tableWidth = 900;
			tableHeight = 374;
			tableLeftPd = 50;
			tableRightPd = 50;
			heightLineHeight = 122;
			listWidth = 284;
			listHeight = 122;
			normalTextSize = (int) (26/ptSize);
			contentWidth = 610;
			buttonHeight = 168;
			infoLayoutHeight = 310;
			buttonBgWidth = 958;
			buttonBgHeight = 208;
			listPdTop = 26;
			contentPdTop = 26;
		} else {
			// Default preset for screens that are neither hvga, hd nor fullHd.
			totalWidth = 400;
			totalHeight = 483;
			titleWidth = 380;
			titleHeight = 60;
			titlePdB = 15;
			titleTextSize = 18;
			normalTextSize = 14;
			tableWidth = 350;
			tableHeight = 139;
			tableLeftPd = 22;
			tableRightPd = 30;
			heightLineHeight = 45;
			listWidth = 142;
			listHeight = 45;
			contentWidth = 205;
			buttonHeight = 68;
			contentPdTop = 8;
			infoLayoutHeight = 108;
			listPdTop = 6;
			buttonBgHeight = 83;
			buttonBgWidth = 379;
		}
		
		LinearLayout ll = new LinearLayout(mContext);
		FrameLayout layers = new FrameLayout(mContext);
		// The outer layer wraps its height, while the background frame and the content layer are
		// fixed at totalWidth by totalHeight.
		layers.setLayoutParams(new FrameLayout.LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT));
		ll.addView(layers);

		@SuppressWarnings("deprecation")
		InputStream inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
		Drawable popup_bg = Drawable.createFromStream(inputStream, null);

		LinearLayout frame = new LinearLayout(mContext);
		frame.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, totalHeight));
		frame.setBackgroundDrawable(popup_bg);
		layers.addView(frame);
		LinearLayout blank = new LinearLayout(mContext);
		blank.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, totalHeight));
		layers.addView(blank);
		LinearLayout root = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT));
		root.setLayoutParams(layoutParams);
		root.setOrientation(LinearLayout.VERTICAL);
		blank.addView(root);
		
		inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
		Drawable popup_title = Drawable.createFromStream(inputStream, null);
		title = new TextView(mContext);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(titleWidth, titleHeight);
		tlp.setMargins(10, 10, 10, titlePdB);	
		if (!anyDensity) {
			if (opView) {
				tlp.setMargins(5, 5, 5, titlePdB);
			}
		}
		title.setLayoutParams(tlp);
		title.setBackgroundDrawable(popup_title);
		title.setText("결제안내");
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(titleTextSize); 
		root.addView(title);
		
		LinearLayout table = new LinearLayout(mContext);
		table.setOrientation(LinearLayout.VERTICAL);
		// The table box is tableWidth by tableHeight. With the default preset, 1+142+1+205+1 gives
		// the 350 width and four rules plus three rows of 45 give the 139 height; hvga gives 253
		// and 124 the same way.
		LinearLayout.LayoutParams centerLl = new LinearLayout.LayoutParams(tableWidth, tableHeight);
		centerLl.setMargins(tableLeftPd, 0, tableRightPd, 7);
		
		table.setLayoutParams(centerLl);
		table.setGravity(Gravity.CENTER);
		root.addView(table);

		LinearLayout line = new LinearLayout(mContext);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(tableWidth, 1);
		line.setLayoutParams(lineLp);
		String _858da6 = "#858da6";
		line.setBackgroundColor(Color.parseColor(_858da6));
		table.addView(line);
		
		LinearLayout nameTable = new LinearLayout(mContext);
		nameTable.setOrientation(LinearLayout.HORIZONTAL);
		nameTable.setGravity(Gravity.CENTER);
		table.addView(nameTable);
		
		/* Name left line */
		LinearLayout nameLineLeft = new LinearLayout(mContext);
		// This one instance sizes every vertical separator in all three rows, each 1 pixel wide
		// and heightLineHeight tall.
		LinearLayout.LayoutParams heightLineParams = new LinearLayout.LayoutParams(1, heightLineHeight);
 		nameLineLeft.setLayoutParams(heightLineParams);
		nameLineLeft.setBackgroundColor(Color.parseColor(_858da6));
		nameTable.addView(nameLineLeft);		
		
		LinearLayout namell = new LinearLayout(mContext);
		// Label cells are tinted #f9f9f9 containers, and the label text inside is pushed down by
		// listPdTop, which gives the label column a shaded look apart from the value column.
		LinearLayout.LayoutParams namellParams = new LinearLayout.LayoutParams(listWidth, listHeight);
		namell.setLayoutParams(namellParams);
		String _f9f9f9 = "#f9f9f9";
		namell.setBackgroundColor(Color.parseColor(_f9f9f9));
		nameTable.addView(namell);

		TextView name = new TextView(mContext);
		String strColor = "#2c3b65";
		name.setTextColor(Color.parseColor(strColor));
		name.setText("상품명");
		name.setTextSize(normalTextSize);
		name.setPadding(20, listPdTop, 6, 0);
		namell.addView(name);
		
		LinearLayout nameLineCenter = new LinearLayout(mContext);
		nameLineCenter.setLayoutParams(heightLineParams);
		String _d4d7dd = "#d4d7dd";
		nameLineCenter.setBackgroundColor(Color.parseColor(_d4d7dd));
		nameTable.addView(nameLineCenter);
		
		TextView namelR = new TextView(mContext);
		LinearLayout.LayoutParams namelRParams = new LinearLayout.LayoutParams(contentWidth, listHeight);
		namelR.setLayoutParams(namelRParams);
		String _535353 = "#535353";
		namelR.setTextColor(Color.parseColor(_535353));
		namelR.setTextSize(normalTextSize);
		// Product names of 10 or more characters are cut to their first five characters plus
		// "...".
		if (mPname.length() >= 10) {
			String convertPname = mPname.substring(0, 5) + "...";
			namelR.setText(convertPname);
		} else {
			namelR.setText(mPname);
		}
		namelR.setPadding(20, contentPdTop, 6, 0);	
		nameTable.addView(namelR);
		
		/* right line */
		LinearLayout nameLineRight = new LinearLayout(mContext);
		nameLineRight.setLayoutParams(heightLineParams);
		nameLineRight.setBackgroundColor(Color.parseColor(_858da6));
		nameTable.addView(nameLineRight);
		
		LinearLayout line2 = new LinearLayout(mContext);
		line2.setLayoutParams(lineLp);
		line2.setBackgroundColor(Color.parseColor(_858da6));
		table.addView(line2);
		
		LinearLayout itemDateTable = new LinearLayout(mContext);
		itemDateTable.setOrientation(LinearLayout.HORIZONTAL);
		itemDateTable.setGravity(Gravity.CENTER);
		table.addView(itemDateTable);
		
		LinearLayout dateLineLeft = new LinearLayout(mContext);
		dateLineLeft.setLayoutParams(heightLineParams);
		dateLineLeft.setBackgroundColor(Color.parseColor(_858da6));
		itemDateTable.addView(dateLineLeft);
		
		LinearLayout datell = new LinearLayout(mContext);
		LinearLayout.LayoutParams datellParams = new LinearLayout.LayoutParams(listWidth, listHeight);
		datell.setLayoutParams(datellParams);
		datell.setBackgroundColor(Color.parseColor(_f9f9f9));
		itemDateTable.addView(datell);
		
		TextView date = new TextView(mContext);
		date.setTextColor(Color.parseColor(strColor));
		date.setText("사용기간");
		date.setTextSize(normalTextSize);
		date.setPadding(20, listPdTop, 6, 0);
		datell.addView(date);
		
		LinearLayout dateLineCenter = new LinearLayout(mContext);
		dateLineCenter.setLayoutParams(heightLineParams);
		dateLineCenter.setBackgroundColor(Color.parseColor(_d4d7dd));
		itemDateTable.addView(dateLineCenter);
		
		TextView datelR = new TextView(mContext);
		LinearLayout.LayoutParams datelRParams = new LinearLayout.LayoutParams(contentWidth, listHeight);
		datelR.setLayoutParams(datelRParams);
		datelR.setTextColor(Color.parseColor(_535353));
		datelR.setText(mProductKind);
		datelR.setTextSize(normalTextSize);
		datelR.setPadding(20, contentPdTop, 6, 0);
		itemDateTable.addView(datelR);
		
		LinearLayout dateLineRight = new LinearLayout(mContext);
		dateLineRight.setLayoutParams(heightLineParams);
		dateLineRight.setBackgroundColor(Color.parseColor(_858da6));
		itemDateTable.addView(dateLineRight);
		
		LinearLayout line3 = new LinearLayout(mContext);
		line3.setLayoutParams(lineLp);
		line3.setBackgroundColor(Color.parseColor(_858da6));
		table.addView(line3);
		
		LinearLayout priceTable = new LinearLayout(mContext);
		priceTable.setOrientation(LinearLayout.HORIZONTAL);
		priceTable.setGravity(Gravity.CENTER);
		table.addView(priceTable);	
		
		LinearLayout priceLineLeft = new LinearLayout(mContext);
		priceLineLeft.setLayoutParams(heightLineParams);
		priceLineLeft.setBackgroundColor(Color.parseColor(_858da6));
		priceTable.addView(priceLineLeft);
		
		LinearLayout pricell = new LinearLayout(mContext);
		LinearLayout.LayoutParams pricellParams = new LinearLayout.LayoutParams(listWidth, listHeight);
		pricell.setLayoutParams(pricellParams);
		pricell.setBackgroundColor(Color.parseColor(_f9f9f9));
		priceTable.addView(pricell);	
		
		TextView itemPrice = new TextView(mContext);
		itemPrice.setTextColor(Color.parseColor(strColor));
		itemPrice.setText("결제금액");
		itemPrice.setTextSize(normalTextSize);
		itemPrice.setPadding(20, listPdTop, 6, 0);
		pricell.addView(itemPrice);	
		
		LinearLayout priceLineCenter = new LinearLayout(mContext);
		priceLineCenter.setLayoutParams(heightLineParams);
		priceLineCenter.setBackgroundColor(Color.parseColor(_d4d7dd));
		priceTable.addView(priceLineCenter);
		
		LinearLayout priceLl = new LinearLayout(mContext);
		priceLl.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams pricelRParams = new LinearLayout.LayoutParams(contentWidth, listHeight);
		priceLl.setLayoutParams(pricelRParams);
		priceLl.setPadding(20, contentPdTop, 6, 0);
		priceTable.addView(priceLl);	

		TextView pricelR = new TextView(mContext);
		pricelR.setTextColor(Color.parseColor("#ff6a42"));
		pricelR.setText(mPrice);
		pricelR.setTextSize(normalTextSize);
		priceLl.addView(pricelR);	

		TextView won = new TextView(mContext);
		won.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		won.setText(" 원");
		won.setTextColor(Color.parseColor(_535353));
		won.setTextSize(normalTextSize);
		priceLl.addView(won);
		
		
		LinearLayout priceLineRight = new LinearLayout(mContext);
		priceLineRight.setLayoutParams(heightLineParams);
		priceLineRight.setBackgroundColor(Color.parseColor(_858da6));
		priceTable.addView(priceLineRight);
		
		LinearLayout line4 = new LinearLayout(mContext);
		line4.setLayoutParams(lineLp);
		line4.setBackgroundColor(Color.parseColor(_858da6));
		table.addView(line4);

		// The notice area fills the width and takes its height from the preset's infoLayoutHeight,
		// e.g. 108 for the default preset and 155 for hd.
		LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, infoLayoutHeight);
		svLp.setMargins(22, 0, 28, 15);
		
		// hvga and the default preset share the 22/0/28/15 margins; hd and fullHd replace them,
		// with fullHd using double the hd side margins.
		if (hd) {
		 	svLp.setMargins(38, 15, 15, 18);
		} else if (fullHd) {
			svLp.setMargins(76, 30, 30, 36);
		}
		
		ScrollView sv = new ScrollView(mContext);
		sv.setLayoutParams(svLp);
		sv.setScrollbarFadingEnabled(false);
		root.addView(sv);
		LinearLayout svLayout = new LinearLayout(mContext);
		svLayout.setOrientation(LinearLayout.VERTICAL);

		sv.addView(svLayout);
		TextView info = new TextView(mContext);
		info.setTextColor(Color.parseColor("#8f9bb3"));
		info.setText(infoMessage);
		// Notices are 13.3sp everywhere except hd, which uses 23/2f = 11.5sp; fullHd keeps 13.3sp.
		info.setTextSize(13.3f);
		
		if (hd) {
			info.setTextSize(23/ptSize);
		}

		svLayout.addView(info);
		
		TextView rockInfo = new TextView(mContext);
		rockInfo.setTextColor(Color.parseColor("#8f9bb3"));
		rockInfo.setText("* 상품 결제 시 U+ 앱마켓을 통한 본인 인증 서비스를 이용하실 수 있습니다.");
		rockInfo.setTextSize(13.3f);
		if (hd) {
			rockInfo.setTextSize(23/ptSize);
		}
		svLayout.addView(rockInfo);
		
		inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_btn_bg.png");
		Drawable popup_btn_bg = Drawable.createFromStream(inputStream, null);
		
		LinearLayout bottom = new LinearLayout(mContext);
		// The bar is centered in root by layout gravity; only hd adds a 12-pixel top margin.
		LinearLayout.LayoutParams bottomP = new LinearLayout.LayoutParams(buttonBgWidth, buttonBgHeight);
		bottomP.gravity=Gravity.CENTER;
		bottomP.setMargins(11, 0, 10, 0);
		if (hd) {
		 	bottomP.setMargins(11, 12, 10, 0);
		} 
		bottom.setLayoutParams(bottomP);
		bottom.setBackgroundDrawable(popup_btn_bg);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		root.addView(bottom);
		
		StateListDrawable okDrawables = new StateListDrawable();
		StateListDrawable cancelDrawables = new StateListDrawable();
		int focused = android.R.attr.state_focused;
		int checked = -android.R.attr.state_checked;
		int window = -android.R.attr.state_window_focused;
		int ok = android.R.attr.state_checked;
		int press = android.R.attr.state_pressed;
		inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn.9.png");
		Drawable menu_btn = Drawable.createFromStream(inputStream, null);
		inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_pressed.9.png");
		Drawable menu_btn_pressed = Drawable.createFromStream(inputStream, null);
		inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "menu_btn_active.9.png");
		Drawable menu_btn_active = Drawable.createFromStream(inputStream, null);
		okDrawables.addState(new int[] { ok, window }, menu_btn);
		okDrawables.addState(new int[] { checked, window }, menu_btn);
		okDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
		okDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
		okDrawables.addState(new int[] { ok, focused }, menu_btn_active);
		okDrawables.addState(new int[] { checked, focused }, menu_btn_active);
		okDrawables.addState(new int[] { ok }, menu_btn_pressed);
		okDrawables.addState(new int[] { checked }, menu_btn);
		okDrawables.addState(new int[] {}, menu_btn_pressed);
		// 결제 버튼
		purchaseBtn = new Button(mContext);
		purchaseBtn.setBackgroundDrawable(okDrawables);
		LinearLayout.LayoutParams btnLl = new LinearLayout.LayoutParams(
				0, buttonHeight, 1f);
		// Button margins depend on density; fullHd has no case here, so it takes the default
		// margins.
		if (hvga) {
			btnLl.setMargins(15, 8, 10, 8);	
		} else if (hd) {
			btnLl.setMargins(18, 8, 7, 12);
		}  else {
			btnLl.setMargins(15, 7, 10, 8);
		}
		purchaseBtn.setLayoutParams(btnLl);
		purchaseBtn.setGravity(Gravity.CENTER);	
		purchaseBtn.setText("구매");
		purchaseBtn.setTextSize(18.7f); // 고정
		purchaseBtn.setTextColor(new ColorStateList(new int[][] { 
			             new int[] {press}, 
			             new int[] { } }, 
			             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
		bottom.addView(purchaseBtn);
		
		cancelDrawables.addState(new int[] { ok, window }, menu_btn);
		cancelDrawables.addState(new int[] { checked, window }, menu_btn);
		cancelDrawables.addState(new int[] { ok, press }, menu_btn_pressed);
		cancelDrawables.addState(new int[] { checked, press }, menu_btn_pressed);
		cancelDrawables.addState(new int[] { ok, focused }, menu_btn_active);
		cancelDrawables.addState(new int[] { checked, focused }, menu_btn_active);
		cancelDrawables.addState(new int[] { ok }, menu_btn_pressed);
		cancelDrawables.addState(new int[] { checked }, menu_btn);
		cancelDrawables.addState(new int[] {}, menu_btn_pressed);
		// 취소 버튼
		cancelBtn = new Button(mContext);
		cancelBtn.setBackgroundDrawable(cancelDrawables);
		LinearLayout.LayoutParams btnLl2 = new LinearLayout.LayoutParams(0, buttonHeight, 1f);
		if (hvga) {
			btnLl2.setMargins(0, 8, 15, 8);
		} else if (hd) {
			btnLl2.setMargins(7, 8, 18, 12);
		}else {
			btnLl2.setMargins(0, 7, 15, 8);
		}
		cancelBtn.setLayoutParams(btnLl2);
		cancelBtn.setGravity(Gravity.CENTER);		
		cancelBtn.setText("취소");
		cancelBtn.setTextSize(18.7f); // 고정
		cancelBtn.setTextColor(new ColorStateList(new int[][] { 
			             new int[] {press}, 
			             new int[] { } }, 
			             new int[] { Color.parseColor("#ffffff"), Color.parseColor("#2c3b65") }));
		bottom.addView(cancelBtn);	
		
		LinearLayout logoView = new LinearLayout(mContext);
		LinearLayout.LayoutParams logoViewParams;
		// Each density gets its own logo row size: 276x23 on hvga, 480x36 on hd, 960x72 on fullHd
		// and 376x30 otherwise.
		if (hvga) {
			logoViewParams = new LinearLayout.LayoutParams(276, 23);
			logoViewParams.setMargins(10, 0, 10, 4);
		} else if (hd) {
			logoViewParams = new LinearLayout.LayoutParams(480, 36);
			logoViewParams.setMargins(10, 0, 0, 0);
		} else if (fullHd) {
			logoViewParams = new LinearLayout.LayoutParams(960, 72);
			logoViewParams.setMargins(20, 0, 0, 0);
		} else {
			logoViewParams = new LinearLayout.LayoutParams(376, 30);
			logoViewParams.setMargins(12, 10, 12, 0);
		}
		logoView.setLayoutParams(logoViewParams);
		logoView.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(logoView);
		
		LinearLayout leftBlank = new LinearLayout(mContext);
		// hvga and the default preset give the side cells fixed widths (83 or 110) along with
		// weight 1; hd and fullHd use width 0 and weight 1, so the three cells share the row
		// equally.
		if(hvga) {
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(83, 27,1));
		} else if (!hd && !fullHd) {
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(110, 30,1));
		} else {
			leftBlank.setLayoutParams(new LinearLayout.LayoutParams(0, 36,1));
		}
		logoView.addView(leftBlank);
		
		ImageView logo = new ImageView(mContext);
		inputStream = getClass().getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
		Drawable lguplusLogo = Drawable.createFromStream(inputStream, null);
		logo.setImageDrawable(lguplusLogo);
		if(hvga) {
			logo.setLayoutParams(new LinearLayout.LayoutParams(110, 27,1));
		} else if (!hd && !fullHd) {
			logo.setLayoutParams(new LinearLayout.LayoutParams(160, 30,1));
		} else {
			logo.setLayoutParams(new LinearLayout.LayoutParams(0, 36,1));
		}
		logoView.addView(logo);
		
		TextView version = new TextView(mContext);
		if(hvga) {
			version.setLayoutParams(new LinearLayout.LayoutParams(83, 27,1));
		} else  if (!hd && !fullHd){
			version.setLayoutParams(new LinearLayout.LayoutParams(110, 30,1));
		} else {
			version.setLayoutParams(new LinearLayout.LayoutParams(0, 36,1));
		}
		version.setText(Defines.SDK_VERSION_INFO);
		// fullHd drops the 5-pixel top padding and shrinks the version text to 9sp.
		if (fullHd) {
			version.setPadding(0, 0, 0, 0);
		} else {
			version.setPadding(0, 5, 0, 0);
		}
		version.setGravity(Gravity.RIGHT);
		if (fullHd) {
			version.setTextSize(9f);
		} else {
			version.setTextSize(11.3f);
		}
		version.setTextColor(Color.parseColor("#b8b8b8"));
		logoView.addView(version);
		
		// The content is set after requestWindowFeature in the constructor, and the dialog type is
		// recorded the same way as in landscape.
		setContentView(ll);
		LguIAPLib.setDialogType("PurchaseDlg");

		purchaseBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * The clicked view is compared by reference. Purchase dismisses first and then starts
	 * LguIAPLib.purchaseProcess with finalVer, leaving the dialog type unchanged here. Cancel
	 * notifies the client listener, dismisses and resets the type to "None". Clicks on any other
	 * view do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == purchaseBtn) {
			dismiss();
			LguIAPLib.purchaseProcess(finalVer);
		} else if (v == cancelBtn) {
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
			dismiss();
			LguIAPLib.setDialogType("None");
		}		
	}
	
	/**
	 * The context must be an Activity because of the cast. The rotation comes from the default
	 * display. The flags are only ever set to true, never cleared, so a repeated call can add
	 * flags but not remove them.
	 */
	public void getScreenInfo() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		rotation = disp.getOrientation();
		
		// These copy the hvga, hd and fullHd flags that DeviceUtil keeps for the device.
		if (DeviceUtil.mHvga) {
			hvga = true;
		}
		if (DeviceUtil.mHd) {
			hd = true;
		}
		if(DeviceUtil.mFullHd){
			fullHd = true;

		}
		// When DeviceUtil reports no any-density support, hvga is forced on whatever the hd flags
		// say, and since the builders test hvga first, the small layout is used. opView is read
		// only in this case.
		if (DeviceUtil.getmAnyDensityState() == false) {
			hvga = true;
			anyDensity = false;
			if (DeviceUtil.mOpView) {
				opView = true;
			}
		}
	}

	/**
	 * Returns true for every key, so the dialog consumes all key presses. Back dismisses, resets
	 * the dialog type to "None" and then tells the client listener about the cancel, which is the
	 * reverse order of the cancel button's notify-then-dismiss.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			LguIAPLib.setDialogType("None");
			LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
		}
		return true;
	}
}
