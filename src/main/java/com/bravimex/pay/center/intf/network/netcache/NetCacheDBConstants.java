/*
 * Defines the cache table's name, its columns and the SQL that creates it. TableNetCache
 * implements BaseColumns, so _ID names the integer primary key.
 */
package com.bravimex.pay.center.intf.network.netcache;

import android.provider.BaseColumns;

/**
 * 本地缓存数据库结构
 *
 */
class NetCacheDBConstants {
	
    /**
     * 本地缓存表
     */
    public static final class TableNetCache implements BaseColumns {

        /**
         * @Fields TABLE_NAME: 表名称
         */
        public static final String TABLE_NAME = "t_netCache";

        /**
         * @Fields COLUMN_URL: URL
         */
        public static final String COLUMN_URL = "url";

        /**
         * @Fields COLUMN_REQ: 上送的数据内容;
         */
        public static final String COLUMN_REQ = "req";

        /**
         * @Fields COLUMN_REQTIME: 请求时间
         */
        public static final String COLUMN_REQTIME = "reqTime";

        /**
         * @Fields COLUMN_RESP: 响应数据内容
         */
        public static final String COLUMN_RESP = "resp";

        /**
         * @Fields COLUMN_RESPTIME: 响应时间
         */
        public static final String COLUMN_RESPTIME = "respTime";

        /**
         * 获取创建sql
         * @return
         */
        public static String getCreateSQL() {
            // The column order here fixes indexes 0 to 5 (_id, url, req, reqTime, resp, respTime),
            // which NetCacheDao.getEntityFromCursor reads by position. New columns must go at the
            // end, or that reader must change with them.
            StringBuilder createSQL = new StringBuilder();
            // IF NOT EXISTS lets the statement run on a database that already has the table
            // without failing.
            createSQL.append("CREATE TABLE IF NOT EXISTS ");
            createSQL.append(TABLE_NAME +" ");
            createSQL.append("(");
            // AUTOINCREMENT keeps ids from being reused after rows are deleted during eviction.
            createSQL.append(_ID +" INTEGER PRIMARY KEY AUTOINCREMENT , ");
            createSQL.append(COLUMN_URL +" TEXT , ");
            createSQL.append(COLUMN_REQ +" TEXT , ");
            // Times are stored as INTEGER and read back with getLong into the Long fields of
            // NetCacheVO.
            createSQL.append(COLUMN_REQTIME +" INTEGER , ");
            createSQL.append(COLUMN_RESP +" TEXT , ");
            createSQL.append(COLUMN_RESPTIME +" INTEGER ");
            createSQL.append(")");
            return createSQL.toString();
        }

        /**
         * 获取V2对应的增量sql(如果没有则返回空字符串)
         * @return
         */
        public static String getAlterSQLOfV2() {
            StringBuilder alterSQL = new StringBuilder();
            alterSQL.append("");
            return alterSQL.toString();
        }

        /**
         * 获取V3对应的增量sql(如果没有则返回空字符串)
         * @return
         */
        public static String getAlterSQLOfV3() {
            StringBuilder alterSQL = new StringBuilder();
            alterSQL.append("");
            return alterSQL.toString();
        }
    }
	
}
