/*
 * Walks a customer's record screens in a landscape tablet-sized CRM activity. A work record with a
 * camera photo must show up in the stored records, in its pictures and on the timeline, and the
 * album choice must pick shared images. New customers must appear on the index timeline, and a
 * manually added purchase must keep a searched product. For a customer restored from the PC list,
 * the order import is checked, including closing it while a refused request is still held. Camera
 * results are produced by writing the file the app reads and answering the started intent. Server
 * answers come from the shared StubServer, one of whose services is replaced and then restored.
 */
package com.bravimex.hub.crm.pad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.http.response.RestorePcResponse;
import com.bravimex.hub.crm.iteration.manager.PcManager;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.utils.CutOutImage;
import com.bravimex.server.CrmPart;
import com.bravimex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A customer's records: a work record with a photo from the camera and the timeline, a purchase with a chosen product,
 * and for a customer of the PC list the import of its orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerRecordsJobTest extends CrmTestBase {

    /** A new customer's new work record, with the camera and storage granted. */
    private Main_CRM_Activity openNewWorkRecord() throws Exception {
        // Granting camera and storage ahead keeps the app from asking, so the clicks below reach
        // the work record form directly.
        Main_CRM_Activity activity = openCrm();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openAddForm();
        saveForm("张三", "13800000001");
        chooseGroup(0);
        tapCustomer(0, 0);
        // The work record tab and then its add button open a new record form for the customer just
        // saved.
        form().findViewById(R.id.tv_work_record).performClick();
        idle();
        form().findViewById(R.id.iv_add).performClick();
        idle();
        return activity;
    }

    @Test
    public void workRecordWithPhotoIsSavedListedAndOnTheTimeline() throws Exception {
        Main_CRM_Activity activity = openNewWorkRecord();

        ((TextView) form().findViewById(R.id.ct_title)).setText("回访");
        form().findViewById(R.id.tb_camera).performClick();
        // The first popup item chooses the camera. The notice dialog that follows must be
        // dismissed before the camera is started for a result.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item1).performClick();
        idle();
        clickInDialog("我知道了");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app reads the photo from CutOutImage.currentFilePath rather than from the result
        // data. So the test writes a small 40 by 30 JPEG there and answers with null data.
        File photo = new File(CutOutImage.currentFilePath);
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        form().findViewById(R.id.btn_complete).performClick();
        idle();

        // A single save must produce the record, one picture tied to the record's business id and
        // one list row.
        List<MstbCrmWorkRecord> records = MstbCrmWorkRecordBusiness.getListByCustomerBusId(activity, ADA, stored().get(0).getBusinessId());
        assertEquals(1, records.size());
        assertEquals("回访", records.get(0).getTitle());
        assertEquals(1, MstbCrmCustomerPicBusiness.getListByRelateBusId(activity, records.get(0).getBusinessId()).size());
        assertEquals(1, ((ListView) form().findViewById(R.id.lv_workrecord)).getAdapter().getCount());

        form().findViewById(R.id.btn_cancel).performClick();
        idle();
        form().findViewById(R.id.tv_timeline).performClick();
        idle();
        // After the customer and its record are saved, the timeline is expected to hold at least
        // two entries.
        assertTrue(((ListView) form().findViewById(R.id.lv_timeline)).getAdapter().getCount() >= 2);
    }

    @Test
    public void workRecordPhotoFromTheAlbumIsPickedFromTheSharedStoragesImages() throws Exception {
        Main_CRM_Activity activity = openNewWorkRecord();
        form().findViewById(R.id.tb_camera).performClick();
        // The second popup item chooses the album, whose pick intent must point at the shared
        // storage's images.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item2).performClick();
        idle();
        clickInDialog("我知道了");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    @Test
    public void newCustomersAreShownOnTheIndexTimeline() throws Exception {
        Main_CRM_Activity activity = openCrm();
        openAddForm();
        saveForm("张三", "13800000001");
        openAddForm();
        saveForm("李四", "13900000002");
        activity.findViewById(R.id.crm_menu_btn_guide).performClick();
        idle();
        ListView timeline = (ListView) activity.findViewById(R.id.lv_timeline);
        assertEquals(View.VISIBLE, timeline.getVisibility());
        // The adapter's count includes header and footer views, so they are subtracted to count
        // only timeline entries; two customers must give at least two.
        assertTrue(timeline.getAdapter().getCount() - timeline.getHeaderViewsCount() - timeline.getFooterViewsCount() >= 2);
    }

    @Test
    public void purchaseRecordWithAChosenProductIsSaved() throws Exception {
        Main_CRM_Activity activity = openCrm();
        openAddForm();
        saveForm("张三", "13800000001");
        chooseGroup(0);
        tapCustomer(0, 0);
        form().findViewById(R.id.tv_shopping_record).performClick();
        idle();
        form().findViewById(R.id.textView_add).performClick();
        idle();
        // The import-type popup is looked up, and its manual entry is clicked only when it is
        // present.
        View manually = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.crm_import_type_manually_container);
        if (manually != null) {
            manually.performClick();
            idle();
        }
        ListView records = (ListView) form().findViewById(R.id.listView_purchaseRecord);
        // Tapping the first row's name opens the product search, and the typed text must match
        // exactly one product.
        records.getAdapter().getView(0, null, records).findViewById(R.id.textView_name).performClick();
        ((TextView) form().findViewById(R.id.clearEditText_value)).setText("蛋白");
        ListView products = (ListView) form().findViewById(R.id.myListView_result);
        assertEquals(1, products.getAdapter().getCount());
        products.performItemClick(null, 0, 0);
        form().findViewById(R.id.textView_edit).performClick();
        idle();

        List<MstbCrmPurchaseRecord> saved = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(activity, ADA,
                stored().get(0).getBusinessId());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).productName.contains("蛋白"));
        // The same ListView, fetched before the save, must now show the new record.
        assertEquals(1, records.getAdapter().getCount());
    }

    /** The PC-list customer 7700101 restored and its purchase records' add popup open. */
    private Main_CRM_Activity openPurchaseAddOfPcCustomer() throws Exception {
        // Collects the restore callback's count. The wait below ends once any success arrives,
        // while a fail leaves the list empty and the wait goes on.
        final List<Integer> restored = new ArrayList<>();
        // The id passed is "PC", then the owner's ada, then the customer number.
        PcManager.restorePcCustomers(RuntimeEnvironment.getApplication(), Collections.singletonList("PC" + ADA + "7700101"),
                new PcManager.ISyncPcHandler<RestorePcResponse>() {
                    @Override
                    public void success(RestorePcResponse response) {
                        restored.add(response.count);
                    }

                    @Override
                    public void fail(String message) {
                    }
                });
        until(() -> !restored.isEmpty());
        Main_CRM_Activity activity = openCrm();
        // The restored customer reaches storage asynchronously, so the list is used only once
        // exactly one customer is stored.
        until(() -> stored().size() == 1);
        chooseGroup(0);
        tapCustomer(0, 0);
        form().findViewById(R.id.tv_shopping_record).performClick();
        idle();
        // There is no idle after this click, because callers read the popup it opens and idle
        // themselves.
        form().findViewById(R.id.textView_add).performClick();
        return activity;
    }

    @Test
    public void pcListCustomersPurchaseRecordsOfferTheOrderImport() throws Exception {
        Main_CRM_Activity activity = openPurchaseAddOfPcCustomer();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.crm_import_type_order_container).performClick();
        idle();
        final ExpandableListView orders = (ExpandableListView) form().findViewById(R.id.import_purchase_record_lv);
        // The order list fills only after the server answers, so the test waits for its single
        // order before drawing the group row.
        until(() -> orders.getExpandableListAdapter().getGroupCount() == 1);
        View order = orders.getExpandableListAdapter().getGroupView(0, false, null, orders);
        assertEquals("购货渠道:店铺", ((TextView) order.findViewById(R.id.crm_import_purchase_item_order_channel)).getText().toString());
        assertEquals("购货金额:￥414.00", ((TextView) order.findViewById(R.id.crm_import_purchase_item_order_price)).getText().toString());
    }

    @Test
    public void orderImportClosedBeforeItsRefusedOrderListAnswersLeavesThePurchaseRecords() throws Exception {
        // The order list service now fails, so the import can be closed while that failure is
        // still pending.
        StubServer.shared().service("mpayment.getOrderList", call -> {
            throw new StubServer.Fail("1", "busy");
        });
        // The executor is swapped only after the screen is open, so the restore and the earlier
        // tasks run normally and only the order request is held.
        PausedExecutorService requests = new PausedExecutorService();
        try {
            Main_CRM_Activity activity = openPurchaseAddOfPcCustomer();
            ShadowPausedAsyncTask.overrideExecutor(requests);
            shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.crm_import_type_order_container).performClick();
            idle();
            form().findViewById(R.id.crm_import_order_close).performClick();
            idle();
            // The held request runs after the import has closed, so its failure reaches a closed
            // screen.
            requests.runAll();
            idle();
        } finally {
            // Puts back the default AsyncTask executor and re-registers the CRM services on the
            // shared server, so later tests get normal answers.
            ShadowPausedAsyncTask.overrideExecutor(null);
            StubServer.shared().part(CrmPart.class).register(StubServer.shared());
        }
        // The purchase records list must still be on screen after the late failure.
        assertNotNull(form().findViewById(R.id.listView_purchaseRecord));
    }
}
