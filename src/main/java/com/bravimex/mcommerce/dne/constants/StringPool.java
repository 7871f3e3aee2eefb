/*
 * Shared constants and mutable static fields used across screens. The final strings are page
 * identifiers, intent and preference keys, and version-check field names. The non-final statics
 * are state that any class may read or overwrite. They keep the last value written until the
 * process ends, when they return to the initial values shown here.
 */
package com.bravimex.mcommerce.dne.constants;

/**
 * 全局常量与运行时状态（页面标识、登录标志、偏好设置键、提醒类型等）。
 */
public class StringPool {

	// 当前页面标识
	public static String mActString = "";
	/**
	 * Page identifiers are all distinct, so comparing a stored page name with equals matches
	 * exactly one of them.
	 */
	public static final String CONST_CUSLIST = "cusList";
	public static final String CONST_CUSINFO = "cusInfo";
	public static final String CONST_CUSINFO_TIP = "cusInfoTip";
	public static final String CONST_CUSINFO_DETAIL = "cusInfoDetail";
	public static final String CONST_CUSINFO_GRAPHIC = "cusInfoGraphic";
	public static final String CONST_ADDEDIT = "addEdit";
	public static final String CONST_PREEDIT = "preEdit";
	public static final String CONST_REMINDSETTING = "remindSetting";
	public static final String CONST_TIPMEG = "tipMsg";
	public static final String CONST_TIP_EDITLIST = "tipEditList";
	public static final String CONST_CONTACT_LIST = "contactList";
	public static final String CONST_MYASSIST = "myAssist";
	public static final String CONST_NOTICE = "notice";
	public static final String CONST_PRODUCTVIEW = "productView";
	public static final String CONST_ONLINEBUY = "onlineBuy";
	public static final String CONST_EXPORT = "export";
	public static final String CUSTOMER_LIST = "customerList";
	public static final String CUSTOMER_LIST_EDIT = "customerListEdit";

	// Intent 参数与偏好设置键
	public static final String CONST_CUS_TYPE = "cusType";
	public static final String CONST_DATE_KEY = "dateKey";
	/**
	 * The value "ada" is the same field name the image upload uses for the current user.
	 */
	public static final String CONST_LOGIN_KEY = "ada";
	public static final String CONST_PASSWORD_KEY = "password";
	public static final String CONST_PIC_NAME = "pic_name";
	public static final String CONST_PIC_LINK = "pic_link";
	public static final String CONST_PIC_DATA = "pic_data";
	public static final String NOTICE_UPDATE_TIME = "noticeUpdateTime";
	public static final String UPDATE_VER_FLAG = "updateVerFlag";
	public static final String LOGIN_FLAG = "loginFlag";

	// 版本检查返回的字段
	public static final String CODE = "code";
	public static final String CUR_VERSION = "curVersion";
	public static final String CUR_PATH = "curPath";
	public static final String IS_UPDATE = "isUpdate";
	public static final String IS_UPDATE_LATER = "isUpdateLater";
	public static final String UPDATE_VER_NORMAL = "0";
	public static final String UPDATE_VER_REG = "1";

	// 登录标志
	public static final String DEFAULT_LOGIN = "default";
	public static final String YES_LOGIN = "yes";
	public static final String NO_LOGIN = "no";
	public static final String PWD_VALID_FLAG = "Y";
	public static String LOGINFLAG = "";
	public static String errodesc = "";
	/**
	 * Starts at DEFAULT_LOGIN, not at YES_LOGIN or NO_LOGIN.
	 */
	public static String flag = DEFAULT_LOGIN;
	public static boolean firstflag = true;

	// 提醒
	public static final int TIP_BIRTHDAY_SIGN = 0;
	public static final int TIP_BUSINESS_SIGN = 1;
	public static final int TIP_VISIT_SIGN = 2;
	/**
	 * Begins with a space so it can be appended straight after a date string to give a 09:00 time.
	 */
	public static final String BIRTHDAY_DATE = " 09:00";
	public static final String BIRTHDAY_DEFAULT_RATE = "0";
	/**
	 * Index 0 is Sunday, so a Calendar.DAY_OF_WEEK value minus 1 (SUNDAY is 1) picks the right
	 * name.
	 */
	public static final String[] dayOfWeek = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	// 客户列表节点类型
	public static final int PARENT_NODE = 0;
	public static final int CHILD_NODE = 1;

	// 运行时状态
	public static String mAdaNum = "";
	public static String filePath = "";
	public static String mNoticeUpdateTime = "";
	public static boolean isHaveNewNotice = false;
	public static boolean mSeeNotice = false;
	public static boolean isShowBarcode = false;
	public static boolean isShowBarcodeButton = false;
	public static boolean isChoosed = false;
}
