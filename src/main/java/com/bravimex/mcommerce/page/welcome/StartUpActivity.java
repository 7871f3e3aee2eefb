/*
 * Runs the launch sequence: after a one-second delay it requires the user agreement, then asks
 * once for runtime permissions, then waits for the advert check, and only then opens either the
 * guide or the login screen and finishes itself. Each step hands off to the next through a
 * callback (dialog listener, permission result, advert callback), so the callbacks fix the order,
 * not onCreate. The agreement status, the permission-asked flag and the guide-shown flag live in
 * the shared UserManager component, which is how later launches skip steps already done.
 */
package com.bravimex.mcommerce.page.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.dialog.FirstStartUpUserPrivatePolicyDialog;
import com.bravimex.mcommerce.manager.NotificationIntentManager;
import com.bravimex.mcommerce.page.guide.StartUpGuideActivity;
import com.bravimex.mcommerce.page.login.HubLoginActivity;
import com.bravimex.mcommerce.util.CrashHandler;
import com.bravimex.mcommerce.util.ImageLoadUtil;
import com.bravimex.mcommerce.util.NotificationIntentUtil;
import com.bravimex.message.center.service.AdvertsService;
import com.tencent.bugly.crashreport.CrashReport;

public class StartUpActivity extends Activity {
    /**
     * Set in permissionRequest and read again in onRequestPermissionsResult, so the result handler
     * relies on a request having been made first.
     */
    private PermissionCheck permissionCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("cpu type", Build.CPU_ABI);
        // Installed before the delayed steps so exceptions from the dialog, permission or advert
        // code reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
        // A Handler created on the main thread posts to its looper, so showUserPolicyDialog runs
        // on the UI thread about 1000 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartUpActivity.this.showUserPolicyDialog();
            }
        }, 1000);
    }

    /**
     * 授权
     */
    private void doRedirect() {
        permissionRequest();
    }

    private void permissionRequest() {
        permissionCheck = PermissionCheck.getInstance();
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        if (permissionCheck.isMNC()) {
            // The asked flag is stored right after the request, so this prompt appears at most
            // once; later launches go straight to redirect whatever was granted.
            if (!userManager.getPermissionRequestStatus()) {
                // The answer arrives in onRequestPermissionsResult, which continues the flow.
                permissionCheck.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA}, 10000);
                userManager.setPermissionRequest();
            } else {
                redirect();
            }
        } else {
            redirect();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and that is the storage permission. If it is denied,
        // it is requested again if the re-request reminder returns true, otherwise the flow goes on
        // to redirect; the other permissions never block navigation.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if(permissionCheck.showReRequestPermissionRemind(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // requestCode is never checked, so the result of this re-request with code 1000
                // comes back through this same method and is judged the same way.
                permissionCheck.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
            } else {
                redirect();
            }
        } else {
            redirect();
        }
    }

    private void redirect() {
        checkAdverts();
    }

    public void checkAdverts() {
        // Only FINISH moves on; any other value leaves the activity on screen until a later
        // callback reports FINISH.
        AdvertsService.getInstance().checkAdverts(this, ae -> {
            System.out.println("advertEnum :: " + String.valueOf(ae));
            switch (ae) {
                case FINISH:
                    navigate();
                    break;
                default:break;
            }
        });
    }

    public void navigate() {
        // Reads the launch intent now, since this activity finishes at the end of this method.
        NotificationIntentManager.getInstance().checkIntent(getIntent());
        initBugly();
        ImageLoadUtil.getInstance().initImageLoader(this.getApplicationContext());
        Intent intent;
        ShellSDK shellSDK = ShellSDK.getInstance();
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        String versionName = DeviceManager.getAppVersion(this);
        // The guide flag is keyed by the current version name and set before the guide starts, so
        // the guide shows only when the SDK asks for it and that version name has not yet shown
        // it.
        if (shellSDK.isNeedShowGuide() && !userManager.getIsShowGuideView(versionName)) {
            intent = new Intent(this, StartUpGuideActivity.class);
            userManager.setIsShowGuideView(versionName, true);
        } else {
            intent = new Intent(StartUpActivity.this, HubLoginActivity.class);
            NotificationIntentUtil.addLoginCenterExtraData(intent);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        StartUpActivity.this.finish();
    }

    public void showUserPolicyDialog() {
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        if(userManager.getUserAgreementStatus()) {
            doRedirect();
        } else {
            FirstStartUpUserPrivatePolicyDialog privatePolicyDialog = new FirstStartUpUserPrivatePolicyDialog();
            // Not cancelable, so the dialog can only be left through its two buttons.
            privatePolicyDialog.setCancelable(false);
            privatePolicyDialog.setListener(new FirstStartUpUserPrivatePolicyDialog.StartUpUserPrivatePolicyClickListener() {
                @Override
                public void onCancel() {
                    // Declining closes the splash and stores false, so the dialog appears again on
                    // the next launch.
                    StartUpActivity.this.finish();
                    userManager.setUserAgreementStatus(false);
                }

                @Override
                public void onConfirm() {
                    // doRedirect starts before consent is saved, so the permission and advert steps
                    // run in the same pass as the tap.
                    StartUpActivity.this.doRedirect();
                    userManager.setUserAgreementStatus(true);
                }
            });
            privatePolicyDialog.show(StartUpActivity.this.getFragmentManager(), "");
        }
    }

    public void initBugly() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setAppChannel("AmwayhubPadML");
        userStrategy.setAppReportDelay(500);
        // The version comes from the SDK's device component, not from the DeviceManager utility
        // used in navigate.
        userStrategy.setAppVersion(ComponentEngine.getInstance().getComponent(com.bravimex.hub.shellsdk.common.component.device.DeviceManager.class).getAppVersion());
        userStrategy.setDeviceID(Build.MODEL);
        // Publish mode picks one app key and every other mode the other; the device ID is the
        // model name.
        CrashReport.initCrashReport(this, ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.Publish ? "BUGLY_APP_ID_PUBLISH" : "BUGLY_APP_ID_DEBUG",false, userStrategy);
    }
}
