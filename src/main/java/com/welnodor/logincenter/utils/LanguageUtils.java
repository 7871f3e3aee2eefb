/*
 * Turns a stored language choice into a Locale and applies it to a context's resources. The choice
 * is an int kept in preferences under locale_language: 0 is simplified Chinese, 1 traditional
 * Chinese, 2 English, 3 follows the system, and any other value uses the zh locale in thLocale.
 * setLocale applies the chosen locale, and isSameLanguage checks it against the locale the
 * resources already use.
 */
package com.welnodor.logincenter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;

import java.util.Locale;

public class LanguageUtils {
    private final static String TAG = "LanguageUtils";

    private static Locale thLocale = new Locale("zh");

    public static void setLocale(Context context, int languageType) {
        // A WebView created for the first time can reset the resources' locale on newer Android
        // versions, so one is created and destroyed before the locale below is set.
        new WebView(context).destroy();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = getLocaleByType(languageType);
        config.locale = locale;
        Log.d(TAG, "setLocale: "+config.locale.toString());
        resources.updateConfiguration(config, dm);
    }

    private static Locale getLocaleByType(int languageType) {
        Locale locale = null;
        switch (languageType) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            case 3:
                // follow the system language
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList localeList = LocaleList.getDefault();
                    // Type 3 takes the first system locale when the saved type is 0; otherwise it
                    // takes the second when the device lists more than one. For example, with
                    // saved type 3 and system list [en-US, zh-CN], the result is zh-CN.
                    if (getLanguageType() == 0) {
                        locale = localeList.get(0);
                    }else{
                        if (localeList.size() > 1) {
                            locale = localeList.get(1);
                        } else {
                            locale = localeList.get(0);
                        }
                    }
                } else {
                    // Before Android N there is no LocaleList, so the JVM default locale is used.
                    locale = Locale.getDefault();
                }
                break;
            default:
                locale = thLocale;
                break;
        }
        return locale;
    }

    public static void setLocale(Context context) {
        int languageType = getLanguageType();
        setLocale(context, languageType);
    }

    public static boolean isSameLanguage(Context context) {
        int languageType = getLanguageType();
        return isSameLanguage(context, languageType);
    }

    public static boolean isSameLanguage(Context context, int languageType) {
        Locale locale = getLocaleByType(languageType);
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = config.locale;
        // Locale.equals compares language, country and variant, so zh_CN and plain zh count as
        // different.
        boolean flag = sysLocale.equals(locale);
        Log.d(TAG, "isSameLanguage: "+locale.toString()+" / "+sysLocale.toString()+" / "+flag);
        return flag;
    }

    public static void putLanguageType(int languageType) {
        SPUtils.getInstance().put("locale_language", languageType);
    }

    public static int getLanguageType() {
        // Falls back to 0, simplified Chinese, when putLanguageType has never saved a value.
        return SPUtils.getInstance().getInt("locale_language", 0);
    }
}
