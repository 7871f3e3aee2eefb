package com.bravimex.common.lib.file;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用的FileProvider（authority为 包名.fileprovider），用于把文件交给相机等外部应用
 */
public class HubFileProvider extends FileProvider {

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
