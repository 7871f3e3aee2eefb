/*
 * Shared names for the message database file, the preferences file that PreferenceHelper opens,
 * and the table names used in raw SQL, for example AD_MSG_TABLE_NAME in AdvertsMsgDao.
 */
package com.bravimex.message.center.db;

public class DbCommons {

    /**
     * 通用数据库
     */
    public static final  String DB_NAME="MSG20180828.db";

    /**
     * 入库参数信息
     */
    public static final String PF_NAME = "BravimexHubMSGPF";


    public static final String MESSAGE_TABLE_NAME="MESSAGE";

    public static final String MESSAGE_CATEGORY_TABLE_NAME="MESSAGE_CATEGORY";

    public static final String THREE_LEVEL_MESSAGE_CATEGORY_TABLE_NAME="THREE_LEVEL_MESSAGE_CATEGORY";

    public static final String AD_MSG_TABLE_NAME="AD_MSG_TABLE_NAME";


}
