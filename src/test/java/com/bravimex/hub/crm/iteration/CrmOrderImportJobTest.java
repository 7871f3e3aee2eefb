/*
 * Checks one order import from start to finish. A customer is stored under an ada value, and the
 * order list for that value is fetched. The details of each returned order are then fetched from
 * inside the list callback. Finally, both lists are written as purchase records. The handler
 * chains the two requests, so details are only requested once the order list has arrived.
 */
package com.bravimex.hub.crm.iteration;

import android.app.Activity;

import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.order.PCOrderImortBussiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbOrderRecord;
import com.bravimex.hub.crm.iteration.entity.dto.OrderDetailsDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An order of the customer, fetched from the order service, becomes its purchase records and reaches the CRM server. */
@RunWith(RobolectricTestRunner.class)
public class CrmOrderImportJobTest extends CrmDataTestBase {

    @Test
    public void anOrderIsImportedAsPurchaseRecords() throws Exception {
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MstbCrmCustomerInfo c = customer("王小明", "13600006666");
        c.ada = "7700101";
        new MstbCrmCustomerInfoDao(app).create(c);

        final List<MstbOrderRecord> orders = new ArrayList<>();
        final List<OrderDetailsDto> details = new ArrayList<>();
        final PCOrderImortBussiness.onResponseHandler handler = new PCOrderImortBussiness.onResponseHandler() {
            @Override
            public void onOrderListSuccess(List<MstbOrderRecord> orderRecords) {
                orders.addAll(orderRecords);
                PCOrderImortBussiness.getOrderListDetails(screen, "7700101", orderRecords, this);
            }

            @Override
            public void onOrderDetailSuccess(List<OrderDetailsDto> orderDetails) {
                details.addAll(orderDetails);
            }

            @Override
            public void onFailed(String errmsg) {
                // Adding null makes details non-empty, which ends the wait below without any real
                // details; details.get(0).orderLine then throws, so a failed request fails the
                // test instead of stalling it.
                details.add(null);
            }
        };
        PCOrderImortBussiness.getOrderList(screen, "7700101", handler);
        until(() -> !details.isEmpty());
        assertEquals(1, orders.size());
        assertEquals(2, details.get(0).orderLine.size());

        // One order with two order lines counts as one success, yet two purchase records are read
        // back below, one for each order line.
        assertEquals(1, PCOrderImortBussiness.doBatchInsertRecords(screen, c.businessId, orders, details).successCount);
        List<MstbCrmPurchaseRecord> records = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(app, ADA, c.businessId);
        assertEquals(2, records.size());
        assertEquals("5100001", records.get(0).orderNo);
        assertTrue(MstbCrmPurchaseRecordBusiness.checkByOrderID(app, c.businessId, "5100001"));
        // The server side is checked last, after toSyncRun is true again, and both records must be
        // under customerPurchaseRecordArray.
        until(() -> NetBusiness.toSyncRun && crm().records(ADA, "customerPurchaseRecordArray").size() == 2);
    }
}
