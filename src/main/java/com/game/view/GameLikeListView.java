/*
 * Shows a paged list of posts a user has liked, inside a LinearLayout that inflates its own list,
 * header, footer, progress and error panels. Construction runs initView, which wires the views and
 * calls initData. initData checks for a stored user and the network, then requestFavList posts a
 * page request. The network callback hands the JSON to handlerLikeList, which appends rows to
 * mLikes and sets the header count on the UI thread. The footer button raises mPage and reloads.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.adapter.GameShowAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameLikes;
import com.game.bean.GamePosts;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GameLikeListView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "FavListView";

	private View view;
	private Activity mContext;

	private TextView mTvLikeCount;

	private ListView mlvLikes;
	private GameShowAdapter mAdapter;

	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutProfressLoadMore;
	private LinearLayout mLayoutError;
	private Button mBtnMore;

	/**
	 * Sent as pageNum. Starts at 1 and only rises, through the footer button; each page is
	 * appended to mLikes rather than replacing it.
	 */
	private int mPage = 1;
	/**
	 * The adapter is built over this same instance, so a later addAll plus notifyDataSetChanged
	 * shows the new rows.
	 */
	private ArrayList<GamePosts.Data> mLikes = new ArrayList<GamePosts.Data>();

	private GameUser mUser;

	/**
	 * When empty, the request omits uid and the header uses the first-person wording.
	 */
	private String mUid;

	public GameLikeListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GameLikeListView(Activity context, String uid) {
		super(context);
		this.mUid = uid;
		initView(context);
	}

	/**
	 * Receives the result of the login flow started by initData or handlerLikeList: what 0 re-runs
	 * initData with the newly stored user, and what 1 shows the error panel.
	 */
	private Handler mUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 1:

				showError();

				break;
			}
		}
	};

	/**
	 * Called from the network callback, so all view work is posted to the UI thread.
	 */
	private void handlerLikeList(byte[] datas) {
		String jsonStr = new String(datas);
		final GameLikes likes = new Gson().fromJson(jsonStr,
				GameLikes.class);
		if (likes.getResult().equals("SUCCESS")) {
			GameAuxiliaryUtils.log(TAG + "：" + likes.toString());

			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					ArrayList<GamePosts.Data> list = likes.getData();

					// The total comes from the response, not from mLikes.size(), so the header
					// shows the full count even when only the first page of 10 has loaded.
					handlerTitle(likes.getTotal());

					if (list == null || list.size() == 0) {

					} else {
						mLikes.addAll(list);
						// Built on the first non-empty page; later pages reuse it.
						if (mAdapter == null) {
							mAdapter = new GameShowAdapter(mContext, mLikes,
									1022);
							mlvLikes.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
					showProgress(false);
				}
			});
		} else if (likes.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025,
					null);
		} else {

			showError();

		}
	}

	/**
	 * Uses the third-person wording only when mUid is set and differs from the stored user's uid;
	 * otherwise it uses the first-person wording.
	 */
	private void handlerTitle(int total) {
		if (!TextUtils.isEmpty(mUid)) {
			// another user's list gets the third-person title
			if (!mUid.equals(GameUserManager.getUserinfo(mContext).getUid())) {
				mTvLikeCount.setText("他赞过的帖子：" + total + "条");
			} else {
				mTvLikeCount.setText("我赞过的帖子：" + total + "条");
			}
		} else {
			mTvLikeCount.setText("我赞过的帖子：" + total + "条");
		}
	}

	/**
	 * Shared entry for the first load, a retry, the next page and the reload after login. With no
	 * stored user it starts login, which reports back through mUserInfoHandler.
	 */
	private void initData() {
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (!GameAuxiliaryUtils.checkNetState(mContext)) {
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			} else {
				requestFavList();
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025,
					null);
		}
	}

	/**
	 * Layouts and ids are looked up by name through GameMResource. The header and footer are added
	 * before any adapter is set.
	 */
	private void initView(Activity context) {

		this.mContext = context;
		this.view = LayoutInflater.from(this.mContext).inflate(
				GameMResource.getIdByName(this.mContext, "layout",
						"game_layout_friend_list"), null);
		this.addView(this.view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		mlvLikes = (ListView) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_friend_list_lv_friends"));

		// init foot
		LinearLayout footView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(
						GameMResource.getIdByName(mContext, "layout",
								"game_layout_rank_foot"), null);
		mLayoutProfressLoadMore = (LinearLayout) footView
				.findViewById(GameMResource.getIdByName(mContext, "id",
						"game_rank_foot_layout_load_more_progress"));
		mBtnMore = (Button) footView.findViewById(GameMResource.getIdByName(
				mContext, "id", "game_rank_foot_btn_more"));
		mBtnMore.setOnClickListener(this);
		mlvLikes.addFooterView(footView);

		// init head
		mTvLikeCount = (TextView) LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_show_head"), null);
		mlvLikes.addHeaderView(mTvLikeCount);

		mLayoutProgress = (LinearLayout) findViewById(GameMResource
				.getIdByName(mContext, "id",
						"game_friend_list_layout_progress"));
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_friend_list_layout_error"));

		mLayoutError.setOnClickListener(this);
		mlvLikes.setOnItemClickListener(this);

		initData();
	}

	/**
	 * Posts gid, sid, the optional uid, the current page and a fixed page size of 10, with caching
	 * off. An empty sid ends the call with only a log line and no change on screen.
	 */
	private void requestFavList() {
		String sid = mUser.getSid();
		if (TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log(TAG + "：sid is null");
			return;
		} else {
			GameAuxiliaryUtils.log(TAG + "：requestFavList");
		}
		NetHttpHandler nethandler = new NetHttpHandler(mContext);

		nethandler.addPostParamete("gid", GameConfigs.gameId);
		nethandler.addPostParamete("sid", sid);
		if (!TextUtils.isEmpty(mUid)) {
			nethandler.addPostParamete("uid", mUid);
		}
		nethandler.addPostParamete("pageNum", String.valueOf(mPage));
		nethandler.addPostParamete("pageSize", "10");

		nethandler.setCache(HttpHandler.CacheType.NOCACHE);
		nethandler
				.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
					@Override
					public void onResponse(int responseCode, String statusMsg,
							byte[] responseData) {
						// A 200 response with a body hides the progress panel and parses; every
						// other code shows the error panel.
						switch (responseCode) {
						case HttpURLConnection.HTTP_OK:
							// 成功
							if (responseData == null
									|| responseData.length == 0) {

							} else {
								showProgress(false);
								handlerLikeList(responseData);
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
		nethandler.setRequest("https://www.posthub.example:8091/post/likeList",
				HttpHandler.HttpRequestType.POST);
		nethandler.execute();
	}

	private void showError() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mlvLikes.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * false shows the list and the footer button and hides the progress and error panels. true
	 * hides the list and shows only the full-screen progress panel.
	 */
	private void showProgress(final boolean isShow) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ‘正在加载’
				if (!isShow) {
					mlvLikes.setVisibility(View.VISIBLE);

					mBtnMore.setVisibility(View.VISIBLE);

					mLayoutProfressLoadMore.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				} else {
					mlvLikes.setVisibility(View.GONE);

					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_rank_foot_btn_more")) {

			// Swaps the footer button for its spinner until showProgress(false) restores it when
			// the next page arrives.
			mBtnMore.setVisibility(View.GONE);
			mLayoutProfressLoadMore.setVisibility(View.VISIBLE);

			mPage++;

			initData();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_friend_list_layout_error")) {
			// A retry from the error panel reloads the current mPage without changing it.
			showProgress(true);
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
	}
}
