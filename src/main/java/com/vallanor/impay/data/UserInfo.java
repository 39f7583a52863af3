/*
 * Read-only record of a user's identity and verification flags. QueryUserInfoResponse builds it
 * from resultBean, and any field missing from the reply is null.
 */
package com.vallanor.impay.data;

/**
 * 用户信息
 */
public class UserInfo {
	private String userIdentify;// 用户标识
	private String authFlag;// 实名认证标识
	private String remark;// 备注
	private String vipCert;// 高级认证标识
	private String certPid;// 证件号

	public UserInfo(String userIdentify, String authFlag, String remark, String vipCert, String certPid) {
		this.userIdentify = userIdentify;
		this.authFlag = authFlag;
		this.remark = remark;
		this.vipCert = vipCert;
		this.certPid = certPid;
	}

	public String getUserIdentify() {
		return userIdentify;
	}

	public String getAuthFlag() {
		return authFlag;
	}

	public String getRemark() {
		return remark;
	}

	public String getVipCert() {
		return vipCert;
	}

	public String getCertPid() {
		return certPid;
	}
}
