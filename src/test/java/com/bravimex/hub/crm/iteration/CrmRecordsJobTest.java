/*
 * Takes a customer's records through the local store, the sync and the timeline. The customer is
 * saved first, and its sync also brings in the three-product catalogue that the purchase record
 * takes its product from. A work record is then saved with one photo. The test waits on the sync
 * flag, the picture-upload flag and the photo's isSync before checking the server. It then asks
 * LoadingImgManager for the photo's address and fetches it over HTTP. A last sync must leave
 * exactly two timeline entries, of types 1 and 3.
 */
package com.bravimex.hub.crm.iteration;

import android.graphics.Bitmap;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.PurchaseProductBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmWorkRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTimelineDao;
import com.bravimex.hub.crm.iteration.db.PurchaseProductDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.iteration.manager.LoadingImgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A customer's purchase and work records: stored here, sent to the server, and told back in the timeline; the work
 * record's picture uploaded to the picture store and marked synced.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmRecordsJobTest extends CrmDataTestBase {

    @Test
    public void purchaseAndWorkRecordsReachTheServerAndTheTimeline() throws Exception {
        final MstbCrmCustomerInfo c = customer("刘芳", "13700007777");
        MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(app, ADA, c, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), null, new ArrayList<>());
        // The catalogue must be in before the product search below, since get(0) on an empty
        // result throws.
        until(() -> NetBusiness.toSyncRun && new PurchaseProductDao(app).queryForAll().size() == 3);

        // a purchase record with a product chosen from the synced catalogue
        PurchaseProduct chosen = PurchaseProductBusiness.getListByValue(app, "钙镁").get(0);
        MstbCrmPurchaseRecord record = new MstbCrmPurchaseRecord();
        record.customerBusId = c.businessId;
        record.productName = chosen.productName;
        record.productNo = chosen.productNo;
        // The price holds the total for the purchase, the unit price times purchaseCount, so a
        // unit price of 30 is stored as twice that.
        record.price = String.valueOf(chosen.price * 2);
        record.purchaseCount = 2;
        record.purchaseDate = "20261210";
        assertTrue(MstbCrmPurchaseRecordTransactionBusiness.saveUpdateOfNotMd5(app, ADA, Collections.singletonList(record)));
        // Only the sync flag is waited on, and the count below is read from the local store, not
        // from the server.
        until(() -> NetBusiness.toSyncRun);
        assertEquals(1, MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(app, ADA, c.businessId).size());

        // a work record with a photo; the photo goes to the picture store once the record is submitted
        File photo = new File(app.getCacheDir(), "visit.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A small real JPEG is written, so the upload and the later HTTP fetch have bytes to
        // carry; only a non-empty body is checked at the end.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        MstbCrmWorkRecord work = new MstbCrmWorkRecord();
        work.customerBusId = c.businessId;
        work.title = "回访";
        work.workDate = "2026-12-11";
        work.content = "介绍新品";
        MstbCrmCustomerPic pic = new MstbCrmCustomerPic();
        // The picture gets its own business id and points at the work record through relateBusId.
        // Its isSync of 0 is what the wait below expects to turn into 1.
        pic.businessId = pic.createBuziness_id(ADA);
        pic.relateBusId = work.businessId;
        pic.isSync = 0;
        pic.path = photo.getPath();
        pic.name = pic.businessId + ".jpg";
        assertTrue(MstbCrmWorkRecordTransactionBusiness.saveOfNotMd5(app, ADA, work, Collections.singletonList(pic)));
        // All three conditions are needed before the checks: the sync has ended, the picture
        // upload has ended, and the stored picture is marked synced.
        until(() -> NetBusiness.toSyncRun && NetBusiness.toUploadPictureRun
                && MstbCrmCustomerPicBusiness.getListByRelateBusId(app, work.businessId).get(0).isSync == 1);
        assertTrue(crm().records(ADA, "customerWorkRecordArray").containsKey(work.businessId));
        // uploaded and marked synced: the picture store gives it back at the address the CRM server signs
        final List<String> address = new ArrayList<>();
        MstbCrmCustomerPic uploaded = MstbCrmCustomerPicBusiness.getListByRelateBusId(app, work.businessId).get(0);
        assertEquals(1, (int) uploaded.isSync);
        // The fail callback does nothing, so on failure address stays empty, the wait below finds
        // nothing, and address.get(0) then throws.
        LoadingImgManager.loadingImg(app, uploaded, "CH", new LoadingImgManager.ILoadingImgManagerHandler() {
            @Override
            public void success(String picUrl) {
                address.add(picUrl);
            }

            @Override
            public void fail(String msg) {
            }
        });
        until(() -> !address.isEmpty());
        // try-with-resources closes the response. A 200 with a non-empty body shows that the
        // returned address really serves the uploaded picture.
        try (Response shown = new OkHttpClient().newCall(new Request.Builder().url(address.get(0)).build()).execute()) {
            assertEquals(200, shown.code());
            assertTrue(shown.body().bytes().length > 0);
        }

        // A further sync is needed before the local timeline holds entries for both records.
        sync();
        final MstbCrmCustomerTimelineDao timeline = new MstbCrmCustomerTimelineDao(app);
        until(() -> timeline.getListByCustomerBusId(ADA, c.businessId).size() == 2);
        List<Integer> types = new ArrayList<>();
        for (MstbCrmCustomerTimeline t : timeline.getListByCustomerBusId(ADA, c.businessId)) {
            types.add(t.type);
            if (t.type == 1) {
                assertEquals(chosen.productName, t.productName);
                // productCount is kept as a string, and "2" matches the purchaseCount set on the
                // record above.
                assertEquals("2", t.productCount);
            }
        }
        // With exactly two entries checked above, this means one purchase entry of type 1 and one
        // entry of type 3.
        assertTrue(types.contains(1) && types.contains(3));
    }
}
