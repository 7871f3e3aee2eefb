/*
 * Serializable record of one signed-in user's profile, session tokens and password-policy values.
 * Callers fill it through the setters and read it back through the getters, with no validation and
 * only Java's defaults: null for the object fields, false for hasQuotaPermission. toJsonObject is
 * the only logic. It copies twenty fields into an org.json JSONObject under fixed keys. The
 * password, the security question and answer, the login flags, tokenExpiryMillis, freezingStatus,
 * padSatinique and loginTime are left out of that result.
 */
package com.bravimex.hub.shellsdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

    /**
     * Underscore-named field behind getApphubToken/setApphubToken; toJsonObject writes it under
     * the same "apphub_token" key.
     */
    private String apphub_token;
    /**
     * A wrapper Long rather than long, so an unset value stays null and toJsonObject leaves the
     * "ada" key out instead of writing 0.
     */
    private Long ada;
    /**
     * Exported as "dst_typ_cde", and dstTypeName as "dst_typ_name"; the JSON keys differ from the
     * field names, so readers of that JSON must use the keys.
     */
    private String dstTypeCode;
    private String dstTypeName;
    /**
     * expiryDate and passwordExpiryDate are plain strings with no format check, and expiryDays and
     * passwordExpiryDays are separate Long fields; nothing here keeps a date and its day count in
     * step.
     */
    private String expiryDate;
    private Long expiryDays;
    private String fullName;
    private String gender;
    private String idCard;
    /**
     * A Long flag rather than a boolean, like loginMode and isLogin below; toJsonObject writes
     * none of the three.
     */
    private Long isFirstLogin;
    private String joinDate;
    private String name;
    /**
     * Held in memory and carried by Java serialization, but never written by toJsonObject.
     */
    private String password;
    private String passwordExpiryDate;
    private Long passwordExpiryDays;
    private String pinLevelCode;
    private String spouseGender;
    private String spouseName;
    /**
     * token is exported under "token", while tokenExpiryMillis is reachable only through its
     * getter and setter.
     */
    private String token;
    private Long tokenExpiryMillis;
    private String activeUser;
    // 登录模式
    private Long loginMode;
    private Long isLogin;
    //密码问题
    private String passwordQuestion;
    //密码解答问题
    private String passwordAnwser;
    /**
     * Expired For Password {@link Long}
     */
    private Long isPasswordOverdue;
    /**
     * Master Bravimex Identifier {@link String}
     */
    private String masterBravimexId;

    /**
     * Spouse Bravimex Identifier {@link String}
     */
    private String spouseBravimexId;
    
    /**
     * whether has quota permission or not
     */
    private boolean hasQuotaPermission;
    
    /**
     * freezing status
     */
    private String freezingStatus;
    
    /**
     * Plain store and read with no check on the value; freezingStatus does not appear in
     * toJsonObject output.
     */
    public String getFreezingStatus() {
		return freezingStatus;
	}

	public void setFreezingStatus(String freezingStatus) {
		this.freezingStatus = freezingStatus;
	}
	
	/**
	 * The padSatinique field is declared below these accessors, which Java allows because fields
	 * are in scope across the whole class; it is not exported either.
	 */
	public void setPadSatinique(String padSatinique) {
		this.padSatinique = padSatinique;
	}
	public String getPadSatinique() {
		return padSatinique;
	}

	private String padSatinique;

    /**
     * 将登录用户信息转为 JSONObject
     * 
     * @return User的JSONObject
     */
    public JSONObject toJsonObject() throws JSONException {
        // A new JSONObject is built on each call, so callers may change the result without
        // touching this User. With org.json, putting a null value removes the key. A partly filled
        // User therefore yields fewer than twenty keys: if only name and token are set, the result
        // is {"name":…, "token":…}.
        JSONObject userJson = new JSONObject();
        userJson.put("ada", ada);
        userJson.put("dst_typ_cde", dstTypeCode);
        userJson.put("dst_typ_name", dstTypeName);
        userJson.put("full_name", fullName);
        userJson.put("gender", gender);
        userJson.put("id_card", idCard);
        userJson.put("name", name);
        userJson.put("join_date", joinDate);
        userJson.put("token", token);
        userJson.put("pin_lvl_cde", pinLevelCode);
        userJson.put("spouse_gender", spouseGender);
        userJson.put("spouse_name", spouseName);
        userJson.put("password_expiry_days", passwordExpiryDays);
        userJson.put("password_expiry_date", passwordExpiryDate);
        userJson.put("expiry_date", expiryDate);
        userJson.put("expiry_days", expiryDays);
        userJson.put("apphub_token", apphub_token);
        // These three keys keep the camelCase field names, unlike the snake_case keys above, so
        // consumers must match both styles.
        userJson.put("activeUser", activeUser);
        userJson.put("masterBravimexId", masterBravimexId);
        userJson.put("spouseBravimexId", spouseBravimexId);
        return userJson;
    }


    public Long getAda() {
        return ada;
    }

    public void setAda(Long ada) {
        this.ada = ada;
    }

    public String getDstTypeCode() {
        return dstTypeCode;
    }

    public void setDstTypeCode(String dstTypeCode) {
        this.dstTypeCode = dstTypeCode;
    }

    public String getDstTypeName() {
        return dstTypeName;
    }

    public void setDstTypeName(String dstTypeName) {
        this.dstTypeName = dstTypeName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Long getExpiryDays() {
        return expiryDays;
    }

    public void setExpiryDays(Long expiryDays) {
        this.expiryDays = expiryDays;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public Long getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(Long isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public Long getIsPasswordOverdue() {
        return isPasswordOverdue;
    }

    public void setIsPasswordOverdue(Long isPasswordOverdue) {
        this.isPasswordOverdue = isPasswordOverdue;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordExpiryDate() {
        return passwordExpiryDate;
    }

    public void setPasswordExpiryDate(String passwordExpiryDate) {
        this.passwordExpiryDate = passwordExpiryDate;
    }

    public Long getPasswordExpiryDays() {
        return passwordExpiryDays;
    }

    public void setPasswordExpiryDays(Long passwordExpiryDays) {
        this.passwordExpiryDays = passwordExpiryDays;
    }

    public String getPinLevelCode() {
        return pinLevelCode;
    }

    public void setPinLevelCode(String pinLevelCode) {
        this.pinLevelCode = pinLevelCode;
    }

    public String getSpouseGender() {
        return spouseGender;
    }

    public void setSpouseGender(String spouseGender) {
        this.spouseGender = spouseGender;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getTokenExpiryMillis() {
        return tokenExpiryMillis;
    }

    public void setTokenExpiryMillis(Long tokenExpiryMillis) {
        this.tokenExpiryMillis = tokenExpiryMillis;
    }

    public Long getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(Long loginMode) {
        this.loginMode = loginMode;
    }

    public Long getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Long isLogin) {
        this.isLogin = isLogin;
    }

    public String getPasswordQuestion() {
        return passwordQuestion;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public String getPasswordAnwser() {
        return passwordAnwser;
    }

    public void setPasswordAnwser(String passwordAnwser) {
        this.passwordAnwser = passwordAnwser;
    }

    /**
     * Primitive boolean, so unlike the Long flags it reads false rather than null when never set;
     * toJsonObject does not include it.
     */
    public boolean isHasQuotaPermission() {
        return hasQuotaPermission;
    }

    public void setHasQuotaPermission(boolean hasQuotaPermission) {
        this.hasQuotaPermission = hasQuotaPermission;
    }

    
    /**
     * The accessors are named ApphubToken although the field is apphub_token, so bean tools that
     * derive property names from accessors see "apphubToken".
     */
    public String getApphubToken() {
    	return apphub_token;
    }
    
    public void setApphubToken(String apphub_token){
    	this.apphub_token = apphub_token;
    }
    
    /**
     * loginTime.
     */
    	private String loginTime;
    	
    	/**
    	 * loginTime is a free-form string that is never parsed here and is not part of
    	 * toJsonObject.
    	 */
    	public String getLoginTime() {
    		return loginTime;
    	}
    	
    	public void setLoginTime(String loginTime) {
    		this.loginTime = loginTime;
    	}

    public String getMasterBravimexId() {
        return masterBravimexId;
    }

    public void setMasterBravimexId(String masterBravimexId) {
        this.masterBravimexId = masterBravimexId;
    }

    public String getSpouseBravimexId() {
        return spouseBravimexId;
    }

    public void setSpouseBravimexId(String spouseBravimexId) {
        this.spouseBravimexId = spouseBravimexId;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }
}
