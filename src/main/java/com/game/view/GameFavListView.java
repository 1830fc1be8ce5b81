/*
 * Shows a paged favourites list for the stored user or for a given uid, switching between the
 * list, a full-screen progress panel and an error panel. initView inflates the layout, attaches
 * the footer and the title header, and then calls initData. initData checks the stored user and
 * the network and posts a request for page mPage. handlerFavList parses the reply with Gson and
 * appends it to mFavs on the UI thread. The footer button loads the next page, a tap on the error
 * panel reloads the current one, and mUserInfoHandler resumes or fails after login.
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
import com.game.bean.GameFavs;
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

public class GameFavListView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "FavListView";
	private View view;
	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutError;
	private LinearLayout mLayoutProfressLoadMore;

	/**
	 * Activity used for inflation, resource lookup and runOnUiThread.
	 */
	private Activity mContext;

	private ListView mlvFavs;

	private Button mBtnMore;

	private TextView mTvFavCount;

	private GameUser mUser;

	/**
	 * Page counter, starting at 1; incremented only by the footer button and never reset.
	 */
	private int mPage = 1;

	private GameShowAdapter mAdapter;

	/**
	 * Rows from all pages loaded so far. The adapter is built over this list, so later pages show
	 * up after addAll and notifyDataSetChanged.
	 */
	private ArrayList<GamePosts.Data> mFavs = new ArrayList<GamePosts.Data>();

	/**
	 * Uid whose favourites are shown. When it is null or empty, the request omits uid and the
	 * header uses the first-person label.
	 */
	private String mUid;

	/**
	 * The inflation constructor leaves mUid null, so the view always lists the stored user's own
	 * favourites.
	 */
	public GameFavListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GameFavListView(Activity context, String uid) {
		super(context);
		mUid = uid;
		initView(context);
	}

	/**
	 * Created by a field initializer, so it exists before initView runs in either constructor. It
	 * is passed to the login helper: what 0 loads again through initData, 1 shows the error panel,
	 * and other values do nothing.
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

			default:
				break;
			}
		}
	};

	/**
	 * Converts the body with the platform default charset and maps it to GameFavs. INVALID
	 * restarts login with mUserInfoHandler so the load can resume after it, SUCCESS updates the
	 * list on the UI thread, and any other result shows the error panel.
	 */
	private void handlerFavList(byte[] data) {

		String json = new String(data);
		final GameFavs fl = new Gson().fromJson(json, GameFavs.class);

		if (fl.getResult().equals("SUCCESS")) {
			GameAuxiliaryUtils.log(TAG + "：" + fl.toString());

			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ArrayList<GamePosts.Data> favs = fl.getData();
					handlerTitle(fl.getTotal());
					if (favs != null && favs.size() != 0) {

						mFavs.addAll(favs);

						// Unlike the comment list, the adapter is given mFavs directly, along with
						// 1020. With 10 rows on page 1 it starts over 10; page 2 appends its rows
						// and only notifies.
						if (mAdapter == null) {
							mAdapter = new GameShowAdapter(
									mContext, mFavs,
									1020);
							mlvFavs.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
					// Also reached for an empty page, so the footer button comes back even when
					// nothing was added.
					showProgress(false);
				}
			});
		} else if (fl.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "",
					1025, null);
		} else {
			showError();
		}
	}

	/**
	 * Uses the third-person label when mUid is set and is not the stored user's uid, and the
	 * first-person label in every other case.
	 */
	private void handlerTitle(int total) {
		if (!TextUtils.isEmpty(mUid)) {
			if (!mUid.equals(GameUserManager.getUserinfo(mContext).getUid())) {
				mTvFavCount.setText("他的收藏：" + total + "条");
			} else {
				mTvFavCount.setText("我的收藏：" + total + "条");
			}
		} else {
			mTvFavCount.setText("我的收藏：" + total + "条");
		}
	}

	/**
	 * Without a stored sid it starts login instead of loading. Offline, it opens the network
	 * settings and shows the error panel.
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
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "",
					1025, null);
		}
	}

	private void initView(Activity context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_friend_list"), null);
		addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mlvFavs = (ListView) findViewById(GameMResource.getIdByName(mContext,
				"id", "game_friend_list_lv_friends"));

		LinearLayout footer = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(
						GameMResource.getIdByName(mContext, "layout",
								"game_layout_rank_foot"), null);

		mLayoutProfressLoadMore = (LinearLayout) footer
				.findViewById(GameMResource
						.getIdByName(mContext, "id",
								"game_rank_foot_layout_load_more_progress"));
		mBtnMore = (Button) footer.findViewById(GameMResource.getIdByName(
				mContext, "id", "game_rank_foot_btn_more"));

		mBtnMore.setOnClickListener(this);

		// The footer and header are added before the list has an adapter; handlerFavList sets the
		// adapter once data arrives.
		mlvFavs.addFooterView(footer);

		mTvFavCount = (TextView) LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_show_head"), null);
		mlvFavs.addHeaderView(mTvFavCount);

		mLayoutProgress = (LinearLayout) findViewById(GameMResource
				.getIdByName(mContext, "id",
						"game_friend_list_layout_progress"));

		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_friend_list_layout_error"));

		mLayoutError.setOnClickListener(this);

		mlvFavs.setOnItemClickListener(this);

		// Last step, so every view field is set before a request or an error panel can use it.
		initData();
	}

	/**
	 * Builds a POST with sid, the optional uid, pageNum, pageSize 10 and gid, with caching turned
	 * off; with an empty sid it logs and sends nothing.
	 */
	private void requestFavList() {

		String sid = mUser.getSid();

		if (!TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log(TAG + "：requestFavList");
			NetHttpHandler nhh = new NetHttpHandler(mContext);
			nhh.addPostParamete("sid", sid);
			if (!TextUtils.isEmpty(mUid)) {
				nhh.addPostParamete("uid", mUid);
			}
			nhh.addPostParamete("pageNum", mPage + "");
			nhh.addPostParamete("pageSize", "10");
			nhh.addPostParamete("gid", GameConfigs.gameId);
			nhh.setCache(HttpHandler.CacheType.NOCACHE);
			nhh.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

				@Override
				public void onResponse(int code, String error, byte[] data) {
					switch (code) {
					// A 200 with a body goes to handlerFavList; a 200 with a null or empty body
					// leaves the panels unchanged. All other codes show the error panel.
					case HttpURLConnection.HTTP_OK:
						if (data != null && data.length != 0) {
							showProgress(false);
							handlerFavList(data);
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
			nhh.setRequest("https://api.gamehost.example:8091/post/favList",
					HttpHandler.HttpRequestType.POST);
			nhh.execute();
		} else {
			GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
		}
	}

	/**
	 * Both panel helpers post to the UI thread, so they are safe to call from network callbacks.
	 */
	private void showError() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mlvFavs.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * false reveals the list and the footer button and hides the footer progress, the full-screen
	 * progress and the error panel. true hides the list behind the full-screen progress.
	 */
	private void showProgress(final boolean show) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (!show) {
					mlvFavs.setVisibility(View.VISIBLE);
					mBtnMore.setVisibility(View.VISIBLE);
					mLayoutProfressLoadMore.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				} else {
					mlvFavs.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Both ids are looked up by name on each click and compared with the clicked view's id.
		if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_rank_foot_btn_more")) {
			mBtnMore.setVisibility(View.GONE);
			mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
			// Raised before initData, so the request asks for the next page, for example 2 after
			// 1.
			mPage = mPage + 1;
			initData();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_friend_list_layout_error")) {
			// A retry keeps mPage and requests the same page again behind the full-screen
			// progress.
			showProgress(true);
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	}

}
