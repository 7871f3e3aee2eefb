/*
 * Row shape for a login account saved on the device: user name, password, login type, area-code
 * index and creation time. Only userName has a getter; every other field is written through a
 * setter and never read back here.
 */
package com.welnodor.logincenter.model;

import java.util.Date;

/**
 * 本地保存的登录账号（FinalDb 表）
 */
public class DbUserInfo {

    private int id;
    private String userName;
    private String password;
    private int loginType; // 0 手机号，1 用户名
    private int areaCodeIndex;
    private Date createTime;

    public String getUserName() {
        return userName;
    }

    public void setUsereName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAreaCodeIndex(int areaCodeIndex) {
        this.areaCodeIndex = areaCodeIndex;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
