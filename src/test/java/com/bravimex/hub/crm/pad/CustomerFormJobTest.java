/*
 * Drives the CRM add and edit form in a landscape tablet-sized activity, checking the stored
 * customers and the listed names after each step. Customers are added, chosen and opened through
 * helpers shared with the other CRM screen tests. The coupon tests build AddCouponAdapter alone in
 * a bare activity and check its returned list, its recycled rows and its change notice.
 */
package com.bravimex.hub.crm.pad;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.bravimex.common.lib.view.MyListView;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.page.fragment.customer.AddCouponAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The add and edit form: its own name check, an edit that is saved and listed, a delete, a deleted coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerFormJobTest extends CrmTestBase {

    @Test
    public void customerWithoutNameIsRefused() throws Exception {
        openCrm();
        openAddForm();
        // Completing the form with no name must show the refusal toast and store nothing.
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
        // Group 0, child 0 is the customer just saved. The edit must change that same record, so
        // exactly one stored customer remains, with the new name and phone.
        tapCustomer(0, 0);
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
        // The delete happens only after the dialog's delete button is pressed, and the wait covers
        // any work that finishes later.
        clickInDialog(activity.getString(R.string.delete));
        until(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
        assertTrue(listed().isEmpty());
    }

    @Test
    public void aDeletedCouponIsSavedOnceAndNotShownAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MstbCoupon coupon = new MstbCoupon();
        coupon.couponName = "新入会优惠券";
        coupon.expireDate = "2030-01-01";
        // Status 2 draws the row with a delete icon, and tapping that icon removes the coupon from
        // the rows shown.
        coupon.status = 2;
        MyListView view = new MyListView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AddCouponAdapter adapter = new AddCouponAdapter(activity, new ArrayList<MstbCoupon>(Arrays.asList(coupon)),
                finish -> { }, view);
        view.setAdapter(adapter);
        adapter.getView(0, null, view).findViewById(R.id.crm_coupon_add_delete_iv).performClick();

        // getCouponList is called twice, so that the second result shows that asking again neither
        // drops nor repeats the deleted coupon.
        adapter.getCouponList();
        assertEquals(Collections.singletonList(coupon), adapter.getCouponList());
        // The deleted coupon is still returned by getCouponList but is no longer counted as a row.
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void aDeletedCouponsRowKeepsNothingOfAnotherCoupon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MstbCoupon kept = new MstbCoupon();
        kept.businessId = "C1";
        kept.couponName = "新入会优惠券";
        kept.expireDate = "2030-01-01";
        kept.status = 2;
        MstbCoupon deleted = new MstbCoupon();
        deleted.businessId = "C2";
        // Status 3 marks this coupon as deleted, so its row must have no delete icon.
        deleted.status = 3;
        MyListView view = new MyListView(activity);
        AddCouponAdapter adapter = new AddCouponAdapter(activity, new ArrayList<MstbCoupon>(Arrays.asList(kept, deleted)),
                finish -> { }, view);
        // The row drawn for position 0 is reused for position 1 and then for position 0 again, so
        // neither coupon's icon state may linger in the recycled view.
        View row = adapter.getView(1, adapter.getView(0, null, view), view);
        assertNull(row.findViewById(R.id.crm_coupon_add_delete_iv));
        assertNotNull(adapter.getView(0, row, view).findViewById(R.id.crm_coupon_add_delete_iv));
    }

    @Test
    public void aNewCouponListWithAnUnfinishedCouponIsRedrawn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyListView view = new MyListView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AddCouponAdapter adapter = new AddCouponAdapter(activity, new ArrayList<MstbCoupon>(), finish -> { }, view);
        view.setAdapter(adapter);
        // A one-element array lets the anonymous observer report back.
        boolean[] redrawn = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        MstbCoupon blank = new MstbCoupon();
        blank.status = 1;
        // Handing over a list with one coupon still at status 1 must notify the observers, so that
        // the list is redrawn.
        adapter.dataChange(new ArrayList<MstbCoupon>(Arrays.asList(blank)));
        assertTrue(redrawn[0]);
    }
}
