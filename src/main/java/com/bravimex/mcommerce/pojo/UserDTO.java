/*
 * Mutable bean carrying one record that mixes item data, account and login-tracking data, staff
 * profile data and device data, plus five memo slots and a client id. Nearly every value is a
 * String, including price, count, day-total and screen-size values, so any arithmetic needs
 * parsing by the caller. Only the join and contract dates are Date objects. All accessors are
 * plain reads and writes with no checks. Unset fields are null, except clientId, which starts as
 * an empty string.
 */
package com.bravimex.mcommerce.pojo;

import java.util.Date;

public class UserDTO {
	/**
	 * 商品code
	 */
	private String code;
	/**
	 * 商品条形码
	 */
	private String barCode;
	/**
	 * 商品名称
	 */
	private String itmName;
	/**
	 * 商品单价
	 */
	private String itmPrice;
	/**
	 * 错误描述
	 */
	private String errorDesc;
	/**
	 * srName and itmNum are plain Strings. itmNum holds a quantity as text, so sums or comparisons
	 * need an integer parse first; for example, "3" plus "2" must become 5, not "32".
	 */
	private String srName;
	private String itmNum;
	/**
	 * 账号
	 */
	private String ada;
	/**
	 * 密码
	 */
	private String pwd;
	/**
	 * 密码_规则_状态
	 */
	private String pwdStatus;
	/**
	 * 最后登录时间
	 */
	private String lastOnlineLoginTime;
	/**
	 * 最后离线+1登录时间点
	 */
	private String offlineLoginTimePoint;
	/**
	 * 连续离线登录次数
	 */
	private String offlineLoginNum;
	/**
	 * 登录失败次数
	 */
	private String failNum;
	/**
	 * 工作状态
	 */
	private String state;
	/**
	 * 累计天数
	 */
	private String usedTime;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 主管名字
	 */
	private String owerName;
	/**
	 * 入职时间
	 */
	private Date joinDate;
	/**
	 * 合同到期时间
	 */
	private Date validDate;
	/**
	 * 职位
	 */
	private String position;
	/**
	 * 级别
	 */
	private String jobLevel;
	/**
	 * 所属分公司
	 */
	private String firm;
	/**
	 * PDA操作系统
	 */
	private String pdaOS;
	/**
	 * PDA型号
	 */
	private String pdaModel;
	/**
	 * PDA OS 版本
	 */
	private String pdaOSVer;
	/**
	 * PDA分辨率(W)
	 */
	private String pdaResolutionW;
	/**
	 * PDA分辨率(H)
	 */
	private String pdaResolutionH;
	/**
	 * memo1 to memo5 are five interchangeable String slots with no meaning assigned in this class.
	 * Each has only a plain getter and setter.
	 */
	private String memo1;
	private String memo2;
	private String memo3;
	private String memo4;
	private String memo5;
	/**
	 * clientId is the only field here with an initial value, so getClientId returns "" rather than
	 * null until it is set. Calling setClientId(null) replaces that default.
	 */
	private String clientId = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItmName() {
		return itmName;
	}

	public void setItmName(String itmName) {
		this.itmName = itmName;
	}

	public String getItmPrice() {
		return itmPrice;
	}

	public void setItmPrice(String itmPrice) {
		this.itmPrice = itmPrice;
	}

	/**
	 * 错误描述
	 */
	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	/**
	 * 大类
	 */
	public String getSrName() {
		return srName;
	}

	public void setSrName(String srName) {
		this.srName = srName;
	}

	/**
	 * 数量
	 */
	public String getItmNum() {
		return itmNum;
	}

	public void setItmNum(String itmNum) {
		this.itmNum = itmNum;
	}

	public String getAda() {
		return ada;
	}

