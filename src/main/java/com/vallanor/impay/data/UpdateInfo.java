/*
 * Holds an update notice: lines of change text, the download address, and whether the update is
 * forced. All three are set once in the constructor. The list is kept as given, so later caller
 * changes show through.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.List;

/**
 * 版本更新信息
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> updateContent;// 更新内容
	private String updateUrl;// 下载地址
	private boolean mustUpdate;// 是否强制更新

	public UpdateInfo(List<String> updateContent, String updateUrl, boolean mustUpdate) {
		this.updateContent = updateContent;
		this.updateUrl = updateUrl;
		this.mustUpdate = mustUpdate;
	}

	public List<String> getUpdateContent() {
		return updateContent;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public boolean getMustUpdate() {
		return mustUpdate;
	}
}
