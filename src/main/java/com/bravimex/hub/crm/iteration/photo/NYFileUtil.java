/*
 * Holds the external storage root, which ends in a separator, and an existence check that guards
 * against null and empty paths.
 */
package com.bravimex.hub.crm.iteration.photo;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具：外部存储根目录与文件存在判断。
 */
public class NYFileUtil {

    public static String SDPATH = Environment.getExternalStorageDirectory() + File.separator;

    /**
     * Null and empty paths return false before any File is built.
     */
    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
