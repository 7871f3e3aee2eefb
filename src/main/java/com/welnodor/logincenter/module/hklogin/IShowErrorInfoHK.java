/*
 * Lets an error handler hand a message text to the implementing page for display.
 */
package com.welnodor.logincenter.module.hklogin;

/**
 * 在页面内显示错误信息（HKErrorCenter 调用）
 */
public interface IShowErrorInfoHK {

    void showError(String errMessage);
}
