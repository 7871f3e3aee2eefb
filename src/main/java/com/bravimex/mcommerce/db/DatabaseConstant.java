/*
 * Holds the local database's name and schema version, plus the SQL text and column-name strings
 * for building and querying its tables. Each CREATE constant is a self-contained SQLite statement
 * guarded by IF NOT EXISTS. Running it against a database that already has the table therefore
 * leaves that table unchanged, and column changes to an existing table need separate statements.
 * Column-name constants must match the spellings inside these statements exactly, and several
 * tables share names such as MEMO1 or SR_CODE. A few public static fields are not final and hold
 * state shared by every user of the class.
 */
package com.bravimex.mcommerce.db;

/**
 * 
 * 类说明: 数据库查询，录入语句 
 */
public class DatabaseConstant {
	/**数据库名称**/
	public static final String DATABASE_NAME = "mcommerce.db";
	/**数据库版本**/
	public static final int VERSION = 2;
	
	
	/**客户表**/
	public static final String CUSTOMER_TABLE = "T_CUSTOMER";
	/**客户表查询语句**/
	public static final String CUSTOMER_TABLE_CREATE = "create table IF NOT EXISTS T_CUSTOMER("
			+"id VARCHAR(50) primary key, SR_CODE VARCHAR(20), CUST_TYPE_ID SMALLINT, "
			+ "JOB_ID INTEGER, FAVORITE_ID INTEGER, IS_SELF SMALLINT default 0, POSITION VARCHAR(100), "
			+ "NAME VARCHAR(50), INITLETTER VARCHAR(30), OCCUPATION VARCHAR(50), BIRTHDATE VARCHAR(50), "
			+ "SEX SMALLINT default 0, HOMEPHONE VARCHAR(100), OFFICE_PHONE VARCHAR(100), "
			+ "MOBILEPHONE_1 VARCHAR(100), MOBILEPHONE_2 VARCHAR(100), FAX VARCHAR(100), HOME_ADDR VARCHAR(500), "
			+ "OFFICE_ADDRESS VARCHAR(100), EMAIL VARCHAR(50), INTEREST VARCHAR(200), PHOTO LONG VARBINARY, "
			+ "PHOTO_PATH VARCHAR(200), ADA VARCHAR(500), VALID_DATE VARCHAR(50), CONTACT_TIME VARCHAR(500), IMG_RECORD LONG VARBINARY, "
			+ "WORD_RECORD VARBINARY, CUST_QQ VARBINARY, CUST_MSN VARBINARY, CHILD_DESC VARBINARY, PREF_PRODUCT VARCHAR(500), "
			+ "MARRY_STATUS SMALLINT, BIRTHDAY_REMINDER SMALLINT, SYNC_FLAG SMALLINT, DELETE_FLAG SMALLINT, "
			+ "CUSTOM_STATUS SMALLINT, MATE_NAME VARCHAR(50), COMMEMORATE_DAY VARCHAR(100), "
			+ "CHILD_STATUS VARCHAR(100), MEMO1 VARCHAR(500), MEMO2 VARCHAR(500), MEMO3 VARCHAR(500), "
			+ "MEMO4 VARCHAR(500), MEMO5 VARCHAR(500), TIME_FLAG DATE, IDENTITY_VALID_DATE DATE,"
			+ "UPDATE_TIME DATE default 'getdate()',CREATE_TIME DATE default 'getdate()',"
			+ "CREATE_BY VARCHAR(100), UPDATE_BY VARCHAR(100), "
			+" foreign key (CUST_TYPE_ID, SR_CODE) references T_CUSTOMER_TYPE_TABLE (CUST_TYPE_ID, SR_CODE), "
			+"foreign key (JOB_ID) references T_JOB_TYPE_TABLE (JOB_ID), "
			+" foreign key (FAVORITE_ID) references T_FAVORITE_TYPE (FAVORITE_ID)"
			+");";
	/**客户类型表**/
	public static final String CUSTOMER_TYPE_TABLE = "T_CUSTOMER_TYPE_TABLE";
	/**客户类型表查询语句**/
	public static final String CUSTOMER_TYPE_TABLE_CREATE = "create table IF NOT EXISTS T_CUSTOMER_TYPE_TABLE("
			+"CUST_TYPE_ID INTEGER not null, SR_CODE VARCHAR(20) not null, TYPE_DESC VARCHAR(200), "
			+ "TYPE_LOGO LONG VARBINARY, TYPE_COLOR VARCHAR(50), MEMO1 VARCHAR(500), "
			+" primary key (CUST_TYPE_ID, SR_CODE)"
			+");";	
	/**职业表**/
	public static final String JOB_TYPE_TABLE = "T_JOB_TYPE_TABLE";
	/**
	 * Job TABLE
	 */
	public static final String JOB_TYPE_TABLE_CREATE = "create table IF NOT EXISTS T_JOB_TYPE_TABLE("
		+"JOB_ID INTEGER not null, JOB_NAME VARCHAR(100) not null, MEMO1 VARCHAR(200), MEMO2 VARCHAR(200), "
		+ "MEMO3 VARCHAR(200), MEMO4 VARCHAR(200), "
		+" primary key (JOB_ID)"
		+");";
	
