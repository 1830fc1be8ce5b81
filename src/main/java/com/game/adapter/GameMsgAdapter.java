/*
 * Lists private message entries. Each row shows the sender's avatar, nickname, formatted time,
 * message text and a reply marker whose visibility depends on the message direction. Rows are
 * recycled through a ViewHolder holding five child views found by resource name. handlerHead fills
 * the avatar by setting the default head first, then using the shared bitmap cache, or a
 * GameImageLoader for the URL when the cache misses. The class also builds a titled four-item
 * options dialog for a message.
 */
package com.game.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameMsgs;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameTimeRender;

import java.util.ArrayList;

public class GameMsgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds only the last cache lookup made by handlerHead. It is shared across rows and read
	 * right after it is set.
	 */
	private Bitmap mUserBitmap;
	private ArrayList<GameMsgs.Data> mRes;
	private GameImageBitmapCache ibc;
	private Context mContext;

	public GameMsgAdapter(Context context, ArrayList<GameMsgs.Data> res) {
		mInflater = LayoutInflater.from(context);
		this.mRes = res;
		this.ibc = GameImageBitmapCache.getInstance();
		this.mContext = context;
	}

	private void handlerHead(ImageView iv, String imageUrl) {
		// The default head is set before any lookup, so a null or empty URL leaves the placeholder
		// and a recycled row never shows the previous sender.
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

	/**
	 * Shows the private message options dialog.
	 */
	private void showDialog(GameMsgs.Data bean,int position) {
		// The index of each entry here is the which value the dialog listener receives, from 0 to
		// 3, matching the switch cases below.
		String[] items = { "回复私信", "查看个人资料", "查看对话", "删除与此人的所有私信" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("私信功能");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0://回复私信
					
					break;
				case 1://查看个人资料
					
					break;	
				case 2://查看对话
					
					break;	
				case 3://删除与此人的所有私信
					 
					break;		
				default:
					break;
				}
			}
		});
		// The dialog is built on mContext, so the adapter must be created with a context that can
		// show dialogs.
		builder.create().show();
	}

	@Override
	public int getCount() {
		return mRes.size();
	}

	@Override
	public GameMsgs.Data getItem(int location) {
		return mRes.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_msg_list_item"), null);
			holder.icon_head = (ImageView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_item_icon_head"));
			holder.iv_reply = (ImageView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_item_iv_reply"));
			holder.tv_name = (TextView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_item_tv_name"));
			holder.tv_time = (TextView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_item_tv_time"));
			holder.tv_content = (TextView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_msg_item_tv_content"));
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		GameMsgs.Data bean = mRes.get(position);
		String name = bean.getNickname();
		// GameTimeRender turns the raw message time into display text before it is set.
		String time = GameTimeRender.formatDate(bean.getTime());
		String content = bean.getMsg();
		holder.tv_name.setText(name);
		holder.tv_time.setText(time);
		// Direction 1 hides the reply marker and any other value shows it. Both branches are
		// needed, because a recycled row may carry the other state.
		if(bean.getDirection() == 1){
			holder.iv_reply.setVisibility(View.GONE);
		}else{
			holder.iv_reply.setVisibility(View.VISIBLE);
		}
		holder.tv_content.setText(content);
		// The avatar is rebound on every call, so reused rows show this entry's sender.
		handlerHead(holder.icon_head, bean.getAvatar());
		return convertView;
	}

	class ViewHolder {
		ImageView icon_head;
		ImageView iv_reply;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}

}
