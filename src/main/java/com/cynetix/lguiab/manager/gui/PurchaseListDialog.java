/*
 * Builds and shows a purchase-history popup as a Dialog whose whole view tree is made in code,
 * with its images read as class-path resources under /lguIABres/. The constructor copies the
 * items, reads the screen rotation and the device-class flags from DeviceUtil, and then calls one
 * of viewLandscape or viewPortrait. Each builder picks fixed pixel sizes for the chosen screen
 * class, fills an ItemListAdapter with one ListItem per purchase and sets the content view. Both
 * builders then report the dialog as shown through LguIAPLib.setDialogType, and onKeyDown sets it
 * back to "None" on Back before notifying the client listener.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.vo.ProductItemInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 구매내역 다이얼로그
 */
public class PurchaseListDialog extends Dialog {
	/**
	 * Assigned by whichever layout builder runs; it is the scrolling list that holds one row per
	 * purchase.
	 */
	ListView listView;
	/**
	 * The constructor copies the caller's list into this one, so adding or removing entries in the
	 * caller's list afterwards does not change the rows built here; the ProductItemInfo objects
	 * themselves are shared.
	 */
	private List<ProductItemInfo> items;
	private String mClientListenerKey = null;
	/**
	 * Row count and the input to every height formula below; it also bounds the loops that call
	 * itemList.get(i), so it must not exceed items.size() or those calls throw
	 * IndexOutOfBoundsException.
	 */
	private int mListSize;
	/**
	 * Must be an Activity, because the constructor casts it to Activity to reach the window
	 * manager and read the display metrics.
	 */
	private Context mContext;

	// Device 정보 해상도 값 HVGA 스크린해상도에서 보여질 팝업 크기 PopupWindow.
	int screenDensity = 0; // 디바이스 디스플레이 밀도 크기
	/**
	 * Copied from DeviceUtil, and also forced to true when any-density support is off, so such
	 * devices always take the HVGA branches in both builders.
	 */
	boolean hvga = false; // HVGA 확인 값
	/**
	 * The builders test hvga first, then hd, then fullHd, so when more than one flag is set the
	 * earlier one decides every size.
	 */
	boolean hd = false;
	boolean fullHd = false;

	/**
	 * Only set while anyDensity is false, and every place that reads it also checks anyDensity ==
	 * false, so it only shifts sizes on devices without any-density support.
	 */
	boolean opView = false; // OP 적용 값
	boolean anyDensity = true; // ANY DENSITY 지원여부 값

	LinearLayout root = null;

	/** Drawable 이미지경로 값 */
	private String RES_VERT_FILE_PATH = "/lguIABres/";
	float ptSize = 2;

