/*
 * Wraps the support-library permission calls behind one lazily created shared instance, and adds a
 * camera probe. checkPermission compares the self-permission result with PERMISSION_GRANTED.
 * requestPermissions starts the system prompt, whose answer reaches the activity's result callback
 * under resCode. showReRequestPermissionRemind asks whether a rationale should be shown. isMNC
 * reports API level 23 or higher, where runtime permissions apply. hasCameraPermission tests
 * access by actually opening the camera.
 */
package com.bravimex.common.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 处理权限问题
 */

public class PermissionCheck {

    /**
     * Null until the first getInstance call creates the instance; later calls return that same
     * object.
     */
    public static PermissionCheck permissionCheck = null;

    private PermissionCheck(){

    }

    public static PermissionCheck getInstance() {
        if(permissionCheck == null){
            permissionCheck = new PermissionCheck();
        }
        return permissionCheck;
    }

    /**
     * 检查权限
     * @param context
     * @param permission
     * @return
     */
    public boolean checkPermission(Context context,String permission){
        if(ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * 申请权限
     * @param context
     * @param permissions
     */
    public void requestPermissions(Activity context, String[] permissions, int resCode){
        ActivityCompat.requestPermissions(context,permissions, resCode);
    }

    /**
     * 判断android版本是否是6.0以上
     * @return
     */
    public boolean isMNC(){
        if(Build.VERSION.SDK_INT >=23)
            return true;
        return false;
    }

    /**
     * 权限是否拒绝过
     * @param context
     * @param permission
     * @return
     */
    public boolean showReRequestPermissionRemind(Activity context,String permission){
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
        return showRationale;
    }

    /**
     * 是否有摄像头权限
     * @return
     */
    public boolean hasCameraPermission(){
        boolean result = true;
        Camera camera = null;
        try{
            // Camera.open returns null when there is no back-facing camera, so getParameters then
            // throws; that case and any failure to open or configure the camera all end in false.
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        }catch (Exception e){
            result = false;
            e.printStackTrace();
        }
        // Released on every path so the probe does not keep the camera locked for other users.
        if (camera != null){
            camera.release();
        }
        return result;
    }
}
