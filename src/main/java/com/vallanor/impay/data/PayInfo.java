/*
 * Serializable holder for one transaction's fields. BaseActivity makes one per request in
 * initNetwork, fills the phone number from preferences, and sends doAction as the first field of
 * the body.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 交易信息
 */
public class PayInfo implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the class's fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String doAction;// 交易类型
	private String phoneNum;// 手机号
	private String pwd;// 密码
	private String sysType;
	private String productType;// 商品类型
	/**
	 * Amount as text; MoneyEncoder can bring such a string to two decimals.
	 */
	private String transactAmount;// 交易金额
	private String merchantId;// 商户号
	private String productId;// 产品号
	private String orderDesc;// 订单描述

	public String getDoAction() {
		return doAction;
	}

	public void setDoAction(String doAction) {
		this.doAction = doAction;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getTransactAmount() {
		return transactAmount;
	}

	public void setTransactAmount(String transactAmount) {
		this.transactAmount = transactAmount;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
}
