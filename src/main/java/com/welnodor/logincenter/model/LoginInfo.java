/*
 * Serializable result of a login, holding the account identifiers, the ticket, phone-binding and
 * password-change flags, the jws and jwsErrCode strings, and a list of LoginUser entries. Each of
 * those entries has its own ticket and master flag. Every field is set and read through plain
 * accessors with no validation, so any combination of values can be stored. LoginUser is an inner
 * class, so each of its instances belongs to a LoginInfo and is created from one.
 */
package com.welnodor.logincenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginInfo implements Serializable{
    private String ada;
    private String distributorType;
    private boolean activeStatus;
    private String userTicket;
    private boolean isHasSpouse; // 判断是否有配偶，true 有配偶 false 无配偶
    private boolean isMaster; // 是否为主户籍
    private boolean isBindPhone;

    private boolean isExpiredPwd; //密码过期处理
    /**
     * The forced-change and must-change flags are Strings rather than booleans, so null, empty or
     * any other text can be stored in them.
     */
    private String  isForcedChangePwd;
    private String changePwdToken;

    private String mustChangedPwd; // 是否必须更改密码

    /**
     * Starts as an empty list, so getUsersInfo returns non-null until setUsersInfo(null) is
     * called; the setter keeps the caller's list itself, so later changes by either side are
     * shared.
     */
    private List<LoginUser> usersInfo = new ArrayList<>();

    private String jws;
    private String jwsErrCode;

    private String unionId;

    public String getAda() {
        return ada;
    }
    public void setAda(String ada) {
        this.ada = ada;
    }
    public String getDistributorType() {
        return distributorType;
    }
    public void setDistributorType(String distributorType) {
        this.distributorType = distributorType;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }
    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getUserTicket() {
        return userTicket;
    }
    public void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }
    public boolean isHasSpouse() {
        return isHasSpouse;
    }
    /**
     * The setter and getter drop the is prefix, so JavaBeans introspection sees the property
     * hasSpouse, and likewise master, bindPhone and expiredPwd.
     */
    public void setHasSpouse(boolean isHasSpouse) {
        this.isHasSpouse = isHasSpouse;
    }
    public boolean isMaster() {
        return isMaster;
    }
    public void setMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }
    public List<LoginUser> getUsersInfo() {
        return usersInfo;
    }
    public void setUsersInfo(List<LoginUser> usersInfo) {
        this.usersInfo = usersInfo;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
    public boolean isBindPhone() {
        return isBindPhone;
    }
    public void setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }
    public boolean isExpiredPwd() {
        return isExpiredPwd;
    }
    public void setExpiredPwd(boolean isExpiredPwd) {
        this.isExpiredPwd = isExpiredPwd;
    }
    public String getIsForcedChangePwd() {
        return isForcedChangePwd;
    }
    public void setIsForcedChangePwd(String isForcedChangePwd) {
        this.isForcedChangePwd = isForcedChangePwd;
    }
    public String getChangePwdToken() {
        return changePwdToken;
    }
    public void setChangePwdToken(String changePwdToken) {
        this.changePwdToken = changePwdToken;
    }

    public String getMustChangedPwd() {
        return mustChangedPwd;
    }

    public void setMustChangedPwd(String mustChangedPwd) {
        this.mustChangedPwd = mustChangedPwd;
    }
    public boolean isRemind() {
        // 未设置时视为 false
        return Boolean.TRUE.equals(isRemind);
    }



    /**
     * Boxed, unlike the other flags, so it can be unset; this class has no setter for it.
     */
    private Boolean isRemind;
    public String getJwsErrCode() {
        return jwsErrCode;
    }

    public void setJwsErrCode(String jwsErrCode) {
        this.jwsErrCode = jwsErrCode;
    }

    public String getJws() {
        return jws;
    }

    public void setJws(String jws) {
        this.jws = jws;
    }

    /**
     * Non-static inner class: construction needs an enclosing LoginInfo, as in info.new
     * LoginUser(), and serializing a LoginUser also writes that enclosing LoginInfo, which is
     * itself Serializable.
     */
    public class LoginUser implements Serializable{
        /** 用户名称 */
        private String name;
        /** 安利号 */
        private String bravimexId;
        /** 手机号 */
        private String mobile;
        /** 是否绑定手机号码 true false */
        private boolean isBindPhone;

        /** 当前用户类型 true 主户籍 false 副户籍 */
        private boolean isMaster;

        /**
         * Per-user ticket, separate from the enclosing LoginInfo's userTicket; nothing here keeps
         * the two in sync.
         */
        private String userTicket;

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getBravimexId() {
            return bravimexId;
        }
        public void setBravimexId(String bravimexId) {
            this.bravimexId = bravimexId;
        }
        public String getMobile() {
            return mobile;
        }
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
        public boolean isBindPhone() {
            return isBindPhone;
        }
        public void setBindPhone(boolean isBindPhone) {
            this.isBindPhone = isBindPhone;
        }
        public boolean isMaster() {
            return isMaster;
        }
        public void setMaster(boolean isMaster) {
            this.isMaster = isMaster;
        }
        public String getUserTicket() {
            return userTicket;
        }
        public void setUserTicket(String userTicket) {
            this.userTicket = userTicket;
        }

    }
}
