package com.bravimex.hub.crm.pad;

import android.Manifest;
import android.provider.ContactsContract;
import android.view.View;

import com.bravimex.hub.crm.iteration.CrmImportJobTest;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Importing customers through the add menu: from the phone's contacts (contacts already imported are not imported twice)
 * and from the PC list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ImportContactsJobTest extends CrmTestBase {

    /**
     * Opens the import item from the add popup, selects every row and presses add; only the first
     * time is an introductory dialog dismissed with "我知道了" before the list can be used.
     */
    private void importAllContacts(Main_CRM_Activity activity, boolean firstTime) throws Exception {
        activity.findViewById(R.id.crm_navigation_btn_add).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_import).performClick();
        idle();
        if (firstTime) {
            clickInDialog("我知道了");
        }
        form().findViewById(R.id.ll_check_view).performClick();
        form().findViewById(R.id.ll_add).performClick();
        idle();
    }

    @Test
    public void twoContactsImportedOnce() throws Exception {
        // The provider must be registered before the screen opens so the import reads these
        // contacts.
        Robolectric.setupContentProvider(CrmImportJobTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        Main_CRM_Activity activity = openCrm();
        // Without READ_CONTACTS granted the contacts cannot be read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        importAllContacts(activity, true);
        clickInDialog(activity.getString(R.string.sure));
        // Saving happens after the confirmation and is waited for.
        until(() -> stored().size() == 2);
        // Sets compare the names without depending on storage order.
        assertEquals(new HashSet<String>(Arrays.asList("陈大文", "Amy")), new HashSet<String>(names(stored())));

        // The introductory dialog is not expected the second time, so firstTime is false.
        importAllContacts(activity, false);
        // No import confirmation may be showing when every contact is already stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() && dialogShows("确定导入吗?"));
        assertEquals(2, stored().size());
    }

    @Test
    public void pcListCustomersRestoredStayInTheCrmListed() throws Exception {
        Main_CRM_Activity activity = openCrm();
        activity.findViewById(R.id.crm_navigation_btn_add).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_import_pc).performClick();
        idle();
        // The PC list appears once loaded, so selection waits for it to become visible.
        until(() -> form().findViewById(R.id.rl_customer_list).getVisibility() == View.VISIBLE);
        form().findViewById(R.id.ll_check_view).performClick();
        form().findViewById(R.id.ll_add).performClick();
        // The result message is formatted with the restored count, "2".
        until(() -> dialogShows(activity.getString(R.string.recover_vip_customer_result, "2")));

        assertTrue(dialogShows(activity.getString(R.string.recover_vip_customer_finish)));
        // After the finish message the CRM screen must still be open.
        assertFalse(activity.isFinishing());
        // Group 0 is expected to list both restored customers.
        chooseGroup(0);
        assertEquals(new HashSet<String>(Arrays.asList("王小明", "李丽")), new HashSet<String>(listed()));
    }
}
