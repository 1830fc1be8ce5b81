/*
 * Lets a player register, log in with a name and password, or log in as a visitor, inside a view
 * inflated from a layout resource looked up by name. initView shows either the registration form
 * (the scroll view) or the visitor panel, depending on the stored user, and clicks route through
 * onClick to login, resgiter or a visitor login. Each request shows the shared ProgressDialog and
 * hands mHandler to GameAuxiliaryUtils.login. mHandler later reads msg.what and msg.obj to show a
 * toast, swap panels and dismiss the dialog.
 */
package com.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameUser;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameUserManager;

@SuppressLint({"HandlerLeak", "ViewConstructor"})
public class GameUpdateNicknameView extends LinearLayout implements
		View.OnClickListener {
	private static final String TAG = "UpdateNicknameView";
	private Activity mContext;
	private View view;
	private Button mBtnLogin, mBtnRegister, mBtnPage;
	private TextView mBtnVisitor, mTvNickname, mTvVisitor;
	private EditText mEtNickname, mEtPassword;
	private ScrollView mScrollView;
	private GameUser mUser;
	private ProgressDialog mDialog;
	private RelativeLayout mLayoutVisitor;
	// Passed unchanged into every GameAuxiliaryUtils.login call from this view and may be null
	// there.
	private onRefreshViewListener mListener;

	public GameUpdateNicknameView(Activity context) {
		super(context);
		initView(context);
	}

	public GameUpdateNicknameView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// Posts the dismissal to the UI thread so any thread can call it. The isShowing check makes
	// repeated calls harmless.
	private void dismissDialog() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	// The layout must be added before any findViewById call, since each widget is found among this
	// view's own children. The dialog is created once here and reused by showProgress and
	// dismissDialog.
	private void initView(Activity context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_me_login_nickname"), null);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScrollView = (ScrollView) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_nickname_layout_scroll"));
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("修改中，请稍后");
		mTvNickname = (TextView) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_nickname_tv_nickname"));
		mEtNickname = (EditText) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_nickname_et_nickname"));
		mEtPassword = (EditText) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_nickname_et_password"));
		mBtnRegister = (Button) findViewById(GameMResource.getIdByName(mContext,
				"id", "game_nickname_btn_resgiter"));
		mBtnRegister.setOnClickListener(this);
		mBtnLogin = (Button) findViewById(GameMResource.getIdByName(mContext,
				"id", "game_nickname_btn_login"));
		mBtnLogin.setOnClickListener(this);
		mBtnVisitor = (TextView) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_nickname_btn_visitor"));
		mBtnVisitor.setOnClickListener(this);
		mBtnPage = (Button) findViewById(GameMResource.getIdByName(mContext,
				"id", "game_nickname_btn_start_login"));
		mBtnPage.setOnClickListener(this);
		mLayoutVisitor = (RelativeLayout) findViewById(GameMResource
				.getIdByName(mContext, "id", "game_nickname_layout_visitor"));
		// Looks up the same resource id as mBtnVisitor, so that widget gets its click listener set
		// a second time.
		initVisitorView();
		// Three outcomes: a stored visitor user shows its nickname and the visitor panel; a stored
		// non-visitor user only notifies the listener; no stored user shows the registration form.
		boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (isVisitorLogin) {
				mTvNickname.setText(mUser.getNickname());
				showResgiter(false);
			} else {
				if (mListener != null)
					mListener.onRefresh();
			}
		} else {
			showResgiter(true);
		}
	}

	// Html.fromHtml yields Spanned text with a URLSpan. The loop copies the plain text into a
	// builder, drops every span, and puts each link range back with a TextURLSpan and a colour
	// span, so a tap goes to TextURLSpan instead of the stock URL span. LinkMovementMethod is what
	// makes the span respond to taps.
	private void initVisitorView() {
		mTvVisitor = (TextView) findViewById(GameMResource.getIdByName(mContext,"id", "game_nickname_btn_visitor"));
		mTvVisitor.setOnClickListener(this);
		mTvVisitor.setText(Html.fromHtml("<a href=\"lianjie\" style=\"color:black;\">游客登录访问</a>"));
		mTvVisitor.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = mTvVisitor.getText();
		if(text instanceof Spannable){
			int end = text.length();
			Spannable spannableStr = (Spannable)mTvVisitor.getText();
			URLSpan[] urlSpans = spannableStr.getSpans(0,end,URLSpan.class);
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
			spannableBuilder.clearSpans();//should clear old spans
			for(URLSpan span:urlSpans){
				TextURLSpan myURLSpan = new TextURLSpan(mContext);
				spannableBuilder.setSpan(myURLSpan,spannableStr.getSpanStart(span),spannableStr.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// EXCLUSIVE_INCLUSIVE lets the colour grow over text inserted at the span's end,
				// unlike the link span.
				spannableBuilder.setSpan(new ForegroundColorSpan(0xffcc6600),spannableStr.getSpanStart(span),spannableStr.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			mTvVisitor.setText(spannableBuilder);
		}
	}

	// Checks the network, then trims and checks both fields. An empty value focuses that field and
	// shows a toast without sending anything. Request code 1027 is the one mHandler's success
	// branch pairs with the login toast.
	private void login() {
		if (!GameAuxiliaryUtils.checkNetState(mContext)) {
			GameAuxiliaryUtils.showNetSetting(mContext);
			return;
		}

		String account = mEtNickname.getText().toString().trim();
		String pwd = mEtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			mEtNickname.requestFocus();
			GameAuxiliaryUtils.toast(mContext, "名号不能为空");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			mEtPassword.requestFocus();
			GameAuxiliaryUtils.toast(mContext, "密码不能为空");
			return;
		}
		showProgress();
		GameAuxiliaryUtils.login(mContext, mHandler, account, pwd, 1027,mListener);
	}

	// msg.what 0 means success, with the request code in msg.obj; it must be an Integer or the
	// cast throws. Codes 1, 3 and 4 only dismiss the dialog and show a toast. Any other value is
	// ignored and leaves the dialog showing.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissDialog();
				GameAuxiliaryUtils.toast(mContext, "操作失败请重试");
				break;
			case 0:
				switch ((Integer) msg.obj) {
				case 1026:
					GameAuxiliaryUtils.toast(mContext, "注册成功");
					break;
				case 1027:
					GameAuxiliaryUtils.toast(mContext, "登录成功");
					break;
				// A visitor success reloads the stored user to show its nickname, then switches to
				// the visitor panel.
				case 1025:
					mTvNickname.setText(GameUserManager.getUserinfo(mContext)
							.getNickname());
					showResgiter(false);
					GameAuxiliaryUtils.toast(mContext, "游客登录成功");
					break;
				}
				dismissDialog();
				break;
			case 3:
				dismissDialog();
				GameAuxiliaryUtils.toast(mContext, "用户名已存在");
				break;
			case 4:
				dismissDialog();
				GameAuxiliaryUtils.toast(mContext, "密码错误");
				break;
			}
		}
	};

	// Same checks as login; the only difference is request code 1026.
	private void resgiter() {
		if (!GameAuxiliaryUtils.checkNetState(mContext)) {
			GameAuxiliaryUtils.showNetSetting(mContext);
			return;
		}
		String account = mEtNickname.getText().toString().trim();
		String pwd = mEtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			mEtNickname.requestFocus();
			GameAuxiliaryUtils.toast(mContext, "名号不能为空");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			mEtPassword.requestFocus();
			GameAuxiliaryUtils.toast(mContext, "密码不能为空");
			return;
		}
		showProgress();
		GameAuxiliaryUtils.login(mContext, mHandler, account, pwd, 1026,mListener);
	}

	// The isShowing check keeps repeated clicks during a request from showing the visible dialog
	// again.
	private void showProgress() {
		if (mDialog == null)
			return;
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	// true shows the form and hides the visitor panel, and false does the reverse, so exactly one
	// of the two is visible.
	private void showResgiter(boolean isShow) {
		if (isShow) {
			mScrollView.setVisibility(View.VISIBLE);
			mLayoutVisitor.setVisibility(View.GONE);
		} else {
			mScrollView.setVisibility(View.GONE);
			mLayoutVisitor.setVisibility(View.VISIBLE);
		}
	}
	public onRefreshViewListener getOnrefreshViewListener(){
		return mListener;
	}

	// Ids are resolved by name on every click and compared with the clicked view's id. The visitor
	// branch skips the field checks and sends empty credentials with code 1025.
	@Override
	public void onClick(View v) {
		if (v.getId() == GameMResource.getIdByName(mContext, "id","game_nickname_btn_start_login")) {
			showResgiter(true);
		}else if (v.getId() == GameMResource.getIdByName(mContext, "id","game_nickname_btn_resgiter")) {
			resgiter();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id","game_nickname_btn_login")) {
			login();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id","game_nickname_btn_visitor")) {
			if (!GameAuxiliaryUtils.checkNetState(mContext)) {
				GameAuxiliaryUtils.showNetSetting(mContext);
				return;
			}
			showProgress();
			GameAuxiliaryUtils.login(mContext, mHandler,"", "", 1025,mListener);
		}
	}
	public void setOnRefreshViewListener(onRefreshViewListener listener){
		mListener = listener;
	}
}
