/*
 * List adapter that shows each string of an array as one text row, reusing row views through a
 * holder stored in the view tag. setDataSource must be called before the list asks for its count,
 * because getCount reads the array length directly.
 */
package com.telrifen.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.telrifen.android.ImageLoader.ImageLoader;

public class SDKListWithTextViewAdapter extends BaseAdapter {
	private String[] dataSource;

	private LayoutInflater layoutInflater;

	private ImageLoader loader;

	public SDKListWithTextViewAdapter(Context context) {

		/* init ImageLoader for download image */
		loader = ImageLoader.getInstance(context);
		layoutInflater = LayoutInflater.from(context);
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
		// The position doubles as the row id, so ids follow the array order rather than the
		// content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String userItem = dataSource[position];

		SDKListAdapterWithTextViewHolder holder;

		if (convertView == null) {
			holder = new SDKListAdapterWithTextViewHolder();

			/* layout item before insert into listView */
			convertView = layoutInflater.inflate(R.layout.listviewitem2, null);
			// The inflated root itself is the TextView, so it is cast directly instead of being
			// looked up by id.
			holder.textView = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			// A recycled row still carries the holder attached when it was first inflated.
			holder = (SDKListAdapterWithTextViewHolder) convertView.getTag();
		}

		/* get user's screen_name */
		holder.textView.setText(userItem);
		return convertView;
	}
	
	public void setDataSource(String[] data)
	{
	    dataSource = data;
	}

	class SDKListAdapterWithTextViewHolder {
		TextView textView;
	}

}
