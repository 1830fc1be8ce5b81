package com.cynetix.lguiab.manager.gui;

/**
 * Fixed five-slot record: 0 reg date, 1 end date, 2 product name, 3 price, 4 product kind.
 */
public class ListItem {
	private String[] mData = new String[5];

	public ListItem(String _regDate_, String _endDate_, String _productName_, String _price_, String _productKind_) {
		mData[0] = _regDate_;
		mData[1] = _endDate_;
		mData[2] = _productName_;
		mData[3] = _price_;
		mData[4] = _productKind_;
	}
	
	public String getData(int idx) {
		// Index 5 or above returns null. A negative index still throws
		// ArrayIndexOutOfBoundsException.
		if (mData == null || idx >= mData.length) {
			return null;
		} else {
			return mData[idx];
		}
	}
}
