/*
 * Adds one product to the common answer fields; it stays null until setProdcutItem is called.
 */
package com.cynetix.lguiab.vo;

/**
 * The answer to BuyCheck, with the product it names.
 */
public class BuyCheckInfo extends MessageInfo {
	private ProductItemInfo prodcutItem;

	public ProductItemInfo getProdcutItem() {
		return prodcutItem;
	}

	public void setProdcutItem(ProductItemInfo prodcutItem) {
		this.prodcutItem = prodcutItem;
	}
}
