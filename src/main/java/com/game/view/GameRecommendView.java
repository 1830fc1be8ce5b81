/*
 * Builds the recommendation screen: a list whose header holds an image carousel with comment and
 * like counts plus an online player count. The constructor inflates the layouts and posts
 * INIT_DATA to mHandler, which checks for a stored user and a network, then POSTs for
 * recommendations. A SUCCESS reply fills mAds and the list, then posts GAMER_COUNT so the player
 * count is fetched next; the spinner is only cleared on that second path. Every view change is
 * wrapped in runOnUiThread through showProgress and showError, and a missing user or INVALID
 * result hands a handler to login.
 */
package com.game.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.GameMimePage;
import com.game.adapter.GameImageAdapter;
import com.game.adapter.GameRecommendAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameRecommend;
import com.game.bean.GameUser;
import com.game.bean.GamerCount;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;
import com.game.widget.CircleFlowIndicator;
import com.game.widget.ViewFlow;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 推荐界面
 *
 */
public class GameRecommendView extends LinearLayout implements View.OnClickListener {

	private View view;
	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutError;
	private Activity mContext;
	private ListView mLvRecommand;
	private LinearLayout mLayoutHead;
	private GameUser mUser;
	private static final String TAG = "RecommandView";
	private static final int INIT_DATA = 100;
	/**
	 * Same list instance is handed to GameImageAdapter in initView, so the clear and addAll in
	 * handlerRecommendData change what the carousel shows; reassigning the field would detach it
	 * from the adapter.
	 */
	private ArrayList<GameRecommend.Ads> mAds = new ArrayList<GameRecommend.Ads>();
	private GameImageAdapter mGameImageAdapter;
	private static final int GAMER_COUNT = 101;
	/**
	 * Receives the post id of a tapped list row; while null, row taps do nothing.
	 */
	private onOpenPostDetailListener mListener;
	/**
	 * Assigned only inside circleimage, which runs after the first successful load, so getViewFlow
	 * returns null before then.
	 */
	private ViewFlow viewFlow;

	public GameRecommendView(Activity context) {
		super(context);
		initView(context);
	}

