/*
 * Static helpers format the current date, test strings for content, return the external storage
 * path and fill service URL templates. Instance methods validate form input and build failure
 * messages from the Context's string resources. A failing check writes its message into mRes and
 * then returns false, so callers read mRes after a false result; a later success does not clear
 * the earlier message. Dates are parsed strictly in the China locale, and a date that cannot be
 * parsed never throws: each caller turns it into false, 0 or -1 instead.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;
import android.os.Environment;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.StringPool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 早期版本的通用工具：日期、输入校验、地址拼装。校验失败的原因保存在 mRes 中。
 */
public class Util {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	private Context mContext;

	public Result mRes = new Result();

	public Util(Context context) {
		mContext = context;
	}

	/**
	 * 校验结果
	 */
	public static class Result {
		private String returnReason = "";

		public String getReturnReason() {
			return returnReason;
		}
	}

	public static String getCurrentDate() {
		return getCurrentDate(DATE_PATTERN);
	}

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	public static boolean isValidString(String value) {
		return value != null && value.trim().length() > 0;
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 按 ada 与 ClientID 填充地址模板，并加上服务地址。
	 */
	public static String fillUrlWithInfo(String url) {
		// A null APP_URL becomes an empty prefix. The template receives the ada number as its
		// first format argument and the app id as its second.
		String base = Configurations.APP_URL == null ? "" : Configurations.APP_URL;
		return base + String.format(url, StringPool.mAdaNum, Configurations.getAppId());
	}

	private boolean fail(int resId) {
		mRes.returnReason = mContext.getString(resId);
		return false;
	}

	public boolean checkUserName(String name) {
		if (name == null || name.trim().length() == 0) {
			return fail(R.string.nullNameTip);
		}
		// Length counts the trimmed text: 20 characters pass and 21 fail.
		if (name.trim().length() > 20) {
			return fail(R.string.namePatternError);
		}
		return true;
	}

	public boolean checkPhoneNumber(String phone) {
		if (phone == null || phone.trim().length() == 0) {
			return fail(R.string.nullPhoneTip);
		}
		// The trimmed value must be 1 followed by exactly ten digits; for example "10000000000"
		// passes and a 10-digit value fails.
		if (!phone.trim().matches("1\\d{10}")) {
			return fail(R.string.phoneNumPatternError);
		}
		return true;
	}

	public boolean checkEmailWithSuffix(String email) {
		if (email == null || email.trim().length() == 0) {
			// Email is optional, so blank input passes.
			return true;
		}
		if (!email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return fail(R.string.mailPatternError);
		}
		return true;
	}

	/**
	 * 空值视为未填写；否则必须为 yyyy-MM-dd 格式的有效日期。
	 */
	public boolean checkDate(String date) {
		if (date == null || date.trim().length() == 0) {
			return true;
		}
		// A parse failure returns false without writing a message to mRes.
		return parse(date.trim(), DATE_PATTERN) != null;
	}

	/**
	 * 空值视为未填写；否则只能包含数字。
	 */
	public boolean isNumeric(String value) {
		// \\d* also matches an empty string, so whitespace-only input passes; digits mixed with
		// letters or signs fail.
		return value == null || value.trim().matches("\\d*");
	}

	/**
	 * @return date1 早于、等于、晚于 date2 时分别为负数、0、正数
	 */
	public int compareDate(String date1, String date2) {
		Date d1 = parse(date1, DATE_PATTERN);
		Date d2 = parse(date2, DATE_PATTERN);
		// If either side cannot be parsed, the two dates compare as equal.
		if (d1 == null || d2 == null) {
			return 0;
		}
		return d1.compareTo(d2);
	}

	/**
	 * @param dateTime yyyy-MM-dd HH:mm
	 * @return 早于当前时间为 -1，否则为 1
	 */
	public int compareDateAndTime(String dateTime) {
		Date date = parse(dateTime, "yyyy-MM-dd HH:mm");
		// Unparsable input counts as being in the past, as does any moment before now; the current
		// time or a later one returns 1.
		if (date == null || date.before(new Date())) {
			return -1;
		}
		return 1;
	}

	private static Date parse(String value, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// With strict parsing, an out-of-range field such as day 30 in February fails instead of
		// rolling into the next month.
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
