/*
 * Creates the FinalDb handle for login.db at schema version 3 and supplies its upgrade listener,
 * which adds the area_index column to t_base_user on an upgrade from version 1 to 3. The context
 * comes from AppModule's application, so that must be set up before createDB is called.
 */
package com.welnodor.logincenter.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnodor.afinal.FinalDb;
import com.welnodor.logincenter.data.AppModule;

public class SQLUtil {
    private static final String VERSION_3_SQL_ADD_COLUMN_AREA_INDEX = "ALTER TABLE t_base_user ADD column area_index int;";

    public static final FinalDb createDB() {
        FinalDb.DaoConfig config = new FinalDb.DaoConfig();
        config.setContext(AppModule.getInstance().application);
        config.setDbName("login.db");
        config.setDebug(true);
        // 数据库版本号
        config.setDbVersion(3);
        config.setDbUpdateListener(getDbUpdateListener(AppModule.getInstance().application));
        FinalDb finalDB = FinalDb.create(config);
        return finalDB;
    }

    public static final FinalDb.DbUpdateListener getDbUpdateListener(final Context context) {
        return new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // SQL runs only for the step from 1 straight to 3; any other pair of versions,
                // such as 2 to 3, leaves the table as it is.
                switch (oldVersion) {
                    case 1:
                        switch (newVersion) {
                            case 3:
                                try {
                                    db.execSQL(VERSION_3_SQL_ADD_COLUMN_AREA_INDEX);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                        break;
                }
            }
        };
    }

}
