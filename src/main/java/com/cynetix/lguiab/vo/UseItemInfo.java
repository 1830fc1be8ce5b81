/*
 * A plain bean: each field is read and written only through its own getter and setter, with no
 * checks or conversion.
 */
package com.cynetix.lguiab.vo;

/**
 * The answer to UseItem: the product used and the count left.
 */
public class UseItemInfo extends MessageInfo {
	private String pid;
	private String productName;
	/**
	 * Held as text; nothing here parses it as a number.
	 */
	private String cnt;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
}
