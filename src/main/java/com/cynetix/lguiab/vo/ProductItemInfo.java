/*
 * A plain holder of one product's fields, all kept as the server's text and null until set.
 * Nothing here checks or converts them, so type and kind codes must be compared as strings, e.g.
 * "IAK002".equals(getProductKind()) for a consumable.
 */
package com.cynetix.lguiab.vo;

/**
 * One product as the server describes it. productType IAT005 is a full-version conversion;
 * productKind IAK001 permanent, IAK002 consumable, IAK003/4/5 a day, week or month period.
 */
public class ProductItemInfo {
	private String pid;
	private String productName;
	private String productType;
	private String productKind;
	/**
	 * Has a setter but no getter, so the period is stored but cannot be read through this class.
	 */
	private String usePeriod;
	/**
	 * Text, not a number, so it can be shown as given but must be parsed before any arithmetic.
	 */
	private String price;
	private String regDate;
	private String endDate;
	private String aID;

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

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductKind() {
		return productKind;
	}

	public void setProductKind(String productKind) {
		this.productKind = productKind;
	}

	public void setUsePeriod(String usePeriod) {
		this.usePeriod = usePeriod;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/** The id of the full-version application a conversion product leads to. */
	public String getaID() {
		return aID;
	}

	public void setaID(String aID) {
		this.aID = aID;
	}
}