	public GameRecommendView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * INIT_DATA and 0 show the spinner and reload, 1 toasts and shows the error panel, 2 reloads
	 * without touching the spinner, GAMER_COUNT fetches the player count. Codes 0, 1 and 2 are
	 * never sent by this class; the handler only leaves it through GameAuxiliaryUtils.login.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				showProgress(true);
				initData();
				break;
			case 0:
				showProgress(true);
				initData();
				break;
			case 1:
				GameAuxiliaryUtils.toast(mContext, "数据获取失败");
				showError();
				break;
			case 2:
				initData();
				break;
			case GAMER_COUNT:
				getGamerCount();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Handed to login only when the player-count reply is INVALID; code 0 retries just the count,
	 * not the recommendation list.
	 */
	private Handler mGameCountHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getGamerCount();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on every successful load, so repeated loads re-bind the same ViewFlow, reset its
	 * selection to 0 and start its timer again.
	 */
	private void circleimage(LinearLayout layout) {
		final TextView tv_comment_count = (TextView) layout
				.findViewById(GameMResource.getIdByName(mContext, "id",
						"game_recommend_head_tv_comment_count"));
		final TextView tv_like_count = (TextView) layout
				.findViewById(GameMResource.getIdByName(mContext, "id",
						"game_recommend_head_tv_like_count"));
		viewFlow = (ViewFlow) layout.findViewById(GameMResource.getIdByName(
				mContext, "id", "game_recommend_head_viewflow"));
		viewFlow.setAdapter(mGameImageAdapter);
		viewFlow.setmSideBuffer(5); // 设置缓冲数组

		CircleFlowIndicator indic = (CircleFlowIndicator) layout
				.findViewById(GameMResource.getIdByName(mContext, "id",
						"game_recommend_head_viewflowindic"));
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(5000);
		viewFlow.setSelection(0); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放

		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				if (mAds.isEmpty()) return; // no ads: the flow shows a blank page
				// The modulo keeps any position in range; with 3 ads, position 7 reads index 1.
				GameRecommend.Ads ads = mAds.get(position % mAds.size());
				tv_comment_count.setText("评论(" + ads.getCommentCount() + ")");
				tv_like_count.setText("赞(" + ads.getLikeCount() + ")");

			}
		});
	}

	/**
	 * 推荐界面初始化数据
	 * 
	 */
	private void initData() {
		// The user is re-read on every call, so a login finished between calls is picked up.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (GameAuxiliaryUtils.checkNetState(mContext)) {
				requestRecommand();
			} else {
				// With no network the error panel stays until the user taps it, which restarts
				// from INIT_DATA.
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();

			}
		} else {
			//登陆
			GameAuxiliaryUtils.login(mContext, mHandler, "", "",
					1025, GameMimePage.INSTANCE.mLis);

		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 */
	private void initView(Activity context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				GameMResource
						.getIdByName(mContext, "layout",
								"game_layout_recommend"), null);
		addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mLayoutProgress = (LinearLayout) findViewById(GameMResource
				.getIdByName(mContext, "id",
						"game_recommend_layout_progress"));
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_recommend_layout_error"));
		// The error panel is the click target; onClick matches it by its resource id.
		mLayoutError.setOnClickListener(this);
		mLvRecommand = (ListView) findViewById(GameMResource.getIdByName(mContext, "id",
				"game_recommend_lv_recommend"));
		// The header is inflated without a parent and added before any adapter is set, which
		// ListView requires on older platform versions.
		mLayoutHead = (LinearLayout) LayoutInflater.from(mContext).inflate(GameMResource
				.getIdByName(mContext, "layout",
						"game_layout_recommend_head"), null);
		mGameImageAdapter = new GameImageAdapter(mContext, mAds);
		mLvRecommand.addHeaderView(mLayoutHead);
		// Loading starts through the handler, so initData runs on a later message pass after the
		// constructor returns.
		mHandler.sendEmptyMessage(INIT_DATA);
	}

	/**
	 * 请求推荐数据列表
	 */
	private void requestRecommand() {

		// An empty sid only logs, leaving the spinner up with no retry.
		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {

			NetHttpHandler http = new NetHttpHandler(mContext);
			http.addPostParamete("sid", sid);
			http.addPostParamete("gid", GameConfigs.gameId);
			// Asks for one page of at most 50 items; this screen has no paging.
			http.addPostParamete("pageNum", "1");
			http.addPostParamete("pageSize", "50");
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

				@Override
				public void onResponse(int status, String statusMsg, byte[] data) {
					switch (status) {
					case HttpURLConnection.HTTP_OK:
						// An HTTP 200 with an empty body does nothing, so the spinner stays.
						if (data != null && data.length != 0) {
							handlerRecommendData(data);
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
			http.setRequest("https://www.gameservice.example:8091/ginfo/recommend",
					HttpHandler.HttpRequestType.POST);
			http.execute();
		} else {
			GameAuxiliaryUtils.log(TAG + "：sid is null");
		}
	}

	/**
	 * 处理推荐数据
	 * 
	 * @param data
	 */
	private void handlerRecommendData(byte[] data) {
		Gson gson = new Gson();
		// Bytes are decoded with the platform default charset before Gson parses them.
		final GameRecommend recommend = gson.fromJson(new String(data),
				GameRecommend.class);
		GameAuxiliaryUtils.log(TAG + "：" + new String(data));
		if (recommend.getResult().equals(
				"SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Clearing first makes a reload replace the carousel items instead of
					// appending to them.
					mAds.clear();
					mAds.addAll(recommend.getAds());
					circleimage(mLayoutHead);
					final ArrayList<GameRecommend.Content> contents = recommend.getContents();
					// If contents is null or empty, the previous list adapter and click listener
					// are kept.
					if (contents != null && contents.size() != 0) {
						GameRecommendAdapter mAdapter = new GameRecommendAdapter(
								mContext, contents);
						mLvRecommand.setAdapter(mAdapter);
						mLvRecommand
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// 跳过列表头
										if (mListener != null && position >= 1
												&& position <= contents.size()) {
											// Position 0 is the header, so position 1 opens
											// contents index 0.
											mListener.onOpenPost(contents.get(position-1)
													.getTid());
										}
									}
								});
					}
				}
			});
			// Posted right after queueing the UI update, so the count request may start before the
			// list is filled; the spinner stays until the count path ends.
			mHandler.sendEmptyMessage(GAMER_COUNT);
		} else if (recommend.getResult().equals(
				"INVALID")) {
			//登陆
			GameAuxiliaryUtils.login(mContext, mHandler, "", "",
					1025, GameMimePage.INSTANCE.mLis);
		} else {
			showError();
		}
	}
	/**
	 * 获取在线人数
	 */
	private void getGamerCount() {
		// With no stored user nothing happens here and the spinner stays.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (GameAuxiliaryUtils.checkNetState(mContext)) {
				requestGamerCount();
			} else {
				GameAuxiliaryUtils.showNetSetting(mContext);
				// Missing network for the count still reveals the list, since the recommendations
				// are already loaded.
				showProgress(false);
			}
		}
	}

	/**
	 * 请求在线人数
	 */
	private void requestGamerCount() {

		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log(TAG + "：requestGamerCount");
			NetHttpHandler http = new NetHttpHandler(mContext);
			http.addPostParamete("sid", sid);
			http.addPostParamete("gid", GameConfigs.gameId);
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

				@Override
				public void onResponse(int status, String statusMsg, byte[] data) {
					switch (status) {
					case HttpURLConnection.HTTP_OK:
						if (data != null && data.length != 0) {
							handlerGamerCountData(data);
						}
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE:
						// A failed count is not treated as an error; the list is shown anyway.
						showProgress(false);
						break;
					default:
						showProgress(false);
						break;
					}
				}
			});
			http.setRequest("https://www.gameservice.example:8091/account/usercount",
					HttpHandler.HttpRequestType.POST);
			http.execute();
		} else {
			GameAuxiliaryUtils.log(TAG + "：sid is null");
		}
	}

	/**
	 * 处理在线人数数据
	 * 
	 * @param data
	 */
	private void handlerGamerCountData(byte[] data) {
		Gson gson = new Gson();
		final GamerCount count = gson.fromJson(new String(data),
				GamerCount.class);
		// Looked up on the calling thread before posting, so the Runnable only sets text.
		final TextView tv_count = (TextView) mLayoutHead.findViewById(GameMResource
				.getIdByName(mContext, "id", "game_recommend_head_tv_gamer_count"));
		if (count.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Appending an empty string turns the count into text.
					tv_count.setText(count.getUserCount() + "");
					showProgress(false);
				}
			});
		} else if (count.getResult().equals("INVALID")) {
			//登陆
			GameAuxiliaryUtils.login(mContext, mGameCountHandler, "", "",
					1025, GameMimePage.INSTANCE.mLis);
		} else {
			// An unknown count result hides the list even though recommendations already loaded.
			showError();
		}
	}

	public GameImageAdapter getGameImageAdapter() {
		return mGameImageAdapter;
	}

	/**
	 * Null until the first successful recommendation load.
	 */
	public ViewFlow getViewFlow() {
		return viewFlow;
	}

	/**
	 * 显示加载失败信息
	 */
	private void showError() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLvRecommand.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 控制加载进度条显示
	 * 
	 * @param isShow
	 */
	private void showProgress(final boolean isShow) {
		// True shows only the spinner; false shows only the list; the error panel is hidden either
		// way.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isShow) {
					mLvRecommand.setVisibility(View.VISIBLE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				} else {
					mLvRecommand.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * 点击错误提示重新加载
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == GameMResource.getIdByName(mContext, "id",
						"game_recommend_layout_error")) {
			showProgress(true);
			// Reuses the initial path, so the spinner is shown again by the INIT_DATA case.
			mHandler.sendEmptyMessage(INIT_DATA);
		}
	}

	/**
	 * 设置打开详情的监听事件
	 * 
	 * @param l
	 */
	public void setOnOpenPostDetailListener(onOpenPostDetailListener l) {
		mListener = l;
	}
}
