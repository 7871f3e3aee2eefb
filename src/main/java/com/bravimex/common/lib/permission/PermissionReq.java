/*
 * Requests a set of Android permissions, optionally after a reminder dialog, and asks the system
 * only while some permission in the set has no saved "already asked" flag. Builder collects the
 * activity, strings, reminder flag, permissions and callback, and request() reads them back. When
 * any flag is missing, request shows the non-cancelable dialog if wanted, saves a true flag in
 * preferences under each permission name, then hands the request to RxPermissionHelper. When all
 * flags are set it just checks the current grant state. doRequest maps a PermisionRequestType code
 * to permissions and reminder strings before calling request.
 */
package com.bravimex.common.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.R;
import com.bravimex.common.lib.utils.PreferenceUtils;
import com.bravimex.common.lib.utils.StringUtils;

/**
 * 权限请求工具类
 */
public class PermissionReq {

    /**
     * Holds every request setting; even the explicit request overload takes the activity from
     * here.
     */
    private PermissionReq.Builder builder;
    /**
     * Kept in a field so the dialog button's handler can dismiss it; each reminder request
     * replaces it.
     */
    private Dialog dialog;

    private PermissionReq(Builder builder) {
        this.builder = builder;
    }


    public static class Builder {
        private String reminderContent; // 在请求权限之前需要提示的content
        private String reminderTitle; // 权限提示对话框上的标题
        private boolean isNeedReminder; //在请求之前是否需要提示
        private int requestType = -1; // 请求类型
        private PermissionReq.PermissionReqCallback callback; // 请求结果回调
        private String[] permissions; // 需要申请的权限

        /**
         * Used for RxPermissions, for the preference flags and as the dialog's owner, so it must
         * be set through init before request runs.
         */
        private Activity activity;

        public Builder init(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getContent() {
            return reminderContent;
        }

        public PermissionReq.Builder addContent(String reminderContent) {
            this.reminderContent = reminderContent;
            return this;
        }

        public String getTitle() {
            return reminderTitle;
        }

        public PermissionReq.Builder addTitle(String reminderTitle) {
            this.reminderTitle = reminderTitle;
            return this;
        }

        public boolean getIsNeedReminder() {
            return isNeedReminder;
        }

        public PermissionReq.Builder isNeedReminder(boolean isNeedReminder) {
            this.isNeedReminder = isNeedReminder;
            return this;
        }

        public PermissionReq.Builder addPermissonType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public int getRequestType() {
            return requestType;
        }

        public PermissionReqCallback getCallback() {
            return callback;
        }

        public PermissionReq.Builder addCallback(PermissionReqCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Stores the varargs array as passed. An empty set skips any prompt: isNeedRequest finds
         * nothing unflagged and checkPermissionIsGranted returns true, so onGranted is called.
         */
        public PermissionReq.Builder addPermissions(String... permissons) {
            this.permissions = permissons;
            return this;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public PermissionReq build() {
            return new PermissionReq(this);
        }

    }

    public void request() {
        // The builder's request type is not part of this call; only its strings, callback,
        // reminder flag and permissions are passed.
        request(builder.getTitle(),builder.getContent(),builder.getCallback(),builder.getIsNeedReminder(),builder.getPermissions());
    }

    /**
     * Arguments override the builder's values, but the activity still comes from the builder.
     */
    public void request(String title, String content, PermissionReq.PermissionReqCallback callback, boolean needReminder, String... permissions) {
        final Activity activity = builder.getActivity();

        final RxPermissionHelper helper = new RxPermissionHelper(activity);
        // Adapts helper results to the public callback; shouldShowRequest stays empty because
        // helper.request only ever calls onGranted or onDeny.
        final RxPermissionHelper.PermissionGrantedListener listener = new RxPermissionHelper.PermissionGrantedListener() {

            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDeny() {
                callback.onDenied();
            }

            @Override
            public void shouldShowRequest() {

            }
        };

        // 首先判断该权限之前是否申请过 ， 如果之前没有申请过，则弹出引导提示框，然后申请权限，如果之前申请过，则只判断当前权限是否可用
        if (isNeedRequest(permissions)) {

            // Dialog route: the flags are saved and the system prompt starts only when the user
            // presses the button.
            if (needReminder) {
                DialogManager.DialogEntity dialogEntity = new DialogManager.DialogEntity();
                dialogEntity.title = title;
                dialogEntity.message = content;
                dialogEntity.centerBtnText = "我知道了";
                dialogEntity.messageGravity = Gravity.LEFT;
                dialogEntity.centerListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(dialog != null)
                            dialog.dismiss();

                        // Flags are saved before the prompt, so a later call takes the grant-check
                        // route even if this prompt is dismissed without granting.
                        saveRequestPermission(permissions);
                        helper.request(listener, permissions);
                    }
                };
                dialog = DialogManager.createDialog(builder.getActivity(),dialogEntity);
                // Not cancelable, so a back press cannot close the dialog without the flags being
                // saved and the request being made.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                saveRequestPermission(permissions);
                helper.request(listener, permissions);
            }
        } else {

            // 判断该权限是否可用
            if (checkPermissionIsGranted(helper, permissions)) {
                listener.onGranted();
            } else {
                listener.onDeny();
            }
        }

    }

