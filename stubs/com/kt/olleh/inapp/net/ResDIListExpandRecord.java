/* Stand-in for KT olleh market's in-app SDK (com.kt.olleh.inapp), not the real SDK: one usable item. */
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord {

	private final String giftFlag;
	private final String diID;
	private final String diTitle;
	private final String price;

	public ResDIListExpandRecord(String giftFlag, String diID, String diTitle, String price) {
		this.giftFlag = giftFlag;
		this.diID = diID;
		this.diTitle = diTitle;
		this.price = price;
	}

	public String getGiftFlag() {
		return giftFlag;
	}

	public String getDiID() {
		return diID;
	}

	public String getDiTitle() {
		return diTitle;
	}

	public String getPrice() {
		return price;
	}
}
