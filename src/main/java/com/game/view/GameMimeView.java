/*
 * Builds the "mine" profile panel, loads the signed-in user's data from the server into it, and
 * handles avatar replacement. After the layout is inflated, initData either starts a login or
 * requests the user info. A successful user-info response fills the labels, saves the user, and
 * then requests the message count, which in turn requests the game list, so the three requests
 * always run in that order. Tapping the avatar opens an image picker through GameMainFragment; the
 * result comes back through onActivityResult and is uploaded by sendPost. The reply reaches
 * mUserInfoHandler.
 */
package com.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.adapter.GameAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameMsgCount;
import com.game.bean.GamePostResult;
import com.game.bean.GameUser;
import com.game.bean.Games;
import com.game.frame.GameMainFragment;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameHttpMultipartRequest;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameImageUtil;
import com.game.utils.GamePhotoUtils;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的视图
 * 
 */
@SuppressLint({ "HandlerLeak", "ViewConstructor" })
public class GameMimeView extends LinearLayout implements View.OnClickListener, onActivityResultListener {

	private static final String TAG = "MimeInfoView";
	// Host activity, used for resource lookups by name and for every runOnUiThread call, so it
	// must be set before any other field is initialised.
	private Activity mContext;
	private View view;
	// Click callbacks supplied by the host through the setters below; each stays null until set,
	// and onClick skips a null one.
	private onOpenPhotoListener mListener;
	// Shared bitmap cache that handlerHead checks before it starts a network load of the avatar.
	private GameImageBitmapCache ibc;
	private onOpenFavListener mListenerFav;
	private onOpenCommentListener mListenerComment;
	private onOpenLikeListener mListenerLike;
	// Replaced with a new adapter on each successful games response; the grid is looked up only
	// when the first successful response arrives.
	private GameAdapter mAdapter;
	private GridView mGridView;
	private onOpenMsgListener mListenerMsg;
	private onRefreshHeadListener mListenerHead;
	// 头像
	private ImageView mIvHead;
	// 我的
	private LinearLayout mLayoutPhoto, mLayoutFav, mLayoutComment, mLayoutLike, mLayoutError;
	// Together with mScrollView and mLayoutError, showProgress and showError switch this so that
	// exactly one of the three is visible.
	private LinearLayout mLayoutProgress;
	// The games section and its own spinner, switched by showGameProgress and showGameError
	// independently of the main progress panel.
	private LinearLayout mLayoutGames, mLayoutProgreeGame;
	private ScrollView mScrollView;
	private TextView mTvMineName, mTvPhotoCount, mTvFavCount, mTvCommentCount, mTvLikeCount;
	private TextView mTvMsgCount;

	// Re-read from GameUserManager at several entry points; handlerMimeQueryUserInfo copies server
	// fields onto it and saves it back.
	private GameUser mUser;
	
	// Last avatar bitmap found in the cache.
	private Bitmap mUserBitmap;
	// Parsed once from IMAGE_LOCATION and passed to the picker as its output. After the upload
	// succeeds the image is read back from the same URI, so the uploaded file and the displayed
	// file are one file.
	private Uri imageUri;
	// Filesystem path of the picked image; it is sent as the upload file, and IMAGE_LOCATION is
	// its file: URI form.
	private static final String IMAGE_PATH = "/sdcard/game_sdk/head_temp.png";
	private static final String IMAGE_LOCATION = "file://" + IMAGE_PATH;
	// Request code given to the picker in onClick and matched again in onActivityResult.
	private static final int CHOOSE_PICTURE = 3;
	// Shown by sendPost and closed by dismissDialog when either upload message arrives.
	private ProgressDialog mDialog;

