/*
 * Carries a version check reply: code, appVersion, curPath and the two flags isUpdate and
 * isUpdateLater. All five are Strings, the flags included, so callers compare their text rather
 * than read booleans, and a missing value is null.
 */
package com.bravimex.mcommerce.model;

/**
 * 版本检查的结果。
 */
public class UpdateAppObj {
	private String code;
	private String appVersion;
	private String curPath;
	private String isUpdate;
	private String isUpdateLater;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getCurPath() {
		return curPath;
	}

	public void setCurPath(String curPath) {
		this.curPath = curPath;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getIsUpdateLater() {
		return isUpdateLater;
	}

	public void setIsUpdateLater(String isUpdateLater) {
		this.isUpdateLater = isUpdateLater;
	}
}
