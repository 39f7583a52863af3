/*
 * Serializable passenger record of name, ID number, phone, ID type and passenger type, all
 * strings. TrainPassengerListActivity fills it from its form and returns lists of it through an
 * intent extra.
 */
package com.vallanor.impay.train;

import java.io.Serializable;

/**
 * 乘客信息
 */
public class PassengerInfo implements Serializable {
	private String name;// 姓名
	private String pid;// 证件号
	private String mobileNo;// 手机号
	private String pidType;// 证件类型，如“身份证”
	private String type;// 乘客类型，如“成人”

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getPidType() {
		return pidType;
	}

	public void setPidType(String pidType) {
		this.pidType = pidType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