	public void setAda(String ada) {
		this.ada = ada;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * The login time values are Strings with no format enforced here, so their layout is whatever
	 * the caller wrote.
	 */
	public String getLastOnlineLoginTime() {
		return lastOnlineLoginTime;
	}

	public void setLastOnlineLoginTime(String lastOnlineLoginTime) {
		this.lastOnlineLoginTime = lastOnlineLoginTime;
	}

	public String getOfflineLoginTimePoint() {
		return offlineLoginTimePoint;
	}

	public void setOfflineLoginTimePoint(String offlineLoginTimePoint) {
		this.offlineLoginTimePoint = offlineLoginTimePoint;
	}

	/**
	 * offlineLoginNum and failNum are counters stored as text. Incrementing one means parsing it,
	 * adding one and setting the new string back; for example, "2" becomes "3".
	 */
	public String getOfflineLoginNum() {
		return offlineLoginNum;
	}

	public void setOfflineLoginNum(String offlineLoginNum) {
		this.offlineLoginNum = offlineLoginNum;
	}

	public String getFailNum() {
		return failNum;
	}

	public void setFailNum(String failNum) {
		this.failNum = failNum;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * usedTime is a day total kept as text, so it follows the same parse-before-use rule as the
	 * counters above.
	 */
	public String getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOwerName() {
		return owerName;
	}

	public void setOwerName(String owerName) {
		this.owerName = owerName;
	}

	public Date getJoinDate() {
		return joinDate;
	}

	/**
	 * setJoinDate and setValidDate keep the caller's Date object itself. Mutating that Date
	 * afterwards also changes the value the getter returns.
	 */
	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}

	public Date getValidDate() {
		return validDate;
	}

	public void setValidDate(Date validDate) {
		this.validDate = validDate;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getJobLevel() {
		return jobLevel;
	}

	public void setJobLevel(String jobLevel) {
		this.jobLevel = jobLevel;
	}

	public String getFirm() {
		return firm;
	}

	public void setFirm(String firm) {
		this.firm = firm;
	}

	public String getPdaOS() {
		return pdaOS;
	}

	public void setPdaOS(String pdaOS) {
		this.pdaOS = pdaOS;
	}

	public String getPdaModel() {
		return pdaModel;
	}

	public void setPdaModel(String pdaModel) {
		this.pdaModel = pdaModel;
	}


	public String getMemo1() {
		return memo1;
	}

	public void setMemo1(String memo1) {
		this.memo1 = memo1;
	}

	public String getMemo2() {
		return memo2;
	}

	public void setMemo2(String memo2) {
		this.memo2 = memo2;
	}

	public String getMemo3() {
		return memo3;
	}

	public void setMemo3(String memo3) {
		this.memo3 = memo3;
	}

	public String getMemo4() {
		return memo4;
	}

	public void setMemo4(String memo4) {
		this.memo4 = memo4;
	}

	public String getMemo5() {
		return memo5;
	}

	public void setMemo5(String memo5) {
		this.memo5 = memo5;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getPdaOSVer() {
		return pdaOSVer;
	}

	public void setPdaOSVer(String pdaOSVer) {
		this.pdaOSVer = pdaOSVer;
	}

	/**
	 * Screen width and height are separate Strings, and an area or aspect ratio needs both parsed.
	 * For example, "480" and "800" give 384000 pixels.
	 */
	public String getPdaResolutionW() {
		return pdaResolutionW;
	}

	public void setPdaResolutionW(String pdaResolutionW) {
		this.pdaResolutionW = pdaResolutionW;
	}

	public String getPdaResolutionH() {
		return pdaResolutionH;
	}

	public void setPdaResolutionH(String pdaResolutionH) {
		this.pdaResolutionH = pdaResolutionH;
	}

	public String getPwdStatus() {
		return pwdStatus;
	}

	public void setPwdStatus(String pwdStatus) {
		this.pwdStatus = pwdStatus;
	}

	/**
	 * These bar code accessors pair with the barCode field declared just after code. setBarCode
	 * writes only barCode and leaves code untouched.
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getBarCode() {
		return barCode;
	}

}
