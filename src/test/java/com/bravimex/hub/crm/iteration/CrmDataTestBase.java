package com.bravimex.hub.crm.iteration;

import android.app.Application;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.pad.sync.SyncCrmDataManager;
import com.bravimex.hub.shellapp.component.TestShellApplication;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.server.CrmPart;
import com.bravimex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The signed-in seeded user, a fresh CRM database and the server stand-in with no CRM records. */
public abstract class CrmDataTestBase {
    static final String ADA = "1234567";
    Application app;

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ComponentEngine.instance = null;
        ShellSDK.getInstance().setCurrentContext(app);
        ShellSDK.getInstance().setCurrentAda(ADA);
        ShellSDK.getInstance().setCurrentUUID("uuid-crm-test");
        ShellSDK.getInstance().setCurrentToken("uuid-crm-test");
        // Each forget names a cached static field (database helper, preferences, DAO holders, sync
        // manager) so that state from an earlier test does not carry over.
        TestShellApplication.forget(OrmDatabaseHelper.class, "instance");
        TestShellApplication.forget(SharePrefHelper.class, "mPreferences");
        TestShellApplication.forget(GenericDao.class, "dbUtils");
        TestShellApplication.forget(SyncCrmDataManager.class, "crmManager");
        TestShellApplication.forget(DaoFactory.class, "daoMap");
        // A flag left false by an earlier test would keep the next sync from starting; true means
        // no sync or upload is running.
        NetBusiness.toSyncRun = true;
        NetBusiness.toUploadPictureRun = true;
        for (String kind : new String[]{"customer", "customerPurchaseRecordArray", "customerWorkRecordArray",
                "customerTimeLineArray"}) {
            crm().records(ADA, kind).clear();
        }
    }

    /** Lets the background work of a test (sync, config, products) end before the next test opens its database. */
    @After
    public void settle() throws Exception {
        until(() -> NetBusiness.toSyncRun);
        // Extra time for background threads that do not touch the flag, then one idle runs what
        // they posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /** A sync as the CRM screens start it: the handler frees the next sync whatever the outcome. */
    void sync() {
        // Both outcomes reset toSyncRun, so settle and later until calls stop waiting either way.
        NetBusiness.sync(app, "CH", new SubmitManager.ISyncManagerHandler() {
            @Override
            public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
                NetBusiness.toSyncRun = true;
            }

            @Override
            public void fail(String message, MstbCrmCustomerInfo info) {
                NetBusiness.toSyncRun = true;
            }
        });
    }

    static CrmPart crm() {
        return StubServer.shared().part(CrmPart.class);
    }

    static MstbCrmCustomerInfo customer(String name, String phone) {
        MstbCrmCustomerInfo c = new MstbCrmCustomerInfo();
        c.businessId = c.generateBusinessId();
        c.name = name;
        c.phoneNum = phone;
        return c;
    }

    /** Runs the main looper until the condition holds (network callbacks post back to it). */
    static void until(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of 10 ms; it returns quietly on timeout, so tests assert afterwards.
        // The final idle runs anything posted by the step that made the condition true.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