    /**
     * 是否需要请求权限 , 如果需要请求权限， 则返回true， 如果申请过则不需要再申请， 返回false
     * @param permissions
     * @return
     */
    private boolean isNeedRequest(String... permissions) {
        // Returns true at the first permission with no saved flag. Example: after a storage
        // request has flagged both storage permissions, a take-picture request still returns true
        // because CAMERA is unflagged, and then all three are requested again.
        boolean result = false;
        for (String permission : permissions) {
            if (!PreferenceUtils.getPrefBoolean(builder.getActivity(), permission, false)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Writes true under each permission's own name; nothing here clears these flags.
     */
    private void saveRequestPermission(String... permissions) {
        for (String permission : permissions) {
            PreferenceUtils.setPrefBoolean(builder.getActivity(), permission, true);
        }
    }

    private boolean checkPermissionIsGranted(RxPermissionHelper helper, String... permissions) {
        // Returns false at the first permission not held, and true only when every one is held.
        boolean result = false;
        for (String permission : permissions) {
            if (!helper.checkPermission(permission)) {
                return result;
            }
        }
        result = true;
        return result;
    }


    public static void doRequest(Activity activity, int type, boolean isNeedReminder, PermissionReqCallback callback) {

        // These keep their initial null and empty values for a type that no case matches.
        String[] permissionTypes = null;
        String title = "";
        String content = "";
        // The caller's reminder flag and callback go in first; title, content and permissions are
        // added after the switch.
        PermissionReq.Builder builder = new PermissionReq.Builder().init(activity).addCallback(callback).isNeedReminder(isNeedReminder);
        switch (type) {
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_STORAGE:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_storage_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_storage_content);
                permissionTypes = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            // Take-picture asks for CAMERA plus both storage permissions but uses its own reminder
            // strings.
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_TAKE_PICTURE:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_storage_camera_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_storage_camera_content);
                permissionTypes = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            // Gallery uses exactly the same strings and permissions as storage, so both share one
            // set of preference flags.
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_GALARY:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_storage_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_storage_content);
                permissionTypes = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            // Scan asks for CAMERA alone; its flag is shared with take-picture, since flags are
            // keyed by permission name.
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_SCAN:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_camera_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_camera_content);
                permissionTypes = new String[]{Manifest.permission.CAMERA};
                break;
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_CALL_PHONE:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_phone_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_phone_content);
                permissionTypes = new String[] {Manifest.permission.CALL_PHONE};
                break;
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_READ_PHONE_STATUS:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_device_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_device_content);
                permissionTypes = new String[] {Manifest.permission.READ_PHONE_STATE};
                break;
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_READ_PHONE_RECORD:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_phone_record_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_phone_record_content);
                permissionTypes = new String[] {Manifest.permission.READ_CONTACTS};
                break;
            case PermisionRequestType.PERMISSION_REQUEST_TYPE_WRIGHT_CALENDAR:
                title = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_calendar_title);
                content = StringUtils.getStringRes(activity,R.string.permission_request_reminder_type_calendar_content);
                permissionTypes = new String[] {Manifest.permission.WRITE_CALENDAR};
                break;
            default:
                break;
        }

      // A new PermissionReq is built on each call; nothing from it outlives the call except the
      // preference flags.
      builder.addTitle(title).addContent(content).addPermissions(permissionTypes).build().request();
    }

    /**
     * Receives the outcome of one request() call; which method fires follows the helper's result
     * or the current grant check.
     */
    public interface PermissionReqCallback {

        /**
         * 权限申请通过
         */
        void onGranted();

        /**
         * 权限申请不通过
         */
        void onDenied();


    }
}
