/*
 * Keeps one greenDAO session over the scheduler database, opened on the application context that
 * ShellSDK reports. getInstance compares that context with the one the current instance was built
 * on, and reopens the database when they differ. LocalManager and MD5Manager get their DAOs
 * through getSession.
 */
package com.bravimex.scheduler.manager;

import android.content.Context;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.dao.DaoMaster;
import com.bravimex.scheduler.dao.DaoSession;

/**
 * 日程数据库（greenDAO）的唯一会话；应用上下文变了（进程内重新启动）就重新打开。
 */
public class GreenDaoManager {
    private static final String DB_NAME = "scheduler.db";
    private static GreenDaoManager instance;
    private final Context context;
    private final DaoSession session;

    private GreenDaoManager(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        Context context = ShellSDK.getInstance().getCurrentContext().getApplicationContext();
        // Compared by identity, so only a different context object causes a new helper and
        // session.
        if (instance == null || instance.context != context) {
            instance = new GreenDaoManager(context);
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
