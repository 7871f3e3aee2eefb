package com.bravimex.hub.shellapp.component;

import android.content.ComponentName;
import android.content.Intent;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.push.PushManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.pay.boc.BocPayMethod;
import com.bravimex.scheduler.notification.EventNotificationHandler;
import com.bravimex.server.StubServer;
import com.chinamworld.electronicpaymentpad.PadPayService;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application of every test (robolectric.properties): the server stand-in is up and the
 * setting points at it before ShellApplication sets the app up, whichever test runs first.
 * Each test starts a new application in the same class loader, so the process-wide caches of the
 * previous test's application (its databases, preferences, components, sync flags) are dropped first, as a
 * fresh process would start without them.
 */
public class TestShellApplication extends ShellApplication {

    @Override
    public void onCreate() {
        // The server has to be up before super.onCreate reads its address.
        StubServer.shared();
        ComponentEngine.instance = null;
        PreferenceHelper.helper = null;
        PushManager.pushManager = null;
        EventNotificationHandler.eventNotificationHandler = null;
        // A true toSyncRun and toUploadPictureRun mean nothing is running, so the first sync of a
        // test is not blocked by one left over from an earlier test.
        NetBusiness.toSyncRun = true;
        NetBusiness.toUploadPictureRun = true;
        NetBusiness.infoSyncRun = false;
        // The static database helpers still point at the previous test's database file.
        forget(com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper.class, "instance");
        forget(com.bravimex.message.center.db.OrmDatabaseHelper.class, "helper");
        forget(SharePrefHelper.class, "mPreferences");
        forget(com.bravimex.hub.crm.common.SharePrefHelper.class, "mPreferences");
        forget(com.bravimex.scheduler.helper.SharePrefHelper.class, "mPreferences");
        forget(com.bravimex.hub.sr.pad.helper.SharePrefHelper.class, "mPreferences");
        forget(GenericDao.class, "dbUtils");
        forget(DaoFactory.class, "daoMap");
        // an earlier test's splash left its crash handler, which ends the process (the test JVM)
        Thread.setDefaultUncaughtExceptionHandler(null);
        // the BOC pad payment app, a billing host: its service's stand-in answers unpaid
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BocPayMethod.SERVICE_ACTION).setPackage(BocPayMethod.SERVICE_PACKAGE),
                new ComponentName(BocPayMethod.SERVICE_PACKAGE, PadPayService.class.getName()), new PadPayService());
        // Called last, so the app sets itself up only after every reset above.
        super.onCreate();
    }

    /** Drops a process-wide cache that would still hold the previous test's database or preferences. */
    public static void forget(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A map is emptied in place: the field keeps its instance and only the previous test's
            // entries go.
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field stops the test run here instead of leaving a stale cache
            // behind.
            throw new IllegalStateException(e);
        }
    }
}
