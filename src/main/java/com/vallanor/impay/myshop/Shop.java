/*
 * Serializable holder of a shop's id, phone and name; only the name is read back, as
 * ShopContentActivity's title.
 */
package com.vallanor.impay.myshop;

import java.io.Serializable;

/**
 * 福店
 */
public class Shop implements Serializable {
	private String id;
	private String mobile;
	private String shopname;

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
}