	/**
	 * Names the reminders table; REMIND_TABLE_CREATE writes the same name literally rather than
	 * using this constant, so both must be changed together.
	 */
	public static final String REMIND_TABLE = "T_REMIND";
	/**
	 * TIP_ID is generated on insert, so inserts leave it out. TIP_CONMENT is the only other column
	 * declared not null, so an insert without it fails. CUSTOMER_ID carries no key to T_CUSTOMER,
	 * so nothing checks it against stored customers.
	 */
	public static final String REMIND_TABLE_CREATE = "create table IF NOT EXISTS T_REMIND("
		+"TIP_ID INTEGER  primary key autoincrement not null, CUSTOMER_ID VARCHAR(100), CUSTOMER_NAME VARCHAR(100), "
		+"TIP_CONMENT VARCHAR(100) not null, TIP_TIME VARCHAR(200), TIP_DATE VARCHAR(200)," +
		"TIP_TYPE INTEGER,TIP_RATE VARCHAR(200)"
		+");";
    /**
     * Column names for T_REMIND; each must match the spelling in REMIND_TABLE_CREATE, including
     * TIP_CONMENT, or a query built from them names a column that does not exist.
     */
    public static final String REMIND_TIP_ID = "TIP_ID";
    public static final String REMIND_CUSTOMER_ID = "CUSTOMER_ID";
    public static final String REMIND_CUSTOMER_NAME = "CUSTOMER_NAME";
    public static final String REMIND_TIP_CONMENT = "TIP_CONMENT";
    public static final String REMIND_TIP_TIME = "TIP_TIME";
    public static final String REMIND_TIP_DATE = "TIP_DATE";
    public static final String REMIND_TIP_TYPE = "TIP_TYPE";
    public static final String REMIND_TIP_RATE = "TIP_RATE";
    
    /**
     * Must equal the table name hard-coded in CREATE_T_POST, since that statement does not use
     * this constant.
     */
    public static final String POST_TABLE = "t_post";
    public static final String POST_CONTENT = "post_content";
    public static final String POST_TITLE = "post_title";
    /**
     * The key column of t_post is _id, not the ID spelled by KEY_ID.
     */
    public static final String POST_ID = "_id";
    public static final String POST_DATE = "post_date";
    public static final String POST_LINK = "post_link";
    
    /**
     * _id is assigned automatically; every other column is optional text.
     */
    public static final String CREATE_T_POST = "create table if not exists t_post (_id Integer primary key autoincrement not null, post_title varchar(100), post_date varchar(100), post_content varchar(100), post_link varchar(100))";
    /**
     * Spells ID, the key column of T_PRODUCT, T_PRODUCT_DESC, T_PRODUCT_DYNA and T_PDA_LOG; tables
     * keyed by _id need POST_ID or a literal instead.
     */
    public static final String KEY_ID = "ID";
    /**
     * pic_period is the only required column besides the generated _id; pic_data holds image bytes
     * in the row, while pic_url and pic_link hold text and pic_order is an integer.
     */
    public static final String CREATE_T_PIC = "create table IF NOT EXISTS t_pic ( _id Integer primary key autoincrement  not null,  pic_period  VARCHAR(10) not null,   pic_url VARCHAR(500),   pic_link VARCHAR(500),   pic_order Integer,  pic_name VARCHAR(128),   pic_data blob)";
    /**
     * _id here is neither primary key nor unique, so the database assigns no value and several
     * rows may share one; callers supply it.
     */
    public static final String CREATE_T_C_LOG = "CREATE TABLE IF NOT EXISTS c_log(_id integer(6), request varchar(64), target varchar(64),result varchar(512),createDate varchar(200));";
    /**
     * Stores a latest_time and latest_id per table_name. table_name has no unique constraint, so
     * code reading it must cope with more than one row for the same table.
     */
    public static final String CREATE_T_SYNCHRO = "create table IF NOT EXISTS c_synchro(_id integer primary key autoincrement, table_name varchar(128), latest_time varchar(200),latest_id integer(128));";

