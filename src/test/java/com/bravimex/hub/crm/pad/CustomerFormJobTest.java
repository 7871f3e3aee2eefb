package com.bravimex.hub.crm.pad;

import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The add and edit form: its own name check, an edit that is saved and listed, a delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerFormJobTest extends CrmTestBase {

    @Test
    public void customerWithoutNameIsRefused() throws Exception {
        openCrm();
        openAddForm();
        // Complete is pressed with every field empty, so the form's own name check has to refuse
        // before anything is written; storage stays empty.
        form().findViewById(R.id.btn_complete).performClick();
        idle();
        assertEquals("用户姓名不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editedCustomerIsSavedAndDeletedOneLeavesTheList() throws Exception {
        Main_CRM_Activity activity = openCrm();
        openAddForm();
        saveForm("张三", "13800000001");
        chooseGroup(0);
        tapCustomer(0, 0);
        // Edit reopens the tapped customer in the form. Saving must replace that customer rather
        // than add a second one, which the singleton list checks.
        form().findViewById(R.id.tv_edit).performClick();
        idle();
        saveForm("王五", "13800000009");
        assertEquals(Collections.singletonList("王五"), names(stored()));
        assertEquals("13800000009", stored().get(0).getPhoneNum());
        assertEquals(Arrays.asList("王五"), listed());

        tapCustomer(0, 0);
        form().findViewById(R.id.tv_edit).performClick();
        idle();
        form().findViewById(R.id.ll_delete).performClick();
        // The delete is confirmed in the dialog and storage is only then emptied, so it is waited
        // for.
        clickInDialog(activity.getString(R.string.delete));
        until(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
        assertTrue(listed().isEmpty());
    }
}
