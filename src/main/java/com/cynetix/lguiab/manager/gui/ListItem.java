/*
 * Holds five display strings in a fixed order (reg date, end date, product name, price, kind),
 * read back by index.
 */
package com.cynetix.lguiab.manager.gui;

public class ListItem {
	private String[] mData = new String[5];

	public ListItem(String regDate, String endDate, String productName, String price, String productKind) {
		mData[0] = regDate;
		mData[1] = endDate;
		mData[2] = productName;
		mData[3] = price;
		mData[4] = productKind;
	}
	
	public String getData(int idx) {
		// An index of 5 or more returns null; a negative index still throws
		// ArrayIndexOutOfBoundsException.
		if (mData == null || idx >= mData.length) {
			return null;
		} else {
			return mData[idx];
		}
	}
}