	/**
	 * Copies the inputs, resolves the device-class flags, then builds the whole layout right away,
	 * so the dialog is ready to show when this returns.
	 */
	public PurchaseListDialog(Context context, List<ProductItemInfo> data,
			int data_size, String clientListenerKey) {
		super(context);
		// The cast to Activity a few lines below throws ClassCastException for any other Context.
		mContext = context;

		mClientListenerKey = clientListenerKey;
		mListSize = data_size;
		// The copy is made before either builder runs; they both read this copy rather than the
		// caller's list.
		items = new ArrayList<ProductItemInfo>(data);

		// 디바이스 해상도 정보값 처리
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int sw = dm.widthPixels; // 화면 크기
		int sh = dm.heightPixels;
		// 단말기 회전 값 처리
		WindowManager wManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		// getOrientation returns one of the Surface.ROTATION_* constants, which decides between
		// the landscape and portrait builders below.
		int rotation = display.getOrientation();

		// 단말기 HVGA 처리
		if (DeviceUtil.mHvga) {
			hvga = true;
		}
		if (DeviceUtil.mHd) {
			hd = true;
		}
		if (DeviceUtil.mFullHd) {
			fullHd = true;
		}
		// 단말기 ANY DENSITY 지원 여부 처리.
		if (!DeviceUtil.getmAnyDensityState()) {
			// Devices without any-density support are handled as HVGA whatever DeviceUtil reported
			// for resolution, and only then can opView be turned on.
			hvga = true;
			anyDensity = false;

			if (DeviceUtil.mOpView) {
				opView = true;
			}
		}

		// 단말기 밀도 값 처리
		screenDensity = dm.densityDpi;

		Drawable popup_bg = null;

		// Background for the root field, set below; each layout builder creates its own local root
		// and loads the background again for its own popup container.
		popup_bg = Drawable.createFromStream(
				this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png"), null);

		root = new LinearLayout(mContext);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(popup_bg);
		root.setGravity(Gravity.CENTER);
		root.removeAllViews();

		// On API levels 11 through 13 the rotation mapping is swapped, so ROTATION_0 and
		// ROTATION_180 build the landscape layout; on every other level they build the portrait
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// The four Surface rotation constants are all listed, so one builder always runs and
			// sets the content view.
			switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				viewLandscape(items);
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				viewPortrait(items);
				break;
			}
		} else {
			// Every other API level: rotations 0 and 180 give portrait and rotations 90 and 270
			// give landscape.
			switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				viewPortrait(items);
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				viewLandscape(items);
				break;
			}
		}
	}

	/**
	 * 디바이스가 Landscape일때의 화면을 처리한다.
	 * 
	 * @param itemList 구매내역 목록
	 */
	private void viewLandscape(List<ProductItemInfo> itemList) {
		// Defaults for the non-HVGA path; the HVGA branch sets only the background and title
		// values and never reads the table or column sizes.
		int backGroundWidth = 0;
		int backGroundHeight = 0;

		int titileLayoutWidth = 0;
		int titileLayoutHeight = 0;
		int titleTextSize = 0;

		int tableWidth = 0;
		int tableLineWidth = 0;

		int row_col_1 = 0;
		int row_col_2 = 0;
		int row_col_3 = 0;
		int row_col_4 = 0;

		// Height of the header row and its separators, and the header text size; hd and fullHd
		// replace the height and screenDensity can replace the text size.
		int v_Height = 39;
		int textSize = 14;

		// ////////////////
		// / HVGA 처리. //
		// ////////////////
		if (hvga) {
			// For example, with one item and no opView the background is 1 * 78 + 104 = 182 pixels
			// high; with opView on a device without any-density support it is 1 * 78 + 84 = 162.
			backGroundWidth = 460;
			backGroundHeight = mListSize * 78 + 104;

			if (anyDensity == false) {
				if (opView) {
					backGroundHeight = mListSize * 78 + 84;
				}
			}

			titileLayoutWidth = 440;
			titileLayoutHeight = 42;
			titleTextSize = 16;

			if (anyDensity == false) {
				if (opView)
					titileLayoutWidth = 450;
			}
			// Android requires window features to be requested before setContentView, so this call
			// has to stay ahead of the setContentView at the end of the branch.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// From two items on, the background stops growing and stays at 260 (240 with opView),
			// and the list gets a fixed height so that it scrolls.
			if (mListSize >= 2) {
				backGroundHeight = 260;

				if (anyDensity == false) {
					if (opView) {
						backGroundHeight = 240;
					}
				}
			}

			// The FrameLayout stacks two children: popup_contener draws the background at the
			// computed height, and popup_contener2 on top of it holds the title, list and footer
			// at their natural height.
			LinearLayout layout = new LinearLayout(mContext);
			FrameLayout frame = new FrameLayout(mContext);
			frame.setLayoutParams(new FrameLayout.LayoutParams(backGroundWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(frame);

			InputStream imageStream = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
			Drawable popup_bg = Drawable.createFromStream(imageStream, null);

			LinearLayout popup_contener = new LinearLayout(mContext);
			popup_contener.setLayoutParams(new LinearLayout.LayoutParams(
					backGroundWidth, backGroundHeight));
			popup_contener.setBackgroundDrawable(popup_bg);
			frame.addView(popup_contener);

			LinearLayout popup_contener2 = new LinearLayout(mContext);
			popup_contener2.setLayoutParams(new LinearLayout.LayoutParams(
					backGroundWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(popup_contener2);

			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER);
			root.setLayoutParams(new ViewGroup.LayoutParams(backGroundWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			popup_contener2.addView(root);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					titileLayoutWidth, titileLayoutHeight, 0);
			params.setMargins(0, 10, 0, 10);

			if (anyDensity == false) {
				if (opView) {
					params.setMargins(0, 5, 0, 10);
				}
			}

			imageStream = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
			Drawable popup_title = Drawable.createFromStream(imageStream, null);

			TextView tv = new TextView(mContext);
			tv.setBackgroundDrawable(popup_title);
			tv.setText("구매내역");
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setTextSize(titleTextSize);
			tv.setLayoutParams(params);
			root.addView(tv);

			LinearLayout.LayoutParams listParams = null;
			// Fewer than two items: the list wraps its content. Two or more: it is fixed at 156
			// pixels and scrolls. The two cases together cover every size, so listParams is never
			// null below.
			if (mListSize < 2)
				listParams = new LinearLayout.LayoutParams(424,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			else if (mListSize >= 2)
				listParams = new LinearLayout.LayoutParams(424, 156);

			// An 18-pixel side margin on each side plus the 424-pixel list comes to 460, the
			// background width.
			listParams.setMargins(18, 0, 18, 0);

			listView = new ListView(mContext); // 구매내역이 보여질 리스트옵션 선언.
			listView.setLayoutParams(listParams);
			listView.setId(android.R.id.list);
			listView.setDivider(null);
			listView.setFocusableInTouchMode(false);
			listView.setScrollbarFadingEnabled(false);
			root.addView(listView);

			ItemListAdapter adapter = new ItemListAdapter(mContext);
			// Unlike the other layouts, this HVGA landscape path passes product names through
			// without shortening them.
			for (int i = 0; i < mListSize; i++) {
				adapter.addItem(new ListItem(itemList.get(i).getRegDate(),
						itemList.get(i).getEndDate(), itemList.get(i)
								.getProductName(), itemList.get(i).getPrice(),
						itemList.get(i).getProductKind()));
			}
			listView.setAdapter(adapter); // 선언된 어댑터를 리스트에 설정

			// A 1-pixel rule below the list, as wide as the list.
			LinearLayout line = new LinearLayout(mContext);
			line.setGravity(Gravity.CENTER);
			line.setLayoutParams(new ViewGroup.LayoutParams(424, 1));
			line.setBackgroundColor(Color.parseColor("#858da6"));
			root.addView(line);

			// Footer row: an empty left spacer, the logo image and the SDK version text, each
			// given weight 1 so they share the width.
			LinearLayout logoView = new LinearLayout(mContext);

			LinearLayout.LayoutParams logo_params = new LinearLayout.LayoutParams(
					440, ViewGroup.LayoutParams.WRAP_CONTENT);
			logo_params.gravity = Gravity.CENTER;
			logo_params.setMargins(10, 0, 10, 0);
			logoView.setOrientation(LinearLayout.HORIZONTAL);

			root.addView(logoView);

			LinearLayout leftLoGoView = new LinearLayout(mContext);
			leftLoGoView.setLayoutParams(new LinearLayout.LayoutParams(140, 27,
					1f));
			logoView.addView(leftLoGoView);

			ImageView logo = new ImageView(mContext);
			imageStream = this.getClass()
					.getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
			Drawable lguplusLogo = Drawable.createFromStream(imageStream, null);

			logo.setImageDrawable(lguplusLogo);
			logo.setPadding(0, 5, 10, 0);
			logo.setLayoutParams(new LinearLayout.LayoutParams(160, 27, 1f));
			logoView.addView(logo);

			TextView version = new TextView(mContext);
			version.setLayoutParams(new LinearLayout.LayoutParams(140, 27, 1f));
			version.setText(Defines.SDK_VERSION_INFO);
			version.setPadding(0, 5, 10, 0);
			version.setGravity(Gravity.RIGHT);
			version.setTextSize(11.3f);
			version.setTextColor(Color.parseColor("#b8b8b8"));
			logoView.addView(version);

			// The outer layout holding the frame becomes the dialog content; after this the dialog
			// is marked as the purchase-list dialog.
			setContentView(layout);
			LguIAPLib.setDialogType("PurchaseListDlg");
			// Returning here keeps the general sizing and the second requestWindowFeature call
			// below from running for HVGA.
			return;
		}

		// 기본 사이즈
		backGroundWidth = 500;
		// For example, three items give 3 * 46 + 177 = 315 pixels; five or more items are
		// overridden by the fixed height set further down.
		backGroundHeight = mListSize * 46 + 177;

		titileLayoutWidth = 480;
		titileLayoutHeight = 60;
		titleTextSize = 18;

		tableWidth = 480;
		tableLineWidth = 444;

		row_col_1 = 140;
		row_col_2 = 105;
		row_col_3 = 97;
		row_col_4 = 97;

		v_Height = 39;
		textSize = 14;

		// hd is tested before fullHd, so a device with both flags gets the HD sizes.
		if (hd) {
			// 해상도가 HD일때의 처리
			backGroundWidth = 625;
			// For example, three items on HD give 3 * 61 + 192 = 375 pixels.
			backGroundHeight = mListSize * 61 + 192;

			titileLayoutWidth = 605;
			titileLayoutHeight = 60;

			tableWidth = 605;
			tableLineWidth = 569;

			row_col_1 = 189;
			row_col_2 = 125;
			row_col_3 = 125;
			row_col_4 = 125;

			v_Height = 54;

		} else if (fullHd) {
			// 해상도가 FullHD일때의 처리
			backGroundWidth = 1250;
			// For example, three items on FullHD give (3 * 61 + 192) * 2 - 65 = 750 - 65 = 685
			// pixels.
			backGroundHeight = (mListSize * 61 + 192) * 2 - 65;

			titileLayoutWidth = 1210;
			titileLayoutHeight = 120;

			tableWidth = 1210;
			tableLineWidth = 1138;

			row_col_1 = 378;
			row_col_2 = 250;
			row_col_3 = 250;
			row_col_4 = 250;

			v_Height = 108;
		}

		// On 320 dpi screens the header text shrinks from 14 to 11, except on HD, where it stays
		// at 14.
		if (screenDensity == 320) {
			textSize = 11;

			if (hd)
				textSize = 14;
		}
		// ////////////////
		// / 일반 처리. //
		// ////////////////
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// From five items on, the background is fixed at 407, 482 on HD or 904 on FullHD, and the
		// list below gets a matching fixed height so it scrolls.
		if (mListSize >= 5) {
			backGroundHeight = 407;

			if (hd) {
				backGroundHeight = 482;
			} else if (fullHd)
				backGroundHeight = 904;

		}

		LinearLayout layout = new LinearLayout(mContext);
		FrameLayout frame = new FrameLayout(mContext);
		frame.setLayoutParams(new FrameLayout.LayoutParams(backGroundWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(frame);

		InputStream imageStream = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");

		Drawable popup_bg = Drawable.createFromStream(imageStream, null);

		LinearLayout popup_contener = new LinearLayout(mContext);
		popup_contener.setLayoutParams(new LinearLayout.LayoutParams(
				backGroundWidth, backGroundHeight));
		popup_contener.setBackgroundDrawable(popup_bg);
		frame.addView(popup_contener);

		LinearLayout popup_contener2 = new LinearLayout(mContext);
		popup_contener2.setLayoutParams(new LinearLayout.LayoutParams(
				backGroundWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		frame.addView(popup_contener2);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(new ViewGroup.LayoutParams(backGroundWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popup_contener2.addView(root);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				titileLayoutWidth, titileLayoutHeight, 0);
		// FullHD replaces these params entirely, making the title 20 pixels wider than the
		// computed width with a 30-pixel bottom margin.
		params.setMargins(0, 10, 0, 15);// left, top, right, bottom
		if (fullHd) {
			params = new LinearLayout.LayoutParams(titileLayoutWidth + 20,
					titileLayoutHeight, 0);
			params.setMargins(0, 10, 0, 30);
		}
		imageStream = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
		Drawable popup_title = Drawable.createFromStream(imageStream, null);

		TextView tv = new TextView(mContext);
		tv.setBackgroundDrawable(popup_title);
		tv.setText("구매내역");
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#ffffff"));
		tv.setTextSize(titleTextSize);
		tv.setLayoutParams(params);
		root.addView(tv);

		// The table holds a top rule and the header row; the data rows come from the list view
		// added to root after it.
		LinearLayout table = new LinearLayout(mContext);
		table.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
				tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(tableParams);
		table.setGravity(Gravity.CENTER);
		root.addView(table);

		LinearLayout line = null;
		LinearLayout.LayoutParams ruleParams = null;

		line = new LinearLayout(mContext);
		ruleParams = new LinearLayout.LayoutParams(tableLineWidth, 1);
		line.setLayoutParams(ruleParams);
		line.setBackgroundColor(Color.parseColor("#858da6"));
		table.addView(line);

		line = new LinearLayout(mContext);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(tableLineWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		line.setLayoutParams(headerParams);
		line.setGravity(Gravity.CENTER);
		line.setOrientation(LinearLayout.HORIZONTAL);
		table.addView(line);

		// The header row alternates 1-pixel vertical rules with four titled columns. In the
		// default and HD sizes the columns plus five rules add up to tableLineWidth, for example
		// 140 + 105 + 97 + 97 + 5 = 444.
		LinearLayout line1 = new LinearLayout(mContext);
		line1.setLayoutParams(new ViewGroup.LayoutParams(1, v_Height));
		line1.setBackgroundColor(Color.parseColor("#858da6"));
		line.addView(line1);

		TextView row_1 = new TextView(mContext);
		row_1.setLayoutParams(new ViewGroup.LayoutParams(row_col_1, v_Height));
		row_1.setGravity(Gravity.CENTER);
		row_1.setText("상품명");
		row_1.setBackgroundColor(Color.parseColor("#f9f9f9"));
		row_1.setTextColor(Color.parseColor("#2c3b65"));
		row_1.setTextSize(textSize);
		row_1.setPadding(8, 0, 6, 0);
		line.addView(row_1);

		LinearLayout line2 = new LinearLayout(mContext);
		line2.setLayoutParams(new ViewGroup.LayoutParams(1, v_Height));
		line2.setBackgroundColor(Color.parseColor("#d4d7dd"));
		line.addView(line2);

		TextView row_2 = new TextView(mContext);
		row_2.setLayoutParams(new ViewGroup.LayoutParams(row_col_2, v_Height));
		row_2.setGravity(Gravity.CENTER);
		row_2.setText("가격");
		row_2.setBackgroundColor(Color.parseColor("#f9f9f9"));
		row_2.setTextColor(Color.parseColor("#2c3b65"));
		row_2.setTextSize(textSize);
		row_2.setPadding(8, 0, 6, 0);
		line.addView(row_2);

		LinearLayout line2_1 = new LinearLayout(mContext);
		line2_1.setLayoutParams(new ViewGroup.LayoutParams(1, v_Height));
		line2_1.setBackgroundColor(Color.parseColor("#d4d7dd"));
		line.addView(line2_1);

		TextView row_3 = new TextView(mContext);
		row_3.setLayoutParams(new ViewGroup.LayoutParams(row_col_3, v_Height));
		row_3.setGravity(Gravity.CENTER);
		row_3.setText("구매일");
		row_3.setBackgroundColor(Color.parseColor("#f9f9f9"));
		row_3.setTextColor(Color.parseColor("#2c3b65"));
		row_3.setTextSize(textSize);
		row_3.setPadding(8, 0, 6, 0);
		line.addView(row_3);

		LinearLayout line3 = new LinearLayout(mContext);
		line3.setLayoutParams(new ViewGroup.LayoutParams(1, v_Height));
		line3.setBackgroundColor(Color.parseColor("#d4d7dd"));
		line.addView(line3);

		TextView row_4 = new TextView(mContext);
		row_4.setLayoutParams(new ViewGroup.LayoutParams(row_col_4, v_Height));
		row_4.setGravity(Gravity.CENTER);
		row_4.setText("만료일");
		row_4.setBackgroundColor(Color.parseColor("#f9f9f9"));
		row_4.setTextColor(Color.parseColor("#2c3b65"));
		row_4.setTextSize(textSize);
		row_4.setPadding(8, 0, 6, 0);
		line.addView(row_4);

		// Closing right edge of the header row, drawn in the same darker color as the left edge;
		// the three inner rules use the lighter color.
		LinearLayout line2_ = new LinearLayout(mContext);
		line2_.setLayoutParams(new ViewGroup.LayoutParams(1, v_Height));
		line2_.setBackgroundColor(Color.parseColor("#858da6"));
		line.addView(line2_);

		// Fewer than five items: the list wraps its content. Five or more: it has a fixed height
		// (230, 290 on HD, 580 on FullHD) and scrolls. Every branch sets listParams.
		LinearLayout.LayoutParams listParams = null;
		if (hd) {

			if (mListSize < 5)
				listParams = new LinearLayout.LayoutParams(569,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			else if (mListSize >= 5)
				listParams = new LinearLayout.LayoutParams(569, 290);

		} else if (fullHd) {

			if (mListSize < 5)
				listParams = new LinearLayout.LayoutParams(1138,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			else if (mListSize >= 5)
				listParams = new LinearLayout.LayoutParams(1138, 580);

		} else {

			if (mListSize < 5)
				listParams = new LinearLayout.LayoutParams(444,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			else if (mListSize >= 5)
				listParams = new LinearLayout.LayoutParams(444, 230);
		}
		listParams.setMargins(10, 0, 10, 0);

		listView = new ListView(mContext); // 구매내역이 보여질 리스트옵션 선언.
		listView.setLayoutParams(listParams);
		listView.setId(android.R.id.list);
		listView.setDivider(null);
		listView.setFocusableInTouchMode(false);
		listView.setScrollbarFadingEnabled(false);
		root.addView(listView);

		ItemListAdapter adapter = new ItemListAdapter(mContext);
		// Names of 10 or more characters are cut to their first 5 plus "...", so a 12-character
		// name shows as 5 characters and the ellipsis; names of 9 or fewer pass through unchanged.
		for (int i = 0; i < mListSize; i++) {
			String productName = itemList.get(i).getProductName();

			if (productName.length() >= 10)
				productName = productName.substring(0, 5) + "...";

			adapter.addItem(new ListItem(itemList.get(i).getRegDate(), itemList
					.get(i).getEndDate(), productName, itemList.get(i).getPrice(),
					itemList.get(i).getProductKind()));
		}
		listView.setAdapter(adapter); // 선언된 어댑터를 리스트에 설정

		LinearLayout line1_ = new LinearLayout(mContext);
		// The top rule's params are reused so the rule under the list has the same width,
		// tableLineWidth.
		line1_.setLayoutParams(ruleParams);
		line1_.setBackgroundColor(Color.parseColor("#858da6"));
		root.addView(line1_);

		// A 15-pixel gap between the bottom rule and the footer row.
		LinearLayout line_Blank = new LinearLayout(mContext);
		line_Blank.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 15));
		root.addView(line_Blank);

		LinearLayout logoView = new LinearLayout(mContext);
		LinearLayout.LayoutParams logo_params = new LinearLayout.LayoutParams(
				480, 30);
		logo_params.setMargins(10, 0, 10, 0);
		logoView.setOrientation(LinearLayout.HORIZONTAL);

		root.addView(logoView);

		LinearLayout leftLoGoView = new LinearLayout(mContext);
		// Spacer, logo and version each have weight 1, so any spare width in the footer row is
		// split evenly among them.
		leftLoGoView.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1f));
		logoView.addView(leftLoGoView);

		ImageView logo = new ImageView(mContext);
		imageStream = this.getClass()
				.getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
		Drawable lguplusLogo = Drawable.createFromStream(imageStream, null);

		logo.setImageDrawable(lguplusLogo);
		logo.setLayoutParams(new LinearLayout.LayoutParams(160, 30, 1f));
		logoView.addView(logo);

		TextView version = new TextView(mContext);
		version.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1f));
		version.setText(Defines.SDK_VERSION_INFO);
		version.setPadding(0, 5, 10, 0);
		version.setGravity(Gravity.RIGHT);
		// The version text uses a smaller size on FullHD than on the other screen classes.
		if (fullHd) {
			version.setTextSize(7f);
		} else {
			version.setTextSize(11.3f);
		}

		version.setTextColor(Color.parseColor("#b8b8b8"));
		logoView.addView(version);

		setContentView(layout);
		LguIAPLib.setDialogType("PurchaseListDlg");

	}

	/**
	 * 디바이스가 Portraite일때의 화면을 처리한다.
	 * 
	 * @param itemList 구매내역 목록
	 */
	private void viewPortrait(List<ProductItemInfo> itemList) {
		// Sizes are picked per screen class in the order hvga, hd, fullHd, and a default for
		// everything else; every branch sets backGroundWidth and tableLineWidth before they are
		// read.
		InputStream imageStream;
		int backGroundWidth;
		int backGroundHeight = 0;

		int titileLayoutHeight = 0;
		int titleTextSize = 0;

		int tableWidth = 0;
		int tableLineWidth;

		// ////////////////
		// / HVGA 처리. //
		// ////////////////
		if (hvga) {
			// For example, three items give 3 * 82 + 106 = 352 pixels (3 * 82 + 96 = 342 with
			// opView); from four items on the height is fixed at 434 (424 with opView).
			backGroundWidth = 301;
			if (mListSize < 4) {
				backGroundHeight = mListSize * 82 + 106;

				if (anyDensity == false) {
					if (opView) {
						backGroundHeight = mListSize * 82 + 96;
					}
				}
			} else if (mListSize >= 4) {
				backGroundHeight = 434;

				if (anyDensity == false) {
					if (opView) {
						backGroundHeight = 424;
					}

				}

			}

			titileLayoutHeight = 42;
			titleTextSize = 16;

			tableWidth = 280;
			tableLineWidth = 265;

		} else if (hd) {
			// For example, three items on HD give 3 * 138 + 150 = 564 pixels; from four items on
			// the height is fixed at 705.
			backGroundWidth = 501;
			if (mListSize < 4) {
				backGroundHeight = mListSize * 138 + 150;
			} else if (mListSize >= 4) {
				backGroundHeight = 705;
			}

			titileLayoutHeight = 75;
			titleTextSize = 16;

			tableWidth = 480;
			tableLineWidth = 436;
		} else // FullHD일때의 처리
		if (fullHd) {
			// For example, three items on FullHD give (3 * 138 + 150) * 2 = 1128 pixels; from four
			// items on the height is fixed at 1410.
			backGroundWidth = 1002;
			if (mListSize < 4) {
				backGroundHeight = (mListSize * 138 + 150) * 2;
			} else if (mListSize >= 4) {
				backGroundHeight = 1410;
			}

			titileLayoutHeight = 150;
			titleTextSize = 16;

			tableWidth = 960;
			tableLineWidth = 872;
		} else {
			// The default class allows up to five items before fixing the height: five items give
			// 5 * 92 + 135 = 595 pixels, and six or more give 687.
			backGroundWidth = 421;
			if (mListSize < 6) {
				backGroundHeight = mListSize * 92 + 135;
			} else if (mListSize >= 6) {
				backGroundHeight = 687;
			}

			titileLayoutHeight = 60;
			titleTextSize = 16;

			tableWidth = 400;
			tableLineWidth = 356;
		}

		// Must come before setContentView at the end of this method, as Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(mContext);
		FrameLayout frame = new FrameLayout(mContext);
		frame.setLayoutParams(new FrameLayout.LayoutParams(backGroundWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(frame);

		Drawable popup_bg = null;

		imageStream = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_bg.9.png");
		popup_bg = Drawable.createFromStream(imageStream, null);

		LinearLayout popup_contener = new LinearLayout(mContext);
		popup_contener.setLayoutParams(new LinearLayout.LayoutParams(
				backGroundWidth, backGroundHeight));
		popup_contener.setBackgroundDrawable(popup_bg);
		frame.addView(popup_contener);

		// 팝업 부모 레이아웃 생성한다.(여기에 타이틀, 리스트, 로고를 담는다.)
		LinearLayout popup_contener2 = new LinearLayout(mContext);
		// Unlike the landscape builder, the content container here takes the same fixed height as
		// the background container beneath it in the frame.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(backGroundWidth, backGroundHeight));
		popup_contener2.setLayoutParams(containerParams);
		frame.addView(popup_contener2);

		LinearLayout root = new LinearLayout(mContext);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(backGroundWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setLayoutParams(rootParams);
		root.setOrientation(LinearLayout.VERTICAL);
		popup_contener2.addView(root);

		// The title fills the root's width less its side margins; opView on a device without
		// any-density support tightens those margins to 5 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, titileLayoutHeight, 0);
		if (hvga) {
			params.setMargins(10, 10, 10, 8);

			if (anyDensity == false) {
				if (opView) {
					params.setMargins(5, 5, 5, 8);
				}

			}
		} else {
			params.setMargins(10, 10, 10, 15);// left, top, right, bottom
		}

		imageStream = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "popup_title.png");
		Drawable popup_title = Drawable.createFromStream(imageStream, null);

		TextView tv = new TextView(mContext);
		tv.setBackgroundDrawable(popup_title);
		tv.setText("구매내역");
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#ffffff"));
		tv.setTextSize(titleTextSize);
		tv.setLayoutParams(params);
		root.addView(tv);

		LinearLayout.LayoutParams listParams = null;
		if (hvga) {
			if (mListSize < 4) {
				listParams = new LinearLayout.LayoutParams(280,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (mListSize >= 4) {
				// From four HVGA items on, the list is fixed at 308 + 20 = 328 pixels and scrolls;
				// below that it wraps its content.
				listParams = new LinearLayout.LayoutParams(280, 308 + 20);
			}
		} else if (hd) {
			if (mListSize < 4) {
				listParams = new LinearLayout.LayoutParams(480,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (mListSize >= 4) {
				listParams = new LinearLayout.LayoutParams(480, 552);
			}
		} else if (fullHd) {
			if (mListSize < 4) {
				listParams = new LinearLayout.LayoutParams(tableWidth * 2,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (mListSize >= 4) {
				listParams = new LinearLayout.LayoutParams(tableWidth * 2, 1104);
			}
		} else {
			if (mListSize < 6) {
				listParams = new LinearLayout.LayoutParams(400,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else if (mListSize >= 6) {
				listParams = new LinearLayout.LayoutParams(400, 552);
			}
		}

		// Each branch above sets listParams for both the below-threshold and the
		// at-or-above-threshold case, so it is never null here.
		listParams.gravity = Gravity.CENTER;
		if (hvga) {
			listParams.setMargins(9, 0, 8, 0);
		} else {
			listParams.setMargins(11, 0, 10, 0);
		}

		listView = new ListView(mContext); // 구매내역이 보여질 리스트옵션 선언.
		listView.setLayoutParams(listParams);
		listView.setId(android.R.id.list);
		// A fully transparent cache color hint; the landscape lists leave the ListView default.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		listView.setDivider(null);
		listView.setFocusableInTouchMode(false);
		listView.setScrollbarFadingEnabled(false);
		root.addView(listView);

		LinearLayout line1_ = new LinearLayout(mContext);
		LinearLayout.LayoutParams bottomRuleParams = new LinearLayout.LayoutParams(
				tableLineWidth, 1);
		// The rule under the list gets side margins per screen class and a bottom margin (13 or 15
		// pixels) that separates it from the footer.
		if (hvga) {
			bottomRuleParams.setMargins(18, 0, 18, 13);
		} else // FullHD일때의 처리
		if (fullHd) {
			bottomRuleParams.setMargins(66, 0, 32, 15);
		} else {
			bottomRuleParams.setMargins(33, 0, 32, 15);
		}

		line1_.setLayoutParams(bottomRuleParams);
		line1_.setBackgroundColor(Color.parseColor("#858da6"));
		root.addView(line1_);

		LinearLayout logoView = new LinearLayout(mContext);
		LinearLayout.LayoutParams logo_params = null;
		if (hvga) {
			logo_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 27);
		} else {
			logo_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 30);
		}

		// On FullHD the footer is pushed 75 pixels further down below the rule.
		if (fullHd) {
			logo_params.setMargins(12, 75, 12, 0);
		} else {
			logo_params.setMargins(12, 0, 12, 0);
		}
		logoView.setLayoutParams(logo_params);
		logoView.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(logoView);

		LinearLayout leftLoGoView = new LinearLayout(mContext);
		if (hvga) {
			leftLoGoView.setLayoutParams(new LinearLayout.LayoutParams(110, 30,
					1f));
		} else {
			leftLoGoView.setLayoutParams(new LinearLayout.LayoutParams(110, 27,
					1f));
		}
		logoView.addView(leftLoGoView);

		ImageView logo = new ImageView(mContext);
		imageStream = this.getClass()
				.getResourceAsStream(RES_VERT_FILE_PATH + "lguplus_logo.png");
		Drawable lguplusLogo = Drawable.createFromStream(imageStream, null);

		logo.setImageDrawable(lguplusLogo);
		if (hvga) {
			logo.setLayoutParams(new LinearLayout.LayoutParams(160, 27, 1f));
		} else {
			logo.setLayoutParams(new LinearLayout.LayoutParams(160, 30, 1f));
		}
		logoView.addView(logo);

		TextView version = new TextView(mContext);
		if (hvga) {
			version.setLayoutParams(new LinearLayout.LayoutParams(110, 27, 1f));
		} else {
			version.setLayoutParams(new LinearLayout.LayoutParams(110, 30, 1f));
		}

		version.setText(Defines.SDK_VERSION_INFO);
		version.setPadding(0, 5, 0, 0);
		version.setGravity(Gravity.RIGHT);
		if (fullHd) {
			version.setTextSize(7f);
		} else {
			version.setTextSize(11.3f);
		}

		version.setTextColor(Color.parseColor("#b8b8b8"));
		logoView.addView(version);

		// Here the adapter is filled only after the whole tree is built; names are shortened by
		// the same 10-character rule as the landscape layout.
		ItemListAdapter adapter = new ItemListAdapter(mContext);
		for (int i = 0; i < mListSize; i++) {
			String productName = itemList.get(i).getProductName();

			if (productName.length() >= 10)
				productName = productName.substring(0, 5) + "...";

			adapter.addItem(new ListItem(itemList.get(i).getRegDate(), itemList
					.get(i).getEndDate(), productName, itemList.get(i).getPrice(),
					itemList.get(i).getProductKind()));
		}
		listView.setAdapter(adapter); // 선언된 어댑터를 리스트에 설정

		// Sets the finished layout as the dialog content and marks the purchase-list dialog as
		// shown, the same way as the landscape builder.
		setContentView(layout);
		LguIAPLib.setDialogType("PurchaseListDlg");
	}

	/**
	 * Every key press is consumed because the method returns true in all cases; only Back has an
	 * effect.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the dialog, sets the recorded dialog type back to "None" so it no longer
			// reads "PurchaseListDlg", and then calls the client listener's lguIABonDlgClick.
			dismiss();
			LguIAPLib.setDialogType("None");
			LguIAPLib.getContextOnClinetListener().lguIABonDlgClick();
		}
		return true;
	}
}
