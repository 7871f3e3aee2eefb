/*
 * Exercises the CRM DAOs on the app's database. Tags must have unique names and system tags are
 * protected. A relation edit that keeps its keys must be saved. A customer is followed through the
 * sync list from creation to removal, and a hand-built version 5 table is upgraded. Each test
 * builds its DAOs from the shared application and reads rows back by owner and business id.
 */
package com.bravimex.hub.crm.iteration;

import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTagDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The DAO rules over the real OrmLite database: unique names, soft delete before physical delete, the upgrade of an older database. */
@RunWith(RobolectricTestRunner.class)
public class CrmDaoRulesTest extends CrmDataTestBase {

    /**
     * Builds an unsaved tag with a fresh business id; isSystem 1 makes it a system tag, and 0 a
     * user tag.
     */
    private static MstbCrmCustomerTag tag(String name, int isSystem) {
        MstbCrmCustomerTag t = new MstbCrmCustomerTag();
        t.businessId = t.generateBusinessId();
        t.name = name;
        t.isSystem = isSystem;
        return t;
    }

    @Test
    public void tagNamesAreUniqueAndOnlyUserTagsAreDeleted() {
        MstbCrmCustomerTagDao dao = new MstbCrmCustomerTagDao(app);
        // The save returns the number of rows written: 1 for a new name, 0 for a second tag with
        // the same name.
        assertEquals(1, dao.saveOfNotMd5(tag("老顾客", 0)));
        assertEquals(0, dao.saveOfNotMd5(tag("老顾客", 0)));
        MstbCrmCustomerTag stored = dao.getByName(ADA, "老顾客");

        // A physical delete of an active row writes nothing. Only once the soft delete has set
        // status 3 does delete remove the row.
        assertEquals(0, dao.delete(stored));
        assertEquals(1, dao.deleteOfStatus3(stored));
        assertEquals(3, (int) dao.getByBusinessId(ADA, stored.businessId).status);
        assertEquals(1, dao.delete(stored));
        assertNull(dao.getByBusinessId(ADA, stored.businessId));

        dao.saveOfNotMd5(tag("重点", 1));
        // A system tag refuses the soft delete, so the count is 0.
        assertEquals(0, dao.deleteOfStatus3(dao.getByName(ADA, "重点")));
    }

    @Test
    public void aLoneSpecialSystemTagIsListed() {
        MstbCrmCustomerTagDao dao = new MstbCrmCustomerTagDao(app);
        dao.saveOfNotMd5(tag(Constants.SPECIAL_TAG[0], 1));
        // Even with no user tags saved, this system tag must come first in the list.
        assertEquals(Constants.SPECIAL_TAG[0], dao.getList(ADA).get(0).name);
    }

    @Test
    public void aRelationEditThatKeepsItsKeysIsSaved() {
        MstbCrmCustomerRelationDao dao = new MstbCrmCustomerRelationDao(app);
        MstbCrmCustomerRelation r = new MstbCrmCustomerRelation();
        r.customerBusId = "C1";
        r.relateObjId = "T1";
        dao.create(r);
        // r.businessId is never set in this test, so the lookup relies on what create leaves in
        // the entity.
        MstbCrmCustomerRelation stored = dao.getByBusinessId(ADA, r.businessId);

        stored.updateTime = "2030-01-01 10:00:00";
        assertEquals(1, dao.update(stored));
        assertEquals("2030-01-01 10:00:00", dao.getByBusinessId(ADA, r.businessId).updateTime);
    }

    @Test
    public void customerIsRemovedOnlyAfterSoftDeleteAndSyncedRowsLeaveTheSyncList() {
        MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(app);
        MstbCrmCustomerInfo c = customer("王五", "13900000005");
        dao.create(c);
        // A newly created customer stays in the sync list until sync marks it done.
        assertEquals(1, dao.getSyncData(ADA).size());
        MstbCrmCustomerInfo stored = dao.getByBusinessId(ADA, c.businessId);

        dao.sync(stored);
        assertEquals(0, dao.getSyncData(ADA).size());
        assertEquals(0, dao.delete(stored));
        // The soft delete puts the customer back on the sync list, and only after it can the
        // physical delete remove the row.
        dao.deleteOfStatus3(stored);
        assertEquals(1, dao.getSyncData(ADA).size());
        assertEquals(1, dao.delete(dao.getByBusinessId(ADA, c.businessId)));
        assertNull(dao.getByBusinessId(ADA, c.businessId));
        assertNotNull(dao.findAll());
    }

    @Test
    public void aVersion5DatabaseGetsTheNewCustomerColumnsAndKeepsItsRows() {
        // Writes a version 5 table that lacks the newer customer columns. The DAO below then finds
        // row B1, so it reads this same file and must bring the schema up to date without losing
        // the row.
        SQLiteDatabase old = app.openOrCreateDatabase("CRM20160909", 0, null);
        old.execSQL("create table MSTB_CRM_CUSTOMER_INFO (id integer primary key autoincrement, businessId text,"
                + " ownerada text, status integer, name text, md5 text, updateTime text)");
        old.execSQL("insert into MSTB_CRM_CUSTOMER_INFO (businessId, ownerada, status, name, md5, updateTime)"
                + " values ('B1', '" + ADA + "', 4, '老客户', 'M', '')");
        old.setVersion(5);
        old.close();

        MstbCrmCustomerInfo kept = new MstbCrmCustomerInfoDao(app).getByBusinessId(ADA, "B1");
        assertEquals("老客户", kept.name);
        // channel is one of the newer columns, so saving it and reading it back shows that the
        // upgrade added it.
        kept.channel = 2;
        new MstbCrmCustomerInfoDao(app).sync(kept);
        assertEquals(2, (int) new MstbCrmCustomerInfoDao(app).getByBusinessId(ADA, "B1").channel);
    }
}
