/*
 * Checks both paths of PermissionReq with the scan type, whose check follows the CAMERA
 * permission: the first request shows a reminder and waits for it, and a later one answers at
 * once. The callback appends G or D, so the results string records the order of the answers.
 */
package com.bravimex.common.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.bravimex.common.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** PermissionReq: reminder dialog on the first request, then only the grant check. */
@RunWith(RobolectricTestRunner.class)
public class PermissionReqTest {

    private final StringBuilder results = new StringBuilder();
    private final PermissionReq.PermissionReqCallback callback = new PermissionReq.PermissionReqCallback() {
        @Override
        public void onGranted() {
            results.append("G");
        }

        @Override
        public void onDenied() {
            results.append("D");
        }
    };

    @Test
    public void firstRequestRemindsThenAsksLaterOnlyChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        PermissionReq.doRequest(activity, PermisionRequestType.PERMISSION_REQUEST_TYPE_SCAN, true, callback);
        // Nothing is answered while the reminder dialog is up.
        assertEquals("", results.toString());
        Dialog reminder = ShadowDialog.getLatestDialog();
        // Its centre button continues the request; CAMERA is granted, so onGranted follows.
        reminder.findViewById(R.id.btn_dialog_center).performClick();
        assertEquals("G", results.toString());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // The repeat call shows no reminder and reports the denied permission straight away,
        // giving GD.
        PermissionReq.doRequest(activity, PermisionRequestType.PERMISSION_REQUEST_TYPE_SCAN, true, callback);
        assertEquals("GD", results.toString());
    }
}
