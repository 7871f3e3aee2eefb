/*
 * Covers the start of the program on a fresh application, up to the login step. `StartUpActivity`
 * waits one second, then shows the privacy policy dialog as a fragment. Declining finishes the
 * activity with no permission request and no next screen. Accepting stores consent through
 * `UserManager`, requests permissions with code 10000, and once a result is handed back, starts
 * `HubLoginActivity` and finishes. A second launch in the same test relies on the stored consent
 * and request flags to skip both the dialog and the request.
 */
package com.bravimex.mcommerce.page.welcome;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellapp.component.ShellApplication;
import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dialog.FirstStartUpUserPrivatePolicyDialog;
import com.bravimex.mcommerce.page.login.HubLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program: ShellApplication, the splash with the privacy dialog, the permission
 * request and the advert check, up to the login step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Before
    public void freshComponents() {
        // A fresh component engine makes `UserManager` state belong to this test only.
        ComponentEngine.instance = null;
        PermissionCheck.permissionCheck = null;
    }

    /** Launches the splash and lets the one-second delay pass; returns the policy dialog or null. */
    private FirstStartUpUserPrivatePolicyDialog launch(ActivityController<StartUpActivity> controller) {
        // `setup()` runs the activity through create, start and resume. Advancing the looper clock
        // by one second lets the delayed splash step run.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The dialog is looked up among the activity's fragments. The method returns null when no
        // policy dialog was added, which the second-start check depends on.
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof FirstStartUpUserPrivatePolicyDialog) {
                return (FirstStartUpUserPrivatePolicyDialog) fragment;
            }
        }
        return null;
    }

    private UserManager userManager() {
        return ComponentEngine.getInstance().getComponent(UserManager.class);
    }

    @Test
    public void applicationSetsUpDatabaseAndDevelopModeFromChannel() {
        // Robolectric builds the application class named in the manifest, so `ShellApplication`'s
        // set-up has already run here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShellApplication);
        assertEquals(DevelopMode.QaOut, ShellSDK.getInstance().getCurrentDevelopMode());
        // On a fresh install the theme table holds no rows.
        assertTrue(ThemeDBUtil.queryAll().isEmpty());
        assertNotNull(ShellSDK.getInstance().getCurrentUUID());
    }

    @Test
    public void decliningThePolicyStopsTheStart() {
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class);
        FirstStartUpUserPrivatePolicyDialog dialog = launch(controller);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());

        // Cancelling is followed by idling the looper, so the dismissal and the finish it triggers
        // are processed.
        dialog.getView().findViewById(R.id.dialog_cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StartUpActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertFalse(userManager().getUserAgreementStatus());
        // A null last request means `requestPermissions` was never called.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void acceptingAsksPermissionsOnceThenOpensLogin() {
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class);
        FirstStartUpUserPrivatePolicyDialog dialog = launch(controller);
        dialog.getView().findViewById(R.id.dialog_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StartUpActivity activity = controller.get();
        assertTrue(userManager().getUserAgreementStatus());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(10000, request.requestCode);
        // The request flag is already stored at request time, before any result arrives; the next
        // launch uses it to skip the request.
        assertTrue(userManager().getPermissionRequestStatus());

        // Builds one granted entry for each requested permission, so the arrays passed back match
        // in length.
        int[] granted = new int[request.requestedPermissions.length];
        for (int i = 0; i < granted.length; i++) {
            granted[i] = PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric does not answer permission requests on its own, so the test delivers the
        // result callback directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensLogin(activity);

        // The next start: consent and the permission request are remembered.
        ActivityController<StartUpActivity> again = Robolectric.buildActivity(StartUpActivity.class);
        // No dialog on the second launch, because the consent from the first launch is stored.
        assertNull(launch(again));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again.get()).getLastRequestedPermission());
        assertOpensLogin(again.get());
    }

    @Test
    public void deniedStoragePermissionWithoutReRequestGoesOnToLogin() {
        FirstStartUpUserPrivatePolicyDialog dialog = launch(Robolectric.buildActivity(StartUpActivity.class));
        dialog.getView().findViewById(R.id.dialog_ok_btn).performClick();
        // The activity is taken from the dialog because this test does not keep the controller.
        StartUpActivity activity = (StartUpActivity) dialog.getActivity();
        // Only storage is reported, and it is denied, under the same request code the activity
        // used.
        activity.onRequestPermissionsResult(10000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // no re-request reminder: the start is not held on the splash
        assertOpensLogin(activity);
    }

    /**
     * Checks that the next started intent targets `HubLoginActivity`, carries `window_show_type` 2
     * and an `app_id`, and that the splash is finishing. Because `getIntExtra` defaults to 0, a
     * missing extra fails the check.
     */
    private void assertOpensLogin(StartUpActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HubLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("window_show_type", 0));
        assertNotNull(next.getStringExtra("app_id"));
        assertTrue(activity.isFinishing());
    }
}
