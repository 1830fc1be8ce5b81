/*
 * Binds a list of Game entries to rows that show each game's name and icon. getView inflates the
 * row layout only when the list passes no convertView, and keeps the two child views in a
 * ViewHolder stored as the view's tag. handlerImage first shows a default icon. It then uses the
 * bitmap cached for the game's icon URL, or starts a GameImageLoader for that URL when the cache
 * has none. Layout, view and drawable ids are all looked up by name through GameMResource.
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
import com.game.bean.Games.Game;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

import java.util.ArrayList;

/**
 * List adapter showing each game's icon and name.
 */
public class GameAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Bitmap mBitmap;
	private GameImageBitmapCache ibc;
	/**
	 * Held by reference, not copied. It must be non-null, because getCount and getView read it
	 * directly.
	 */
	private ArrayList<Game> mRes;
	private Context mContext;

	public GameAdapter(Context context, ArrayList<Game> res) {
		mInflater = LayoutInflater.from(context);
		this.mRes = res;
		this.mContext = context;
		this.ibc = GameImageBitmapCache.getInstance();
	}

	private void handlerImage(ImageView iv, Game game) {
		// The default icon goes in first, so a recycled row never keeps the previous game's image
		// while its own is fetched or when it has no icon URL.
		iv.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_icon_default"));
		String imageUrl = game.getIcon();
		if (!TextUtils.isEmpty(imageUrl)) {
			// mBitmap is one field shared by all rows and only holds the most recent cache lookup.
			// It is read right after being set.
			mBitmap = ibc.getBitmap(imageUrl);
			if (mBitmap == null) {
				new GameImageLoader(iv, mContext, 1011).execute(new String[] { imageUrl });
			} else {
				iv.setImageBitmap(mBitmap);
			}
		}
	}

	@Override
	public int getCount() {
		return mRes.size();
	}

	@Override
	public Game getItem(int location) {
		return mRes.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_user_choose_item"), null);
			holder.image = (ImageView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_adapter_iv_head"));
			holder.text = (TextView) convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_adapter_tv_name"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Game bean = mRes.get(position);
		holder.text.setText(bean.getName());
		handlerImage(holder.image, bean);
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView text;
	}

}
