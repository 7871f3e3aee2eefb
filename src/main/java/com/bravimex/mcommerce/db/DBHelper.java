/*
 * Defines and evolves the on-device SQLite schema by extending SQLiteOpenHelper, which decides
 * when to call back into this class. When the database has no schema yet, onCreate builds every
 * table in one pass. When a stored database reports a lower version than the one given to the
 * constructor, onUpgrade runs instead and only adds the notice table t_post. The short constructor
 * fixes the file to mcommerce.db at version 2, while the long one lets callers choose the name,
 * cursor factory and version. Both constructors store the Context so onUpgrade can hand it to
 * XmlDB.
 */
package com.bravimex.mcommerce.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravimex.mcommerce.dne.constants.StringPool;

/**
 * Holds no open database itself; callers get one through getWritableDatabase or
 * getReadableDatabase, and the first such call decides whether onCreate, onUpgrade or neither
 * runs.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Kept only so onUpgrade can reach XmlDB.getInstance, since the upgrade callback receives just
	 * the database and the two versions.
	 */
	private Context context = null;

	/**
	 * 初始化数据库配置
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The caller's version drives the callbacks: a file stored at a lower version makes
		// SQLiteOpenHelper call onUpgrade, and a file with no version yet gets onCreate.
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * 创建数据库
	 * @param context
	 */
	public DBHelper(Context context) {
		// Example: an install whose file was written at version 1 is opened here with version 2,
		// so the first get*Database call runs onUpgrade(db, 1, 2) instead of onCreate, and a fresh
		// install runs onCreate and is stored directly as version 2.
		super(context, "mcommerce.db", null, 2); // DB_NAME
		this.context = context;
	}

	/**
	 * Called by SQLiteOpenHelper only when the database has no version yet, inside a transaction
	 * it manages, so an exception from any statement leaves no partial schema behind. Each
	 * statement uses if not exists, so a table that is already present is skipped rather than
	 * failing the whole creation. The unified customer table comes from
	 * DatabaseConstant.CUSTOMER_SYNC. SQLite maps declared types such as VARCHAR(100), LONG
	 * VARBINARY or DATE to type affinities and never enforces their lengths. Foreign key clauses
	 * are checked only when foreign key support is switched on for the connection, which this
	 * class does not do.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 公告
		db.execSQL("create table if not exists t_post (_id Integer primary key autoincrement not null, post_title varchar(100), post_date varchar(100), post_content varchar(100), post_link varchar(100))");
		
		// 创建统一用户表
		db.execSQL(DatabaseConstant.CUSTOMER_SYNC);
		// PDA当前用户信息表表
		db.execSQL("create table IF NOT EXISTS T_USER ( ADA  VARCHAR(50) not null, PWD  VARCHAR(50), IMEI VARCHAR(500), LAST_ONLINE_LOGIN_TIME VARCHAR(50), OFFLINE_LOGIN_TIME_POINT VARCHAR(50), OFFLINE_LOGIN_NUM VARCHAR(50) default '0', FAIL_NUM VARCHAR(50) default '0', STATE VARCHAR(50) default '1', USED_TIME VARCHAR(100), USER_NAME VARCHAR(100), OWER_NAME VARCHAR(100), JOIN_DATE DATE, VALID_DATE DATE, POSTION VARCHAR(100), JOB_LEVEL VARCHAR(100), FIRM VARCHAR(100), PDA_OS VARCHAR(100), PDA_OS_VER VARCHAR(100), PDA_RESOLUTION_W  VARCHAR(100), PDA_RESOLUTION_H  VARCHAR(100), PDA_MODEL VARCHAR(100), CLIENT_ID VARCHAR(100), MEMO1 VARCHAR(500), MEMO2 VARCHAR(500), MEMO3 VARCHAR(500), MEMO4 VARCHAR(500), MEMO5 VARCHAR(500), primary key (ADA) )");
		// 客户标签表
		db.execSQL("create table IF NOT EXISTS T_CUSTOMER_TYPE_TABLE(CUST_TYPE_ID INTEGER not null, SR_CODE VARCHAR(20) not null, TYPE_DESC VARCHAR(200), TYPE_LOGO LONG VARBINARY, TYPE_COLOR VARCHAR(50), MEMO1 VARCHAR(500),  primary key (CUST_TYPE_ID, SR_CODE));");
		// 客户行业表
		db.execSQL("create table IF NOT EXISTS T_JOB_TYPE_TABLE(JOB_ID INTEGER not null, JOB_NAME VARCHAR(100) not null, MEMO1 VARCHAR(200), MEMO2 VARCHAR(200), MEMO3 VARCHAR(200), MEMO4 VARCHAR(200),  primary key (JOB_ID));");
		// 提醒
		db.execSQL("create table IF NOT EXISTS T_REMIND(TIP_ID INTEGER  primary key autoincrement not null, CUSTOMER_ID VARCHAR(100), CUSTOMER_NAME VARCHAR(100), TIP_CONMENT VARCHAR(100) not null, TIP_TIME VARCHAR(200), TIP_DATE VARCHAR(200),TIP_TYPE INTEGER,TIP_RATE VARCHAR(200));");
		// 创建客户信息表
		db.execSQL("create table IF NOT EXISTS T_CUSTOMER(id VARCHAR(50) primary key, SR_CODE VARCHAR(20), CUST_TYPE_ID SMALLINT, JOB_ID INTEGER, FAVORITE_ID INTEGER, IS_SELF SMALLINT default 0, POSITION VARCHAR(100), NAME VARCHAR(50), INITLETTER VARCHAR(30), OCCUPATION VARCHAR(50), BIRTHDATE VARCHAR(50), SEX SMALLINT default 0, HOMEPHONE VARCHAR(100), OFFICE_PHONE VARCHAR(100), MOBILEPHONE_1 VARCHAR(100), MOBILEPHONE_2 VARCHAR(100), FAX VARCHAR(100), HOME_ADDR VARCHAR(500), OFFICE_ADDRESS VARCHAR(100), EMAIL VARCHAR(50), INTEREST VARCHAR(200), PHOTO LONG VARBINARY, PHOTO_PATH VARCHAR(200), ADA VARCHAR(500), VALID_DATE VARCHAR(50), CONTACT_TIME VARCHAR(500), IMG_RECORD LONG VARBINARY, WORD_RECORD VARBINARY, CUST_QQ VARBINARY, CUST_MSN VARBINARY, CHILD_DESC VARBINARY, PREF_PRODUCT VARCHAR(500), MARRY_STATUS SMALLINT, BIRTHDAY_REMINDER SMALLINT, SYNC_FLAG SMALLINT, DELETE_FLAG SMALLINT, CUSTOM_STATUS SMALLINT, MATE_NAME VARCHAR(50), COMMEMORATE_DAY VARCHAR(100), CHILD_STATUS VARCHAR(100), MEMO1 VARCHAR(500), MEMO2 VARCHAR(500), MEMO3 VARCHAR(500), MEMO4 VARCHAR(500), MEMO5 VARCHAR(500), TIME_FLAG DATE, IDENTITY_VALID_DATE DATE,UPDATE_TIME DATE default 'getdate()',CREATE_TIME DATE default 'getdate()',CREATE_BY VARCHAR(100), UPDATE_BY VARCHAR(100),  foreign key (CUST_TYPE_ID, SR_CODE) references T_CUSTOMER_TYPE_TABLE (CUST_TYPE_ID, SR_CODE), foreign key (JOB_ID) references T_JOB_TYPE_TABLE (JOB_ID),  foreign key (FAVORITE_ID) references T_FAVORITE_TYPE (FAVORITE_ID));");
		// 同步表，记录每个表的同步标记,每次同步前读取，同步后更新
		db.execSQL("create table IF NOT EXISTS c_synchro(_id integer primary key autoincrement, table_name varchar(128), latest_time varchar(200),latest_id integer(128));");
		// 创建图片资源表
		db.execSQL("create table IF NOT EXISTS t_pic ( _id Integer primary key autoincrement  not null,  pic_period  VARCHAR(10) not null,   pic_url VARCHAR(500),   pic_link VARCHAR(500),   pic_order Integer,  pic_name VARCHAR(128),   pic_data blob)");
		// 日志表
		db.execSQL("CREATE TABLE IF NOT EXISTS c_log(_id integer(6), request varchar(64), target varchar(64),result varchar(512),createDate varchar(200));");
		// 系统配置参数表
		db.execSQL("create table IF NOT EXISTS T_SYS_PARAM ( PARAM_CODE  VARCHAR(50)  not null, MEMO2       LONG VARBINARY, MEMO VARCHAR(1000), PARAM_VALUE VARCHAR(4000), UPDATE_TIME DATE, primary key (PARAM_CODE) );");
		// 码表
		db.execSQL("create table IF NOT EXISTS T_SYSTEM_CODE ( SYSTEM_ID   NUMERIC(6)   not null, SYSTEM_TYPE VARCHAR(32), SYSTEM_TYPE_DESC     VARCHAR(32), SYSTEM_CODE VARCHAR(16), SYSTEM_NAME VARCHAR(64), SYSTEM_DESC VARCHAR(32), IS_VALID    SMALLINT, primary key (SYSTEM_ID) );");
		// 系统模块表
		db.execSQL("create table IF NOT EXISTS T_SYS_MODULE ( MODULE_ID   VARCHAR(50)  not null, MODULE_CHN_NAME      VARCHAR(100), MODULE_DESC VARCHAR(500), MAIN_TYPE   VARCHAR(20), MIDDLE_TYPE VARCHAR(20), SMALL_TYPE  VARCHAR(20), MEMO1       VARCHAR(200), MEMO2       VARCHAR(200), primary key (MODULE_ID) );");
		// 同步标识表
		db.execSQL("create table IF NOT EXISTS T_SYNC_FLAG ( SYNC_NAME   VARCHAR(50)  not null, LAST_ACTION_TIME     DATE, SYNC_INTERVAL INTEGER, IS_ACTIVE   SMALLINT, primary key (SYNC_NAME) );");
		// PDA用户操作日志表
		db.execSQL("create table IF NOT EXISTS T_PDA_LOG ( ID   NUMERIC      not null, SR_CODE     VARCHAR(50)  not null, MODULE_ID   VARCHAR(50), CREATE_TIME DATE, primary key (ID, SR_CODE) );");
		// 提醒表
		db.execSQL("create table IF NOT EXISTS T_WARN_INFO ( WARN_ID  INTEGER   not null, CUST_ID  NUMERIC, WARN_CLASS  VARCHAR(50), WARN_DESC   VARCHAR(200), EXPIRE_TIME TIMESTAMP, WARN_TIME TIMESTAMP, IS_CYCLE SMALLINT, CYCLE_WARN_TYPE      SMALLINT, CYCLE_TIMES INT, CYCLE_WARN_DATE  INT, MEMO1  VARCHAR(200), MEMO2  VARCHAR(200), MEMO3 VARCHAR(200), MEMO4    VARCHAR(200), primary key (WARN_ID), foreign key (CUST_ID) references T_CUSTOMER (CUST_ID) );");
		// 客户订单表
		db.execSQL("create table IF NOT EXISTS T_CUSTOMER_ORDER ( CUSTOMER_ORDER_ID NUMERIC(6)  not null,ORDER_ID  VARCHAR(50)  not null, CUST_ID  NUMERIC  not null,ITMNUM  NUMERIC(7) not null,PRODUCT_NAME VARCHAR(200),ORDER_NUM  INTEGER, PRICE  NUMERIC(8,2),SUB_TOTAL   NUMERIC(8,2),CREATE_DATE DATE, CREATE_BY   VARCHAR(100),MEMO5       VARCHAR(500),MEMO4       VARCHAR(500),MEMO3       VARCHAR(500),MEMO2       VARCHAR(500),MEMO        VARCHAR(500),primary key (CUSTOMER_ORDER_ID));");
		// 抬头表
		db.execSQL("create table IF NOT EXISTS T_ORDER (ORDER_ID  VARCHAR(50) not null,ORDER_CODE      VARCHAR(50) not null,ORDER_PREFIX    INTEGER,ORDER_SEQ       INTEGER,ORDER_USER_CODE VARCHAR(30),ORDER_USER_NAME VARCHAR(100),PAY_USER_CODE   VARCHAR(30),PAY_USER_NAME   VARCHAR(100),TOTAL_DP        NUMERIC(8,2),TOTAL_BV        NUMERIC(8,2),TOTAL_PV        NUMERIC(8,2),DISCOUNT_DP     NUMERIC(8,2),DISCOUNT_BV     NUMERIC(8,2),DISCOUNT_PV     NUMERIC(8,2),PAY_DP   NUMERIC(8,2),PAY_BV NUMERIC(8,2),PAY_PV          NUMERIC(8,2),ORDER_TIME      DATE,DELIVERY_ADDR   VARCHAR(2000),POST_CODE       VARCHAR(20),PAY_TYPE        SMALLINT,PAY_STATUS      SMALLINT,PAY_MEMO        VARCHAR(2000),PAY_TIME        DATE,DELIVERY_STATUS SMALLINT,MEMO5           VARCHAR(500),MEMO4           VARCHAR(500),MEMO3           VARCHAR(500),MEMO2           VARCHAR(500),MEMO            VARCHAR(500),CREATE_DATE     DATE,UPDATE_TIME     DATE,CREATE_BY       VARCHAR(100),UPDATE_BY       VARCHAR(100),IS_MERGE        SMALLINT  default 0,MERGE_ORDER_CODE VARCHAR(50),DELIVERY_TYPE    SMALLINT  default 1,LADING_USER_CODE VARCHAR(30),LADING_USER_NAME VARCHAR(100),SCORE_USER_CODE  VARCHAR(30),SCORE_USER_NAME  VARCHAR(100),primary key (ORDER_ID));");
		// 电子券使用表
		db.execSQL("create table IF NOT EXISTS T_ELETRONIC_TICKET (USED_TICKET_ID       NUMERIC(6)     not null,TICKET_ID            INTEGER        not null,ORDER_ID             VARCHAR(50),AMOUNT               NUMERIC(8,2),USED_QUANTITY        NUMERIC(8,2)   not null, TYPE                 VARCHAR(30), SOURCE               VARCHAR(30),primary key (USED_TICKET_ID),foreign key (ORDER_ID) references T_ORDER (ORDER_ID));");
		// 经常使用表类型
		db.execSQL("create table IF NOT EXISTS T_FAVORITE_TYPE (FAVORITE_ID    INTEGER  not null,FAVORITE_NAME  VARCHAR(100),MEMO1 VARCHAR(200),MEMO2 VARCHAR(200),MEMO3 VARCHAR(200),MEMO4 VARCHAR(200),primary key (FAVORITE_ID));");
		// 电子用券
		db.execSQL("create table IF NOT EXISTS T_ELETRONIC_TICKET (USED_TICKET_ID       NUMERIC(6)     not null,TICKET_ID            INTEGER        not null,ORDER_ID             VARCHAR(50),AMOUNT               NUMERIC(8,2),USED_QUANTITY        NUMERIC(8,2)   not null, TYPE                 VARCHAR(30), SOURCE               VARCHAR(30),primary key (USED_TICKET_ID),foreign key (ORDER_ID) references T_ORDER (ORDER_ID));");
		// 物品篮抬头
		db.execSQL("create table IF NOT EXISTS T_GOODS_BASKET (BASKET_ID    INTEGER  not null,BASKET_NAME  VARCHAR(50),CREATE_DATE  DATE,UPDATE_TIME  DATE,CREATE_BY    VARCHAR(100),UPDATE_BY    VARCHAR(100),MEMO5  VARCHAR(500),MEMO4  VARCHAR(500),MEMO3  VARCHAR(500),MEMO2  VARCHAR(500),MEMO   VARCHAR(500),primary key (BASKET_ID));");
		// 物品篮明细
		db.execSQL("create table IF NOT EXISTS T_GOODS_BASKET_DETAIL (BASKET_DETAIL NUMERIC(6) not null,CUST_ID NUMERIC not null,BASKET_ID        INTEGER,ITMNUM           NUMERIC(7),PRODUCT_NAME     VARCHAR(200),PRODUCT_COUNT    INTEGER,DELIVERY_STATUS  SMALLINT,MEMO5 VARCHAR(500),MEMO4 VARCHAR(500),MEMO3 VARCHAR(500),MEMO2 VARCHAR(500),MEMO1 VARCHAR(500),CREATE_TIME      DATE  default 'getdate()',UPDATE_TIME      DATE  default 'getdate()',CREATE_BY        VARCHAR(100),UPDATE_BY        VARCHAR(100),DELIVERY_TYPE    SMALLINT default 1,BUY_USER_CUST_ID NUMERIC  not null,BUY_USER_ADA     VARCHAR(30),BUY_USER_NAME    VARCHAR(100),primary key (BASKET_DETAIL),foreign key (BASKET_ID) references T_GOODS_BASKET (BASKET_ID));");
		// 订单表明细
		db.execSQL("create table IF NOT EXISTS T_ORDER_DETAIL (ORDER_DETAIL_ID INTEGER  not null,ORDER_ID        VARCHAR(50),ITMNUM          NUMERIC(7) not null,PRODUCT_NAME    VARCHAR(200),CLASS_CODE      VARCHAR(50),CLASS_NAME      VARCHAR(100),ORDER_NUM       INTEGER,PRICE           NUMERIC(8,2),SUBTOTAL_DP     NUMERIC(8,2),SUBTOTAL_BV     NUMERIC(8,2),SUBTOTAL_PV     NUMERIC(8,2),IS_PROMOTION    SMALLINT,PROMOTION_NAME  VARCHAR(100),PROMOTION_CODE  VARCHAR(30),AVAILABLE_NUM   INTEGER,ORDER_CUST_ID   VARCHAR(30),ORDER_CUST_NAME VARCHAR(100),MEMO5 VARCHAR(500),MEMO4 VARCHAR(500),MEMO3 VARCHAR(500),MEMO2 VARCHAR(500),MEMO  VARCHAR(500),primary key (ORDER_DETAIL_ID),foreign key (ORDER_ID) references T_ORDER (ORDER_ID));");
		// 产品信息表
		db.execSQL("create table IF NOT EXISTS T_PRODUCT (ID      NUMERIC(11) not null,ITMNUM  NUMERIC(7),CDESL   VARCHAR(40),CDESS   VARCHAR(20),EDESS   VARCHAR(20),EDESL   VARCHAR(40),ITMCLS  VARCHAR(3),BVTYP   VARCHAR(1),PRMFLG  VARCHAR(1),MEMO1   VARCHAR(255),MEMO2   VARCHAR(255),MEMO5   VARCHAR(500),MEMO4   VARCHAR(500),MEMO3   VARCHAR(500),primary key (ID));");
		// 分类表
		db.execSQL(" create table IF NOT EXISTS T_PRODUCT_CLASS (ITMCLS VARCHAR(3) not null,CLASS_NAME  VARCHAR(100),PARENT_CLASS_CODE    VARCHAR(50),SHOW_RANK            INTEGER,MEMO  VARCHAR(200),primary key (ITMCLS));");
		// 产品介绍表
		db.execSQL("create table IF NOT EXISTS T_PRODUCT_DESC (ID      NUMERIC(11) not null,ITMNUM  NUMERIC(7)  not null,SEPC    VARCHAR(100),RANGE   VARCHAR(500),PRO_DESC VARCHAR(500),PRO_USE VARCHAR(500),ITMIMG  LONG VARBINARY,ITMIMG2 LONG VARBINARY,MEMO1   VARCHAR(255),MEMO2   VARCHAR(255),MEMO5   VARCHAR(500),MEMO4   VARCHAR(500),MEMO3   VARCHAR(500),primary key (ID));");
		// 产品价格信息表
		db.execSQL("create table IF NOT EXISTS T_PRODUCT_DYNA (ID      NUMERIC(11) not null,ITMNUM  NUMERIC(7),EFFDT1  NUMERIC(8),ITMDP1  NUMERIC(10,2),ITMBV1  NUMERIC(10,2),ITMPV1  NUMERIC(10,2),ITMSTS1 VARCHAR(1),EFFDT2  NUMERIC(8),ITMDP2  NUMERIC(10,2),ITMBV2  NUMERIC(10,2),ITMPV2  NUMERIC(10,2),ITMSTS2 VARCHAR(1),EFFDT3  NUMERIC(8),ITMDP3  NUMERIC(10,2),ITMBV3  NUMERIC(10,2),ITMPV3  NUMERIC(10,2),ITMSTS3 VARCHAR(1),BSNRCR  VARCHAR(1),MEMO5   VARCHAR(500),MEMO4   VARCHAR(500),MEMO3   VARCHAR(500),MEMO2   VARCHAR(500),MEMO    VARCHAR(500),primary key (ID));");
	}

	/**
	 * Called when the stored version is below the constructor's version. Afterwards
	 * SQLiteOpenHelper records the new version, so the body runs once for each such upgrade and
	 * not on later opens.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branch is chosen by the target version, not the stored one. For example, stored 1
		// and target 2 gives newVersion 2, which runs case 2: that leaves every existing table and
		// row as it was and adds only t_post.
		switch (newVersion) {
		case 2:
			// 公告
			db.execSQL("create table if not exists t_post (_id Integer primary key autoincrement not null, post_title varchar(100), post_date varchar(100), post_content varchar(100), post_link varchar(100))");
			// Runs after the create statement, so the notice time is handed to XmlDB only once
			// t_post exists. It passes StringPool.mNoticeUpdateTime to XmlDB's setNoticeUpdateTime
			// through the Context saved by the constructor.
			XmlDB.getInstance(context).setNoticeUpdateTime(StringPool.mNoticeUpdateTime );
			break;

		// Any other target version makes no schema change. For example, a helper built with
		// version 3 over a version 2 file runs nothing here, yet SQLiteOpenHelper still records
		// version 3 afterwards.
		default:
			break;
		}
	}
}
