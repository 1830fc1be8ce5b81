/*
 * Binds friends to rows of the friend list item layout, with the nickname in a text view and the
 * avatar in an image view. Recycled rows keep their views in a ViewHolder tag. handlerImage sets
 * the default head drawable, then uses the cached bitmap for the avatar URL when the shared
 * GameImageBitmapCache has one, and otherwise hands the view and URL to a GameImageLoader. Unlike
 * GameFriendAdapter, the placeholder is the plain drawable, not a scaled and rounded bitmap.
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
import com.game.bean.GameFriends;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

import java.util.ArrayList;

public class GameFriendListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Bitmap mBitmap;
	private GameImageBitmapCache ibc;
	/**
	 * Held by reference and read on every getCount and getView, so it must be non-null.
	 */
	private ArrayList<GameFriends.Data> mRes;
	private Context mContext;
	
	public GameFriendListAdapter(Context context,ArrayList<GameFriends.Data> res){
		mInflater = LayoutInflater.from(context);
		this.mRes = res;
		this.ibc = GameImageBitmapCache.getInstance();
		this.mContext = context;
	}
	
	private void handlerImage(ImageView iv,GameFriends.Data bean){
		// Resetting to the default first matters, because the view may come from a recycled row
		// that showed another friend's avatar.
		iv.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
    	String imageUrl = bean.getAvatar();
    	if(!TextUtils.isEmpty(imageUrl)){
    		mBitmap = ibc.getBitmap(imageUrl);
	    	if (mBitmap == null) {
				new GameImageLoader(iv, mContext, 1012).execute(new String[] {imageUrl});
		    }else{
		        iv.setImageBitmap(mBitmap);
		    }
    	}
	}
	
	@Override
	public int getCount() {
		return mRes.size();
	}
	
    @Override
    public GameFriends.Data getItem(int location) {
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
	        // This adapter uses its own friend list item layout and ids, not the user-choose
	        // layout the other friend adapter inflates.
	        convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_friend_list_item"), null);
	        holder.image = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_adapter_icon_head"));
	        holder.text = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_adapter_tv_name"));
	        convertView.setTag(holder);
	     }else {
	        holder = (ViewHolder)convertView.getTag();
	     }

	     GameFriends.Data bean = mRes.get(position);
	     holder.text.setText(bean.getNickname());
	     // Bound after the name on every call, hit or miss, so reused rows always get this
	     // friend's avatar or the placeholder.
	     handlerImage(holder.image, bean);
        
	     return convertView;
	}
	
	class ViewHolder {
        public ImageView image;
        public TextView text;
	}
	
}
