/*
 * Base for SQLite helpers whose schema comes from SQL scripts stored per version as assets.
 * onCreate runs the create statements of the version being opened, and onUpgrade runs the upgrade
 * statements of each version above the old one. Both methods fetch DatabaseProgressInfoManager
 * from ComponentEngine, so that component must be registered before the database is first opened.
 */
package com.bravimex.hub.shellsdk.common.component.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

public abstract class CommonDBHelper extends SQLiteOpenHelper {

    /**
     * Kept so onCreate can tell which version's script to load; it holds the same value passed to
     * the superclass.
     */
    protected int version;

    protected CommonDBHelper(String name, int version) {
        // Opens against the SDK's current context with the default cursor factory.
        super(ShellSDK.getInstance().getCurrentContext(), name, null, version);
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseProgressInfoManager ds = ComponentEngine.getInstance().getComponent(DatabaseProgressInfoManager.class);
        // Only the current version's file is read on a fresh install, so that file must hold the
        // full schema and not just the changes since earlier versions.
        DatabaseProcessInfo pi = ds.read(getDatabaseName(), version);

        for (String sql : pi.getCreateStatements()) {
            Log.d("AMWAYHUB_DEBUG.SHELLSDK", String.format("'%s' execute create sql: %s", getDatabaseName(), sql));

            db.execSQL(sql);
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseProgressInfoManager ds = ComponentEngine.getInstance().getComponent(DatabaseProgressInfoManager.class);
        String databaseName = getDatabaseName();

        // apply the upgrade script of every version after the old one, in order
        for (int curVersion = oldVersion + 1; curVersion <= newVersion; curVersion++) {

            // Example: opening a version 4 database that is on version 2 runs the upgrade lists of
            // versions 3 and 4. A missing file for any step throws from read and stops the upgrade
            // there.
            DatabaseProcessInfo pi = ds.read(databaseName, curVersion);

            for (String sql : pi.getUpgradeStatements()) {
                Log.d("AMWAYHUB_DEBUG.SHELLSDK", String.format("'%s' execute upgrade sql: %s", getDatabaseName(), sql));

                db.execSQL(sql);
            }
        }

    }

}
