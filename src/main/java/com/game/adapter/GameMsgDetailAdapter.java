/*
 * Renders a single conversation as chat bubbles, using the send layout for the current user's
 * messages and the receive layout for the contact's. Names and avatars come from the
 * GameDetailMsgs header (user info or contact info). Time, text, direction and failure state come
 * from each GameMsgData. A sent message that failed shows an error icon, and tapping it reports
 * the row position to the onRetrySendMsgListener set through setOnRetrySendMsgListener.
 */
package com.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameDetailMsgs;
import com.game.bean.GameMsgData;
import com.game.bean.GameUser;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameTimeRender;
import com.game.utils.GameUserManager;
import com.game.view.onRetrySendMsgListener;

import java.util.ArrayList;

public class GameMsgDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Bitmap mUserBitmap;
	private ArrayList<GameMsgData> mRes;
	private GameImageBitmapCache ibc;
	private Context mContext;
	/**
	 * Supplies both participants' nickname and avatar. It must be non-null, with user and contact
	 * info present, for every bind.
	 */
	private GameDetailMsgs mMsgs;
	private GameUser mUser;
	public GameMsgDetailAdapter(Context context, ArrayList<GameMsgData> res,GameDetailMsgs msgs) {
		mInflater = LayoutInflater.from(context);
		this.mRes = res;
		this.mMsgs = msgs;
		this.ibc = GameImageBitmapCache.getInstance();
		this.mContext = context;
		this.mUser = GameUserManager.getUserinfo(context);
	}

	private void handlerHead(ImageView iv, String imageUrl) {
		iv.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
		if (!TextUtils.isEmpty(imageUrl)) {
			mUserBitmap = ibc.getBitmap(imageUrl);
			if (mUserBitmap == null) {
				new GameImageLoader(iv, mContext, 1012).execute(new String[] { imageUrl });
			} else {
				iv.setImageBitmap(mUserBitmap);
			}
		}

	}
	
	@Override
	public int getCount() {
		return mRes.size();
	}

	@Override
	public GameMsgData getItem(int location) {
		return mRes.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Read first, because the message direction decides which layout to inflate.
		final GameMsgData bean = mRes.get(position);
		// Direction 0 means the message was sent by the current user
		boolean me = (bean.getDirection() == 0);
		// convertView is not reused. Every call inflates a new row, so a view built from one
		// bubble layout is never bound to a message of the other direction.
		View v = null;
		ImageView iv_error = null;
		if (me) {
			v = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_msg_detail_send_list_item"), null);
			// Only the send layout is searched for the error icon. iv_error therefore stays null
			// for received messages, and the failure block below is skipped for them.
			iv_error = (ImageView)v.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_detail_item_icon_error"));
		} else {
			v = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_msg_detail_recive_list_item"), null);
		}

		// These ids are looked up in whichever layout was inflated, so both bubble layouts must
		// declare them.
		ImageView icon_head = (ImageView) v.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_detail_item_icon_head"));
		TextView tv_name = (TextView) v.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_detail_item_tv_name"));
		TextView tv_time = (TextView) v.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_detail_item_tv_time"));
		TextView tv_content = (TextView) v
				.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_detail_item_tv_content"));
		
		String time = GameTimeRender.formatDate(bean.getTime());
		String msg = bean.getMsg();
		
		if (me) {
			tv_name.setText(mMsgs.getUserInfo().getNickname());
		} else {
			tv_name.setText(mMsgs.getContactInfo().getNickname());
		}
		tv_time.setText(time);
		tv_content.setText(msg);

		if (me) {
			// Each side's avatar goes through handlerHead, which shows the default head first and
			// then the cached or loaded image.
			handlerHead(icon_head, mMsgs.getUserInfo().getAvatar());
		} else {
			handlerHead(icon_head, mMsgs.getContactInfo().getAvatar());
		}
		
		if(null != iv_error){
			// Visibility is set in both branches, keeping the icon hidden for sent messages that
			// did not fail.
			if(bean.isFail()){
				iv_error.setVisibility(View.VISIBLE);
				iv_error.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener != null){
							// position is final, so the handler reports the index this row was
							// bound with, referring to mRes as it was at bind time.
							mListener.onRetry(position);
						}
					}
				});
			}else{
				iv_error.setVisibility(View.GONE);
			}
		}
		return v;
	}
	
	private onRetrySendMsgListener mListener;
	public void setOnRetrySendMsgListener(onRetrySendMsgListener listener){
		this.mListener = listener;
	}
	
}
