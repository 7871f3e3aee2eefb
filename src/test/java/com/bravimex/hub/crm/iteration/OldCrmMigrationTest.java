/*
 * Seeds the old CRM model's tables with one customer, one timeline entry and one field value. Sync
 * runs then move them into the current tables, and the test checks that the move is not repeated.
 * The old customer's terminal id becomes the new customer's business id, and its timeline entry
 * becomes that customer's single work record. The waits poll UserManager.getIsSyncOlderCrmData and
 * the static NetBusiness.toSyncRun, so each sync starts only after the step before it has set
 * them.
 */
package com.bravimex.hub.crm.iteration;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmWorkRecordDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.crm.pad.sync.SyncOlderCrmDataBusiness;
import com.bravimex.hub.shellapp.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The old CRM database of an earlier install is moved into the current one, once. */
@RunWith(RobolectricTestRunner.class)
public class OldCrmMigrationTest extends CrmDataTestBase {

    @Test
    public void oldCustomersAndTheirRecordsMoveOnce() throws Exception {
        // the old database, made the way the old code set it up
        GenericDao.init(app);
        // Nine old model classes get their tables, so every table the migration reads exists even
        // when it is empty.
        for (Class<?> table : new Class<?>[]{Customer.class, CustomerCategory.class, CustomerRelation.class, CustomerTag.class,
                CustomerTimeLine.class, FieldContent.class, PictureInfo.class, PurchaseRecord.class, PurchaseDetailRecord.class}) {
            DaoFactory.createGenericDao(app, table).createTable();
        }
        Customer old = new Customer();
        old.setTerminalId("T-old-1");
        old.setName("周建国");
        old.setPhoneNum("13500008888");
        old.setOwnerAda(ADA);
        old.setStatus(1);
        old.setServerCreateDate(new Date());
        DaoFactory.<Customer>createGenericDao(app, Customer.class).insert(old);
        CustomerTimeLine visit = new CustomerTimeLine();
        visit.setTerminalId("T-line-1");
        // The timeline entry, like the field value below, is tied to the customer only through the
        // customer's terminal id.
        visit.setCustomerTerminalId("T-old-1");
        visit.setOwnerAda(ADA);
        visit.setContent("上门拜访");
        visit.setLineDate(new Date());
        DaoFactory.<CustomerTimeLine>createGenericDao(app, CustomerTimeLine.class).insert(visit);
        FieldContent birthday = new FieldContent();
        birthday.setCustomerServerId("S-old-1");
        birthday.setCustomerTerminalId("T-old-1");
        birthday.setOwnerAda(ADA);
        birthday.setFieldContent("1980-05-01");
        DaoFactory.<FieldContent>createGenericDao(app, FieldContent.class).insert(birthday);
        // getFieldInfo must already see the seeded field row, carrying the customer's terminal id
        // under CUSTOMER_TERMINAL_ID.
        assertEquals("T-old-1", new SyncOlderCrmDataBusiness().getFieldInfo().getJSONObject(0).get("CUSTOMER_TERMINAL_ID"));

        // The first sync must finish the old-data step and set toSyncRun before the second sync
        // runs. The wait after it lasts until both the customer and its one work record are
        // stored.
        sync();
        until(UserManager::getIsSyncOlderCrmData);
        until(() -> NetBusiness.toSyncRun);
        sync();
        final MstbCrmCustomerInfoDao customers = new MstbCrmCustomerInfoDao(app);
        until(() -> customers.getByBusinessId(ADA, "T-old-1") != null
                && new MstbCrmWorkRecordDao(app).getListByCustomerBusId(ADA, "T-old-1").size() == 1);
        assertEquals("周建国", customers.getByBusinessId(ADA, "T-old-1").name);
        assertEquals("上门拜访", new MstbCrmWorkRecordDao(app).getListByCustomerBusId(ADA, "T-old-1").get(0).content);

        // done once: a later sync does not upload the old tables again
        crm().records(ADA, "customer").clear();
        // With the customers the server had received cleared, this sync shows only what later runs
        // upload.
        until(() -> NetBusiness.toSyncRun);
        sync();
        until(() -> NetBusiness.toSyncRun);
        // A missing upload cannot be waited for, so a short sleep gives any late request time to
        // land before the negative check.
        Thread.sleep(300);
        assertFalse(crm().records(ADA, "customer").containsKey("T-old-1"));
    }
}
