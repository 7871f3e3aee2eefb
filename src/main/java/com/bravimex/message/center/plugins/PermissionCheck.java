/*
 * Wraps Android runtime permission calls for the message center: a grant check, a request whose
 * answer comes back through the activity's permission result callback with the given request code,
 * a version test for whether runtime requests apply, and a rationale query. The camera check works
 * differently: it does not ask the permission system but tries to open and configure the camera,
 * and any failure counts as no access.
 */
package com.bravimex.message.center.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bravimex.message.center.component.SingleInstanceComponent;

public class PermissionCheck extends SingleInstanceComponent {

    /**
     * 判断是否有某项权限
     *
     * @param string_permission 权限
     * @param context           上下文
     * @return true 有权限    false 没有权限
     */
    public boolean checkPermission(Context context, String string_permission) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(context, string_permission) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public boolean isNeedRequest() {
        // Runtime permission requests exist from API 23 (M); below that, permissions are granted
        // at install, so callers can skip the request.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean showReRequestPermissionRemind(Activity activity, String permission) {
        // True when the user has denied the permission before without choosing not to be asked
        // again; false both before the first request and after a permanent denial.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 判断摄像头的使用权限是否已经授权
     *
     * @return true为权限允许，false为被屏蔽
     */
    public boolean hasCameraPermission() {
        boolean cameraCanUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera, which makes
            // getParameters throw a NullPointerException that the catch turns into false; a camera
            // held by another app also throws here and yields false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            cameraCanUse = false;
            e.printStackTrace();
        }

        // Released whenever it was opened, on success or failure, because the camera is exclusive
        // and would stay locked otherwise.
        if (mCamera != null) {
            mCamera.release();
        }
        return cameraCanUse;
    }

}
