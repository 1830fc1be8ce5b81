/*
 * Binds a list of GamePost entries to rows of the same user-choose item layout used by GameAdapter
 * and GameFriendAdapter, setting each row's name text from the post's nickname. Rows are recycled
 * through a ViewHolder kept as the view's tag, so the layout is inflated and its children are
 * looked up only when no convertView is handed in. The adapter also holds the shared bitmap cache
 * and a helper that fills an image view from an avatar URL, showing a default head first.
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
import com.game.bean.GamePost;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

import java.util.ArrayList;

public class GameFavAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Bitmap mBitmap;
	private GameImageBitmapCache ibc;
	/**
	 * Kept as passed in. A null list fails on the first getCount call.
	 */
	private ArrayList<GamePost> mRes;
	private Context mContext;
	
	public GameFavAdapter(Context context,ArrayList<GamePost> res){
		mInflater = LayoutInflater.from(context);
		this.mRes = res;
		this.ibc = GameImageBitmapCache.getInstance();
		this.mContext = context;
	}
	
	private void handlerImage(ImageView iv,GameFriends.Data bean){
		iv.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
    	String imageUrl = bean.getAvatar();
    	if(!TextUtils.isEmpty(imageUrl)){
    		mBitmap = ibc.getBitmap(imageUrl);
	    	if (mBitmap == null) {
				new GameImageLoader(iv, mContext,1012).execute(new String[] {imageUrl});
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
    public GamePost getItem(int location) {
        // Out-of-range positions throw from ArrayList.get; the list view only asks for positions
        // below getCount.
        return mRes.get(location);
    }
    
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		 ViewHolder holder = null;
	     // A null convertView means there is no row to reuse, so a new one is inflated and tagged.
	     // Otherwise the tag already holds its child views.
	     if (convertView == null) {
	    	holder = new ViewHolder();
	        convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_user_choose_item"), null);
	        holder.image = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_adapter_iv_head"));
	        holder.text = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_adapter_tv_name"));
	        convertView.setTag(holder);
	     }else {
	        holder = (ViewHolder)convertView.getTag();
	     }
	     GamePost bean = mRes.get(position);
	     // The name is set on every bind, so a reused row always shows the nickname of the post
	     // now at this position.
	     holder.text.setText(bean.getNickname());
	     return convertView; 
	}
	
	class ViewHolder {
        public ImageView image;
        public TextView text;
	}
	
}
