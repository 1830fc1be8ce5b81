/*
 * Feeds ListItem rows into a list view, one PurchaseListView per row, with each position doubling
 * as the row id. A fresh row is built from the item itself; a recycled row is refilled here. On
 * refill, fields 0 and 1 are reformatted from characters 4 to 12 of each string: "abcdefghijkl"
 * becomes "ef/gh\tij:kl". Fields 2 and 3 go in unchanged.
 */
package com.cynetix.lguiab.manager.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private List<ListItem> mItems = new ArrayList<ListItem>();
	private Context mContext;
	
	public ItemListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Only appends to the list; a list already on screen shows the new item only after
	 * notifyDataSetChanged is called.
	 */
	public void addItem (ListItem item) {
	    mItems.add(item);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		if (convertView == null) {
			row = new PurchaseListView(mContext, mItems.get(position));
		} else {
			// Fields 0 and 1 must be at least 12 characters long, or substring throws
			// StringIndexOutOfBoundsException.
			String regDate = (mItems.get(position).getData(0).substring(4, 6) + "/" +
		        mItems.get(position).getData(0).substring(6, 8) + "\t" +
		        mItems.get(position).getData(0).substring(8, 10) + ":" +
		        mItems.get(position).getData(0).substring(10, 12));
			String endDate = (mItems.get(position).getData(1).substring(4, 6) + "/" +
	                mItems.get(position).getData(1).substring(6, 8) + "\t" +
	                mItems.get(position).getData(1).substring(8, 10) + ":" +
	                mItems.get(position).getData(1).substring(10, 12));
			
			// The cast holds as long as this list only ever recycles rows that this adapter
			// created.
			row = (PurchaseListView) convertView;
			((PurchaseListView) row).setText(0, regDate); 				// 결제일시 
		    ((PurchaseListView) row).setText(1, endDate); 				// 만료일시 
		    ((PurchaseListView) row).setText(2, mItems.get(position).getData(2)); 	// 상품명 
		    ((PurchaseListView) row).setText(3, mItems.get(position).getData(3)); 	// 가격
		}
		
		return row;
	}
}