    /** 其他业务表 **/
    public static final String CREATE_T_CUSTOMER_ORDER = "create table IF NOT EXISTS T_CUSTOMER_ORDER ( CUSTOMER_ORDER_ID NUMERIC(6)  not null,ORDER_ID  VARCHAR(50)  not null, CUST_ID  NUMERIC  not null,ITMNUM  NUMERIC(7) not null,PRODUCT_NAME VARCHAR(200),ORDER_NUM  INTEGER, PRICE  NUMERIC(8,2),SUB_TOTAL   NUMERIC(8,2),CREATE_DATE DATE, CREATE_BY   VARCHAR(100),MEMO5       VARCHAR(500),MEMO4       VARCHAR(500),MEMO3       VARCHAR(500),MEMO2       VARCHAR(500),MEMO        VARCHAR(500),primary key (CUSTOMER_ORDER_ID));";
    /**
     * Each used-ticket row is keyed by USED_TICKET_ID and may point to an order through ORDER_ID.
     * SQLite accepts a reference to T_ORDER before that table exists, so the keys do not force an
     * order on these statements.
     */
    public static final String CREATE_T_ELETRONIC_TICKET = "create table IF NOT EXISTS T_ELETRONIC_TICKET (USED_TICKET_ID       NUMERIC(6)     not null,TICKET_ID            INTEGER        not null,ORDER_ID             VARCHAR(50),AMOUNT               NUMERIC(8,2),USED_QUANTITY        NUMERIC(8,2)   not null, TYPE                 VARCHAR(30), SOURCE               VARCHAR(30),primary key (USED_TICKET_ID),foreign key (ORDER_ID) references T_ORDER (ORDER_ID));";
    /**
     * FAVORITE_ID is the key that T_CUSTOMER.FAVORITE_ID references.
     */
    public static final String CREATE_T_FAVORITE_TYPE = "create table IF NOT EXISTS T_FAVORITE_TYPE (FAVORITE_ID    INTEGER  not null,FAVORITE_NAME  VARCHAR(100),MEMO1 VARCHAR(200),MEMO2 VARCHAR(200),MEMO3 VARCHAR(200),MEMO4 VARCHAR(200),primary key (FAVORITE_ID));";
    /**
     * BASKET_ID is declared not null and has no autoincrement, so each insert must supply it.
     */
    public static final String CREATE_T_GOODS_BASKET = "create table IF NOT EXISTS T_GOODS_BASKET (BASKET_ID    INTEGER  not null,BASKET_NAME  VARCHAR(50),CREATE_DATE  DATE,UPDATE_TIME  DATE,CREATE_BY    VARCHAR(100),UPDATE_BY    VARCHAR(100),MEMO5  VARCHAR(500),MEMO4  VARCHAR(500),MEMO3  VARCHAR(500),MEMO2  VARCHAR(500),MEMO   VARCHAR(500),primary key (BASKET_ID));";
    /**
     * Each detail row needs its own BASKET_DETAIL, CUST_ID and BUY_USER_CUST_ID. BASKET_ID links
     * the row to T_GOODS_BASKET, and DELIVERY_TYPE becomes 1 when omitted.
     */
    public static final String CREATE_T_GOODS_BASKET_DETAIL = "create table IF NOT EXISTS T_GOODS_BASKET_DETAIL (BASKET_DETAIL NUMERIC(6) not null,CUST_ID NUMERIC not null,BASKET_ID        INTEGER,ITMNUM           NUMERIC(7),PRODUCT_NAME     VARCHAR(200),PRODUCT_COUNT    INTEGER,DELIVERY_STATUS  SMALLINT,MEMO5 VARCHAR(500),MEMO4 VARCHAR(500),MEMO3 VARCHAR(500),MEMO2 VARCHAR(500),MEMO1 VARCHAR(500),CREATE_TIME      DATE  default 'getdate()',UPDATE_TIME      DATE  default 'getdate()',CREATE_BY        VARCHAR(100),UPDATE_BY        VARCHAR(100),DELIVERY_TYPE    SMALLINT default 1,BUY_USER_CUST_ID NUMERIC  not null,BUY_USER_ADA     VARCHAR(30),BUY_USER_NAME    VARCHAR(100),primary key (BASKET_DETAIL),foreign key (BASKET_ID) references T_GOODS_BASKET (BASKET_ID));";
    /**
     * LOGIN_LOG_ID must be supplied on each insert; LOGIN_MODEL and IS_SUCCESS are small integer
     * columns.
     */
    public static final String CREATE_T_LOGIN_LOG = "create table IF NOT EXISTS T_LOGIN_LOG ( LOGIN_LOG_ID  NUMERIC(6)   not null, LOGIN_ACCOUNT VARCHAR(50), LOGIN_TIME  DATE, LOGIN_MODEL SMALLINT, IS_SUCCESS  SMALLINT, MEMO VARCHAR(200), primary key (LOGIN_LOG_ID) );";
    /**
     * ORDER_ID is the text key referenced by T_ORDER_DETAIL and T_ELETRONIC_TICKET. Totals,
     * discounts and payments are each split into three columns with the DP, BV and PV suffixes.
     * IS_MERGE defaults to 0 and DELIVERY_TYPE to 1.
     */
    public static final String CREATE_T_ORDER = "create table IF NOT EXISTS T_ORDER (ORDER_ID  VARCHAR(50) not null,ORDER_CODE      VARCHAR(50) not null,ORDER_PREFIX    INTEGER,ORDER_SEQ       INTEGER,ORDER_USER_CODE VARCHAR(30),ORDER_USER_NAME VARCHAR(100),PAY_USER_CODE   VARCHAR(30),PAY_USER_NAME   VARCHAR(100),TOTAL_DP        NUMERIC(8,2),TOTAL_BV        NUMERIC(8,2),TOTAL_PV        NUMERIC(8,2),DISCOUNT_DP     NUMERIC(8,2),DISCOUNT_BV     NUMERIC(8,2),DISCOUNT_PV     NUMERIC(8,2),PAY_DP   NUMERIC(8,2),PAY_BV NUMERIC(8,2),PAY_PV          NUMERIC(8,2),ORDER_TIME      DATE,DELIVERY_ADDR   VARCHAR(2000),POST_CODE       VARCHAR(20),PAY_TYPE        SMALLINT,PAY_STATUS      SMALLINT,PAY_MEMO        VARCHAR(2000),PAY_TIME        DATE,DELIVERY_STATUS SMALLINT,MEMO5           VARCHAR(500),MEMO4           VARCHAR(500),MEMO3           VARCHAR(500),MEMO2           VARCHAR(500),MEMO            VARCHAR(500),CREATE_DATE     DATE,UPDATE_TIME     DATE,CREATE_BY       VARCHAR(100),UPDATE_BY       VARCHAR(100),IS_MERGE        SMALLINT  default 0,MERGE_ORDER_CODE VARCHAR(50),DELIVERY_TYPE    SMALLINT  default 1,LADING_USER_CODE VARCHAR(30),LADING_USER_NAME VARCHAR(100),SCORE_USER_CODE  VARCHAR(30),SCORE_USER_NAME  VARCHAR(100),primary key (ORDER_ID));";
    /**
     * ITMNUM is required for each line while ORDER_ID may be null; line amounts repeat T_ORDER's
     * DP, BV and PV split. SQLite checks references like this one only when foreign key
     * enforcement is switched on for the connection.
     */
    public static final String CREATE_T_ORDER_DETAIL = "create table IF NOT EXISTS T_ORDER_DETAIL (ORDER_DETAIL_ID INTEGER  not null,ORDER_ID        VARCHAR(50),ITMNUM          NUMERIC(7) not null,PRODUCT_NAME    VARCHAR(200),CLASS_CODE      VARCHAR(50),CLASS_NAME      VARCHAR(100),ORDER_NUM       INTEGER,PRICE           NUMERIC(8,2),SUBTOTAL_DP     NUMERIC(8,2),SUBTOTAL_BV     NUMERIC(8,2),SUBTOTAL_PV     NUMERIC(8,2),IS_PROMOTION    SMALLINT,PROMOTION_NAME  VARCHAR(100),PROMOTION_CODE  VARCHAR(30),AVAILABLE_NUM   INTEGER,ORDER_CUST_ID   VARCHAR(30),ORDER_CUST_NAME VARCHAR(100),MEMO5 VARCHAR(500),MEMO4 VARCHAR(500),MEMO3 VARCHAR(500),MEMO2 VARCHAR(500),MEMO  VARCHAR(500),primary key (ORDER_DETAIL_ID),foreign key (ORDER_ID) references T_ORDER (ORDER_ID));";
    /**
     * Keyed by the pair ID and SR_CODE, so the same ID may repeat under different SR_CODE values.
     */
    public static final String CREATE_T_PDA_LOG = "create table IF NOT EXISTS T_PDA_LOG ( ID   NUMERIC      not null, SR_CODE     VARCHAR(50)  not null, MODULE_ID   VARCHAR(50), CREATE_TIME DATE, primary key (ID, SR_CODE) );";
    /**
     * ID is the key. ITMNUM may be null here, but it must be unique once CREATE_T_PRODUCT_INDEX
     * has run.
     */
    public static final String CREATE_T_PRODUCT = "create table IF NOT EXISTS T_PRODUCT (ID      NUMERIC(11) not null,ITMNUM  NUMERIC(7),CDESL   VARCHAR(40),CDESS   VARCHAR(20),EDESS   VARCHAR(20),EDESL   VARCHAR(40),ITMCLS  VARCHAR(3),BVTYP   VARCHAR(1),PRMFLG  VARCHAR(1),MEMO1   VARCHAR(255),MEMO2   VARCHAR(255),MEMO5   VARCHAR(500),MEMO4   VARCHAR(500),MEMO3   VARCHAR(500),primary key (ID));";
    /**
     * PARENT_CLASS_CODE lets one class name another as its parent; no constraint ties it to an
     * existing ITMCLS.
     */
    public static final String CREATE_T_PRODUCT_CLASS = " create table IF NOT EXISTS T_PRODUCT_CLASS (ITMCLS VARCHAR(3) not null,CLASS_NAME  VARCHAR(100),PARENT_CLASS_CODE    VARCHAR(50),SHOW_RANK            INTEGER,MEMO  VARCHAR(200),primary key (ITMCLS));";
    /**
     * ID is the key and ITMNUM is required; ITMIMG and ITMIMG2 hold binary data in the row.
     */
    public static final String CREATE_T_PRODUCT_DESC = "create table IF NOT EXISTS T_PRODUCT_DESC (ID      NUMERIC(11) not null,ITMNUM  NUMERIC(7)  not null,SEPC    VARCHAR(100),RANGE   VARCHAR(500),PRO_DESC VARCHAR(500),PRO_USE VARCHAR(500),ITMIMG  LONG VARBINARY,ITMIMG2 LONG VARBINARY,MEMO1   VARCHAR(255),MEMO2   VARCHAR(255),MEMO5   VARCHAR(500),MEMO4   VARCHAR(500),MEMO3   VARCHAR(500),primary key (ID));";
    /**
     * Holds three numbered groups of EFFDT, ITMDP, ITMBV, ITMPV and ITMSTS columns per row. Code
     * reading one group must keep the suffixes matched, for example EFFDT2 with ITMDP2, ITMBV2,
     * ITMPV2 and ITMSTS2.
     */
    public static final String CREATE_T_PRODUCT_DYNA = "create table IF NOT EXISTS T_PRODUCT_DYNA (ID      NUMERIC(11) not null,ITMNUM  NUMERIC(7),EFFDT1  NUMERIC(8),ITMDP1  NUMERIC(10,2),ITMBV1  NUMERIC(10,2),ITMPV1  NUMERIC(10,2),ITMSTS1 VARCHAR(1),EFFDT2  NUMERIC(8),ITMDP2  NUMERIC(10,2),ITMBV2  NUMERIC(10,2),ITMPV2  NUMERIC(10,2),ITMSTS2 VARCHAR(1),EFFDT3  NUMERIC(8),ITMDP3  NUMERIC(10,2),ITMBV3  NUMERIC(10,2),ITMPV3  NUMERIC(10,2),ITMSTS3 VARCHAR(1),BSNRCR  VARCHAR(1),MEMO5   VARCHAR(500),MEMO4   VARCHAR(500),MEMO3   VARCHAR(500),MEMO2   VARCHAR(500),MEMO    VARCHAR(500),primary key (ID));";
    /**
     * Needs CREATE_T_PRODUCT to have run first. If two products share an ITMNUM such as 1234567,
     * the second insert fails. Any number of rows with a null ITMNUM are still allowed, because
     * SQLite treats nulls as distinct in unique indexes.
     */
    public static final String CREATE_T_PRODUCT_INDEX = "create unique index IF NOT EXISTS UQ_T_PRODUCT on T_PRODUCT (ITMNUM ASC);";
    /**
     * Unique index on ID, the column CREATE_T_PRODUCT already declares as primary key; it also
     * needs that table to exist first.
     */
    public static final String CREATE_T_PRODUCT_PK_INDEX = "create unique index IF NOT EXISTS T_PRODUCT_PK on T_PRODUCT (ID ASC);";
    /**
     * One row per SYNC_NAME, holding its LAST_ACTION_TIME, a SYNC_INTERVAL and an IS_ACTIVE value.
     */
    public static final String CREATE_T_SYNC_FLAG = "create table IF NOT EXISTS T_SYNC_FLAG ( SYNC_NAME   VARCHAR(50)  not null, LAST_ACTION_TIME     DATE, SYNC_INTERVAL INTEGER, IS_ACTIVE   SMALLINT, primary key (SYNC_NAME) );";
    /**
     * SYSTEM_ID is supplied by the caller; the other columns are optional.
     */
    public static final String CREATE_T_SYSTEM_CODE = "create table IF NOT EXISTS T_SYSTEM_CODE ( SYSTEM_ID   NUMERIC(6)   not null, SYSTEM_TYPE VARCHAR(32), SYSTEM_TYPE_DESC     VARCHAR(32), SYSTEM_CODE VARCHAR(16), SYSTEM_NAME VARCHAR(64), SYSTEM_DESC VARCHAR(32), IS_VALID    SMALLINT, primary key (SYSTEM_ID) );";
    /**
     * Unique on SYSTEM_TYPE alone, so each type value can appear in only one T_SYSTEM_CODE row.
     * Once this index exists, a second code with the same SYSTEM_TYPE fails to insert. Creating
     * the index fails if duplicates are already stored.
     */
    public static final String CREATE_T_SYSTEM_CODE_INDEX = "create unique index IF NOT EXISTS Index_1 on T_SYSTEM_CODE ( SYSTEM_TYPE ASC);";
    /**
     * MODULE_ID is the text key of each module row; T_PDA_LOG also stores a MODULE_ID as plain
     * text, without a key to this table.
     */
    public static final String CREATE_T_SYS_MODULE = "create table IF NOT EXISTS T_SYS_MODULE ( MODULE_ID   VARCHAR(50)  not null, MODULE_CHN_NAME      VARCHAR(100), MODULE_DESC VARCHAR(500), MAIN_TYPE   VARCHAR(20), MIDDLE_TYPE VARCHAR(20), SMALL_TYPE  VARCHAR(20), MEMO1       VARCHAR(200), MEMO2       VARCHAR(200), primary key (MODULE_ID) );";
    /**
     * Unique index over MODULE_ID, which CREATE_T_SYS_MODULE also declares as primary key.
     */
    public static final String CREATE_T_SYS_MODULE_INDEX = "create unique index IF NOT EXISTS T_SYS_MODULE_PK on T_SYS_MODULE (MODULE_ID ASC);";
    /**
     * Parameter rows are keyed by PARAM_CODE. SQLite does not enforce declared lengths such as
     * VARCHAR(4000), so longer values are stored unchanged.
     */
    public static final String CREATE_T_SYS_PARAM = "create table IF NOT EXISTS T_SYS_PARAM ( PARAM_CODE  VARCHAR(50)  not null, MEMO2       LONG VARBINARY, MEMO VARCHAR(1000), PARAM_VALUE VARCHAR(4000), UPDATE_TIME DATE, primary key (PARAM_CODE) );";
    /**
     * One row per ADA. OFFLINE_LOGIN_NUM and FAIL_NUM default to the text '0' and STATE to '1'.
     * These columns have text affinity, so their values come back as strings and must be parsed
     * before arithmetic or numeric comparison.
     */
    public static final String CREATE_T_USER = "create table IF NOT EXISTS T_USER ( ADA  VARCHAR(50) not null, PWD  VARCHAR(50), IMEI VARCHAR(500), LAST_ONLINE_LOGIN_TIME VARCHAR(50), OFFLINE_LOGIN_TIME_POINT VARCHAR(50), OFFLINE_LOGIN_NUM VARCHAR(50) default '0', FAIL_NUM VARCHAR(50) default '0', STATE VARCHAR(50) default '1', USED_TIME VARCHAR(100), USER_NAME VARCHAR(100), OWER_NAME VARCHAR(100), JOIN_DATE DATE, VALID_DATE DATE, POSTION VARCHAR(100), JOB_LEVEL VARCHAR(100), FIRM VARCHAR(100), PDA_OS VARCHAR(100), PDA_OS_VER VARCHAR(100), PDA_RESOLUTION_W  VARCHAR(100), PDA_RESOLUTION_H  VARCHAR(100), PDA_MODEL VARCHAR(100), CLIENT_ID VARCHAR(100), MEMO1 VARCHAR(500), MEMO2 VARCHAR(500), MEMO3 VARCHAR(500), MEMO4 VARCHAR(500), MEMO5 VARCHAR(500), primary key (ADA) )";
    /**
     * WARN_ID must be supplied on insert. EXPIRE_TIME and WARN_TIME are declared TIMESTAMP, and
     * IS_CYCLE, CYCLE_WARN_TYPE, CYCLE_TIMES and CYCLE_WARN_DATE are integer columns.
     */
    public static final String CREATE_T_WARN_INFO = "create table IF NOT EXISTS T_WARN_INFO ( WARN_ID  INTEGER   not null, CUST_ID  NUMERIC, WARN_CLASS  VARCHAR(50), WARN_DESC   VARCHAR(200), EXPIRE_TIME TIMESTAMP, WARN_TIME TIMESTAMP, IS_CYCLE SMALLINT, CYCLE_WARN_TYPE      SMALLINT, CYCLE_TIMES INT, CYCLE_WARN_DATE  INT, MEMO1  VARCHAR(200), MEMO2  VARCHAR(200), MEMO3 VARCHAR(200), MEMO4    VARCHAR(200), primary key (WARN_ID), foreign key (CUST_ID) references T_CUSTOMER (CUST_ID) );";
    
