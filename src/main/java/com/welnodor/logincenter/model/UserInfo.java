/*
 * Login identity passed from one login step to the next: ada, bravimexId, user ticket, JWT, login
 * type and master flag. It is Parcelable so it can travel in Intents and Bundles. writeToParcel
 * and the Parcel constructor must handle the six fields in the same order, ada first and isMaster
 * last. loginType has only a setter and bravimexId only a getter.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户信息：用户票据、JWT 与身份，登录各步之间传递
 */
public class UserInfo implements Parcelable {

    private String ada;
    private String bravimexId;
    private String userTicket;
    private String jwtToken;
    private int loginType;
    private boolean isMaster;

    public UserInfo() {
    }

    public UserInfo(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every value after it.
     */
    protected UserInfo(Parcel in) {
        ada = in.readString();
        bravimexId = in.readString();
        userTicket = in.readString();
        jwtToken = in.readString();
        loginType = in.readInt();
        // isMaster travels as a single byte written as 1 or 0; any non-zero byte reads back as
        // true.
        isMaster = in.readByte() != 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor, as the Parcelable
     * contract requires.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ada);
        dest.writeString(bravimexId);
        dest.writeString(userTicket);
        dest.writeString(jwtToken);
        dest.writeInt(loginType);
        // Must stay the last write, so it matches the readByte at the end of the Parcel
        // constructor.
        dest.writeByte((byte) (isMaster ? 1 : 0));
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getBravimexId() {
        return bravimexId;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }
}
