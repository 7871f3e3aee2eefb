/*
 * Integer codes for the kinds of permission request. PermissionReq.doRequest switches on them to
 * pick the Android permissions and the reminder strings; codes 0 and 2 lead to the same storage
 * permissions and strings.
 */
package com.bravimex.common.lib.permission;

public class PermisionRequestType {
    /** 申请外部储存权限*/
    public static final int PERMISSION_REQUEST_TYPE_STORAGE = 0;
    /** 申请拍照权限*/
    public static final int PERMISSION_REQUEST_TYPE_TAKE_PICTURE = 1;
    /** 申请选照权限*/
    public static final int PERMISSION_REQUEST_TYPE_GALARY = 2;
    /** 申请扫描权限*/
    public static final int PERMISSION_REQUEST_TYPE_SCAN = 3;
    /** 申请拨号权限*/
    public static final int PERMISSION_REQUEST_TYPE_CALL_PHONE = 4;
    /** 申请读取设备信息权限*/
    public static final int PERMISSION_REQUEST_TYPE_READ_PHONE_STATUS = 5;
    /** 申请读取通讯录权限*/
    public static final int PERMISSION_REQUEST_TYPE_READ_PHONE_RECORD = 6;
    /** 申请写日历权限*/
    public static final int PERMISSION_REQUEST_TYPE_WRIGHT_CALENDAR = 7;
}
