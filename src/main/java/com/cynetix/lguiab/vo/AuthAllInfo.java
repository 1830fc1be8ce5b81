/*
 * Carries the whole-auth answer: the product list plus the total count the server sent. tot has
 * only a setter, so nothing here reads it back.
 */
package com.cynetix.lguiab.vo;

import java.util.List;

/**
 * The answer to AuthAll: the products the user holds for the application.
 */
public class AuthAllInfo extends MessageInfo {
	private int tot;
	private List<ProductItemInfo> productList;

	public void setTot(int tot) {
		this.tot = tot;
	}

	public List<ProductItemInfo> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductItemInfo> productList) {
		this.productList = productList;
	}
}