	// One handler serves both the upload and the login calls. Message 1014 carries the upload
	// response text, 1015 reports a failed upload, 0 reruns initData and 1 shows the error panel.
	@SuppressWarnings("deprecation")
	private Handler mUserInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1014:
				handlerUploadResult((String) msg.obj);
				break;
			case 1015:
				dismissDialog();
				GameAuxiliaryUtils.toast(mContext, "上传头像失败，请重试");
				break;
			case 0:
				initData();
				break;
			case 1:
				showError();
				break;
			default:
				break;
			}
		}
	};

	// Posts the dismissal to the UI thread so it can be called from any thread; it does nothing if
	// the dialog was never shown or is already closed.
	private void dismissDialog() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}

		});
	}

	// Re-reads the stored user and returns before showing the dialog when there is none, so no
	// dialog is left spinning. Otherwise it posts the sid as a form field together with the image
	// file.
	private void sendPost() {
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser == null) {
			return;
		}
		mDialog.show();
		String sid = mUser.getSid();
		List<String[]> postContent = new ArrayList<String[]>();
		postContent.add(new String[] { "sid", sid });
		List<String[]> files = new ArrayList<String[]>();
		files.add(new String[] { "i", IMAGE_PATH });
		String url = "https://server.example:8091/account/update_avatar";
		// mUserInfoHandler is passed along so the outcome can come back as a message, which the
		// 1014 and 1015 cases consume.
		GameHttpMultipartRequest.uploadFile(url, postContent, IMAGE_PATH, mUserInfoHandler);
	}

	// Both constructors need an Activity rather than a plain Context, because the view calls
	// runOnUiThread and hands the activity to dialogs and helpers.
	public GameMimeView(Activity context) {
		super(context);
		initView(context);
	}

	public GameMimeView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 加载我的界面
	 * 
	 * @param context
	 */
	private void initView(Activity context) {
		// mContext must be assigned first, because every GameMResource lookup below resolves names
		// against it.
		mContext = context;
		// The layout is resolved by name at runtime, inflated without a parent, and then added so
		// that it fills this LinearLayout.
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_me"), null);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 初始化ImageBitmapCache对象
		ibc = GameImageBitmapCache.getInstance();
		// Registers this view as the fragment's activity-result listener; without this, the picker
		// started from onClick would never reach onActivityResult.
		GameMainFragment.INSTANCE.setOnActivityResultListener(this);
		imageUri = Uri.parse(IMAGE_LOCATION);
		
		// A single dialog is created here and reused for every upload.
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("上传中，请稍后");
		
		mLayoutGames = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_game"));
		mIvHead = (ImageView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_icon_game"));
		mIvHead.setOnClickListener(this);
		mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_progress"));
		mLayoutProgreeGame = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_load_game"));
		mScrollView = (ScrollView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_scroll"));
		mLayoutPhoto = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_photo"));
		mLayoutFav = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_fav"));
		mLayoutComment = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_comment"));
		mLayoutLike = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_like"));
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_error"));
		// The error panel is clickable so the user can retry; onClick routes this click back to
		// requestMimeUserInfo.
		mLayoutError.setOnClickListener(this);

		mLayoutPhoto.setOnClickListener(this);
		mLayoutFav.setOnClickListener(this);
		mLayoutComment.setOnClickListener(this);
		mLayoutLike.setOnClickListener(this);
		mTvMsgCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_num"));

		// Reload button for the games section only.
		findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_game_update")).setOnClickListener(this);

		findViewById(GameMResource.getIdByName(mContext, "id", "game_me_layout_msg")).setOnClickListener(this);

		mTvPhotoCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_photo_count"));
		mTvFavCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_fav_count"));
		mTvCommentCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_comment_count"));
		mTvLikeCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_like_count"));
		mTvMineName = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_tv_name"));

		// initData runs last because its error path and its network callbacks touch views that are
		// bound above.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// There are three outcomes: a stored user with network requests the info, a stored user
		// without network shows the settings prompt and the error panel, and no user starts a
		// login that reports back on mUserInfoHandler.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (!GameAuxiliaryUtils.checkNetState(mContext)) {
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			} else {
				requestMimeUserInfo();
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
		}

	}

	/**
	 * 请求我的游戏和数据
	 */
	private void requestMimeGames() {
		// Re-reads the stored user on each call. NOCACHE ensures that a manual refresh from the
		// reload button returns a fresh list.
		mUser = GameUserManager.getUserinfo(mContext);
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {
			// 拉去网络数据
			NetHttpHandler http = new NetHttpHandler(mContext);
			http.addPostParamete("gid", GameConfigs.gameId);
			http.addPostParamete("sid", sid);
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				@Override
				public void onResponse(int statusCode, String statusMsg, byte[] responseBody) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						// Only a non-empty 200 body is parsed, and only then is the progress panel
						// hidden; a 200 with an empty body leaves the view unchanged. Any other
						// status just hides the progress panel and leaves the games section alone.
						if (responseBody != null && responseBody.length != 0) {
							handlerMimeGameResult(responseBody);
							showProgress(false);
						}
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE:
						showProgress(false);
						break;

					default:
						showProgress(false);
						break;
					}
				}
			});
			http.setRequest("https://server.example:8091/account/games", HttpHandler.HttpRequestType.POST);
			http.execute();
		} else {
			// With an empty sid nothing is requested and the view keeps its current state.
			GameAuxiliaryUtils.log("MimeInfoView：sid is null");
		}

	}

	/**
	 * 请求我的信息
	 */
	private void requestMimeUserInfo() {
		// Relies on mUser as set by initData or a later reload; it is also the retry target of the
		// error panel.
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log("MimeInfoView：requestMimeUserInfo");
			// 拉去网络数据
			NetHttpHandler http = new NetHttpHandler(mContext);
			http.addPostParamete("gid", GameConfigs.gameId);
			http.addPostParamete("sid", sid);
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				@Override
				public void onResponse(int statusCode, String statusMsg, byte[] responseBody) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						// An empty 200 body does nothing, so any progress panel stays visible. All
						// other statuses show the error panel, which can be tapped to retry.
						if (responseBody != null && responseBody.length != 0) {
							handlerMimeQueryUserInfo(responseBody);
						}
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE:
						showError();
						break;

					default:
						showError();
						break;
					}
				}
			});
			http.setRequest("https://server.example:8091/account/userinfo", HttpHandler.HttpRequestType.POST);
			http.execute();
		} else {
			GameAuxiliaryUtils.log("MimeInfoView：sid is null");
		}

	}

	/** 处理我的游戏 */
	private void handlerMimeGameResult(final byte[] responseBody) {
		// Parsing runs on the thread that calls the listener; only the view updates are posted to
		// the UI thread.
		final Gson gson = new Gson();
		final Games games = gson.fromJson(new String(responseBody), Games.class);
		GameAuxiliaryUtils.log("MimeInfoView：" + new String(responseBody));
		// The result string selects the branch: SUCCESS fills the grid, INVALID starts a new
		// login, and anything else shows a toast and hides the games section.
		if (games.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 85 dp converted to pixels is used as the fixed column width; the same value
					// is passed for both width arguments.
					final int minColumnWidth = GameAuxiliaryUtils.dip2px(mContext, 85);
					mGridView = (GridView) findViewById(GameMResource.getIdByName(mContext, "id", "game_me_gridView"));
					handlerImages(minColumnWidth, minColumnWidth, games);
				}
			});
		} else if (games.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
		} else {
			GameAuxiliaryUtils.toast(mContext, "数据获取失败");
			showGameError();
		}
	}

	/** 处理结果 */
	private void handlerMimeQueryUserInfo(byte[] responseBody) {
		Gson gson = new Gson();
		final GameUser user = gson.fromJson(new String(responseBody), GameUser.class);
		if (user.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (user != null) {
						// Counts are shown in parentheses; for example, a photo count of 12
						// becomes "(12)".
						mTvMineName.setText(user.getNickname());
						mTvPhotoCount.setText("(" + user.getPhotoCount() + ")");
						mTvFavCount.setText("(" + user.getFavoriteCount() + ")");
						mTvCommentCount.setText("(" + user.getCommentCount() + ")");
						mTvLikeCount.setText("(" + user.getLikeCount() + ")");

						// Only profile fields are copied onto mUser, so the stored sid and other
						// session data survive the save below.
						mUser.setUid(user.getUid());
						mUser.setNickname(user.getNickname());
						mUser.setAvatar(user.getAvatar());
						mUser.setFavoriteCount(user.getFavoriteCount());
						mUser.setPhotoCount(user.getPhotoCount());
						mUser.setLikeCount(user.getLikeCount());
						mUser.setCommentCount(user.getCommentCount());

						// Called after the avatar field has been copied, because handlerHead reads
						// the avatar from mUser.
						handlerHead();
						GameUserManager.saveUserInfo(mContext, mUser);

						// Starts the message-count request, which then starts the games request,
						// so games load only after user info succeeds.
						requestMsgCount();
					}
				}
			});
		} else if (user.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
		} else {
			showError();
		}

	}

	/** 处理获取消息 */
	private void handlerMsgCountResult(byte[] responseBody) {
		Gson gson = new Gson();
		final GameMsgCount count = gson.fromJson(new String(responseBody), GameMsgCount.class);
		if (count.getResult().equals("SUCCESS")) {// 连接成功
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameAuxiliaryUtils.log("MimeInfoView：" + String.valueOf(count));
					int msgCount = count.getCount();
					// A count of zero or less hides the badge; a count of 3, for example, shows
					// "3".
					if (msgCount > 0) {
						mTvMsgCount.setText(msgCount + "");
						mTvMsgCount.setVisibility(View.VISIBLE);
					} else {
						mTvMsgCount.setVisibility(View.GONE);
					}
				}

			});
		} else if (count.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
		} else {
			mTvMsgCount.setVisibility(View.GONE);
		}
	}

	/** 处理上传结果 */
	private void handlerUploadResult(String responseBody) {
		// The dialog is dismissed before the result is checked, so it closes on both success and
		// failure.
		Gson gson = new Gson();
		GamePostResult result = gson.fromJson(responseBody, GamePostResult.class);
		GameAuxiliaryUtils.log("MimeInfoView：" + responseBody);
		dismissDialog();
		if (result.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GameAuxiliaryUtils.toast(mContext, "上传头像成功");
					// Reads the picked image back from imageUri, scales it to 130 by 130, rounds
					// its corners with radius 20, and shows it. The host is then told to refresh
					// any other avatar views.
					Bitmap bitmap = GamePhotoUtils.decodeUriAsBitmap(mContext, imageUri);
					Bitmap newBitmap = GameImageUtil.zoomBitmap(bitmap, 130.0F, 130.0F);
					Bitmap roundBitmap = GameImageUtil.getRoundCornerBitmap(newBitmap, 20.0F);
					mIvHead.setImageBitmap(roundBitmap);
					
					if (mListenerHead != null) {
						mListenerHead.onRefresh();
					}
				}
				
				
			});
		} else {
			GameAuxiliaryUtils.toast(mContext, "上传头像失败，请重试");
		}
	}

	/**
	 * 处理头像
	 */
	private void handlerHead() {
		// The default drawable is set first, so an old avatar is not left visible while a load
		// runs or when the avatar URL is empty.
		mIvHead.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
		String avatar = mUser.getAvatar();// 头像url
		if (!TextUtils.isEmpty(avatar)) {
			// On a cache hit the image is shown at once; on a miss GameImageLoader is started with
			// mIvHead as its target.
			mUserBitmap = ibc.getBitmap(avatar);
			if (mUserBitmap == null) {
				new GameImageLoader(mIvHead, mContext, 1012).execute(new String[] { avatar });
			} else {
				mIvHead.setImageBitmap(mUserBitmap);
			}
		}
	}

	// Lays the games out as one horizontal row. The grid is given one column per game and a total
	// width of count times the column width, so 4 games at 85 dp give 4 columns across 340 dp. The
	// LayoutParams cast assumes the grid sits in a LinearLayout.
	private void handlerImages(int minColumnWidth, int maxColumnWidth, Games games) {
		final ArrayList<Games.Game> images = games.getGames();
		if (images != null && images.size() != 0) {
			LayoutParams params = (LayoutParams) mGridView.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = images.size() * maxColumnWidth;
			mGridView.setLayoutParams(params);
			mGridView.setNumColumns(images.size());// 设置显示几列
			// 设置列宽
			mGridView.setColumnWidth(maxColumnWidth);
			// NO_STRETCH keeps each column at exactly the set width, so the row width computed
			// above stays accurate.
			mGridView.setStretchMode(GridView.NO_STRETCH);

			mAdapter = new GameAdapter(mContext, images);
			mGridView.setAdapter(mAdapter);
			// Scrolls back to the top after the content height changes.
			mScrollView.smoothScrollTo(0, 0);
			showGameProgress(false);
		} else {
			// A null or empty list hides the games section entirely.
			showGameError();
		}
	}

	/**
	 * 请求消息数
	 */
	private void requestMsgCount() {
		// Re-reads the stored user, which handlerMimeQueryUserInfo has just saved.
		mUser = GameUserManager.getUserinfo(mContext);
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {
			// 拉去网络数据
			NetHttpHandler http = new NetHttpHandler(mContext);
			http.addPostParamete("gid", GameConfigs.gameId);
			http.addPostParamete("sid", sid);
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				@Override
				public void onResponse(int statusCode, String statusMsg, byte[] responseBody) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						// 处理数据
						if (responseBody != null && responseBody.length != 0) {
							handlerMsgCountResult(responseBody);
							showProgress(false);
							requestMimeGames();
						}
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE:
						showProgress(false);
						requestMimeGames();
						break;

					default:
						showProgress(false);
						requestMimeGames();
						break;
					}
				}
			});
			http.setRequest("https://server.example:8091/post/msgCount", HttpHandler.HttpRequestType.POST);
			http.execute();
		} else {
			GameAuxiliaryUtils.log("MimeInfoView：sid is null");
		}

	}

	/**
	 * 显示进度条
	 */
	private void showProgress(final boolean show) {// true显示
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!show) {// false 隐藏加载进度条且显示其他View
					mScrollView.setVisibility(View.VISIBLE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				} else {
					mScrollView.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
	}

	// Hides content and spinner and shows the retry panel; it can be called from any thread.
	private void showError() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mScrollView.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
			}
		});
	}

	// Hides both the games list and its spinner, which removes the section's space from the
	// layout.
	private void showGameError() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLayoutGames.setVisibility(View.GONE);
				mLayoutProgreeGame.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示游戏相关加载圈
	 */
	private void showGameProgress(final boolean show) {
		// INVISIBLE is used rather than GONE, so the section keeps its space while it switches
		// between list and spinner.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!show) {
					mLayoutGames.setVisibility(View.VISIBLE);
					mLayoutProgreeGame.setVisibility(View.INVISIBLE);
				} else {
					mLayoutGames.setVisibility(View.INVISIBLE);
					mLayoutProgreeGame.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click, because the layout comes from runtime resource
		// lookups. The retry shows the spinner and then reruns the whole user-info, message-count
		// and games chain.
		if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_layout_error")) {// 加载失败
			showProgress(true);
			requestMimeUserInfo();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_layout_photo")) {
			if (mListener != null) {
				// Each row callback is given an empty string argument.
				mListener.onOpenPhoto("");
			}
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_layout_fav")) {
			if (mListenerFav != null) {
				mListenerFav.onOpenFav("");
			}
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_layout_comment")) {
			if (mListenerComment != null) {
				mListenerComment.onOpenComment("");
			}
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_layout_like")) {
			if (mListenerLike != null) {
				mListenerLike.onOpenLike("");
			}
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_tv_game_update")) {
			showGameProgress(true);
			requestMimeGames();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_layout_msg")) {
			if (mListenerMsg != null) {
				mListenerMsg.onOpenMsg();
			}
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_me_icon_game")) {
			// Opens the picker on the fragment's activity, with imageUri as its output and a size
			// of 480 by 480. The result returns through onActivityResult because of the
			// registration in initView.
			GamePhotoUtils.chooseImage(GameMainFragment.INSTANCE.getActivity(), imageUri, 480, 480, CHOOSE_PICTURE);
		}
	}

	/**
	 * 照片点击事件
	 */
	public void setOnOpenPhotoListener(onOpenPhotoListener listener) {
		// Replaces any earlier listener; passing null turns off the photo row's action.
		mListener = listener;
	}

	/**
	 * 喜欢点击事件
	 */
	public void setOnOpenFavListener(onOpenFavListener listener) {
		mListenerFav = listener;
	}

	/**
	 * 评论点击事件
	 */
	public void setOnOpenCommentListener(onOpenCommentListener listener) {
		mListenerComment = listener;
	}

	/**
	 * 赞点击事件
	 */
	public void setOnOpenLikeListener(onOpenLikeListener listener) {
		mListenerLike = listener;
	}

	/**
	 * 消息点击事件
	 */
	public void setOnOpenMsgListener(onOpenMsgListener listener) {
		mListenerMsg = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK together with CHOOSE_PICTURE starts an upload; cancelled picks and other
		// request codes do nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case CHOOSE_PICTURE:
				if (imageUri != null) {
					sendPost();
				}
				break;

			default:
				break;
			}

		default:
			break;
		}
	}
	
	/**
	 * 刷新头像
	 */
	public void setOnRefreshHeadListener(onRefreshHeadListener listener) {
		// Notified only after a successful avatar upload, once the new image is shown.
		mListenerHead = listener;
	}

}
