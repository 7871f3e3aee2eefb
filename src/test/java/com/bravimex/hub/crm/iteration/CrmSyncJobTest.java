/*
 * Tests the customer sync between the local store and the CRM server in four cases.
 * submitFromOtherPad posts a customer straight to the server, as another device would, so that a
 * later sync can pull it down. Local saves go through MstbCrmCustomerInfoTransactionBusiness,
 * which starts a sync, and the tests wait on NetBusiness.toSyncRun before reading results. The
 * stored status is the signal checked: 4 after a customer has been through the sync, and 1 for a
 * customer the server refused. Server contents are read back through crm().records by ada and
 * record kind.
 */
package com.bravimex.hub.crm.iteration;

import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.PurchaseProductDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The customer sync with the server stand-in: both ways, and refused. */
@RunWith(RobolectricTestRunner.class)
public class CrmSyncJobTest extends CrmDataTestBase {

    /** Another pad of the same user submits a customer, as SubmitManager sends it. */
    private static void submitFromOtherPad(String businessId, String name) throws Exception {
        // The JSON is built by hand and the name is inserted as is, so it must contain no quote or
        // backslash. ownerAda and ownerada are both ADA, so the customer belongs to the same user
        // as the local store.
        String body = "{\"uuid\":\"other-pad\",\"ownerAda\":\"" + ADA + "\",\"customer\":{\"businessId\":\"" + businessId
                + "\",\"name\":\"" + name + "\",\"ownerada\":\"" + ADA + "\",\"status\":1,\"md5\":\"X\","
                + "\"createTime\":\"2026-12-01 10:00:00\",\"updateTime\":\"2026-12-01 10:00:00\"}}";
        // execute() is synchronous, so the request is complete before this returns. The response
        // is only closed; its status is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.shared().url() + "/crm/customer/submitCustomer.do")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
    }

    @Test
    public void customersAddedOnEitherSideMeetAfterTheSync() throws Exception {
        submitFromOtherPad(ADA + "other1", "李四");
        final MstbCrmCustomerInfo mine = customer("张小红", "13800001111");
        // the add form's save: stores the customer and starts the sync
        assertTrue(MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(app, ADA, mine,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>()));
        final MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(app);
        // Waits until the sync has ended and this device's own customer has reached status 4. The
        // other device's customer is expected to have arrived in the same pass.
        until(() -> NetBusiness.toSyncRun && dao.getByBusinessId(ADA, mine.businessId).status == 4);

        Map<String, Object> atServer = crm().records(ADA, "customer").get(mine.businessId);
        assertEquals("张小红", atServer.get("name"));
        MstbCrmCustomerInfo fromServer = dao.getByBusinessId(ADA, ADA + "other1");
        assertEquals("李四", fromServer.name);
        assertEquals(4, (int) fromServer.status);
        // the same sync brought the field configuration and the products
        until(() -> InitConfigBusiness.getAll(app).size() == 6 && new PurchaseProductDao(app).queryForAll().size() == 3);
        assertEquals(1, new PurchaseProductDao(app).getListByValue("蛋白粉").size());
    }

    @Test
    public void aCustomerWhoseNameHoldsNullArrivesIntact() throws Exception {
        // The name contains the letters null. The test checks that it is stored as the same
        // string, and not lost or turned into a missing value.
        submitFromOtherPad(ADA + "other2", "Anna Pannullo");
        sync();
        final MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(app);
        // getByBusinessId can return null, so the wait compares against null instead of reading a
        // field that could throw.
        until(() -> NetBusiness.toSyncRun && dao.getByBusinessId(ADA, ADA + "other2") != null);
        assertEquals("Anna Pannullo", dao.getByBusinessId(ADA, ADA + "other2").name);
    }

    @Test
    public void aCustomerEditedWithoutGroupsJoinsTheFollowUpGroup() throws Exception {
        // Creates the system groups first; the follow-up group queried below is expected to be
        // among them.
        MstbCrmCustomerGroupBusiness.saveSystemGroup(app);
        MstbCrmCustomerInfo c = customer("孙七", "13600006666");
        MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(app, ADA, c, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), null, new ArrayList<>());
        until(() -> NetBusiness.toSyncRun);
        c.name = "孙小七";
        // The edit passes empty group lists. Afterwards the follow-up group type must hold exactly
        // this one customer, under its new name.
        assertTrue(MstbCrmCustomerInfoTransactionBusiness.updateStatus2(app, ADA, c, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        List<MstbCrmCustomerInfoDto> followUp = MstbCrmCustomerInfoBusiness
                .getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(app, ADA, Constants.getGroupType2(), 1, null);
        assertEquals(1, followUp.size());
        assertEquals("孙小七", followUp.get(0).name);
    }

    @Test
    public void aRefusedSyncLeavesTheLocalDataAndSaysSo() throws Exception {
        // The empty name is the only unusual field on this customer, and it is what makes the
        // server refuse it.
        MstbCrmCustomerInfo nameless = customer("", "13800002222");
        MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(app, ADA, nameless,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>());
        until(() -> NetBusiness.toSyncRun);

        final List<String> said = new ArrayList<>();
        // Both callbacks set toSyncRun back to true, so any later wait on that flag does not hang
        // on this manual sync.
        NetBusiness.sync(app, "CH", new SubmitManager.ISyncManagerHandler() {
            @Override
            public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
                said.add("success");
                NetBusiness.toSyncRun = true;
            }

            @Override
            public void fail(String message, MstbCrmCustomerInfo info) {
                said.add(message);
                NetBusiness.toSyncRun = true;
            }
        });
        until(() -> !said.isEmpty());
        // The refusal arrives as the message "get data fail". The customer stays stored with
        // status 1, and the server holds nothing under its business id.
        assertEquals("get data fail", said.get(0));
        MstbCrmCustomerInfo stored = new MstbCrmCustomerInfoDao(app).getByBusinessId(ADA, nameless.businessId);
        assertNotNull(stored);
        assertEquals(1, (int) stored.status);
        assertNull(crm().records(ADA, "customer").get(nameless.businessId));
    }
}
