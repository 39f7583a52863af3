/*
 * Notice record whose only changeable field is content. IntroduceResponse fills just code and
 * content, with title and time null and tag 0; NoticeResponse fills all five.
 */
package com.vallanor.impay.data;

/**
 * 公告/提示说明
 */
public class NoticeInfo {
	private String code;// 编号
	private String content;// 内容
	private String noticeTitle;// 标题
	private String effectTime;// 生效时间
	private int tag;// 标记

	public NoticeInfo(String code, String content, String noticeTitle, String effectTime, int tag) {
		this.code = code;
		this.content = content;
		this.noticeTitle = noticeTitle;
		this.effectTime = effectTime;
		this.tag = tag;
	}

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public int getTag() {
		return tag;
	}
}
