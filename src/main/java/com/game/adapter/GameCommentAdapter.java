/*
 * Binds a list of comment records to rows that show the owner's name and avatar, the comment text
 * with a tappable nickname, and the post it refers to, and turns each row's like, comment, forward
 * and favourite buttons into POST requests. Each click stores the row's data, position and an
 * action code from 1016 to 1019 in shared fields before calling the matching handler; comment and
 * forward first open an edit dialog and send only when it is confirmed. All four requests check
 * the stored user, then the network, then the session id, and every response goes through
 * handlerResult. handlerResult reads the same shared fields to pick the toast and to raise the
 * like or comment count in the list. When no user is stored, login is started with mHandler, whose
 * what 0 branch replays the stored action.
 */
package com.game.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameComment;
import com.game.bean.GamePost;
import com.game.bean.GamePostResult;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameDialogUtil;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameTimeRender;
import com.game.utils.GameUserManager;
import com.game.view.GameTextURLSpan;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * @Description: 说说列表适配器
 */
public class GameCommentAdapter extends BaseAdapter {

	private static final String TAG = "ShowAdapter";
	
	private Activity mContext;
	
	private LayoutInflater mInflater;
	
	/**
	 * This is the list returned by comment.getData(), not a list built here, so the count updates
	 * in handlerResult write into the posts held by the GameComment passed to the constructor.
	 */
	private ArrayList<GameComment.Data> mRes;
	
	/**
	 * Supplies the nickname and avatar that every row shows in its header, so all rows share one
	 * owner.
	 */
	private GameComment mComment;
	
	private GameImageBitmapCache imageCache;
	
	/**
	 * Holds only the result of the most recent cache lookup in handlerImage; no other method reads
	 * it.
	 */
	private Bitmap mBitmap;
	
	private Bitmap mUserBitmap;
	
	private GameUser mUser;
	
	private Handler mHandler;
	
	/**
	 * Action code of the last button clicked: 1016 like, 1017 comment, 1018 forward, 1019
	 * favourite. Both the replay in mHandler and handlerResult branch on it, so a later click
	 * replaces the action that an earlier response will report.
	 */
	private int mAction = 0;
	
	/**
	 * Row data of the last click; the comment and forward dialogs and the replay in mHandler take
	 * their tid and post fields from it, not from a parameter.
	 */
	private GameComment.Data mTempData;
	
	/**
	 * Row index of the last like or comment click; handlerResult uses it to find which post's
	 * count to raise. Forward and favourite clicks leave it unchanged because their results touch
	 * no counts.
	 */
	private int mPosition;
	
