/*
 * Stores a customer with a given ADA, then runs the e-card sync from the add menu through its two
 * screens. Robolectric only records started intents, so each next screen is built by hand from the
 * intent the previous one started. On the identical-customer screen the test chooses to cover the
 * stored customer, and expects the store still to hold one customer, flagged as synced from the
 * e-card, with result code 100.
 */
package com.bravimex.hub.crm.pad;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.pad.page.activity.EcardIdenticalCustomerActivity;
import com.bravimex.hub.crm.pad.page.activity.EcardSelectSyncCustomerActivity;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An e-card customer with the same ADA as a stored customer is covered into it, not added twice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EcardImportJobTest extends CrmTestBase {

    @Test
    public void ecardCustomerCoversTheCustomerWithTheSameAda() throws Exception {
        // The stored customer carries the ADA 8800201.
        Main_CRM_Activity main = openCrm();
        openAddForm();
        ((TextView) form().findViewById(R.id.ct_ada)).setText("8800201");
        saveForm("赵敏", "13800000001");

        // The add button opens a popup; the sync item is clicked in the latest popup's content
        // view.
        main.findViewById(R.id.crm_navigation_btn_add).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_sync_ecard_customer).performClick();
        // The selection screen must be the one started, and it is then built and set up from that
        // same intent.
        Intent selectIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(EcardSelectSyncCustomerActivity.class.getName(), selectIntent.getComponent().getClassName());
        final EcardSelectSyncCustomerActivity select = Robolectric.buildActivity(EcardSelectSyncCustomerActivity.class,
                selectIntent).setup().get();
        final ListView ecards = (ListView) select.findViewById(R.id.sync_customer_lv);
        // The e-card list loads asynchronously; one entry is expected.
        until(() -> ecards.getAdapter().getCount() == 1);
        select.findViewById(R.id.right_tv).performClick();
        select.findViewById(R.id.add_ll).performClick();

        // The identical-customer screen is started for a result, so its result code can be read
        // once it finishes.
        Intent identicalIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        ActivityController<EcardIdenticalCustomerActivity> identical = Robolectric.buildActivity(
                EcardIdenticalCustomerActivity.class, identicalIntent).setup();
        ListView rows = (ListView) identical.get().findViewById(R.id.identical_customer_lv);
        // The cover button is clicked in a freshly built view of row 0, the only matching
        // customer.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cover_btn).performClick();
        idle();
        identical.get().findViewById(R.id.add_ll).performClick();
        // Finishing marks the end of the import, so the store is checked only after it.
        until(() -> identical.get().isFinishing());

        // Covering updates the existing customer instead of adding a second one.
        assertEquals(1, stored().size());
        // The stored customer, looked up by ADA and business id, now has syncFromEcard set to 1.
        assertEquals(1, (int) new MstbCrmCustomerInfoDao(main).getByBusinessId(ADA, stored().get(0).getBusinessId()).syncFromEcard);
        assertEquals(100, shadowOf(identical.get()).getResultCode());
    }
}
