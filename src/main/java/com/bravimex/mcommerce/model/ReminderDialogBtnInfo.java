/*
 * Holds one dialog button's id, name, url and actionType as plain Strings; actionType is free
 * text, so any mapping from it to behaviour lives with the code that reads this object.
 */
package com.bravimex.mcommerce.model;

/**
 * 弹窗提醒中的按钮。
 */
public class ReminderDialogBtnInfo {
	private String buttonId;
	private String buttonName;
	private String url;
	private String actionType;

	public String getButtonId() {
		return buttonId;
	}

	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