	public GameCommentAdapter(Activity context, GameComment comment) {
		// mHandler is handed to every login call. A message with what 0 re-runs the action saved
		// in mAction against mTempData; what 1 shows the failure toast. Any other code is ignored.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					switch (mAction) {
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
					}
					break;
				case 1:
					GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
					break;
				}
			};
		};
		
		// The list, inflater, image cache and context are assigned after mHandler, which only
		// reads them when a message arrives later.
		mRes = comment.getData();
		mComment = comment;
		mInflater = LayoutInflater.from(context);
		imageCache = GameImageBitmapCache.getInstance();
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mRes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Standard holder reuse: a row is inflated and its views looked up only when no recycled
		// view is supplied, and the holder then travels with the view through its tag.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_comment_list_item"), null);
			holder.tv_name = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_name"));
			holder.tv_time = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_time"));
			holder.tv_content = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_content"));
			holder.tv_like = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_like"));
			holder.tv_comment = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_comment"));
			holder.tv_forward = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_forward"));
			holder.tv_fav = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_fav"));
			holder.icon_head = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_icon_head"));
			holder.img_post = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_img_post"));
			holder.layout_post = (LinearLayout)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_layout_post"));
			holder.tv_post_name = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_post_name"));
			holder.tv_post_content = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_comment_adapter_tv_post_content"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Everything below runs for new and recycled rows alike, so every text, listener and image
		// has to be set again; otherwise a recycled row would keep another row's values.
		final GameComment.Data data = mRes.get(position);
		final GamePost post = data.getPost();
		holder.tv_name.setText(mComment.getNickname());
		holder.tv_time.setText(GameTimeRender.formatDate(data.getUpdated()));
		// Counts come from the post, so after handlerResult raises a count, notifyDataSetChanged
		// redraws this label with the new value, for example 5 becomes 6.
		holder.tv_like.setText("赞(" + post.getLikeCount() + ")");
		holder.tv_comment.setText("评论(" + post.getCommentCount() + ")");
		handlerText(holder.tv_content, data);
		holder.tv_post_name.setText(post.getNickname());
		holder.tv_post_content.setText(post.getContent());
		
		// Listeners are bound again on each call so they capture this row's final data and
		// position rather than those of the row the view last showed.
		holder.tv_like.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTempData = data;
				mAction = 1016;
				mPosition = position;
				handlerLike(data);
			}
		});
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTempData = data;
				mAction = 1017;
				mPosition = position;
				handlerComment();
			}
		});
		holder.tv_forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTempData = data;
				mAction = 1018;
				handlerForworad();
			}
		});
		holder.tv_fav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTempData = data;
				mAction = 1019;
				handlerFav(data);
			}
		});
		
		// Both strings come from getImg, so the else branch only runs when the image is empty, and
		// handlerHead then just shows the default head drawable without loading anything.
		String img = post.getImg();
		String postImg = post.getImg();
		if(!TextUtils.isEmpty(postImg)){
			handlerImage(holder.img_post, postImg);
		} else {
			handlerHead(holder.img_post, img);
		}
		// The avatar comes from mComment, so it is the same image for every row.
		handlerImage(holder.icon_head, mComment.getAvatar());
		return convertView;
	}

	/**
	 * Sends a favourite request for the tapped post's tid. With no stored user it starts login
	 * instead; with no network it opens the network settings; with an empty sid it only logs and
	 * sends nothing.
	 */
	private void handlerFav(final GameComment.Data data) {
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null){
			if(!GameAuxiliaryUtils.checkNetState(mContext)){
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				final String sid = mUser.getSid();
				if(!TextUtils.isEmpty(sid)){
					GameAuxiliaryUtils.log(TAG + "：" + "handlerFav");
					NetHttpHandler handler = new NetHttpHandler(mContext);
					handler.addPostParamete("gid", GameConfigs.gameId);
					handler.addPostParamete("sid", sid);
					handler.addPostParamete("tid", data.getPost().getTid());
					// Caching is turned off so every tap reaches the server.
					handler.setCache(HttpHandler.CacheType.NOCACHE);
					//发送请求
					handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
						
						// A 200 response with a body goes to handlerResult; every other status,
						// and 503 through its own case, shows the same failure toast. A 200 with
						// an empty or null body is dropped without any message.
						public void onResponse(int statusCode,
								String statusMessage, byte[] response) {
							if (response != null) {
								GameAuxiliaryUtils.log(TAG + "：" + new String(response));
							}
							switch (statusCode) {
							case HttpURLConnection.HTTP_OK:
								if (response != null && response.length!=0) {
									handlerResult(response);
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
					handler.setRequest("https://posts.example:8091/post/fav", HttpHandler.HttpRequestType.POST);
					handler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
				}
			}
		} else {
			//登录
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}

	/**
	 * Opens the shared edit dialog with its forward section shown, previewing the post in
	 * mTempData: its image, "@" plus the author nickname, and its content. Nothing is sent until
	 * the confirm button is pressed.
	 */
	private void handlerForworad() {
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_edit_dialog"), null);
		final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext, "转发帖子", layout, "", "", "", null);
		dialog.show();
		final String img = mTempData.getPost().getImg();
		final String postImg = mTempData.getPost().getImg();
		final EditText et_content = (EditText)layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_et_content"));
		et_content.setHint("说说分享心得...");
		LinearLayout forwardLayout = (LinearLayout)layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_layout_forward"));
		View line = layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_line"));
		// The forward area and the divider are made visible here because this same layout is also
		// used by handlerComment, which leaves them as they are.
		forwardLayout.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		
		ImageView imageView = (ImageView)layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_ll_image"));
		if (!TextUtils.isEmpty(postImg)) {
			handlerImage(imageView, postImg);
		} else {
			handlerHead(imageView, img);
		}
		TextView nameView = (TextView)layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_tv_name"));
		TextView forwardContentView = (TextView)layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_tv_forward_content"));
		String nickname = mTempData.getPost().getNickname();
		String content = mTempData.getPost().getContent();
		nameView.setText("@" + nickname);
		forwardContentView.setText(content);
		
		View btnOkSend = layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_ok_send"));
		btnOkSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String s = et_content.getText().toString();
				// An empty message is swapped for the dialog's title text, so a repost always has
				// a status and the confirm button never refuses to send.
				s = TextUtils.isEmpty(s) ? "转发帖子" : s;
				requestForworad(s);
				dialog.dismiss();
			}
		});
		View btnCancelSend = layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_cancel_send"));
		btnCancelSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens the edit dialog to write a comment on mTempData's post. Unlike forward, an empty entry
	 * keeps the dialog open and shows a prompt.
	 */
	private void handlerComment() {
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_edit_dialog"), null);
		final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext, "发评论", layout, "", "", "", null);
		dialog.show();
		final EditText et_content = (EditText)layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_et_content"));
		et_content.setHint("写评论...");
		View btnOkSend = layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_ok_send"));
		btnOkSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String comment = et_content.getText().toString();
				if (!TextUtils.isEmpty(comment)) {
					// The dialog is closed before the request is sent, so a failing request shows
					// only its toast and leaves no dialog open.
					dialog.dismiss();
					requestComment(comment);
				} else {
					GameAuxiliaryUtils.toast(mContext, "请输入评论内容");
				}
			}
		});
		View btnCancelSend = layout.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_cancel_send"));
		btnCancelSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The default drawable is set first, so a recycled view never shows another row's picture
	 * while the real one loads. A cached bitmap is shown at once; on a cache miss a
	 * GameImageLoader is started for this view. An empty URL leaves the default in place.
	 */
	private void handlerImage(ImageView imageView, String imgUrl) {
		imageView.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_icon_default"));
		if(!TextUtils.isEmpty(imgUrl)){
			mBitmap = imageCache.getBitmap(imgUrl);
			if(mBitmap == null){
				GameImageLoader loader = new GameImageLoader(imageView, mContext, 1011);
				loader.execute(imgUrl);
			} else {
				imageView.setImageBitmap(mBitmap);
			}
		}
	}
	
	/**
	 * Same flow as handlerImage, but with the default head drawable as placeholder and the code
	 * 1012 given to the loader in place of 1011.
	 */
	private void handlerHead(ImageView imageView, String imgUrl) {
		imageView.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
		if(!TextUtils.isEmpty(imgUrl)){
			mUserBitmap = imageCache.getBitmap(imgUrl);
			if(mUserBitmap == null){
				GameImageLoader loader = new GameImageLoader(imageView, mContext, 1012);
				loader.execute(imgUrl);
			} else {
				imageView.setImageBitmap(mUserBitmap);
			}
		}
	}
	
	/**
	 * Like handlerFav, but sends to the like endpoint. It reads the tid from its data parameter,
	 * which is mTempData both from a click and from the replay in mHandler.
	 */
	private void handlerLike(final GameComment.Data data) {
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null){
			if(!GameAuxiliaryUtils.checkNetState(mContext)){
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				final String sid = mUser.getSid();
				if(!TextUtils.isEmpty(sid)){
					GameAuxiliaryUtils.log(TAG + "：" + "handlerLike");
					NetHttpHandler handler = new NetHttpHandler(mContext);
					handler.addPostParamete("gid", GameConfigs.gameId);
					handler.addPostParamete("sid", sid);
					handler.addPostParamete("tid", data.getPost().getTid());
					handler.setCache(HttpHandler.CacheType.NOCACHE);
					//发送请求
					handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
						
						public void onResponse(int statusCode,
								String statusMessage, byte[] response) {
							if (response != null) {
								GameAuxiliaryUtils.log(TAG + "：" + new String(response));
							}
							switch (statusCode) {
							case HttpURLConnection.HTTP_OK:
								if (response != null && response.length!=0) {
									handlerResult(response);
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
					handler.setRequest("https://posts.example:8091/post/like", HttpHandler.HttpRequestType.POST);
					handler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
				}
			}
		} else {
			//登录
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}
	
	/**
	 * Parses the body as GamePostResult. SUCCESS shows a toast for the current mAction; INVALID
	 * starts login again with mHandler so the action can be replayed; any other result shows the
	 * failure toast. All four requests share this one path.
	 */
	private void handlerResult(byte[] response) {
		GamePostResult gpResult = new Gson().fromJson(new String(response), GamePostResult.class);
		if (gpResult.getResult().equals("SUCCESS")) {
			String msg = "";
			switch (mAction) {
			case 1016:
				msg = "赞成功";
				// For a like, the count of the post at mPosition is read and stored back plus one
				// inside runOnUiThread, so the list changes and the redraw happen on the UI
				// thread, for example 12 likes becoming 13.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						int count = mRes.get(mPosition).getPost().getLikeCount();
						mRes.get(mPosition).getPost().setLikeCount(count + 1);
						notifyDataSetChanged();
					}
				});
				break;
			// A comment success raises the comment count at mPosition the same way; forward and
			// favourite only set a message.
			case 1017:
				msg = "评论成功";
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						int count = mRes.get(mPosition).getPost().getCommentCount();
						mRes.get(mPosition).getPost().setCommentCount(count + 1);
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
			}
			GameAuxiliaryUtils.toast(mContext, msg);
		} else if (gpResult.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		} else {
			GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
		}
	}
	
	private void handlerText(TextView textView, GameComment.Data data) {
		String nickname = data.getPost().getNickname();
		String comment = data.getComment();
		nickname = nickname == null ? "null" : TextUtils.htmlEncode(nickname);
		comment = comment == null ? "null" : TextUtils.htmlEncode(comment);
		textView.setText(Html.fromHtml("回复:<a style=\"color:blue;\" href='lianjie'>@"+nickname+"</a>:"+comment));
		// The movement method makes link spans react to taps; without it the replacement spans
		// below would never receive clicks.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Replace the link spans with the app's own clickable span
		CharSequence text = textView.getText();
		// The check protects the cast; if the text is not Spannable, the plain URLSpan links from
		// fromHtml stay in place.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// A copy of the text is taken so the spans can be replaced. Since the characters
			// match, the start and end positions read from sp still fit the copy.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans also drops any other spans that fromHtml produced, leaving only the
			// GameTextURLSpan added in the loop.
			style.clearSpans();// should clear old spans
			// Each link range gets a new GameTextURLSpan that carries this row's data. The link's
			// href is never read; only where the link sits is kept.
			for (URLSpan url : urls) {
				GameTextURLSpan myURLSpan = new GameTextURLSpan(mContext, data);
				style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}
	
	/**
	 * Sends the comment text for mTempData's post, with the same user, network and sid checks as
	 * handlerLike. Its result raises the comment count through handlerResult.
	 */
	private void requestComment(String comment) {
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null){
			if(!GameAuxiliaryUtils.checkNetState(mContext)){
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				final String sid = mUser.getSid();
				if(!TextUtils.isEmpty(sid)){
					GameAuxiliaryUtils.log(TAG + "：" + "requestComment");
					NetHttpHandler handler = new NetHttpHandler(mContext);
					handler.addPostParamete("gid", GameConfigs.gameId);
					handler.addPostParamete("sid", sid);
					// The tid comes from mTempData, so it is the post of the last button clicked
					// when this runs, not a value captured when the dialog opened.
					handler.addPostParamete("tid", mTempData.getPost().getTid());
					handler.addPostParamete("comment", comment);
					handler.setCache(HttpHandler.CacheType.NOCACHE);
					//发送请求
					handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
						
						public void onResponse(int statusCode,
								String statusMessage, byte[] response) {
							if (response != null) {
								GameAuxiliaryUtils.log(TAG + "：" + new String(response));
							}
							switch (statusCode) {
							case HttpURLConnection.HTTP_OK:
								if (response != null && response.length!=0) {
									handlerResult(response);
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
					handler.setRequest("https://posts.example:8091/post/comment", HttpHandler.HttpRequestType.POST);
					handler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
				}
			}
		} else {
			//登录
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}
	
	/**
	 * Sends a repost of mTempData's post, passing the dialog text as the status parameter. The
	 * same login fallback, network and sid checks as the other requests apply.
	 */
	private void requestForworad(String status) {
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null){
			if(!GameAuxiliaryUtils.checkNetState(mContext)){
				GameAuxiliaryUtils.showNetSetting(mContext);
			} else {
				final String sid = mUser.getSid();
				if(!TextUtils.isEmpty(sid)){
					GameAuxiliaryUtils.log(TAG + "：" + "requestForworad");
					NetHttpHandler handler = new NetHttpHandler(mContext);
					handler.addPostParamete("gid", GameConfigs.gameId);
					handler.addPostParamete("sid", sid);
					handler.addPostParamete("tid", mTempData.getPost().getTid());
					handler.addPostParamete("status", status);
					handler.setCache(HttpHandler.CacheType.NOCACHE);
					//发送请求
					handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
						
						public void onResponse(int statusCode,
								String statusMessage, byte[] response) {
							if (response != null) {
								GameAuxiliaryUtils.log(TAG + "：" + new String(response));
							}
							switch (statusCode) {
							case HttpURLConnection.HTTP_OK:
								if (response != null && response.length!=0) {
									handlerResult(response);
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
					handler.setRequest("https://posts.example:8091/post/repost", HttpHandler.HttpRequestType.POST);
					handler.execute();
				} else {
					GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
				}
			}
		} else {
			//登录
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}
	}
	
	/**
	 * Shows the given view alone in a centered dialog that closes on a tap outside it or on the
	 * view itself.
	 */
	private void showImageInDialog(View v) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		WindowManager.LayoutParams params = window.getAttributes();
		// The attribute object is passed back before its position and dim amount are changed, so
		// the changes below edit that same object, which is then shown with the dialog.
		alertDialog.onWindowAttributesChanged(params);
		params.x = 0;
		params.y = 0;
		params.dimAmount = 0.1f;
		alertDialog.show();
		// The content view is set after show(), so it replaces the content of the window the
		// dialog has just created.
		alertDialog.getWindow().setContentView(v);
		// 点击图片关闭
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * Caches one row's child views so recycled rows skip the resource-name lookups and
	 * findViewById calls done in getView.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		LinearLayout layout_img;
		ImageView img_post;
		TextView tv_like;
		TextView tv_comment;
		TextView tv_forward;
		TextView tv_fav;
		ImageView icon_head;
		
		LinearLayout layout_post;
		TextView tv_post_name;
		TextView tv_post_content;
	}
	
}
