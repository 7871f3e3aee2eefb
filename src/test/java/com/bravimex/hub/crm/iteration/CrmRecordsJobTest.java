package com.bravimex.hub.crm.iteration;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A customer's purchase and work records: stored here, sent to the server, and told back in the timeline. */
@RunWith(RobolectricTestRunner.class)
public class CrmRecordsJobTest extends CrmDataTestBase {

    @Test
    public void purchaseAndWorkRecordsReachTheServerAndTheTimeline() throws Exception {
        final MstbCrmCustomerInfo c = customer("刘芳", "13700007777");
        MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(app, ADA, c, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), null, new ArrayList<>());
        until(() -> NetBusiness.toSyncRun && new PurchaseProductDao(app).queryForAll().size() == 3);

        // a purchase record with a product chosen from the synced catalogue
        PurchaseProduct chosen = PurchaseProductBusiness.getListByValue(app, "钙镁").get(0);
        MstbCrmPurchaseRecord record = new MstbCrmPurchaseRecord();
        record.customerBusId = c.businessId;
        record.productName = chosen.productName;
        record.productNo = chosen.productNo;
        record.price = String.valueOf(chosen.price * 2);
        record.purchaseCount = 2;
        record.purchaseDate = "20261210";
        assertTrue(MstbCrmPurchaseRecordTransactionBusiness.saveUpdateOfNotMd5(app, ADA, Collections.singletonList(record)));
        until(() -> NetBusiness.toSyncRun);
        assertEquals(1, MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(app, ADA, c.businessId).size());

        // a work record with a photo; the photo waits for its upload (not started here: it goes to the cloud store)
        NetBusiness.toUploadPictureRun = false;
        File photo = new File(app.getCacheDir(), "visit.jpg");
        new FileOutputStream(photo).close();
        MstbCrmWorkRecord work = new MstbCrmWorkRecord();
        work.customerBusId = c.businessId;
        work.title = "回访";
        work.workDate = "2026-12-11";
        work.content = "介绍新品";
        MstbCrmCustomerPic pic = new MstbCrmCustomerPic();
        pic.businessId = pic.createBuziness_id(ADA);
        pic.relateBusId = work.businessId;
        pic.isSync = 0;
        pic.path = photo.getPath();
        pic.name = pic.businessId + ".jpg";
        assertTrue(MstbCrmWorkRecordTransactionBusiness.saveOfNotMd5(app, ADA, work, Collections.singletonList(pic)));
        until(() -> NetBusiness.toSyncRun && crm().records(ADA, "customerWorkRecordArray").containsKey(work.businessId));
        assertEquals(0, (int) MstbCrmCustomerPicBusiness.getListByRelateBusId(app, work.businessId).get(0).isSync);

        sync();
        final MstbCrmCustomerTimelineDao timeline = new MstbCrmCustomerTimelineDao(app);
        until(() -> timeline.getListByCustomerBusId(ADA, c.businessId).size() == 2);
        List<Integer> types = new ArrayList<>();
        for (MstbCrmCustomerTimeline t : timeline.getListByCustomerBusId(ADA, c.businessId)) {
            types.add(t.type);
            if (t.type == 1) {
                assertEquals(chosen.productName, t.productName);
                assertEquals("2", t.productCount);
            }
        }
        assertTrue(types.contains(1) && types.contains(3));
    }
}
