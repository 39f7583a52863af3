/*
 * Serializable holder for one shop item. Only name and price have getters; ShopContentActivity
 * uses them to build each list row. The other fields can be set here but not read back.
 */
package com.vallanor.impay.myshop;

import java.io.Serializable;

/**
 * 福店商品
 */
public class Commodity implements Serializable {
	private String id;
	private String shopid;
	private String commoditytype;
	private String commoditytime;
	private String commoditystatus;
	/**
	 * Price stays text and is shown unchanged with a yuan suffix.
	 */
	private String commodityprice;
	private String commodityname;
	private String commoditydescri;
	private String commoditydate;

	public void setId(String id) {
		this.id = id;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setCommoditytype(String commoditytype) {
		this.commoditytype = commoditytype;
	}

	public void setCommoditytime(String commoditytime) {
		this.commoditytime = commoditytime;
	}

	public void setCommoditystatus(String commoditystatus) {
		this.commoditystatus = commoditystatus;
	}

	public String getCommodityprice() {
		return commodityprice;
	}

	public void setCommodityprice(String commodityprice) {
		this.commodityprice = commodityprice;
	}

	public String getCommodityname() {
		return commodityname;
	}

	public void setCommodityname(String commodityname) {
		this.commodityname = commodityname;
	}

	public void setCommoditydescri(String commoditydescri) {
		this.commoditydescri = commoditydescri;
	}

	public void setCommoditydate(String commoditydate) {
		this.commoditydate = commoditydate;
	}
}
