/*
 * Shows a friend's profile page: name, four activity counts with tappable sections, a
 * follow/unfollow button, a private-message button and a horizontal strip of the friend's games.
 * Construction inflates the layout and calls initData, which loads the stored login user and then
 * chains three steps: requestUserInfo, then handlerQueryUserInfo fills the header, then
 * requestUserGames and handlerUserGameResult build the game grid. The scroll content, loading
 * panel and error panel are switched by showProgress and showError so that only one of them is
 * visible. Network callbacks post all view changes through runOnUiThread. A response whose result
 * is "INVALID" starts a login flow that reports back through mUserInfoHandler.
 */
package com.game.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.adapter.GameAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameFollowResult;
import com.game.bean.GameUser;
import com.game.bean.Games;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameDialogUtil;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GameFriendDetailView extends LinearLayout implements View.OnClickListener{
	
	private static final String TAG = "FriendDetailView";
	/**
	 * The owning Activity; it is needed both for inflating and resource lookup and for
	 * runOnUiThread in every response path.
	 */
	private Activity mContext;
	
	private View view;
	
	private TextView mTvPhotoCount;//我的照片
	private TextView mTvFavCount;//收藏
	private TextView mTvCommentCount;//评论
	private TextView mTvLikeCount;//喜欢
	private LinearLayout mLayoutPhoto;
	private LinearLayout mLayoutFav;
	private LinearLayout mLayoutComment;
	private LinearLayout mLayoutLike;
	
	private TextView mTvFriendName;
	
	private Button mBtnFollow;
	private Button mBtnMsg;
	
	/**
	 * Not looked up in initView; it is assigned in handlerUserGameResult just before handlerImages
	 * uses it, so it stays null until the first games response succeeds.
	 */
	private GridView mGridView;
	/**
	 * Created only once games are loaded; handlerSendMsgResult checks it for null for that reason.
	 */
	private GameAdapter mAdapter;
	
	/**
	 * Progress dialog for sending a private message; requestSendMsg shows it and
	 * handlerSendMsgResult dismisses it.
	 */
	private ProgressDialog mDialog;
	/**
	 * One dialog is shared by follow and unfollow; handlerFollow resets its message on each call
	 * before showing it.
	 */
	private ProgressDialog mFollowDialog;
	
	/**
	 * Decides which parameter handlerFollow sends. It is only ever set from server data: the
	 * relation in the user info response or in a successful follow response.
	 */
	private boolean isFollowed = false;
	
	/**
	 * Id of the profile being viewed, sent as "uid" to the info, games and follow calls. If it is
	 * null or empty, each of those requests is skipped and only logged.
	 */
	private String uid;
	
	private ScrollView mScrollView;
	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutError;
	
	private LinearLayout mLayoutGames;
	private ProgressBar mPbLoadGame;
	
	/**
	 * Session user from GameUserManager. It supplies the sid for every request, and
	 * handlerQueryUserInfo copies the viewed profile's fields into it. initData must set it before
	 * any request method runs.
	 */
	private GameUser mUser;
	
	private onOpenPhotoListener mListener;
	public void setOnOpenPhotoListener(onOpenPhotoListener listener) {
		mListener = listener;
	}
	
	private onOpenFavListener mListenerFav;
	public void setOnOpenFavListener(onOpenFavListener listener) {
		mListenerFav = listener;
	}
	
	private onOpenCommentListener mListenerComment;
	public void setOnOpenCommentListener(onOpenCommentListener listener) {
		mListenerComment = listener;
	}
	
	private onOpenLikeListener mListenerLike;
	public void setOnOpenLikeListener(onOpenLikeListener listener) {
		mListenerLike = listener;
	}
	
	//处理未登录弹出的handler
	private Handler mUserInfoHandler = new Handler(){
		// Message what 0 retries the whole load through initData, and what 1 shows the error
		// panel. Any other value is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 1:
				showError();
				break;

			default:
				break;
			}
		};
	};

	public GameFriendDetailView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor never sets uid, so every request that requires uid is skipped, and only
		// the "sid is null" log is written.
		initView(context);
	}
	
	public GameFriendDetailView(Activity context,String uid) {
		super(context);
		// uid must be set before initView, because initView calls initData, which reads uid
		// through requestUserInfo.
		this.uid=uid;
		initView(context);
	}
	
	private void dismissDialog() {
		// Posting to the UI thread lets this be called from the network callback whatever thread
		// that callback runs on.
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mFollowDialog!=null&&mFollowDialog.isShowing()) {
					mFollowDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The followed argument is the current state. When it is true the request unfollows and sends
	 * the friend's id as "destid". When it is false the request follows and sends it as "uid".
	 * Both go to the same endpoint. The button state is not changed here; it changes only after
	 * handlerFollowResult confirms.
	 */
	private void handlerFollow(boolean followed) {
		String sid = mUser.getSid();
		// If either the session id or the viewed uid is empty, no request is made and no dialog is
		// shown.
		if (!TextUtils.isEmpty(sid)&&!TextUtils.isEmpty(uid)) {
			GameAuxiliaryUtils.log(TAG+"："+"handlerFollow");
			NetHttpHandler httpHandler = new NetHttpHandler(mContext);
			
			httpHandler.addPostParamete("gid", GameConfigs.gameId);
			httpHandler.addPostParamete("sid", sid);
			
			if (followed) {
				mFollowDialog.setMessage("取消关注中，请稍后");
				httpHandler.addPostParamete("destid", uid);//取消关注
			}else {
				mFollowDialog.setMessage("关注中，请稍后");
				httpHandler.addPostParamete("uid", uid);//关注
			}
			mFollowDialog.show();
			
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int statusCode, String errorMsg, byte[] data) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						// On 200 the dialog is dismissed only after a non-empty body has been
						// handled, so the button state is updated before the spinner goes away.
						if(data != null&&data.length!=0){
							handlerFollowResult(data);
							dismissDialog();
						}
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE:
						dismissDialog();
						break;
					default:
						dismissDialog();
						break;
					}
				}
			});
			httpHandler.setRequest("https://www.social.example:8091/account/follow", HttpHandler.HttpRequestType.POST);
			httpHandler.execute();
		}else {
			GameAuxiliaryUtils.log(TAG+"："+"sid is null");
		}
	}

	private void handlerFollowResult(byte[] data) {
		Gson gson = new Gson();
		final GameFollowResult follow = gson.fromJson(new String(data), GameFollowResult.class);
		GameAuxiliaryUtils.log(TAG+"："+follow.toString());
		// The relation in the response, not the requested action, decides the new state. For
		// example, a SUCCESS with relation 2 marks the friend as followed, and a SUCCESS with
		// relation 0 marks them as unfollowed.
		if (follow.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (follow.getRelation()!=0) {//已关注
						GameAuxiliaryUtils.toast(mContext, "关注成功");
						mBtnFollow.setBackgroundResource(GameMResource.getIdByName(mContext, "drawable","game_btn_blue"));
						mBtnFollow.setText("取消关注");
						isFollowed = true;
					}else {
						GameAuxiliaryUtils.toast(mContext, "取消关注成功");
						mBtnFollow.setBackgroundResource(GameMResource.getIdByName(mContext, "drawable","game_btn_green"));
						mBtnFollow.setText("关注");
						isFollowed = false;
					}
				}
			});
		}else if (follow.getResult().equals("INVALID")) {
			// An expired session sends the user to login; mUserInfoHandler then reloads or shows
			// the error panel.
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "","", 1025,null);
		}else {
			GameAuxiliaryUtils.toast(mContext, "数据获取失败");
		}
	}

	/**
	 * Lays the games out as one horizontal row. There is one column per game, each photoWidth
	 * wide, and the grid is exactly that wide so it can scroll inside its parent. For example, 4
	 * games at 170 px give a 680 px grid with 4 columns. An empty or null list leaves the games
	 * section untouched.
	 */
	private void handlerImages(final int screenWidth, final int photoWidth,final Games games) {
		final ArrayList<Games.Game> list_game = games.getGames();
		if (list_game!=null&&list_game.size()!=0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView
					.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			// NO_STRETCH below keeps each column at photoWidth, so the sum of the widths matches
			// this total.
			params.width = list_game.size()*photoWidth;
			mGridView.setLayoutParams(params);
			// 设置列数和列的宽度
			mGridView.setNumColumns(list_game.size());
			mGridView.setColumnWidth(photoWidth);
			mGridView.setStretchMode(GridView.NO_STRETCH);

			// 设置适配器
			mAdapter = new GameAdapter(mContext,list_game);
			mGridView.setAdapter(mAdapter);
			
			mLayoutGames.setVisibility(View.VISIBLE);
			
			//点击跳转安装
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Items without a download link show a toast instead of starting a download.
					String downloadUrl = list_game.get(position).getDownload();
					if (!TextUtils.isEmpty(downloadUrl)) {
						GameAuxiliaryUtils.download(mContext,downloadUrl);
					}else {
						Toast.makeText(mContext, "暂无下载", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Parses the profile JSON. SUCCESS fills the header on the UI thread and then starts the games
	 * request, so the games are fetched only after the profile succeeds.
	 */
	private void handlerQueryUserInfo(byte[] data) {
		Gson gson = new Gson();
		final GameUser user = gson.fromJson(new String(data), GameUser.class);
		if (user.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (user!=null) {
						mTvFriendName.setText(user.getNickname());
						mTvPhotoCount.setText("("+user.getPhotoCount()+")");
						mTvFavCount.setText("("+user.getFavoriteCount()+")");
						mTvCommentCount.setText("("+user.getCommentCount()+")");
						mTvLikeCount.setText("("+user.getLikeCount()+")");
						// Any non-zero relation counts as followed; 0 means not followed.
						isFollowed = user.getRelation()==0?false:true;
						mBtnFollow.setText(isFollowed?"取消关注":"关注");
						mBtnFollow.setBackgroundResource(isFollowed?GameMResource.getIdByName(mContext, "drawable","game_btn_blue"):GameMResource.getIdByName(mContext, "drawable","game_btn_green"));
						// The sid is not overwritten here, so later requests keep using the
						// session user's own sid, while uid, name and counts now hold the viewed
						// profile's values.
						mUser.setUid(user.getUid());
						mUser.setNickname(user.getNickname());
						mUser.setAvatar(user.getAvatar());
						mUser.setFavoriteCount(user.getFavoriteCount());
						mUser.setPhotoCount(user.getPhotoCount());
						mUser.setLikeCount(user.getLikeCount());
						mUser.setCommentCount(user.getCommentCount());
						showProgress(false);
						requestUserGames();
					}
				}
			});
		}else if (user.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "","", 1025,null);
		}else {
			showError();
		}
	}

	/**
	 * Success is found by searching the raw body text for "SUCCESS" rather than by parsing JSON.
	 * Error paths pass an empty array, so they always report failure. The dialog is dismissed in
	 * every case.
	 */
	private void handlerSendMsgResult(final byte[] result) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String str = new String(result);
				if (str.contains("SUCCESS")) {
					Toast.makeText(mContext, "私信发送成功", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(mContext, "私信发送失败", Toast.LENGTH_LONG).show();
				}
				
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
				
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Whatever the result, the games progress bar is hidden at the end. A parse that does not give
	 * SUCCESS leaves the games section hidden.
	 */
	private void handlerUserGameResult(byte[] data) {
		Gson gson = new Gson();
		final Games games = gson.fromJson(new String(data), Games.class);
		if (games.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Each game cell is 85 dp converted to pixels. The same value is passed as the
					// screen width and the photo width.
					int defaultImageWidth = GameAuxiliaryUtils.dip2px(mContext, 85.0F);
					// The grid view is looked up here, on the UI thread, right before
					// handlerImages needs it.
					mGridView = (GridView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_gridView"));
					handlerImages(defaultImageWidth,defaultImageWidth,games);
				}
			});
		}else if (games.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "","", 1025,null);
		}else {
			GameAuxiliaryUtils.toast(mContext, "数据获取失败");
		}
		//隐藏游戏进度
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mPbLoadGame.setVisibility(View.GONE);
			}
		});
	}
	
	private void initData() {
		// If there is no stored user, login is started instead of loading. A good login sends
		// message 0 back to mUserInfoHandler, which calls this method again.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (GameAuxiliaryUtils.checkNetState(mContext)) {
				requestUserInfo();
			}else {
				// With no network, the settings prompt and the error panel are shown together.
				// Tapping the error panel retries through onClick.
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			}
		}else {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "","", 1025,null);
		}
	}
	
	private void initView(Activity context) {
		this.mContext=context;
		//初始化布局
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_friend_detail"), null);
		mDialog=new ProgressDialog(mContext);
		mDialog.setMessage("发送中...");
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mFollowDialog = new ProgressDialog(mContext);
		
		mPbLoadGame = (ProgressBar) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_pb_load_game"));
		mLayoutGames = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_game"));
		mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_progress"));
		mScrollView = (ScrollView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_scroll"));
		mLayoutPhoto = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_photo"));
		mLayoutFav = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_fav"));
		mLayoutComment = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_comment"));
		mLayoutLike = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_like"));
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_error"));
		mLayoutError.setOnClickListener(this);
		mLayoutPhoto.setOnClickListener(this);
		mLayoutFav.setOnClickListener(this);
		mLayoutComment.setOnClickListener(this);
		mLayoutLike.setOnClickListener(this);
		// The games refresh text shares this click listener, but onClick has no branch for its id,
		// so tapping it does nothing.
		findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_tv_game_update")).setOnClickListener(this);
		mTvPhotoCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_tv_photo_count"));
		mTvFavCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_tv_fav_count"));
		mTvCommentCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_tv_comment_count"));
		mTvLikeCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_tv_like_count"));
		
		mTvFriendName = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_tv_name"));
		mBtnFollow = (Button) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_btn_follow"));
		mBtnFollow.setOnClickListener(this);
		mBtnMsg = (Button) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_detail_btn_send"));
		mBtnMsg.setOnClickListener(this);
		
		// Visitor sessions cannot follow or send messages. INVISIBLE hides the buttons but keeps
		// their space in the layout.
		if (GameUserManager.isVisitorLogin(mContext)) {
			mBtnFollow.setVisibility(View.INVISIBLE);
			mBtnMsg.setVisibility(View.INVISIBLE);
		}
		
		// Loading starts straight from construction, so the view begins fetching as soon as it is
		// created.
		initData();
	}

	/**
	 * Sends the message text with the session's sid and mUser's uid. The progress dialog is shown
	 * only when a request is really made.
	 */
	private void requestSendMsg(String content) {
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {
			mDialog.show();
			GameAuxiliaryUtils.log(TAG+"："+"requestSendMsg");
			NetHttpHandler httpHandler = new NetHttpHandler(mContext);
			
			httpHandler.addPostParamete("gid", GameConfigs.gameId);
			httpHandler.addPostParamete("sid", sid);
			httpHandler.addPostParamete("uid", mUser.getUid());
			httpHandler.addPostParamete("text", content);
			
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int statusCode, String errorMsg, byte[] data) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						// A 200 with an empty body does not call handlerSendMsgResult, so the send
						// dialog stays on screen.
						if(data != null&&data.length!=0){
							handlerSendMsgResult(data);
							showProgress(false);
						}
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE:
						handlerSendMsgResult(new byte[0]);
						break;
					default:
						handlerSendMsgResult(new byte[0]);
						break;
					}
				}
			});
			httpHandler.setRequest("https://www.social.example:8091/post/sendmsg", HttpHandler.HttpRequestType.POST);
			httpHandler.execute();
		}else {
			GameAuxiliaryUtils.log(TAG+"："+"sid is null");
		}
	}

	/**
	 * Started only from handlerQueryUserInfo after a successful profile load. It needs the same
	 * non-empty sid and uid.
	 */
	private void requestUserGames() {
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)&&!TextUtils.isEmpty(uid)) {
			NetHttpHandler httpHandler = new NetHttpHandler(mContext);
			
			httpHandler.addPostParamete("gid", GameConfigs.gameId);
			httpHandler.addPostParamete("sid", sid);
			httpHandler.addPostParamete("uid", uid);
			
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int statusCode, String errorMsg, byte[] data) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						if(data != null&&data.length!=0){
							handlerUserGameResult(data);
							showProgress(false);
						}
						break;
					// Failures only clear the loading panel; the games section stays hidden and
					// its progress bar stays visible.
					case HttpURLConnection.HTTP_UNAVAILABLE:
						showProgress(false);
						break;
					default:
						showProgress(false);
						break;
					}
				}
			});
			httpHandler.setRequest("https://www.social.example:8091/account/games", HttpHandler.HttpRequestType.POST);
			httpHandler.execute();
		}else {
			GameAuxiliaryUtils.log(TAG+"："+"sid is null");
		}
	}

	/**
	 * The first network step. On 200 the content panel is revealed before parsing. Any other
	 * status, including 503, shows the error panel.
	 */
	private void requestUserInfo(){
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)&&!TextUtils.isEmpty(uid)) {
			GameAuxiliaryUtils.log(TAG+"："+"requestUserInfo");
			NetHttpHandler httpHandler = new NetHttpHandler(mContext);
			
			httpHandler.addPostParamete("sid", sid);
			httpHandler.addPostParamete("gid", GameConfigs.gameId);
			httpHandler.addPostParamete("uid", uid);
			
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int statusCode, String errorMsg, byte[] data) {
					switch (statusCode) {
					case HttpURLConnection.HTTP_OK:
						// A 200 with an empty body changes no panel, so the loading panel stays
						// up.
						if(data != null&&data.length!=0){
							showProgress(false);
							handlerQueryUserInfo(data);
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
			httpHandler.setRequest("https://www.social.example:8091/account/userinfo", HttpHandler.HttpRequestType.POST);
			httpHandler.execute();
		}else {
			GameAuxiliaryUtils.log(TAG+"："+"sid is null");
		}
	}

	/**
	 * Hides both the content and the loading panel so only the error panel, which retries on tap,
	 * is visible.
	 */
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

	/**
	 * false shows the content and hides both other panels. true shows only the loading panel, as
	 * used when retrying.
	 */
	private void showProgress(final boolean isShow) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!isShow) {
					mScrollView.setVisibility(View.VISIBLE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				}else {
					mScrollView.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds a custom dialog from the edit layout and wires its own send and cancel buttons
	 * instead of using the dialog's button slots.
	 */
	private void showSendDialog() {
		RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext,"layout","game_layout_edit_dialog"),
				null);
		final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext,"发送私信",dialogView,"","","",null);
		dialog.show();
		final EditText et_content = (EditText) dialogView.findViewById(GameMResource.getIdByName(mContext,"id","game_edit_dialog_et_content"));
		et_content.setHint("输入私信内容...");
		dialogView.findViewById(GameMResource.getIdByName(mContext,"id","game_edit_dialog_btn_ok_send")).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String content = et_content.getText().toString();
						// Empty text keeps the dialog open with a toast. Otherwise the dialog
						// closes before the request starts.
						if (!TextUtils.isEmpty(content)) {
							dialog.dismiss();
							requestSendMsg(content);
						}else {
							GameAuxiliaryUtils.toast(mContext,"请输入评论内容");
						}
					}
				});
		
		dialogView.findViewById(GameMResource.getIdByName(mContext,"id","game_edit_dialog_btn_cancel_send")).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==GameMResource.getIdByName(mContext, "id", "game_friend_detail_btn_follow")) {
			handlerFollow(isFollowed);
		}else if (v.getId()==GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_error")) {
			// Retrying from the error panel shows the loading panel first, and initData then runs
			// the whole load chain again.
			showProgress(true);
			initData();
		}else if (v.getId()==GameMResource.getIdByName(mContext, "id","game_friend_detail_layout_photo")) {
			if (mListener != null) {
				// Each section listener gets the viewed uid. If no listener is registered, the tap
				// is ignored.
				mListener.onOpenPhoto(uid);
			}
		}else if (v.getId()==GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_fav")) {
			if (mListenerFav != null) {
				mListenerFav.onOpenFav(uid);
			}
		}else if (v.getId()==GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_comment")) {
			if (mListenerComment != null) {
				mListenerComment.onOpenComment(uid);
			}
		}else if (v.getId()==GameMResource.getIdByName(mContext, "id", "game_friend_detail_layout_like")) {
			if (mListenerLike != null) {
				mListenerLike.onOpenLike(uid);
			}
		}else if (v.getId()==GameMResource.getIdByName(mContext, "id", "game_friend_detail_btn_send")) {
			showSendDialog();
		}
	}
}
