/*
 * Checks that confirming PageActivity's export dialog writes the customers chosen in
 * QueryExportActivity into the contacts provider. Both activities are only created; the customer
 * list is filled and row 0's entry is put into mContactMap before the dialog opens. The test then
 * clicks the positive button and polls the shadow ContentResolver for the inserts.
 * ObjectPool.mApplication is static, so it is cleared after the test so that it does not leak into
 * the next one.
 */
package com.bravimex.mcommerce.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.ContactsContract;

import com.bravimex.mcommerce.customer.QueryExportActivity;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.model.CustomerBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportContactsJobTest {

    @After
    public void forgetApplication() {
        ObjectPool.mApplication = null;
    }

    @Test
    public void confirmedExportWritesTheChosenCustomersToTheContacts() throws Exception {
        QueryExportActivity export = Robolectric.buildActivity(QueryExportActivity.class).create().get();
        PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
        CustomerBean customer = new CustomerBean();
        customer.setName("Alice");
        customer.setNumber("13800000009");
        export.refreshContactList(Collections.singletonList(customer));
        // initMap(0) builds row 0's entry, and it is put into mContactMap by hand before the
        // dialog is shown.
        export.mContactMap.put(0, export.initMap(0));

        page.showExportContactDialog(export);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowContentResolver contacts = shadowOf(export.getContentResolver());
        // The inserts finish asynchronously, so the loop sleeps 20 ms and drains the main looper,
        // up to 100 rounds (about two seconds), until at least three inserts are recorded.
        for (int i = 0; i < 100 && contacts.getInsertStatements().size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean written = false;
        for (ShadowContentResolver.InsertStatement insert : contacts.getInsertStatements()) {
            // Any insert whose values carry the customer's name under DISPLAY_NAME counts; the
            // other recorded rows are not inspected.
            written |= "Alice".equals(insert.getContentValues().get(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        }
        assertTrue(written);
    }
}
