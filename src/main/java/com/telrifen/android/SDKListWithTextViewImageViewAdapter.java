/*
 * Adapter for an array of user bundles; each row shows the bundle's screen_name and a profile
 * image requested from the shared ImageLoader. getView passes the loader the profile_image_url
 * together with a default bitmap and a callback. When the loader calls refresh,
 * notifyDataSetChanged rebuilds the rows, and each rebuilt row asks the loader again.
 * setDataSource must be called before the list is shown.
 */
package com.telrifen.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.telrifen.android.ImageLoader.ImageLoader;
import com.telrifen.android.ImageLoader.ImageLoader.ImageLoaderCallback;

public class SDKListWithTextViewImageViewAdapter extends BaseAdapter {
	private Bundle[] dataSource;

	private LayoutInflater layoutInflater;

	private Bitmap defaultBitmap;

	private ImageLoader loader;

	public SDKListWithTextViewImageViewAdapter(Context context) {

		/* init ImageLoader for download image */
		loader = ImageLoader.getInstance(context);

		/* init default user image */
		layoutInflater = LayoutInflater.from(context);
		// Decoded once per adapter and handed to the loader with every image request.
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sinasdk_demoimage);
	}

	@Override
	public int getCount() {
		return dataSource.length;
	}

	@Override
	public Object getItem(int position) {
		return dataSource[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bundle userItem = dataSource[position];

		SDKListAdapterWithTextViewImageViewHolder holder;

		if (convertView == null) {
			holder = new SDKListAdapterWithTextViewImageViewHolder();

			/* layout item before insert into listView */
			convertView = layoutInflater.inflate(R.layout.listviewitem1, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.SDK_Image);
			holder.textView = (TextView) convertView.findViewById(R.id.SDK_Text);
			convertView.setTag(holder);
		} else {
			holder = (SDKListAdapterWithTextViewImageViewHolder) convertView.getTag();
		}

		/* clear user image */
		holder.imageView.setImageBitmap(null);

		/* get user's screen_name */
		String screen_name = userItem.getString("screen_name");
		// A missing screen_name leaves whatever text the recycled row showed last.
		if (screen_name != null) {
			holder.textView.setText(screen_name);
		}

		/* async download user's profile image and cache */
		Bitmap image = loader.get(defaultBitmap,userItem.getString("profile_image_url"),new ImageLoaderCallback() {
			
			@Override
			public void refresh(String url, Bitmap bitmap) {
				// Redraws the whole list rather than a single row, since the callback carries only
				// the url and not the row position.
				notifyDataSetChanged();
			}
		});
		
		// The bitmap set here is whatever the loader returns at once for this url and default.
		holder.imageView.setImageBitmap(image);
		return convertView;
	}

	public void setDataSource(Bundle[] dataSource) {
		this.dataSource = dataSource;
	}

	class SDKListAdapterWithTextViewImageViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