    /** T_CUSTOMER column **/
    public static final String FIELD_CUST_ID = "id";
    /**
     * This constant and FIELD_T_SR_CODE both hold SR_CODE, a column in both T_CUSTOMER and
     * T_CUSTOMER_TYPE_TABLE. Together with CUST_TYPE_ID it forms a customer's reference into the
     * type table.
     */
    public static final String FIELD_SR_CODE = "SR_CODE";
    public static final String FIELD_T_SR_CODE = "SR_CODE";
    public static final String FIELD_CUST_TYPE_ID = "CUST_TYPE_ID";
    /**
     * TYPE_DESC, TYPE_LOGO and TYPE_COLOR live in T_CUSTOMER_TYPE_TABLE, not in T_CUSTOMER.
     */
    public static final String FIELD_T_CUST_TYPE_DESC = "TYPE_DESC";
    public static final String FIELD_T_TYPE_LOGO = "TYPE_LOGO";
    public static final String FIELD_JOB_ID = "JOB_ID";
    public static final String FIELD_FAVORITE_ID = "FAVORITE_ID";
    /**
     * IS_SELF and SEX become 0 when an insert leaves them out.
     */
    public static final String FIELD_IS_SELF = "IS_SELF";
    public static final String FIELD_POSITION = "POSITION";
    public static final String FIELD_CUS_NAME = "NAME";
    public static final String FIELD_INITLETTER = "INITLETTER";
    public static final String FIELD_OCCUPATION = "OCCUPATION";
    /**
     * The constant name and column differ: this maps to BIRTHDATE, a text column.
     */
    public static final String FIELD_BIRTHDAY = "BIRTHDATE";
    public static final String FIELD_SEX = "SEX";
    public static final String FIELD_HOMEPHONE = "HOMEPHONE";
    public static final String FIELD_OFFICE_PHONE = "OFFICE_PHONE";
    public static final String FIELD_MOBILEPHONE_1 = "MOBILEPHONE_1";
    public static final String FIELD_MOBILEPHONE_2 = "MOBILEPHONE_2";
    public static final String FIELD_FAX = "FAX";
    /**
     * The office address column is OFFICE_ADDRESS, while the home one is HOME_ADDR.
     */
    public static final String FIELD_OFFICE_ADDR = "OFFICE_ADDRESS";
    public static final String FIELD_HOME_ADDR = "HOME_ADDR";            
    public static final String FIELD_EMAIL = "EMAIL";
    public static final String FIELD_INTEREST = "INTEREST";
    /**
     * CREATE_TIME and UPDATE_TIME take their declared default only when an insert leaves them out;
     * updates must set UPDATE_TIME themselves.
     */
    public static final String FIELD_CREATE_TIME = "CREATE_TIME";
    public static final String FIELD_CREATE_BY = "CREATE_BY";
    public static final String FIELD_UPDATE_TIME = "UPDATE_TIME";
    public static final String FIELD_UPDATE_BY = "UPDATE_BY";
    /**
     * PHOTO holds image bytes in the row while PHOTO_PATH holds a path string; the two are
     * separate columns and may both be set.
     */
    public static final String FIELD_PHOTO = "PHOTO";
    public static final String FIELD_PHOTO_PATH = "PHOTO_PATH";
    public static final String FIELD_CONTACT_TIME = "CONTACT_TIME";
    public static final String FIELD_IMG_RECORD = "IMG_RECORD";
    public static final String FIELD_WORD_RECORD = "WORD_RECORD";
    public static final String FIELD_CUST_MSN = "CUST_MSN";
    public static final String FIELD_CUST_QQ = "CUST_QQ";
    public static final String FIELD_CHILD_DESC = "CHILD_DESC";
    public static final String FIELD_MARRY_STATUS = "MARRY_STATUS";
    /**
     * Maps to BIRTHDAY_REMINDER, a small integer column.
     */
    public static final String FIELD_BIRTHDAY_TIP="BIRTHDAY_REMINDER";
    public static final String FIELD_ADA = "ADA";
    public static final String FIELD_VALID_DATE = "VALID_DATE";
    /**
     * Same string as FIELD_CUST_TYPE_ID; either one names CUST_TYPE_ID in both the customer and
     * type tables.
     */
    public static final String FIELD_T_CUST_TYPE_ID="CUST_TYPE_ID";
    /**
     * MEMO1 through MEMO5 exist in many tables, so these constants, like FIELD_JOB_MEMO1 to
     * FIELD_JOB_MEMO4, pick a column only once the table is chosen.
     */
    public static final String FIELD_T_MEMO1="MEMO1";
    public static final String FIELD_PREF_PRODUCT="PREF_PRODUCT";
    /**
     * SYNC_FLAG and DELETE_FLAG have no declared default, so rows inserted without them hold null
     * rather than 0.
     */
    public static final String FIELD_SYNC_FLAG="SYNC_FLAG";
    public static final String FIELD_DELETE_FLAG="DELETE_FLAG";
    /**
     * TIME_FLAG is declared DATE, while BIRTHDATE and VALID_DATE are VARCHAR columns.
     */
    public static final String FIELD_TIME_FLAG="TIME_FLAG";
    /**
     * Maps to CUSTOM_STATUS.
     */
    public static final String FIELD_CUS_STATE="CUSTOM_STATUS";
    public static final String FIELD_MEMO1="MEMO1";
    public static final String FIELD_MEMO2="MEMO2";
    public static final String FIELD_MEMO3="MEMO3";
    public static final String FIELD_MEMO4="MEMO4";
    public static final String FIELD_MEMO5="MEMO5";
    public static final String FIELD_COMMEMORATE_DAY="COMMEMORATE_DAY";
    public static final String FIELD_MATE_NAME="MATE_NAME";
    public static final String FIELD_CHILD_STATUS="CHILD_STATUS";
    /**
     * Same string as FIELD_JOB_ID; JOB_ID is both the T_JOB_TYPE_TABLE key and the customer column
     * that references it.
     */
    public static final String FIELD_JOB_TYPE_ID="JOB_ID";
    public static final String FIELD_JOB_NAME="JOB_NAME";
    public static final String FIELD_JOB_MEMO1="MEMO1";
    public static final String FIELD_JOB_MEMO2="MEMO2";
    public static final String FIELD_JOB_MEMO3="MEMO3";
    public static final String FIELD_JOB_MEMO4="MEMO4";
    public static final String FIELD_T_TYPE_COLOR="TYPE_COLOR";
    /**
     * Maps to IDENTITY_VALID_DATE, a DATE column in T_CUSTOMER.
     */
    public static final String FIELD_CUS_IDENTITY="IDENTITY_VALID_DATE";
    


