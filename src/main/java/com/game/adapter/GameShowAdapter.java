/*
 * Binds a list of post records to recycled row views and turns each row's like, comment, forward
 * and favourite taps into POST requests. A tap stores the row's record, an action code and, for
 * like and comment, the row position in shared fields. The request methods then read the session
 * id, post the record's tid with the game id, and pass a non-empty 200 response to handlerResult.
 * handlerResult parses the JSON result and picks its toast and count update from that same action
 * code. On INVALID it starts a login flow that reports back through mHandler, whose success
 * message replays the stored action, while comment and forward first open an edit dialog whose
 * send button issues the request.
 */
package com.game.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.GameImagePage;
import com.game.base.GameMResource;
import com.game.bean.GamePostResult;
import com.game.bean.GamePosts.Data;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler.CacheType;
import com.game.net.HttpHandler.HttpHandlerListener;
import com.game.net.HttpHandler.HttpRequestType;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameDialogUtil;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameTimeRender;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GameShowAdapter extends BaseAdapter {
	private static final String TAG="ShowAdapter";
	/**
	 * Backing list shared with the caller: count and items are read from it directly, and a
	 * successful like or comment changes its records in place.
	 */
	private ArrayList<Data> mRes;
	private LayoutInflater mInflater;
	/**
	 * Process-wide bitmap cache, checked before any loader is started.
	 */
	private GameImageBitmapCache bitmapCache;
	/**
	 * Temporary for the last image lookup in handlerImage; it holds no state between calls that
	 * anything else reads.
	 */
	private Bitmap mBitmap;
	/**
	 * Temporary for the last avatar lookup in handlerHead, used the same way as mBitmap.
	 */
	private Bitmap mUserBitmap;
	private GameUser mUser;
	/**
	 * Code of the last tapped action: 1016 like, 1017 comment, 1018 forward, 1019 favourite, as
	 * dispatched in mHandler and handlerResult. Both of those read it only when a response or
	 * login result arrives, so a new tap before then changes which branch the earlier response
	 * takes.
	 */
	private int mAction=0;
	/**
	 * Record of the last tap, read later by the forward dialog, requestComment, requestForworad
	 * and the login replay in mHandler.
	 */
	private Data mTempData;
	private Activity mContext;
	/**
	 * Row index of the last like or comment tap; handlerResult increments a count on the record at
	 * this index. Forward and favourite taps leave it unchanged.
	 */
	private int mPosition;
	/**
	 * Layout variant from the constructor: 1020 hides the favourite button, 1022 hides the like
	 * button, and any other value shows both.
	 */
	int mType=1021;

	public GameShowAdapter(Activity context, ArrayList<Data> res,int type) {
		this.mRes = res;
		mInflater = LayoutInflater.from(context);
		bitmapCache = GameImageBitmapCache.getInstance();
		this.mContext = context;
		this.mType=type;
	}

	/**
	 * Receives the outcome of the login flow started with this handler. what 0 replays the pending
	 * action on mTempData, and what 1 shows the failure toast. No Looper is passed, so it is bound
	 * to the looper of the thread that builds the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switch (GameShowAdapter.this.mAction) {
				case 1016:
					handlerLike(mTempData);
					break;
				case 1017:
					handlerComment();
					break;
				case 1018:
					handlerForworad();
					break;
				case 1019:
					handlerFav(mTempData);
					break;
				default:
					break;
				}
				break;
			case 1:
				GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
				break;
			}
		}
	};

	/**
	 * Caches one row's views so a recycled row skips the resource-id lookups and findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView tv_name, tv_time, tv_content, tv_like, tv_comment,tv_forward,tv_fav;
		ImageView icon_head, img, img_post;
		LinearLayout layout_img;
		LinearLayout layout_post;
		TextView tv_post_name, tv_post_content;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is the row count.
		return mRes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only on first inflation. The mType tweaks live here as well because
		// they do not depend on the row's record.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_show_list_item"),
					null);
			holder.tv_name = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_name"));
			holder.tv_time = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_time"));
			holder.tv_content = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_content"));
			holder.tv_like = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_like"));
			holder.tv_comment = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_comment"));
			holder.tv_forward = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_forward"));
			holder.tv_fav = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_fav"));
			if(mType==1020){
				holder.tv_fav.setVisibility(View.GONE);
				// The cast requires the forward button's parent to be a LinearLayout. Its left
				// margin is zeroed whenever the favourite button is gone.
				LinearLayout.LayoutParams forwardParams=(LinearLayout.LayoutParams) holder.tv_forward.getLayoutParams();
				forwardParams.leftMargin=0;
				holder.tv_forward.setLayoutParams(forwardParams);
			}else{
				holder.tv_fav.setVisibility(View.VISIBLE);
			}
			if(mType==1022){
				holder.tv_like.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) holder.tv_comment.getLayoutParams();
				// dip2px turns -1 dp into pixels, so the comment button gets a small negative left
				// margin while the like button is hidden.
				layoutParams.leftMargin=GameAuxiliaryUtils.dip2px(mContext, -1.0F);
				holder.tv_comment.setLayoutParams(layoutParams);
			}else{
				holder.tv_like.setVisibility(View.VISIBLE);
			}
			holder.icon_head = (ImageView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_icon_head"));
			holder.img = (ImageView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_img"));
			holder.layout_img = (LinearLayout) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_layout_img"));
			holder.layout_post = (LinearLayout) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_layout_post"));
			holder.img_post = (ImageView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_img_post"));
			holder.tv_post_name = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_post_name"));
			holder.tv_post_content = (TextView) convertView
					.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_item_tv_post_content"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Everything from here runs for new and recycled rows alike. Each visibility, text, image
		// and listener a row can change is therefore set every time; otherwise a recycled row
		// would keep another record's state.
		final Data data = mRes.get(position);
		holder.tv_name.setText(data.getNickname());
		holder.tv_time.setText(GameTimeRender.formatDate(data.getUpdated()));
		holder.tv_content.setText(data.getContent());
		holder.tv_like.setText("赞(" + data.getLikeCount() + ")");
		holder.tv_comment.setText("评论(" + data.getCommentCount() + ")");
		// A record with an empty image hides the whole image area rather than showing a
		// placeholder.
		if (!TextUtils.isEmpty(data.getImg())) {
			holder.layout_img.setVisibility(View.VISIBLE);
			handlerImage(holder.img, data.getImg());
		} else {
			holder.layout_img.setVisibility(View.GONE);
		}
		// The listener is attached even when the area is hidden, so it checks the image again
		// before opening the full-screen page.
		holder.layout_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(data.getImg())) {
					Intent intent = new Intent(mContext, GameImagePage.class);
					intent.putExtra("img", data.getImg());
					mContext.startActivity(intent);
				}
			}
		});
		// A nested record from getPost is drawn as a quoted block with "@" before its nickname; a
		// null nested record hides the block.
		Data post = data.getPost();
		if (post != null) {
			holder.layout_post.setVisibility(View.VISIBLE);
			holder.tv_post_name.setText("@" + post.getNickname());
			holder.tv_post_content.setText(post.getContent());
			// handlerImage sets the placeholder first, so an empty nested image leaves the
			// placeholder visible.
			handlerImage(holder.img_post, post.getImg());
		} else {
			holder.layout_post.setVisibility(View.GONE);
		}
		// Each listener captures this row's record and position as finals. Only a logged-in,
		// non-visitor user goes on; anyone else gets a toast and no request.
		holder.tv_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasLogin = GameUserManager.hasLogin(mContext);
				boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
				if (hasLogin && !isVisitorLogin) {
					// The shared fields are set before the request because the response callback
					// and any login replay read them later, not the captured values.
					mTempData = data;
					mAction = 1016;
					mPosition=position;
					handlerLike(data);
				} else {
					GameAuxiliaryUtils.toast(mContext, "请登录后重试");
				}
			}
		});
		holder.tv_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasLogin = GameUserManager.hasLogin(mContext);
				boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
				if (hasLogin && !isVisitorLogin) {
					mTempData = data;
					mAction = 1017;
					mPosition=position;
					handlerComment();
				} else {
					GameAuxiliaryUtils.toast(mContext, "请登录后重试");
				}
			}
		});
		holder.tv_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasLogin = GameUserManager.hasLogin(mContext);
				boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
				if (hasLogin && !isVisitorLogin) {
					mTempData = data;
					mAction = 1018;
					// mPosition is not set for forward; handlerResult changes no count for 1018,
					// so it does not read it.
					handlerForworad();
				} else {
					GameAuxiliaryUtils.toast(mContext, "请登录后重试");
				}
			}
		});
		holder.tv_fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasLogin = GameUserManager.hasLogin(mContext);
				boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
				if (hasLogin && !isVisitorLogin) {
					mTempData = data;
					mAction = 1019;
					handlerFav(data);
				} else {
					GameAuxiliaryUtils.toast(mContext, "请登录后重试");
				}
			}
		});
		// The avatar is rebound on every call, so a recycled row always replaces the previous
		// record's head image.
		handlerHead(holder.icon_head, data.getAvatar());
		return convertView;
	}
	
	//转发
	private void handlerForworad(){
		// Shows a forward dialog that previews mTempData, which must already be set. The preview
		// uses its small image if present, else its avatar, plus "@" and the nickname and its
		// content. Send issues the repost request and closes the dialog; cancel only closes it.
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				GameMResource.getIdByName(mContext, "layout", "game_layout_edit_dialog"), null);
		final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext, "转发帖子", view,
				"", "", "", null);
		dialog.show();
		String avatar=mTempData.getAvatar();
		String simg=mTempData.getSimg();
		final EditText et_content = (EditText) view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_et_content"));
		et_content.setHint("说说分享心得...");
		
		LinearLayout ll_forward = (LinearLayout) view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_layout_forward"));
		View line=view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_line"));
		ll_forward.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		ImageView iv_forward_img=(ImageView) view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_ll_image"));
		// With no small image the avatar is used, and handlerHead starts it from the default head
		// placeholder.
		if(!TextUtils.isEmpty(simg)){
			handlerImage(iv_forward_img, simg);
		}else{
		    handlerHead(iv_forward_img, avatar);
		}
		
		TextView tv_forward_name=(TextView) view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_tv_name"));
		TextView tv_forward_content=(TextView) view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_tv_forward_content"));
		String name=mTempData.getNickname();
		String content=mTempData.getContent();
		tv_forward_name.setText("@"+name);
		tv_forward_content.setText(content);
		View btn_ok = view
				.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_ok_send"));
		View btn_cancel = view
				.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_cancel_send"));
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String etContent = et_content.getText().toString();
				// Empty input is replaced by a fixed default text, so a repost always carries a
				// non-empty status.
				if(TextUtils.isEmpty(etContent)){
					etContent="转发帖子";
				}
				requestForworad(etContent);
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the given view as the whole content of a centred dialog with a blurred, lightly dimmed
	 * background. The dialog closes on an outside touch or a tap on the view itself.
	 */
	private void showImageInDialog(View view) {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		WindowManager.LayoutParams lp = window.getAttributes();
		dlg.onWindowAttributesChanged(lp);
		lp.x = 0;
		lp.y = 0;
		lp.dimAmount = 0.1f;
		dlg.show();

		window = dlg.getWindow();
		// The content view is set on the window obtained after show().
		window.setContentView(view);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// 发表评论
	private void requestComment(String comments) {
		// Checks run in a fixed order. Null user info starts the login flow through mHandler; no
		// network opens the settings prompt; an empty sid is only logged and nothing is sent.
		// Otherwise it posts sid, mTempData's tid, the game id and the comment text with caching
		// off. requestForworad, handlerFav and handlerLike follow the same chain and response
		// handling, differing only in endpoint, extra field and where the tid comes from.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			boolean checkNetState = GameAuxiliaryUtils.checkNetState(mContext);
			if (!checkNetState) {
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				String sid = mUser.getSid();
				if (!TextUtils.isEmpty(sid)) {
					GameAuxiliaryUtils.log(TAG+"：requestComment");
					NetHttpHandler netHttpHandler = new NetHttpHandler(mContext);
					netHttpHandler.addPostParamete("sid", sid);
					netHttpHandler.addPostParamete("tid", mTempData.getTid());
					netHttpHandler.addPostParamete("gid", GameConfigs.gameId);
					netHttpHandler.addPostParamete("comment", comments);
					netHttpHandler.setCache(CacheType.NOCACHE);
					netHttpHandler.setHttpHandlerListener(new HttpHandlerListener() {
						@Override
						public void onResponse(int responseCode, String msg, byte[] data) {
							// The body is decoded with the platform default charset for logging
							// only.
							GameAuxiliaryUtils.log(TAG+"："+(data == null ? "" : new String(data)));
							switch (responseCode) {
							case HttpURLConnection.HTTP_OK:
								// A 200 with an empty or null body is dropped without any message;
								// any other status shows the failure toast.
								if (data != null && data.length != 0) {
									handlerResult(data);
								}
								break;
							case HttpURLConnection.HTTP_UNAVAILABLE:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							default:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							}
						}
					});
					netHttpHandler.setRequest("https://www.social.example:8091/post/comment", HttpRequestType.POST);
					netHttpHandler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG+"：sid is null");
				}
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}
	
	//转发帖子
	private void requestForworad(String status){
		// Same chain as requestComment, but the text is sent as the status field for a repost of
		// mTempData.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			boolean checkNetState = GameAuxiliaryUtils.checkNetState(mContext);
			if (!checkNetState) {
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				String sid = mUser.getSid();
				if (!TextUtils.isEmpty(sid)) {
					GameAuxiliaryUtils.log(TAG+"：requestForworad");
					NetHttpHandler netHttpHandler = new NetHttpHandler(mContext);
					netHttpHandler.addPostParamete("sid", sid);
					netHttpHandler.addPostParamete("tid", mTempData.getTid());
					netHttpHandler.addPostParamete("gid", GameConfigs.gameId);
					netHttpHandler.addPostParamete("status", status);
					netHttpHandler.setCache(CacheType.NOCACHE);
					netHttpHandler.setHttpHandlerListener(new HttpHandlerListener() {
						@Override
						public void onResponse(int responseCode, String msg, byte[] data) {
							GameAuxiliaryUtils.log(TAG+"："+(data == null ? "" : new String(data)));
							switch (responseCode) {
							case HttpURLConnection.HTTP_OK:
								if (data != null && data.length != 0) {
									handlerResult(data);
								}
								break;
							case HttpURLConnection.HTTP_UNAVAILABLE:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							default:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							}
						}
					});
					netHttpHandler.setRequest("https://www.social.example:8091/post/repost", HttpRequestType.POST);
					netHttpHandler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG+"：sid is null");
				}
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}

	// 收藏帖子
	private void handlerFav(Data data) {
		// Takes the tid from the passed record rather than mTempData; the login replay passes
		// mTempData, so both paths name the same post.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			boolean checkNetState = GameAuxiliaryUtils.checkNetState(mContext);
			if (!checkNetState) {
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				String sid = mUser.getSid();
				if (!TextUtils.isEmpty(sid)) {
					GameAuxiliaryUtils.log(TAG+"：handlerFav");
					NetHttpHandler netHttpHandler = new NetHttpHandler(mContext);
					netHttpHandler.addPostParamete("sid", sid);
					netHttpHandler.addPostParamete("tid", data.getTid());
					netHttpHandler.addPostParamete("gid", GameConfigs.gameId);
					netHttpHandler.setCache(CacheType.NOCACHE);
					netHttpHandler.setHttpHandlerListener(new HttpHandlerListener() {
						@Override
						public void onResponse(int responseCode, String msg, byte[] data) {
							GameAuxiliaryUtils.log(TAG+"："+(data == null ? "" : new String(data)));
							switch (responseCode) {
							case HttpURLConnection.HTTP_OK:
								if (data != null && data.length != 0) {
									handlerResult(data);
								}
								break;
							case HttpURLConnection.HTTP_UNAVAILABLE:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							default:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							}
						}
					});
					netHttpHandler.setRequest("https://www.social.example:8091/post/fav", HttpRequestType.POST);
					netHttpHandler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG+"：sid is null");
				}
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}

	// 发表评论
	private void handlerComment() {
		// Opens the comment dialog. Empty text keeps the dialog open with a prompt toast;
		// non-empty text closes it first and then sends through requestComment.
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				GameMResource.getIdByName(mContext, "layout", "game_layout_edit_dialog"), null);
		final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext, "发评论", view,
				"", "", "", null);
		dialog.show();
		final EditText et_content = (EditText) view.findViewById(GameMResource.getIdByName(mContext, "id",
				"game_edit_dialog_et_content"));
		et_content.setHint("写评论...");
		View btn_ok = view
				.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_ok_send"));
		View btn_cancel = view
				.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_cancel_send"));
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					dialog.dismiss();
					requestComment(content);
				} else {
					GameAuxiliaryUtils.toast(mContext, "请输入评论内容");
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Same chain as handlerFav, posting only sid, the record's tid and the game id, with no text.
	 */
	private void handlerLike(Data data) {
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			boolean checkNetState = GameAuxiliaryUtils.checkNetState(mContext);
			if (!checkNetState) {
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				String sid = mUser.getSid();
				if (!TextUtils.isEmpty(sid)) {
					GameAuxiliaryUtils.log(TAG+"：handlerLike");
					NetHttpHandler netHttpHandler = new NetHttpHandler(mContext);
					netHttpHandler.addPostParamete("sid", sid);
					netHttpHandler.addPostParamete("tid", data.getTid());
					netHttpHandler.addPostParamete("gid", GameConfigs.gameId);
					netHttpHandler.setCache(CacheType.NOCACHE);
					netHttpHandler.setHttpHandlerListener(new HttpHandlerListener() {
						@Override
						public void onResponse(int responseCode, String msg, byte[] data) {
							GameAuxiliaryUtils.log(TAG+"："+(data == null ? "" : new String(data)));
							switch (responseCode) {
							case HttpURLConnection.HTTP_OK:
								if (data != null && data.length != 0) {
									handlerResult(data);
								}
								break;
							case HttpURLConnection.HTTP_UNAVAILABLE:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							default:
								GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
								break;
							}
						}
					});
					netHttpHandler.setRequest("https://www.social.example:8091/post/like", HttpRequestType.POST);
					netHttpHandler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG+"：sid is null");
				}
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}

	/**
	 * The default head is set before anything else so a recycled view never shows an old avatar
	 * while loading. A cache hit is applied at once, a miss starts an async loader tied to this
	 * ImageView, and an empty url keeps the default.
	 */
	private void handlerHead(ImageView image, String url) {
		image.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
		if (!TextUtils.isEmpty(url)) {
			mUserBitmap = bitmapCache.getBitmap(url);
			if (mUserBitmap == null) {
				new GameImageLoader(image, mContext, 1012).execute(url);
			} else {
				image.setImageBitmap(mUserBitmap);
			}
		}
	}

	/**
	 * Works like handlerHead but starts from a different placeholder and passes a different code
	 * to the loader.
	 */
	private void handlerImage(ImageView image, String url) {
		image.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_led_default"));
		if (!TextUtils.isEmpty(url)) {
			mBitmap = bitmapCache.getBitmap(url);
			if (mBitmap == null) {
				new GameImageLoader(image, mContext, 1010).execute(url);
			} else {
				image.setImageBitmap(mBitmap);
			}
		}
	}

	/**
	 * Parses the body with Gson after default-charset decoding and compares the result field with
	 * SUCCESS and INVALID; any other value shows the failure toast. The branch is chosen by the
	 * current mAction, not by which request produced this response.
	 */
	private void handlerResult(byte[] data) {
		Gson gson = new Gson();
		GamePostResult result = gson.fromJson(new String(data), GamePostResult.class);
		if (result.getResult().equals("SUCCESS")) {
			String msg = "";
			switch (this.mAction) {
			case 1016:
				msg = "赞成功";
				// The increment is posted to the UI thread because the list and
				// notifyDataSetChanged belong to it. The count is bumped locally rather than
				// fetched again: a like count of 4 becomes 5, and the rebind shows it with a count
				// of 5.
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						int likeCount = mRes.get(mPosition).getLikeCount();
						mRes.get(mPosition).setLikeCount(likeCount+1);
						notifyDataSetChanged();
					}
				});
				break;
			case 1017:
				msg = "评论成功";
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						int commentCount = mRes.get(mPosition).getCommentCount();
						mRes.get(mPosition).setCommentCount(commentCount+1);
						notifyDataSetChanged();
					}
				});
				break;
			case 1018:
				msg = "转发成功";
				break;
			case 1019:
				msg = "收藏成功";
				break;
			default:
				break;
			}
			// Forward and favourite only get a toast; an unknown action code reaches this line
			// with an empty message.
			GameAuxiliaryUtils.toast(mContext, msg);
		} else if (result.getResult().equals("INVALID")) {
			// INVALID starts the login flow with mHandler, whose success message replays the
			// action in mAction on mTempData.
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		} else {
			GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
		}
	}
}
