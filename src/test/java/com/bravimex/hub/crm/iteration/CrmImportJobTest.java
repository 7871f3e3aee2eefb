package com.bravimex.hub.crm.iteration;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bravimex.hub.crm.iteration.business.ContactNamePhoneBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.iteration.http.response.RestorePcResponse;
import com.bravimex.hub.crm.iteration.http.response.SyncPreferentialCustomersResponse;
import com.bravimex.hub.crm.iteration.manager.PcManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Importing customers from the phone's contacts, from the PC list and from the e-card customers. */
@RunWith(RobolectricTestRunner.class)
public class CrmImportJobTest extends CrmDataTestBase {

    /** The phone's contacts: two people with a number each. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any query gets the same two rows; the cursor takes the caller's projection, which
            // must have four columns to match each row's id, name, number and sort name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "陈大文", "138-0000-3333", "chen da wen"});
            cursor.addRow(new Object[]{"2", "Amy", "+86 139 0000 4444", "Amy"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing and report no URI or no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreImportedOnlyOnce() throws Exception {
        // Registered under the contacts authority, so content-resolver queries for contacts reach
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // The system customer groups are created before the import.
        MstbCrmCustomerGroupBusiness.saveSystemGroup(app);
        List<ContactNamePhoneBean> contacts = ContactNamePhoneBusiness.getListOfSortPinyinInitialToLetterFront(app);
        assertEquals(2, contacts.size());

        ContactNamePhoneResultDto first = MstbCrmCustomerInfoTransactionBusiness
                .saveOfNotMd5ByContactNamePhoneBeanList(app, ADA, contacts);
        // Waits until no sync is running, so any sync the save started has ended before the
        // database is read.
        until(() -> NetBusiness.toSyncRun);
        assertEquals(2, first.successNum);
        // The number 138-0000-3333 is stored with its dashes removed.
        assertEquals("13800003333", new MstbCrmCustomerInfoDao(app).getByPhoneNum(ADA, "13800003333").phoneNum);

        List<ContactNamePhoneBean> again = ContactNamePhoneBusiness.getListOfSortPinyinInitialToLetterFront(app);
        // A second read marks both contacts as existing customer numbers, and importing them again
        // adds nothing: the table still has two rows.
        assertTrue(again.get(0).isCustomerPhone && again.get(1).isCustomerPhone);
        ContactNamePhoneResultDto second = MstbCrmCustomerInfoTransactionBusiness
                .saveOfNotMd5ByContactNamePhoneBeanList(app, ADA, again);
        assertEquals(0, second.successNum);
        assertEquals(2, new MstbCrmCustomerInfoDao(app).findAll().size());
    }

    @Test
    public void pcListAndEcardCustomersBecomeCustomers() throws Exception {
        final List<MstbPc> pcList = new ArrayList<>();
        PcManager.syncDeletePcList(app, new PcManager.ISyncPcHandler<SyncPreferentialCustomersResponse>() {
            @Override
            public void success(SyncPreferentialCustomersResponse result) {
                pcList.addAll(result.jsonCustomer);
            }

            @Override
            public void fail(String error) {
            }
        });
        until(() -> pcList.size() == 2);
        // the expiry dates show as served
        assertEquals("2027-06-30", pcList.get(0).getExpiryDte2yyyy_MM_dd());
        assertEquals("2027-03-31", pcList.get(1).getExpiryDte2yyyy_MM_dd());
        List<String> ids = new ArrayList<>();
        for (MstbPc pc : pcList) {
            ids.add(pc.businessId);
        }
        final List<Integer> restored = new ArrayList<>();
        final List<Thread> answeredOn = new ArrayList<>();
        PcManager.restorePcCustomers(app, ids, new PcManager.ISyncPcHandler<RestorePcResponse>() {
            @Override
            public void success(RestorePcResponse response) {
                restored.add(response.count);
                answeredOn.add(Thread.currentThread());
            }

            @Override
            public void fail(String error) {
            }
        });
        until(() -> !restored.isEmpty());
        assertEquals(2, (int) restored.get(0));
        // on the main thread, where the PC import screen's handler touches its views
        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get(0));

        // the sync that follows brings them here, and the e-card customers with them
        sync();
        final MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(app);
        final MstbCrmEcardCustomerInfoBusiness ecard = new MstbCrmEcardCustomerInfoBusiness(app);
        // Polls both local tables: the two restored PCs by business id, and the e-card table by a
        // search on 赵.
        until(() -> dao.getByBusinessId(ADA, ids.get(0)) != null && dao.getByBusinessId(ADA, ids.get(1)) != null
                && !ecard.findByValue(ADA, "赵").isEmpty());
        // Reads one restored customer back by its literal business id to check that the name came
        // through.
        assertEquals("王小明", dao.getByBusinessId(ADA, "PC12345677700101").name);

        List<MstbCrmEcardCustomerInfo> found = ecard.findByValue(ADA, "赵");
        // Lets the sync finish before saving, so the save does not run alongside it.
        until(() -> NetBusiness.toSyncRun);
        // Saving the found e-card customers with a null last argument adds one customer, which is
        // then read back through getListOfMstbCrmCustomerInfoByAda with the literal shown.
        assertEquals(1, MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5FromEcard(app, ADA, found, null).successCount);
        assertEquals("赵敏", dao.getListOfMstbCrmCustomerInfoByAda("8800201").get(0).name);
    }
}