    ////////////////////////////       CUSTOMER_SYNC_TABLE        ////////////////////////////////////////////////
    public static final String CUSTOMER_SYNC_TABLE = "CUS_SYNC_TABLE";
    /**
     * CUS_SYNC_ID is generated on insert; these five names must match the statement in
     * CUSTOMER_SYNC.
     */
    public static final String CUSTOMER_SYNC_ID = "CUS_SYNC_ID";//自增ID
    /**
     * CUS_SYNC_ROW_ID and CUS_SYNC_NAME are not null, so an insert must give both; CUS_SYNC_NUMBER
     * may be null.
     */
    public static final String CUSTOMER_SYNC_ROW_ID = "CUS_SYNC_ROW_ID";//ROW_ID
    public static final String CUSTOMER_SYNC_NAME = "CUS_SYNC_NAME";//CUS_SYNC_NAME
    public static final String CUSTOMER_SYNC_NUMBER = "CUS_SYNC_NUMBER";//CUS_SYNC_NUMBER
    /**
     * A small integer column that becomes 0 when an insert omits it.
     */
    public static final String CUSTOMER_SYNC_SIGN = "CUS_SYNC_SIGN";//CUS_SYNC_SIGN
    /**
     * Same text as FIELD_CUST_ID, the key column name of T_CUSTOMER.
     */
    public static final String SYNC_ID="id";
    /**
     * Not final: one mutable value, starting as the string "0", shared by every class that reads
     * it.
     */
    public static String FLAG="0";
    /**
     * Shared mutable flag that starts false. Being a boxed Boolean it can also be set to null, and
     * unboxing it would then throw NullPointerException.
     */
    public static Boolean ISBACKUP=false;


    /**
     * Unlike most statements here, this field is not final, so the SQL text can be replaced at run
     * time. The table is created only if absent.
     */
    public static String CUSTOMER_SYNC = "create table IF NOT EXISTS " +
            "CUS_SYNC_TABLE(CUS_SYNC_ID INTEGER primary key autoincrement, CUS_SYNC_ROW_ID VARCHAR(20) not null, " +
            "CUS_SYNC_NAME VARCHAR(100) not null, CUS_SYNC_NUMBER VARCHAR(20), CUS_SYNC_SIGN SMALLINT default 0);";



    /**
     * Static reference shared by all users of this class. It starts null, so code must not use it
     * before it has been assigned.
     */
    public static DBAdapter mDBAdapter = null;
}
