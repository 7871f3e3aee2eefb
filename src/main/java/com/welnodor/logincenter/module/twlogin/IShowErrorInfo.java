/*
 * Lets an error handler hand a message text to the implementing page for display.
 */
package com.welnodor.logincenter.module.twlogin;

/**
 * 在页面内显示错误信息（TWErrorCenter 调用）
 */
public interface IShowErrorInfo {

    void showError(String errMessage);
}
