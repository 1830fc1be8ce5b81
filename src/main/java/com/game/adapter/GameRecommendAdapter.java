/*
 * Backs a list view with a list of Content entries, one row per entry showing its summary. The
 * list is kept by reference rather than copied, so changes to it show once notifyDataSetChanged is
 * called. Layout and view ids are looked up by name through GameMResource.
 */
package com.game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameRecommend;

import java.util.ArrayList;

/**
 * The recommended contents, one summary a row.
 */
public class GameRecommendAdapter extends BaseAdapter {

	private final Activity mContext;
	private final ArrayList<GameRecommend.Content> mRes;

	public GameRecommendAdapter(Activity context, ArrayList<GameRecommend.Content> res) {
		this.mContext = context;
		this.mRes = res;
	}

	@Override
	public int getCount() {
		return mRes.size();
	}

	@Override
	public GameRecommend.Content getItem(int position) {
		return mRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is passed in; otherwise the old row is
		// reused and only its text changes.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					GameMResource.getIdByName(mContext, "layout", "game_layout_recommend_list_item"), null);
		}
		// The summary view is looked up on every call, recycled row or not.
		TextView summary = (TextView) convertView.findViewById(
				GameMResource.getIdByName(mContext, "id", "game_recommend_item_tv_summary"));
		summary.setText(mRes.get(position).getSummary());
		return convertView;
	}
}
