/*
 * Error report body. reportTime and os are set each time an instance is created; for example,
 * release "10" gives os "Android10", with no space.
 */
package com.bravimex.mshop.netbiz.request;

import android.os.Build;

import com.bravimex.mshop.common.utils.DateUtils;

import java.util.Date;

//      错误上报
public class ErrorReport {

    public String reportTime = DateUtils.getDateFormatString(new Date(),"yyyy-MM-dd HH:mm:ss");
    public String os = "Android"+ Build.VERSION.RELEASE;
    public String screenWidth;
    public String screenHeight;
    public String appId = "mcommerce";
    public String messageType = "error";
    public String ada;
    public String message;
}
