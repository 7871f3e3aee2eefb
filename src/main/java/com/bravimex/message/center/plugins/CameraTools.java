/*
 * Starts the system camera to save a photo in a webview_camera folder on external storage, or
 * under the system root directory when external storage is not mounted. The full path is returned
 * and also kept in fileFullName for use once the result arrives.
 */
package com.bravimex.message.center.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravimex.message.center.component.SingleInstanceComponent;

import java.io.File;

public class CameraTools extends SingleInstanceComponent {

    public String fileFullName;

    public String takePhoto(Activity activity, String photoName) {
        System.out.println("----start to take photo2 ----");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extra.title", "TakePhoto");
        String status = Environment.getExternalStorageState();
        String rootDir = "";
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            rootDir = Environment.getRootDirectory().getAbsolutePath();
        }

        File filefolder = new File(rootDir + "/webview_camera");
        if (!filefolder.exists()) {
            filefolder.mkdirs();
        }

        // photoName is appended as given, so any extension must be part of it.
        fileFullName = rootDir + "/webview_camera/" + photoName;
        System.out.println("----taking photo fileFullName: " + fileFullName);

        intent.putExtra("mime_type", "image/jpeg");
        Uri imageUri = Uri.fromFile(new File(fileFullName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 1 is the value the calling activity's onActivityResult has to match for
        // this capture.
        activity.startActivityForResult(intent, 1);
        return fileFullName;
    }
}
