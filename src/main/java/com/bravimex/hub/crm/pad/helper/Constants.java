package com.bravimex.hub.crm.pad.helper;

import android.os.Environment;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.File;

/**
 * 常量类
 *
 */
public class Constants {

    public static String ALL_GROUP_NAME = "全部顾客";
    // 存储路径
    public static String SDPATH = null;

    public static String CRM_ROOT_PATH = null;

    public static String IMAGE_PATH = null;

    public static boolean isWiFiUpload = true;

    // 获取当前用户的分组2标识
    public static String getGroupType2() {
        // The key is prefixed with the current user's ada, so each user's stored value is kept
        // separate.
        return ShellSDK.getInstance().getCurrentAda() + "grouptype2";
    }

    // 获取当前用户的分组1标识
    public static String getGroupType1() {
        return ShellSDK.getInstance().getCurrentAda() + "grouptype1";
    }

    public static final String FILE_TYPE_CUSTOMER = "customer";
    public static final String FILE_TYPE_TIME_LINE = "timeLine";

    static {
        // Without mounted external storage, SDPATH is empty and the directory resolves to
        // "/Bravimex-CRM/" at the filesystem root.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SDPATH = Environment.getExternalStorageDirectory().toString();
        } else {
            SDPATH = "";
        }

        File sd = new File(SDPATH + "/Bravimex-CRM/");
        if (!sd.exists()) {
            // mkdir creates only the last level, and its result is not checked.
            sd.mkdir();
        }

        // getPath drops the trailing slash, so CRM_ROOT_PATH ends in "/Bravimex-CRM".
        CRM_ROOT_PATH = sd.getPath();

    }
}
