/*
 * Adds the charged product to the common answer fields; it is null until set.
 */
package com.cynetix.lguiab.vo;

/**
 * The answer to FeeCharging, with the product it names.
 */
public class FeeChargingInfo extends MessageInfo {
	private ProductItemInfo prodcutItem;

	public ProductItemInfo getProdcutItem() {
		return prodcutItem;
	}

	public void setProdcutItem(ProductItemInfo prodcutItem) {
		this.prodcutItem = prodcutItem;
	}
}
