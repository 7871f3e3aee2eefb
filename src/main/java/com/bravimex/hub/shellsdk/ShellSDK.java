/*
 * Holds one shared session state: develop mode, user id, token and the encryption key derived from
 * it, UUID, Android context and AEC settings, which the API layer reads when it builds requests.
 * The login user and the 4G sync flag go through SPUtils and SpConfig, so setCurrentContext must
 * run before setCurrentLoginUser, getCurrentLoginUser, isSyncIn4G or setSyncIn4G.
 * setCurrentLoginUser copies the user's id and token into the session, and setting the token also
 * recomputes the encryption key.
 */
package com.bravimex.hub.shellsdk;

import android.content.Context;

import com.bravimex.hub.shellsdk.common.component.util.SPUtils;
import com.bravimex.hub.shellsdk.common.component.util.SpConfig;
import com.bravimex.hub.shellsdk.model.User;

public class ShellSDK {
    private static ShellSDK instance;
    /**
     * Preference key for the 4G sync flag, read and written in the same preference file by
     * isSyncIn4G and setSyncIn4G.
     */
    private String KEY_SYNCIN4G = "isSyncIn4G";

    private ShellSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ShellSDK getInstance() {
        if (null == instance) {
            instance = new ShellSDK();
        }
        return instance;
    }

    //当前开发模式
    private DevelopMode currentDevelopMode;
    //当前用户id
    private String currentAda;
    //当前登录人token
    private String currentToken;
    //当前登录人的UUID
    private String currentUUID;
    //当前加密key
    private String currentEncryptKey;
    //当前context
    private Context currentContext;
    //当前AEC无线网id
    private String aecWifiId;
    //当前AEC URL
    private String aecUrl;
    //当前登录用户
    private User currentLoginUser;

    //首次登录是否显示引导

    private boolean isNeedShowGuide;


    public String getCurrentAda() {
        return currentAda;
    }

    public void setCurrentAda(String ada) {
        this.currentAda = ada;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    public void setCurrentToken(String token) {
        // The key is the token's first eight characters plus a fixed six-character suffix, 14
        // characters in all, and this setter is the only place it changes; a null token or one
        // shorter than eight characters makes this line throw.
        currentEncryptKey = token.substring(0, 8) + "XXXXXX";
        this.currentToken = token;
    }

    public String getCurrentUUID() {
        return currentUUID;
    }

    public void setCurrentUUID(String currentUUID) {
        this.currentUUID = currentUUID;
    }

    public DevelopMode getCurrentDevelopMode() {
        return currentDevelopMode;
    }

    public void setCurrentDevelopMode(DevelopMode currentDevelopMode) {
        this.currentDevelopMode = currentDevelopMode;
    }

    public String getCurrentEncryptKey() {
        return currentEncryptKey;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }

    public String getAecWifiId() {
        return aecWifiId;
    }

    public void setAecWifiId(String aecWifiId) {
        this.aecWifiId = aecWifiId;
    }

    public String getAecUrl() {
        return aecUrl;
    }

    public void setAecUrl(String aecUrl) {
        this.aecUrl = aecUrl;
    }

    public User getCurrentLoginUser() {
        // Reloads the user from storage on every call and overwrites the cached field, so the
        // result is what storage holds, not what was last set here.
        currentLoginUser = SPUtils.getInstance(currentContext).getCurrentUser();
        return currentLoginUser;
    }

    public void setCurrentLoginUser(User currentLoginUser) {
        this.currentLoginUser = currentLoginUser;
        if (this.currentLoginUser == null) {
            setCurrentAda(null);
            // With no user, the UUID is used as the token, so the encryption key comes from the
            // UUID; setCurrentUUID must already have stored a value of at least eight characters.
            setCurrentToken(currentUUID);
        } else {
            // The numeric user id is kept as a string because requests send it as the a query
            // parameter.
            setCurrentAda(String.valueOf(this.currentLoginUser.getAda()));
            setCurrentToken(this.currentLoginUser.getToken());
        }
        // Hands the user, null included, to the same storage that getCurrentLoginUser reads from.
        SPUtils.getInstance(currentContext).saveUser(this.currentLoginUser);
    }

    public boolean isNeedShowGuide() {
        return isNeedShowGuide;
    }

    public void setNeedShowGuide(boolean needShowGuide) {
        isNeedShowGuide = needShowGuide;
    }

    public boolean isSyncIn4G() {
        // Returns true when no value has been stored yet.
        return SpConfig.getInstance(getCurrentContext(),"bravimex_hub_pref_file").getBoolean(KEY_SYNCIN4G, true);
    }

    public void setSyncIn4G(boolean isSyncIn4G) {
        SpConfig.getInstance(getCurrentContext(),"bravimex_hub_pref_file").putBoolean(KEY_SYNCIN4G,isSyncIn4G);
    }
}
