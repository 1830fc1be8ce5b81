/*
 * Adds the described product to the common answer fields; it is null until setProdcutItem is
 * called.
 */
package com.cynetix.lguiab.vo;

/**
 * The answer to ProductInfo, with the product it names.
 */
public class ProductInfo extends MessageInfo {
	private ProductItemInfo prodcutItem;

	public ProductItemInfo getProdcutItem() {
		return prodcutItem;
	}

	public void setProdcutItem(ProductItemInfo prodcutItem) {
		this.prodcutItem = prodcutItem;
	}
}
