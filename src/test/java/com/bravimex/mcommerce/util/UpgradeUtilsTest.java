/*
 * Tests the upgrade check and its reminder dialog against the shared stub server. Before each test
 * the server's upgrade offer is copied and overwritten with a newer version, a description and a
 * download URL, and after each test the copy is written back. check() runs CheckUpgradeTask
 * synchronously and shows the dialog only when an upgrade is needed. Because it returns the latest
 * dialog, assertSame against an earlier one means the second check showed no new dialog. The last
 * test sets static pools for the download and install path and clears them afterwards.
 */
package com.bravimex.mcommerce.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravimex.hub.shellapp.manager.UpgradeManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellapp.task.CheckUpgradeTask;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.ui.ScreenManager;
import com.bravimex.server.ShellPart;
import com.bravimex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade the server offers, checked and shown as the login step does (CheckUpgradeTask, then
 * UpgradeUtils.upgradeRemindDialog when an upgrade is needed).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {
    /**
     * The live map inside the server, so changes are seen by the task; saved holds its earlier
     * entries.
     */
    private Map<String, Object> offer;
    private Map<String, Object> saved;
    private Activity activity;

    @Before
    @SuppressWarnings("unchecked")
    public void newerVersionOnServer() {
        ComponentEngine.instance = null;
        offer = (Map<String, Object>) ((Map<String, Object>) StubServer.shared().part(ShellPart.class).shell().get("upgrade"))
                .get(UpgradeManager.CHECK_KEY);
        // Copied before any change, so restore can write the original values back.
        saved = new HashMap<String, Object>(offer);
        offer.put("appVersion", "9.9.0");
        offer.put("description", "新版本说明");
        offer.put("url", "http://127.0.0.1/upgrade/hub.apk");
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void restore() {
        offer.putAll(saved);
    }

    private Dialog check() throws Exception {
        UpgradeInfo info = new CheckUpgradeTask().execute().get().getUpgradeInfo();
        if (info.isNeedUpgrade()) {
            UpgradeUtils.getInstance().upgradeRemindDialog(activity, info);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog of the whole test is returned even when this call showed none.
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionalUpgradeShowsItsDialogOncePerDay() throws Exception {
        // Type 2: the left button closes the dialog, and a second check the same day shows no new
        // dialog.
        offer.put("type", "2");
        Dialog dialog = check();
        assertTrue(dialog.isShowing());
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        tap(dialog, R.id.btn_dialog_left);
        assertFalse(dialog.isShowing());
        assertSame(dialog, check());
    }

    @Test
    public void forcedUpgradeOpensTheDownloadAndLeaves() throws Exception {
        // Type 1: the centre button starts the download URL as ACTION_VIEW and finishes the
        // activity.
        offer.put("type", "1");
        tap(check(), R.id.btn_dialog_center);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/upgrade/hub.apk", download.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeAcknowledgedIsNotShownAgain() throws Exception {
        // Type 3: once the centre button acknowledges it, a second check shows nothing new.
        offer.put("type", "3");
        Dialog dialog = check();
        tap(dialog, R.id.btn_dialog_center);
        assertSame(dialog, check());
    }

    @Test
    public void otherTypeIsShownAsANoticeThatCanBeClosed() throws Exception {
        // A type outside 1 to 3 is still shown, and the centre button closes it.
        offer.put("type", "4");
        Dialog dialog = check();
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.btn_dialog_center);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadedUpdateIsTheFileTheInstallerOpens() throws Exception {
        // Points the download directory at the cache and the update URL at the stub server; the
        // finally block resets both statics for other tests.
        StringPool.filePath = activity.getCacheDir().getPath();
        ObjectPool.mApplication = new MCommApplication();
        ObjectPool.mApplication.getUpdateAppObj().setAppVersion("9.9.0");
        ObjectPool.mApplication.getUpdateAppObj().setCurPath(StubServer.shared().url() + "/store/partner.apk");
        try {
            // A result of 0 here means the download completed.
            assertEquals(0, CheckForUpdateUtil.getInstance(activity).downLoad());
            ScreenManager.Instance().showSetupIntent(activity);
            Intent install = shadowOf(activity).getNextStartedActivity();
            // The install intent's data path must name a file that exists, so it is the downloaded
            // file.
            assertTrue(install.getDataString(), new File(install.getData().getPath()).exists());
        } finally {
            ObjectPool.mApplication = null;
            StringPool.filePath = "";
        }
    }
}
