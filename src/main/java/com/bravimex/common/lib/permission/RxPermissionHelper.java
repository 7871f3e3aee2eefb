/*
 * Adapts an RxPermissions instance bound to one activity to PermissionGrantedListener callbacks.
 * request subscribes to a single combined result for all given permissions. requestEach subscribes
 * to one result per permission and also reports the rationale case. checkPermission asks
 * RxPermissions whether a permission is currently granted.
 */
package com.bravimex.common.lib.permission;

import android.app.Activity;
import android.os.Build;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class RxPermissionHelper {

    private RxPermissions rxPermissions;

    public RxPermissionHelper(Activity context) {
        rxPermissions = new RxPermissions(context);
    }

    public boolean checkPermission(String permission){
       return rxPermissions.isGranted(permission);
    }
    /**
     * 申请权限的方法
     * @param permissions 要申请的权限
     */
    public void request(final PermissionGrantedListener listener, final String... permissions){
        // RxPermissions emits one Boolean, true only when every permission was granted; with a
        // null listener the result is dropped.
        rxPermissions.request(permissions).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if(listener != null){
                    if(granted){
                        listener.onGranted();
                    }else{
                        listener.onDeny();
                    }
                }
            }
        });

    }

    public void requestEach(final PermissionGrantedListener listener, final String... permissions){
        // One emission per permission, so the listener may be called several times. A denied
        // permission whose rationale should be shown goes to shouldShowRequest; a denial without
        // it goes to onDeny.
        rxPermissions.requestEach(permissions).subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                if(listener != null){
                    if(permission.granted){
                        listener.onGranted();
                    }else if(permission.shouldShowRequestPermissionRationale){
                        listener.shouldShowRequest();
                    }else{
                        listener.onDeny();
                    }
                }
            }
        });
    }

    /**
     * 权限申请监听
     */
    public interface PermissionGrantedListener{

        /**
         * 权限申请通过
         */
        void onGranted();

        /**
         * 权限申请不通过
         */
        void onDeny();

        /**
         * 弹窗提示
         */
        void shouldShowRequest();
    }

    /**
     * 判断android版本是否是6.0以上
     * @return
     */
    public boolean isMNC(){
        // Same API level 23 check as PermissionCheck.isMNC.
        if(Build.VERSION.SDK_INT >=23)
            return true;
        return false;
    }
}
