/*
 * Instrumented test that sets ShellSDK to the QaOut develop mode, a fixed UUID and a test login
 * user before each test, then requests all event types from setUp. initTable creates the tables
 * for thirteen model classes inside one GenericDao transaction. syncManager asks SyncManager for
 * an inbound sync and only logs the outcome.
 */
package com.bravimex.hub.crm.test.manager;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.manager.EventTypeManager;
import com.bravimex.hub.crm.manager.SyncManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseAffix;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.model.User;

public class SyncManagerTest extends AndroidTestCase {
    private Context context;
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        //设置SDK开发模式
        ShellSDK.getInstance().setCurrentDevelopMode(DevelopMode.QaOut);
        ShellSDK.getInstance().setCurrentUUID("00000000-0000-0000-0000-000000000000");
        // Saved in a field so initTable and its anonymous transaction callback can reach it.
        context = getContext();

        //设置用户信息
        User user = new User();
        user.setAda(344703l);
        user.setDstTypeCode("SA");
        user.setName("Test User");
        user.setToken("YOUR_TOKEN_HERE");
        // The login user is set before the ada string, which is built from the same user object.
        ShellSDK.getInstance().setCurrentLoginUser(user);
        // The ada is also given to the SDK as a string, so it must match the long set on the user.
        ShellSDK.getInstance().setCurrentAda(String.valueOf(user.getAda()));
        // Every test starts with this event type request. A reported ApiException is only logged,
        // so that failure does not fail setUp.
        serviceEventTypeManager();
    }

    /**
     * Creates the tables for the thirteen model classes listed in the callback.
     */
    private void initTable(){
        // GenericDao is initialised with the test context before any DAO is made through
        // DaoFactory.
        GenericDao.init(context);
        // All createTable calls sit in one transaction callback rather than running one by one.
        GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
            @Override
            public void onTransction() {
                DaoFactory.createGenericDao(context, Customer.class).createTable();
                DaoFactory.createGenericDao(context, CustomerCategory.class).createTable();
                DaoFactory.createGenericDao(context, CustomerInteractive.class).createTable();
                DaoFactory.createGenericDao(context, CustomerRelation.class).createTable();
                DaoFactory.createGenericDao(context, CustomerTag.class).createTable();
                DaoFactory.createGenericDao(context, CustomerTimeLine.class).createTable();
                DaoFactory.createGenericDao(context, Event.class).createTable();
                DaoFactory.createGenericDao(context, FieldContent.class).createTable();
                DaoFactory.createGenericDao(context, PictureInfo.class).createTable();
                DaoFactory.createGenericDao(context, PurchaseProduct.class).createTable();
                DaoFactory.createGenericDao(context, PurchaseRecord.class).createTable();
                DaoFactory.createGenericDao(context, PurchaseDetailRecord.class).createTable();
                DaoFactory.createGenericDao(context, PurchaseAffix.class).createTable();
            }
        });
        // process is the call that triggers the transaction built above.
        transction.process();
    }

    public void syncManager(){
        SyncManager syncManager = ComponentEngine.getInstance().getComponent(SyncManager.class);
        // SyncType.IN chooses the inbound direction. Success logs a fixed marker and failure logs
        // the exception message, both under the "test-------" tag.
        syncManager.requestService(SyncManager.SyncType.IN, new SyncManager.HttpResponseListener() {
            @Override
            public void onException(Exception e) {
                Log.d("test-------", e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.d("test-------", "successful--------");
            }
        });
    }

    public void serviceEventTypeManager(){
        EventTypeManager  eventTypeManager = ComponentEngine.getInstance().getComponent(EventTypeManager.class);
        // Only failures are logged; onComplete does nothing.
        eventTypeManager.requestGetEventTypeAll(new EventTypeManager.HttpResponseListener() {
            @Override
            public void onException(ApiException e) {
                Log.d("test-------", e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
