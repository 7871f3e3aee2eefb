/*
 * Opens the CRM SQLite database through ORMLite, creates its entity tables, migrates older schemas
 * and caches one DAO per entity class. getHelper hands out one shared instance built from the
 * first Context passed in. onCreate creates whichever tables are missing, and onUpgrade applies
 * each schema step the old database predates and then reruns onCreate so tables added later also
 * appear. getDao is synchronized and checks its map before asking ORMLite, so repeated calls for
 * one class return the same object.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.crm.iteration.entity.InitConfig;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Passed to the SQLiteOpenHelper constructor as the database name, not as a table name.
	 */
	private static final String TABLE_NAME = "CRM20160909";
    private static OrmDatabaseHelper instance;
    /**
     * Raising this makes a device with an older database run onUpgrade, so each schema change
     * needs its own oldVersion check there.
     */
    private static final int VERSION = 6;
    private Context context;
    
    /**
     * Keyed by simple class name, so entity classes need distinct simple names or the second would
     * receive the first one's DAO.
     */
    private Map<String,Dao> daos = new HashMap<String,Dao>();

    public OrmDatabaseHelper(Context context) {
        super(context, TABLE_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Every call is createTableIfNotExists, so running this again from onUpgrade only adds
        // tables that are missing; the first SQLException stops the tables after it and is only
        // printed.
        try {
            
            //InitConfig 初始化配置表，记录应用启动时的一些基本配置
        	TableUtils.createTableIfNotExists(connectionSource, InitConfig.class);
            
            //客户字段表，只是用作显示，自定义字段的时候可以自定义不同的样式与类型
            //但是保存下来的信息都存储在MstCrmCustomerInfo表中
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerField.class);
            
            //客户分组表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerGroup.class);
            
            //客户信息表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerInfo.class);
            
            //人员关系表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerRelation.class);
            
            //客户标签表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerTag.class);
            
            //客户信息时间线，记录客户相关信息的变动
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerTimeline.class);
            
            //历史搜索记录表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmHistorySearch.class);
            
            //购买记录表，table tip:订单order，购买purchase，工作记录work
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmPurchaseRecord.class);
            
            //工作记录表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmWorkRecord.class);
            
            //购买记录表中的购买产品，是正常的一对多的关系
            TableUtils.createTableIfNotExists(connectionSource, PurchaseProduct.class);
            
            //客户图片表
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmCustomerPic.class);
            
            TableUtils.createTableIfNotExists(connectionSource, ContactNamePhoneBean.class);
            
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmEcardCustomerInfo.class);
            
            TableUtils.createTableIfNotExists(connectionSource, Coupon.class);
            TableUtils.createTableIfNotExists(connectionSource, MstbCoupon.class);
            TableUtils.createTableIfNotExists(connectionSource, MstbCrmPc.class);
        } catch (SQLException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,int oldVersion, int newVersion) {
    	
    //版本更新会执行该方法，如加一张表，增加字段等等
        try {
            // The checks are separate ifs, not else-if, so they accumulate: a version 3 database
            // skips the first two blocks, runs the version 4 and version 6 blocks, then onCreate.
            if (oldVersion < 2) {
                // Existing rows receive the column default, so the new columns are never left
                // absent for old records.
                getDao(MstbCrmPurchaseRecord.class).executeRawNoArgs("alter table MSTB_CRM_PURCHASE_RECORD add orderNo text default \"\"");
                getDao(MstbCrmPurchaseRecord.class).executeRawNoArgs("alter table MSTB_CRM_PURCHASE_RECORD add price text default \"\"");
                
                getDao(PurchaseProduct.class).executeRawNoArgs("alter table CRM_PurchaseProduct add price double default 0.00");
            }
            
            // Runs for any database older than version 3, so a version 1 database gets fullName here
            // too; onCreate never alters an existing table.
            if (oldVersion < 3) {
                getDao(PurchaseProduct.class).executeRawNoArgs("alter table CRM_PurchaseProduct add fullName text default \"\"");
            }
            
            if(oldVersion<4) {
            	getDao(MstbCrmCustomerField.class).executeRawNoArgs("alter table MSTB_CRM_CUSTOMER_FIELD add fieldId INTEGER default 0");
            	// Dropping with errors ignored and then recreating empties the config table, and
            	// the last sync time is reset to 0 along with setting the 4G sync flag.
            	TableUtils.dropTable(connectionSource, InitConfig.class, true);
            	TableUtils.createTable(connectionSource, InitConfig.class);
            	//清空配置表，覆盖记录4G同步
            	ShellSDK.getInstance().setSyncIn4G(true);
            	SharePrefHelper.setInitConfigLastSyncTime(context, 0L);
            }
			
            // There is no separate step for version 5, so databases at version 4 or 5 both get
            // only this step before onCreate.
            if (oldVersion < 6) {
                DatabaseUtil.upgradeTable(database, connectionSource, MstbCrmCustomerInfo.class,
                        DatabaseUtil.OPERATION_TYPE.ADD);
            }

            // Comes last so tables introduced after the old version are created once the schema
            // steps are done.
            onCreate(database, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The first Context given is kept for as long as the instance lives; later calls ignore their
     * argument.
     */
    public static OrmDatabaseHelper getHelper(Context context) {
    	if(instance==null) {
    		synchronized(OrmDatabaseHelper.class) {
    			if (instance == null) {
    				instance =  new OrmDatabaseHelper(context);
    	        }
    		}
    	}
        return instance;
    }
    
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
    	String className = clazz.getSimpleName();
    	Dao dao = null;
    	if(daos.containsKey(className)) {
    		dao = daos.get(className);
    	}
    	if (dao == null) {
    		dao = super.getDao(clazz);
    		daos.put(className, dao);
    	}
    	return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
        	Dao dao = daos.get(key);
        }
    }
}
