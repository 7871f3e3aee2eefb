/*
 * Keeps the app's local SQLite data: one user-account row, customer records, reminders, notice
 * posts, pictures, lookup tables for customer and job types, and a contact-sync staging table.
 * Almost every method calls open() to put a writable database into the db field, runs its SQL,
 * then either shuts it again through clear() or close() or returns a live Cursor and leaves the
 * database open for the caller. getUserDTO copies the stored ADA into StringPool.mAdaNum, and most
 * customer queries and inserts use that value as SR_CODE to scope rows. New customer ids come from
 * createCustID, and SYNC_FLAG and DELETE_FLAG mark rows for later synchronisation or logical
 * deletion.
 */
package com.bravimex.mcommerce.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.NoticeModel;
import com.bravimex.mcommerce.model.PicModel;
import com.bravimex.mcommerce.model.RemindMsgObj;
import com.bravimex.mcommerce.pojo.UserDTO;

import java.util.List;
import java.util.Map;

/* DB操作 */
public class DBAdapter
{
    /**
     * Supplies the database on each open(); built once in the constructor and closed by close().
     */
    private DBHelper mHelper;

    /**
     * Handle from the latest open(); shared by every method here, so statements run on whatever
     * open() last produced.
     */
    private SQLiteDatabase db;
    
    /**
     * Cursor shared by getUserDTO, getCustomerByName, getTipByCusId and createCustID; clear()
     * closes whatever is stored here, and createCustID replaces it.
     */
    private Cursor mCursor;

    /* 用户账号信息的列索引 */
    private int mAda, mPass, mOLNum, mFailNum, mClientId, mPdaOs, mPdaOsVer, mPdaW, mPdaH, mPdaModel;

    /* 数据库创建 */
    public DBAdapter(Context ctx)
    {
        // Uses DBHelper's own default name and version.
        mHelper = new DBHelper(ctx);
    }

    /* 创建 */
    public DBAdapter(Context ctx, String mDbName, int mVersion)
    {
        // Passes null as the cursor factory, so the helper gets the default one.
        mHelper = new DBHelper(ctx, mDbName, null, mVersion);
    }

    /**
     * Exceptions are only printed, so on failure db keeps its previous value (null before the
     * first success) and the next statement fails instead.
     */
    public void open() throws SQLException
    {
        try
        {
            db = mHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the helper first, then the handle; if the helper close throws, db.close() is skipped
     * and the exception is only printed.
     */
    public void close()
    {
        try
        {
            mHelper.close();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户账号信息
     */
    public void saveUserDTO(UserDTO dto)
    {
        // Appends a row and leaves the database open; the ten values bind to the ten placeholders
        // in the order the columns are listed.
        open();
        String sql = "insert into T_USER " + "(" + "ADA" + "," + "PWD" + "," + "OFFLINE_LOGIN_NUM" + "," + "FAIL_NUM" + ","
                + "CLIENT_ID" + "," + "PDA_OS" + "," + "PDA_OS_VER" + "," + "PDA_RESOLUTION_W" + "," + "PDA_RESOLUTION_H" + ","
                + "PDA_MODEL" + ") values (?,?,?,?,?,?,?,?,?,?)";
        Object[] bindArgs =
        { dto.getAda(), dto.getPwd(), dto.getOfflineLoginNum(), dto.getFailNum(), dto.getClientId(), dto.getPdaOS(),
                dto.getPdaOSVer(), dto.getPdaResolutionW(), dto.getPdaResolutionH(), dto.getPdaModel() };
        db.execSQL(sql, bindArgs);
    }

    /**
     * @return 取出用户账号信息
     */
    public UserDTO getUserDTO()
    {
        // Reads T_USER; returns null when the table is empty, otherwise a DTO filled from the
        // first row only.
        open();
        UserDTO dto = null;
        String sql = "select * from T_USER";
        mCursor = db.rawQuery(sql, null);
        // moveToFirst is false on an empty table, so dto stays null and mAdaNum is left unchanged.
        if (mCursor.moveToFirst())
        {
            dto = new UserDTO();
            mAda = mCursor.getColumnIndex("ADA");
            mPass = mCursor.getColumnIndex("PWD");
            mOLNum = mCursor.getColumnIndex("OFFLINE_LOGIN_NUM");
            mFailNum = mCursor.getColumnIndex("FAIL_NUM");
            mClientId = mCursor.getColumnIndex("CLIENT_ID");
            mPdaOs = mCursor.getColumnIndex("PDA_OS");
            mPdaOsVer = mCursor.getColumnIndex("PDA_OS_VER");
            mPdaW = mCursor.getColumnIndex("PDA_RESOLUTION_W");
            mPdaH = mCursor.getColumnIndex("PDA_RESOLUTION_H");
            mPdaModel = mCursor.getColumnIndex("PDA_MODEL");
            dto.setAda(mCursor.getString(mAda));
            dto.setPwd(mCursor.getString(mPass));
            dto.setOfflineLoginNum(mCursor.getString(mOLNum));
            dto.setFailNum(mCursor.getString(mFailNum));
            dto.setClientId(mCursor.getString(mClientId));
            dto.setPdaOS(mCursor.getString(mPdaOs));
            dto.setPdaOSVer(mCursor.getString(mPdaOsVer));
            dto.setPdaResolutionW(mCursor.getString(mPdaW));
            dto.setPdaResolutionH(mCursor.getString(mPdaH));
            dto.setPdaModel(mCursor.getString(mPdaModel));
            
            // Publishes the account's ADA globally; later customer queries filter on SR_CODE equal
            // to it, so this must run before them.
            StringPool.mAdaNum = dto.getAda();
        }
        // Closes the cursor and the database before returning, so the DTO holds copies of the
        // strings and no open cursor.
        clear();
        return dto;
    }
    
    /**
     * Closes the shared cursor if one is held, clears the field so a second call does nothing to
     * it, then closes the database.
     */
    public void clear()
    {
        if (mCursor != null)
        {
            mCursor.close();
            mCursor = null;
        }
        close();
    }
    
    //获取所有邮件，按日期倒序
    public Cursor getAllPosts()
    {
    	// Newest first by post_date; the database stays open and the caller must close the cursor
    	// and the adapter.
    	open();
        Cursor c;
        String sql = "select * from t_post order by post_date desc";
        c = db.rawQuery(sql, null);
        return c;

    }
    //Insert邮件的标题时间内容和链接
    public void insertPosts(List<NoticeModel> mLists)
    {
        open();
        // One insert per notice, in list order; an empty list inserts nothing, and a failing row
        // makes db.insert return -1 without stopping the loop.
        for (int i = 0;i < mLists.size();i++)
        {
        	ContentValues initialValues = new ContentValues();
        	initialValues.put("post_title", mLists.get(i).getNoticeTitle());
            initialValues.put("post_date", mLists.get(i).getNoticeDate());
            initialValues.put("post_content", mLists.get(i).getNoticeContent());
            initialValues.put("post_link", mLists.get(i).getNoticeUrl());
            // "_id" is the null-column hack, only used if the values were empty, which they never
            // are here.
            db.insert("t_post", "_id", initialValues);
        }
        clear();
    }
    //按标题和内容删除邮件
    public void delOnePost(NoticeModel mModel)
    {
    	try
        {
    		open();
    		// Deletes every post whose title and content both match, so duplicates go together;
    		// String.valueOf turns a null field into the text "null", which matches no stored
    		// null.
    		db.delete("t_post", "post_title = ? and post_content = ?", new String[]
    		{ String.valueOf(mModel.getNoticeTitle()), String.valueOf(mModel.getNoticeContent()) });
        	clear();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
     
    public void deleteDatabase()
    {
        open();
        // All deletes share one try block, so the first failing statement skips the tables after
        // it; CUS_SYNC_TABLE is not among those cleared.
        try
        {
            // 删除所有表数据
            db.execSQL("delete from t_user");
            db.execSQL("delete from t_customer");
            db.execSQL("delete from t_remind");
            db.execSQL("delete from t_job_type_table");
            db.execSQL("delete from t_customer_type_table");
            db.execSQL("delete from t_pic");
            db.execSQL("delete from c_synchro");
            db.execSQL("delete from c_log");
            db.execSQL("delete from t_post");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        close();
    }

    /**
     * 更新联机登录信息
     */
    public void saveOnlineLoginInfo(String pwd)
    {
        open();
        // No WHERE clause, so every T_USER row gets the new password and a zeroed offline-login
        // count.
        String sql = "update T_USER set PWD=?,OFFLINE_LOGIN_NUM=0";
        Object[] bindArgs =
        { pwd };
        db.execSQL(sql, bindArgs);
        close();
    }

    /**
     * 更新号码错误次数
     */
    public void addFailNum()
    {
        open();
        // Increments in SQL on every row; a NULL FAIL_NUM stays NULL because NULL+1 is NULL.
        String sql = "update T_USER set FAIL_NUM=FAIL_NUM+1";
        db.execSQL(sql);
        close();
    }

    /**
     * 清错误次数
     */
    public void cleanFailNum()
    {
        open();
        String sql = "update T_USER set FAIL_NUM=0";
        db.execSQL(sql);
        close();
    }

    /**
     * 增加离线登录次数
     */
    public void addOfflineNum()
    {
        open();
        String sql = "update T_USER set OFFLINE_LOGIN_NUM=OFFLINE_LOGIN_NUM+1";
        db.execSQL(sql);
        close();
    }
    
    /**
     * 从通讯录插入客户数据
     * @param importItem
     * @return 0
     */
    public long insertCusFromContact(CustomerModel importItem)
    {
        // Copies every CustomerModel field into T_CUSTOMER, tagged with the current SR_CODE and
        // the sync and delete flags from Constants; the result is always 0 whether or not the
        // insert worked.
        try
        {
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("NAME", importItem.getName());
            initialValues.put("MOBILEPHONE_1", importItem.getMobilePhone1());
            // 客户编码
            initialValues.put("ADA", importItem.getADACode());
            initialValues.put("VALID_DATE", importItem.getCardExpiryDate());
            initialValues.put("OFFICE_PHONE", importItem.getContactPhone());
            // 状态
            initialValues.put("CUSTOM_STATUS", importItem.getCusState());
            // 身份
            initialValues.put("POSITION", importItem.getCusIdentity());
            initialValues.put("IDENTITY_VALID_DATE", importItem.getmCusIdentityEndDate());
            initialValues.put("CUST_TYPE_ID", importItem.getCusType());
            initialValues.put("JOB_ID", importItem.getJobTypeId());
             // 意向产品
            initialValues.put("PREF_PRODUCT", importItem.getCusNeedProduct());
             // 固定电话
            initialValues.put("HOMEPHONE", importItem.getFixPhone());
            // 传真
            initialValues.put("FAX", importItem.getFax());
            // 家庭地址
            initialValues.put("HOME_ADDR", importItem.getCusHomeAdress());
            // 办公地址
            initialValues.put("OFFICE_ADDRESS", importItem.getCusPostAdress());
            // 电子邮箱
            initialValues.put("EMAIL", importItem.getEmail());
            initialValues.put("BIRTHDATE", importItem.getCusBirthday());
            // 生日提醒
            initialValues.put("BIRTHDAY_REMINDER", importItem.getCusBirthdayTip());
             // 职位
            initialValues.put("OCCUPATION", importItem.getCusWorkPos());
            initialValues.put("INTEREST", importItem.getCusHobby());
            // 婚姻状况
            initialValues.put("MARRY_STATUS", importItem.getIsMarried());
            initialValues.put("SEX", importItem.getSex());
            initialValues.put("MATE_NAME", importItem.getMateName());
            //纪念日
            initialValues.put("COMMEMORATE_DAY", importItem.getCusMarryDate());
            //有无子女
            initialValues.put("CHILD_STATUS", importItem.getIsHaveChild());
            //姓名首字母分组
            initialValues.put("INITLETTER", importItem.getFirstLetterGroup());
            // Ties the row to the account loaded by getUserDTO; if that never ran, whatever
            // mAdaNum holds is stored.
            initialValues.put("SR_CODE", StringPool.mAdaNum);
            //方便联系日期
            initialValues.put("CONTACT_TIME", importItem.getConvenientContactDate());
            initialValues.put("SYNC_FLAG", Constants.NeedSyncFlag);
            initialValues.put("DELETE_FLAG", Constants.NeedDelteFlag);

            // Must run while db is open; createCustID reopens and queries T_CUSTOMER to find an
            // unused id.
            String custId = createCustID();
            initialValues.put("id", custId);
            
            db.insert("T_CUSTOMER", "id", initialValues);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Closing goes through DatabaseConstant.mDBAdapter, not this object, and happens after the
        // try so it runs on success or failure.
        DatabaseConstant.mDBAdapter.close();
        return 0;
    }

    /**
     * insert a customer
     * 
     * @param CusName
     * @param CusSex
     * @param CusJob
     * @param CusPhone
     * @return row id of the inserted customer
     */
    public long insert(String CusName, String CusSex, String CusJob, String CusPhone, String CusUserId, String CusType,String initLetter)
    {
        // Opens through DatabaseConstant.mDBAdapter while the insert below uses this object's db
        // field; CusUserId is accepted but not stored.
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("NAME", CusName);
        initialValues.put("SEX", CusSex);
        initialValues.put("OCCUPATION", CusJob);
        initialValues.put("MOBILEPHONE_1", CusPhone);
        initialValues.put("CUST_TYPE_ID", CusType);
        initialValues.put("INITLETTER", initLetter);
        // 生成客户id
        String custId = createCustID();
        initialValues.put("id", custId);
        DatabaseConstant.mDBAdapter.close();
        
        // Returns SQLite's row id, or -1 if the insert fails.
        return db.insert("T_CUSTOMER", "id", initialValues);
    }

    /**
     * insert a customer
     * 
     * @param CusName
     * @param CusSex
     * @param CusJob
     * @param CusPhone
     * @param homeAddress
     * @param email
     * @return row id of the inserted customer
     */
    public long insert(String CusName, String CusSex, String CusJob, String CusPhone, int CusUserId, String CusType, String homeAddress, String email,String initLetter)
    {
        // Same as the seven-argument insert but also stores EMAIL and HOME_ADDR, and CusJob goes
        // to JOB_ID rather than OCCUPATION; CusUserId is not stored.
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("NAME", CusName);
        initialValues.put("SEX", CusSex);
        initialValues.put("JOB_ID", CusJob);
        initialValues.put("MOBILEPHONE_1", CusPhone);
        initialValues.put("CUST_TYPE_ID", CusType);
        initialValues.put("EMAIL", email);
        initialValues.put("HOME_ADDR", homeAddress);
        initialValues.put("INITLETTER", initLetter);
        // 生成客户id
        String custId = createCustID();
        initialValues.put("id", custId);
        
        // Inserts before closing and returns the row id, -1 on failure.
        long id = db.insert("T_CUSTOMER", "id", initialValues);
        DatabaseConstant.mDBAdapter.close();

        return id;
    }

    // ---update a customer---
    /**
     * update a customer
     * 
     * @param CusName
     * @param CusSex
     * @param CusJob
     * @param CusPhone
     * @return true if a row was updated
     */
    public boolean updateCus(String CusName, int CusSex, String CusJob, String CusPhone, int CusType, String string)
    {
        // Updates the row whose id equals the last argument; sex and type are stored as ints, and
        // true means at least one row changed.
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("NAME", CusName);
        initialValues.put("SEX", CusSex);
        initialValues.put("OCCUPATION", CusJob);
        initialValues.put("MOBILEPHONE_1", CusPhone);
        initialValues.put("CUST_TYPE_ID", CusType);
        // String.valueOf on a null id yields "null", which matches no row, so the result is false.
        boolean updated = db.update("T_CUSTOMER", initialValues, "id" + "=?", new String[]
        { String.valueOf(string) }) > 0;
        DatabaseConstant.mDBAdapter.close();
        return updated;
    }

    /* 获得客户类别 */
    public Cursor getCustType()
    {
        // Sorted ascending by cust_type_id; database left open for the caller.
        open();
        String sql = "select * from T_CUSTOMER_TYPE_TABLE order by cust_type_id asc";
        return db.rawQuery(sql, null);
    }

    /* 初始化客户类别 */
    public long initCusType(String custTypDesc, int custTypeId)
    {
        // Stores the type under the current SR_CODE and returns the row id or -1; the database is
        // left open.
        open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("SR_CODE", StringPool.mAdaNum);
        initialValues.put("TYPE_DESC", custTypDesc);
        initialValues.put("CUST_TYPE_ID", custTypeId);
        
        long id = db.insert("T_CUSTOMER_TYPE_TABLE", "CUST_TYPE_ID", initialValues);
        return id;
    }

    /* 插入提醒注释 */
    public long initRemindInsert(String tipName, Integer tipId)
    {
        // Adds a label row to T_REMIND with the given TIP_ID and returns its row id, -1 if the id
        // already exists as a key or the insert fails.
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("TIP_ID", tipId);
        initialValues.put("TIP_CONMENT", tipName);
        long id = db.insert("T_REMIND", "TIP_ID", initialValues);
        DatabaseConstant.mDBAdapter.close();
        return id;
    }

    // ---插入联系人信息---
    public String insertCusRecord(CustomerModel cusMod)
    {   
        // Returns the generated customer id as text when the insert succeeds, otherwise "0",
        // including when an exception is thrown.
        try
        {
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("NAME", cusMod.getName());
            initialValues.put("MOBILEPHONE_1", cusMod.getMobilePhone1());
            // 客户编码
            initialValues.put("ADA", cusMod.getADACode());
            initialValues.put("VALID_DATE", cusMod.getCardExpiryDate());
            initialValues.put("OFFICE_PHONE", cusMod.getContactPhone());
            // 状态
            initialValues.put("CUSTOM_STATUS", cusMod.getCusState());
            // 身份
            initialValues.put("POSITION", cusMod.getCusIdentity());
            initialValues.put("IDENTITY_VALID_DATE", cusMod.getmCusIdentityEndDate());
            initialValues.put("CUST_TYPE_ID", cusMod.getCusType());
            initialValues.put("JOB_ID", cusMod.getJobTypeId());
             // 意向产品
            initialValues.put("PREF_PRODUCT", cusMod.getCusNeedProduct());
             // 固定电话
            initialValues.put("HOMEPHONE", cusMod.getFixPhone());
            // 传真
            initialValues.put("FAX", cusMod.getFax());
            // 家庭地址
            initialValues.put("HOME_ADDR", cusMod.getCusHomeAdress());
            // 办公地址
            initialValues.put("OFFICE_ADDRESS", cusMod.getCusPostAdress());
            // 电子邮箱
            initialValues.put("EMAIL", cusMod.getEmail());
 
            
            initialValues.put("BIRTHDATE", cusMod.getCusBirthday());
            // 生日提醒
            initialValues.put("BIRTHDAY_REMINDER", cusMod.getCusBirthdayTip());
             // 职位
            initialValues.put("OCCUPATION", cusMod.getCusWorkPos());
            initialValues.put("INTEREST", cusMod.getCusHobby());
            // 婚姻状况
            initialValues.put("MARRY_STATUS", cusMod.getIsMarried());
            initialValues.put("SEX", cusMod.getSex());
            initialValues.put("MATE_NAME", cusMod.getMateName());
            //纪念日
            initialValues.put("COMMEMORATE_DAY", cusMod.getCusMarryDate());
            //有无子女
            initialValues.put("CHILD_STATUS", cusMod.getIsHaveChild());
            //姓名首字母分组
            initialValues.put("INITLETTER", cusMod.getFirstLetterGroup());
            initialValues.put("SR_CODE", StringPool.mAdaNum);
            //方便联系日期
            initialValues.put("CONTACT_TIME", cusMod.getConvenientContactDate());
            initialValues.put("SYNC_FLAG", Constants.NeedSyncFlag);
            initialValues.put("DELETE_FLAG", Constants.NeedDelteFlag);
            // 生成客户id
            String str = createCustID();
            // The id column gets the text from createCustID, e.g. client id "A" plus a count of 3
            // gives "A3".
            initialValues.put("id", str);
 
            // db.insert gives -1 on failure; clear() runs before the check, so the database is
            // closed in both outcomes.
            long mId = db.insert("T_CUSTOMER", "id", initialValues);
            clear();
            if (mId > 0)
            {
                return str;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return "0";
    }

    // ---更新联系人信息---
    public String updateCusRecord(CustomerModel cusMod)
    {
        // Overwrites every editable column of the customer matched by getCusId and marks it for
        // sync; returns that id if a row changed, else "0".
        try
        {
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("CUST_TYPE_ID", cusMod.getCusType());
            initialValues.put("NAME", cusMod.getName());
            initialValues.put("MOBILEPHONE_1", cusMod.getMobilePhone1());
            initialValues.put("IDENTITY_VALID_DATE", cusMod.getmCusIdentityEndDate());
            initialValues.put("CUSTOM_STATUS", cusMod.getCusState());
            initialValues.put("BIRTHDAY_REMINDER", cusMod.getCusBirthdayTip());
            initialValues.put("ADA", cusMod.getADACode());
            initialValues.put("SR_CODE", StringPool.mAdaNum);
            initialValues.put("VALID_DATE", cusMod.getCardExpiryDate());
            initialValues.put("FAX", cusMod.getFax());
            initialValues.put("CONTACT_TIME", cusMod.getConvenientContactDate());
            initialValues.put("INITLETTER", cusMod.getFirstLetterGroup());
            initialValues.put("POSITION", cusMod.getCusIdentity());
            initialValues.put("OCCUPATION", cusMod.getCusWorkPos());
            initialValues.put("HOMEPHONE", cusMod.getFixPhone());
            initialValues.put("OFFICE_PHONE", cusMod.getContactPhone());
            initialValues.put("PREF_PRODUCT", cusMod.getCusNeedProduct());
            initialValues.put("FAX", cusMod.getFax());
            initialValues.put("SEX", cusMod.getSex());
            initialValues.put("HOME_ADDR", cusMod.getCusHomeAdress());
            initialValues.put("OFFICE_ADDRESS", cusMod.getCusPostAdress());
            initialValues.put("EMAIL", cusMod.getEmail());
            initialValues.put("MARRY_STATUS", cusMod.getIsMarried());
            initialValues.put("MATE_NAME", cusMod.getMateName());
            initialValues.put("CHILD_STATUS", cusMod.getIsHaveChild());
            initialValues.put("COMMEMORATE_DAY", cusMod.getCusMarryDate());
            initialValues.put("BIRTHDATE", cusMod.getCusBirthday());
            initialValues.put("JOB_ID", cusMod.getJobTypeId());
            initialValues.put("INTEREST", cusMod.getCusHobby());
            // DELETE_FLAG is not touched, so a logically deleted customer stays deleted after an
            // edit.
            initialValues.put("SYNC_FLAG", Constants.NeedSyncFlag);
            String cusId = cusMod.getCusId();
            long mId = db.update("T_CUSTOMER", initialValues, "id=?",
                    new String[] { String.valueOf(cusId) });
            // On a match the method returns here, so the clear() below only runs when no row was
            // updated.
            if (mId > 0)
            {
                return cusId;
            }
            clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * update customer DELETE_FLAG
     * 
     * @param cusId
     *            customer id
     */
    public void updateCustomerDeleteFlag(String cusId)
    {
        try
        {
            // Resets DELETE_FLAG to Constants.NeedDelteFlag for the given id; the updated-row
            // count is not used.
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("DELETE_FLAG", Constants.NeedDelteFlag);
            long l = db.update("T_CUSTOMER", initialValues, "id=?",
                    new String[] { String.valueOf(cusId) });
            clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /* 删除客户 */
    public void del(String id)
    {
        // Removes the row outright, unlike logicDel; reminders pointing at this id are left
        // untouched here.
        DatabaseConstant.mDBAdapter.open();
        db.delete("T_CUSTOMER", "id" + "=?", new String[]
        { id });
        DatabaseConstant.mDBAdapter.close();
    }

    /**
     * delete customer by set DELETE_FLAG value
     * @param id customer id
     * @return number of updated rows, 0 on error
     */
    public long logicDel(String id)
    {
        // Sets DELETE_FLAG to Constants.DeletedFlag and returns rows changed; close() runs on both
        // paths so the database ends closed.
        long l = 0;
        try
        {
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("DELETE_FLAG", Constants.DeletedFlag);
            l = db.update("T_CUSTOMER", initialValues, "id=?",
                    new String[] { String.valueOf(id) });
            close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            close();
        }

        return l;
    }
    
    /**
     * 根据客户name 获得客户id
     * @return 客户id
     */
    public String getCustomerByName(String custName)
    {
        // Returns the id of the first live (DELETE_FLAG=0) customer of the current account with
        // that exact name, or "" when none match.
        String custId = "";
        
        open();
        String sql = "select id from t_customer where DELETE_FLAG=0 and name=? and SR_CODE=?";
        mCursor = db.rawQuery(sql, new String[]
        { String.valueOf(custName), String.valueOf(StringPool.mAdaNum) });
        if (mCursor.moveToFirst())
        {
            custId = mCursor.getString(mCursor.getColumnIndex("id"));
            clear();
        }
        else
        {
            clear();
        }
    
        return custId;
    }
    
    public Cursor getAllCustomers()
    {
    	open();
        Cursor c;
        // Inner joins, so a customer whose job_id or cust_type_id has no row in the lookup tables
        // is left out of the results.
        String sql = "select tc.*, tt.type_desc, tj.job_name from t_job_type_table tj,t_customer tc, t_customer_type_table tt where tj.job_id = tc.job_id and tc.cust_type_id = tt.cust_type_id and ";
        sql += "tc.DELETE_FLAG=0 and tc.sr_code=? order by tc.INITLETTER asc";
        System.out.println(sql);
        c = db.rawQuery(sql, new String[]
        { String.valueOf(StringPool.mAdaNum) });
        return c;
    }
    
    /**
     * 获得ada客户
     * @return 客户
     */
    public Cursor getAllADACustomers()
    {
        open();
        Cursor c;
        String sql = "select tc.*, tt.type_desc, tj.job_name from t_job_type_table tj,t_customer tc, t_customer_type_table tt where tj.job_id = tc.job_id and tc.cust_type_id = tt.cust_type_id and ";
        // SQL comparison with NULL yields NULL, so rows whose ADA is NULL are excluded along with
        // empty ones.
        sql += "tc.DELETE_FLAG=0 and tc.sr_code=? and tc.ADA != '' order by tc.INITLETTER asc";
        c = db.rawQuery(sql, new String[]
        { String.valueOf(StringPool.mAdaNum) });
        return c;
    }
    
    /**
     * 获得所有客户
     * @param where 条件
     * @return 客户列表
     */
    public Cursor getAllCustomers(String where)
    {
        DatabaseConstant.mDBAdapter.open();
        String sql = "select tc.*, tt.type_desc, tj.job_name from t_job_type_table tj,t_customer tc, t_customer_type_table tt where tj.job_id = tc.job_id and tc.cust_type_id = tt.cust_type_id and ";
        // The where text is pasted into the SQL as is; it must be a valid condition over the tc,
        // tt and tj aliases and contain no '?', since only one argument is bound.
        sql += where + " and tc.DELETE_FLAG=0 and tc.sr_code=? order by tc.INITLETTER asc";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { String.valueOf(StringPool.mAdaNum) });
        // Positions the cursor on the first row when non-empty so callers can read immediately; an
        // empty cursor is returned unmoved.
        if (mCursor.getCount() > 0)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public Cursor getCustomerByCusId(String custId)
    {
    	open();
        Cursor c;
        String sql = "select tc.*, tt.type_desc, tj.job_name from t_job_type_table tj,t_customer tc, t_customer_type_table tt where tj.job_id = tc.job_id and tc.cust_type_id = tt.cust_type_id and ";
        // Unlike the list queries this does not filter by SR_CODE, only by id and DELETE_FLAG=0.
        sql +=  "tc.DELETE_FLAG=0 and tc." + "id" + "=? order by tc.INITLETTER asc";
        c = db.rawQuery(sql, new String[]
        { String.valueOf(custId) });
        return c;
    }
    
    /* 根据客户ID查找客户 */
    public Cursor getOneCustomer(String mCusId)
    {
        open();
        Cursor c;
        String sql = "select tc.*, tt.type_desc, tj.job_name" + " from t_customer tc, t_customer_type_table tt, t_job_type_table tj" + " where tc.job_id=tj.job_id and tc.cust_type_id=tt.cust_type_id and ";
        // Same join as getCustomerByCusId without the ORDER BY; the database stays open for the
        // returned cursor.
        sql +=  " tc.DELETE_FLAG=0 and " + "id" + "=?";
        c = db.rawQuery(sql, new String[]
        { String.valueOf(mCusId) });
        return c;
    }
    
    /* 根据客户类型ID找所有客户 */
    public Cursor getOneCustomerByCusType(String mCusTypeId)
    {
    	open();
    	Cursor c;
        String sql = "select tc.*, tt.type_desc, tj.job_name from t_job_type_table tj,t_customer tc, t_customer_type_table tt where tj.job_id = tc.job_id and tc.cust_type_id = tt.cust_type_id and ";
        // Filters by type id and the current account's SR_CODE, sorted by INITLETTER.
        sql +=  " tc.DELETE_FLAG=0 and tc.cust_type_id = ? and tc.sr_code=? order by tc.INITLETTER asc";
        c = db.rawQuery(sql, new String[]
        { String.valueOf(mCusTypeId), String.valueOf(StringPool.mAdaNum) });
        return c;
    }
   
    /* 获得需同步客户信息 */
    public Cursor getCustomerSync()
    {
        DatabaseConstant.mDBAdapter.open();
        // Live customers of the current account with SYNC_FLAG=0; cursor is pre-positioned on the
        // first row if any.
        String sql = "select * from t_customer where DELETE_FLAG = 0 and SYNC_FLAG=0 and SR_CODE=?";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { String.valueOf(StringPool.mAdaNum) });
        if (mCursor.getCount() > 0)
        {
            mCursor.moveToFirst();
        }

        return mCursor;
    }
    public Cursor getCustomerSync(String custId)
    {
        DatabaseConstant.mDBAdapter.open();
        // The id-specific variant matches DELETE_FLAG=1 and SYNC_FLAG=1, so it returns the row
        // only when both flags are 1.
        String sql = "select * from t_customer where DELETE_FLAG=1 and SYNC_FLAG=1 and SR_CODE=? and id=?";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { String.valueOf(StringPool.mAdaNum), String.valueOf(custId) });
        if (mCursor.getCount() > 0)
        {
            mCursor.moveToFirst();
        }

        return mCursor;
    }
    
    /* 更新同步状态 */
    public boolean updateSync()
    {
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("SYNC_FLAG", Constants.SyncedFlag);
        // The flag value is spliced into the WHERE text, and rows of every account are updated,
        // not just the current SR_CODE; the database is left open.
        boolean updated = db.update("T_CUSTOMER", initialValues, "SYNC_FLAG=" + Constants.NeedSyncFlag, null) > 0;

        return updated;
    }
    /* 更新同步状态根据id */
    public boolean updateSync(String custId)
    {
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("SYNC_FLAG", Constants.SyncedFlag);
        // Marks one customer as synced by id; true if a row changed, database left open.
        boolean updated = db.update("T_CUSTOMER", initialValues, "id=?", new String[]
        { String.valueOf(custId) }) > 0;
        
        return updated;
    }

    /* 按本周提醒查找提醒 */
    public Cursor getTipByTipWeek(String mWeek)
    {
        open();
        Cursor c;
        // Substring match: a week value "3" matches a TIP_RATE of "1,3,5" but also one containing
        // "13".
        String sql = "select * from T_REMIND where TIP_RATE like ?";
        c = db.rawQuery(sql, new String[]
        { "%" + mWeek + "%" });
        return c;
    }

    /* 按日期查找提醒 */
    public Cursor getTipByTipDate(String mTipDate)
    {
        open();
        Cursor c;
        String sql = "select * from T_REMIND where TIP_DATE=?";
        c = db.rawQuery(sql, new String[]
        { mTipDate });
        return c;
    }

    /* 按日期和提醒类型查找提醒 */
    public Cursor getTipByTipDateType(String mTipDate, String mTipType)
    {
        open();
        Cursor c;
        // Inner join with t_customer, so reminders whose customer_id has no customer row are not
        // returned.
        String sql = "select * from t_remind rt,t_customer tc where tc.id = rt.customer_id and rt.TIP_DATE=? and rt.tip_type = ?";
        c = db.rawQuery(sql, new String[]
        { mTipDate, mTipType });
        return c;
    }
    
    /* 按日期模糊查找某类提醒 */
    public Cursor getTipByLikeTipDateType(String mTipDate, String mTipType)
    {
        open();
        Cursor c;
        // TIP_DATE is matched as a substring, so a partial date such as a month fragment selects
        // every reminder containing it.
        String sql = "select * from t_remind rt,t_customer tc where tc.id = rt.customer_id and rt.TIP_DATE like ? and rt.tip_type = ?";
        c = db.rawQuery(sql, new String[]
        { "%" + mTipDate + "%", mTipType });
        return c;
    }

    /* 查找某一天某时间的提醒 */
    public Cursor getTipByDateTime(String mToday, String mTime, String mType)
    {
        open();
        Cursor c;
        String sql = "select * from t_remind rt,t_customer tc where tc.id = rt.customer_id and rt.TIP_DATE = ? and rt.TIP_TIME = ? and rt.tip_type = ?";
        c = db.rawQuery(sql, new String[]
        { mToday, mTime, mType });
        return c;
    }

    /* 按星期和时间查找提醒 */
    public Cursor getTipByWeekTime(String mWeek, String mTime, String mType)
    {
        open();
        Cursor c;
        // Combines the substring match on TIP_RATE with exact TIP_TIME and tip_type matches.
        String sql = "select * from t_remind rt,t_customer tc where tc.id = rt.customer_id and rt.TIP_RATE like ? and rt.TIP_TIME = ? and rt.tip_type = ?";
        c = db.rawQuery(sql, new String[]
        { "%" + mWeek + "%", mTime, mType });
        return c;
    }

    public Cursor getOTipByTipDateType(String mDate, String mTime, String mTipType)
    {
        open();
        Cursor c;
        // Same query as getTipByDateTime; exact date, time and type.
        String sql = "select * from t_remind rt,t_customer tc where tc.id = rt.customer_id and rt.TIP_DATE =? and rt.TIP_TIME = ? and rt.tip_type = ?";
        c = db.rawQuery(sql, new String[]
        { mDate, mTime, mTipType });
        return c;
    }
    //提醒开始
    /* 根据客户ID 查找所有提醒 */
    public Cursor getTipByCusId(String mCusId)
    {
        try
        {
            open();
            // The result is stored in the shared mCursor field, so a later clear() or createCustID
            // call closes or replaces it; on an exception the previous mCursor is returned.
            String sql = "select * from T_REMIND rt where " + "CUSTOMER_ID" + " = ?";
            mCursor = db.rawQuery(sql, new String[]
            { mCusId });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return mCursor;
    }
    
    public void delTipByCusId(String mCusId)
    {
        try
        {
            open();
    
            // Deletes every reminder of that customer, then closes the database.
            db.delete("T_REMIND", "CUSTOMER_ID" + " = ?", new String[]
            { String.valueOf(mCusId) });
            clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /* 根据提醒ID 删除对应提醒 */
    public void delRemindByTipId(int mTipId)
    {
        try
        {
            open();
            
            // The int id is concatenated into the WHERE clause; no arguments are bound.
            db.delete("T_REMIND", "TIP_ID" + " = " + mTipId, null);
            clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // ---插入客户提醒名联系人信息---
    public String insertTipByCustId(RemindMsgObj cusMod)
    {
        try
        {
            open();
    
            ContentValues initialValues = new ContentValues();
            initialValues.put("CUSTOMER_ID", cusMod.getCustId());
            initialValues.put("CUSTOMER_NAME", cusMod.getCustName());
            initialValues.put("TIP_CONMENT", cusMod.getTipConment());
            initialValues.put("TIP_RATE", cusMod.getTipRate());
            initialValues.put("TIP_TIME", cusMod.getTipTime());
            initialValues.put("TIP_TYPE", cusMod.getTipType());
            initialValues.put("TIP_DATE", cusMod.getTipDate());
            // Returns the new row id as text when positive; on success the database is left open,
            // otherwise it is closed and "0" is returned.
            long mId = db.insert("T_REMIND", "TIP_ID", initialValues);
    
            if (mId > 0)
            {
                return String.valueOf(mId);
            }
            else
            {
                clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return "0";
    }
    
    // ---更新一条提醒信息---
    public String updateTipByTipId(RemindMsgObj cusMod)
    {
        try
        {
            open();
    
            ContentValues initialValues = new ContentValues();
            initialValues.put("CUSTOMER_ID", cusMod.getCustId());
            initialValues.put("CUSTOMER_NAME", cusMod.getCustName());
            initialValues.put("TIP_CONMENT", cusMod.getTipConment());
            initialValues.put("TIP_RATE", cusMod.getTipRate());
            initialValues.put("TIP_TIME", cusMod.getTipTime());
            initialValues.put("TIP_TYPE", cusMod.getTipType());
            initialValues.put("TIP_DATE", cusMod.getTipDate());
            String mId = cusMod.getTipId();
            // Integer.valueOf throws on a null or non-numeric id; the catch then makes the result
            // "0".
            long mUpdate = db.update("T_REMIND", initialValues, "TIP_ID" + " =" + Integer.valueOf(mId), null);
            if (mUpdate > 0)
            {
                return mId;
            }
            else
            {
                clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return "0";
    }
    
    public Cursor getTipByCusIdAndTipType(String mCusId, String mTipType)
    {
        open();
        Cursor c;
        // Exact match on customer id and tip type; no join with t_customer here.
        String sql = "select * from t_remind rt where rt." + "customer_id" + " =? and rt.tip_type = ?";
        c = db.rawQuery(sql, new String[]
        { mCusId, mTipType });
        return c;
    }
    
    /* 根据提醒ID从提醒表查找客户信息 */
    public Cursor getRemindByRemindId(String id)
    {
        open();
        Cursor c;
        // Selects named columns only; the inner join drops reminders whose customer row is
        // missing.
        String sql = "select rt.CUSTOMER_ID,rt.CUSTOMER_NAME,rt.TIP_CONMENT,rt.TIP_TYPE,rt.TIP_TIME,rt.TIP_DATE,rt.TIP_RATE,tc.id ,tc.NAME,tc.BIRTHDATE from t_remind rt,t_customer tc where  tc.id = rt.customer_id and rt.TIP_ID=?";
        c = db.rawQuery(sql, new String[]
        { id });
        return c;
    }
    /* 根据客户ID从提醒表查找客户信息 */
    public Cursor getRemindByCustID(String custID)
    {
        open();
        Cursor c;
        // All reminder columns plus the customer's id, name and birthdate, for one customer id.
        String sql = "select rt.*,tc.id ,tc.NAME,tc.BIRTHDATE from t_remind rt,t_customer tc where  tc.id = rt.customer_id and rt.CUSTOMER_ID=?";
        c = db.rawQuery(sql, new String[]
        { custID });
        return c;
    }

    /**
     * insert a customer(all customer existed fields)
     * 
     * @param CusName
     * @param CusPhone
     * @param CusCardNum
     * @param CusCardData
     * @param CusFax
     * @param CusConTime
     * @param initLetter
     * @param CusIndenty
     * @param CusIndentyData
     * @param CusIntentPro
     * @param CusTelPhone
     * @param CusPhone1
     * @param CusFaxNum
     * @param CusFamily
     * @param CusPost
     * @param CusPersonalEmail
     * @param CusIsMemarry
     * @param CusFemailName
     * @param CusIsHasChild
     * @param CusWedData
     * @param CusBirthday
     * @param CusWorkType
     * @param CusHooby
     * @param CusType
     * @return row id of the inserted customer
     */
    public long insertDetail(String CusName, String CusPhone, String CusCardNum, String CusCardData, String CusFax,
            String CusConTime, String initLetter, String CusIndenty, String CusIndentyData, String CusIntentPro,
            String CusTelPhone, String CusPhone1, String CusFaxNum, String CusFamily, String CusPost,
            String CusPersonalEmail, String CusIsMemarry, String CusFemailName, String CusIsHasChild, String CusWedData,
            String CusBirthday, String CusWorkType, String CusHooby, String CusType)
    {
        // Opens through DatabaseConstant.mDBAdapter and does not close afterwards; returns the row
        // id or -1.
        DatabaseConstant.mDBAdapter.open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("CUST_TYPE_ID", CusType);
        initialValues.put("NAME", CusName);
        initialValues.put("MOBILEPHONE_1", CusPhone);
        initialValues.put("ADA", CusCardNum);
        initialValues.put("SR_CODE", StringPool.mAdaNum);
        initialValues.put("VALID_DATE", CusCardData);
        initialValues.put("FAX", CusFax);
        initialValues.put("CONTACT_TIME", CusConTime);
        initialValues.put("INITLETTER", initLetter);
        initialValues.put("POSITION", CusIndenty);
        initialValues.put("IDENTITY_VALID_DATE", CusIndentyData);
        initialValues.put("PREF_PRODUCT", CusIntentPro);
        initialValues.put("HOMEPHONE", CusTelPhone);
        initialValues.put("OFFICE_PHONE", CusPhone1);
        // FAX was already put from CusFax; this second put replaces it, so CusFaxNum is the value
        // stored.
        initialValues.put("FAX", CusFaxNum);
        initialValues.put("HOME_ADDR", CusFamily);
        initialValues.put("OFFICE_ADDRESS", CusPost);
        initialValues.put("EMAIL", CusPersonalEmail);
        initialValues.put("MARRY_STATUS", CusIsMemarry);
        initialValues.put("MATE_NAME", CusFemailName);
        initialValues.put("CHILD_STATUS", CusIsHasChild);
        initialValues.put("COMMEMORATE_DAY", CusWedData);
        initialValues.put("BIRTHDATE", CusBirthday);
        initialValues.put("JOB_ID", CusWorkType);
        initialValues.put("INTEREST", CusHooby);

        String custId = createCustID(); // 生成客户id
        initialValues.put("id", custId);

        return db.insert("T_CUSTOMER", "id", initialValues);
    }

    public Cursor getTopHundredNumbers()
    {
        open();
        // The ORDER BY is placed inside the selection text, so it is appended after the WHERE
        // condition; only rows with CUS_SYNC_SIGN 0 are returned.
        Cursor c = db.query("CUS_SYNC_TABLE", new String[]
        { "CUS_SYNC_ID", "CUS_SYNC_ROW_ID" }, "CUS_SYNC_SIGN= 0 order by CUS_SYNC_ID asc", null, null, null, null);
        return c;
    }

    public void updteCustomerNumbers(Map<String, String> mPhoneMap)
    {
        open();
        // The map holds pairs: key i+"N" gives a row id and that row id gives the number, so
        // size/2 pairs; e.g. {"0N":"17","17":"555"} sets row 17's number to 555 and its sign to 1.
        for (int i = 0; i < mPhoneMap.size() / 2; ++i)
        {
            ContentValues mValuePairs = new ContentValues();
            mValuePairs.put("CUS_SYNC_NUMBER", mPhoneMap.get(mPhoneMap.get(i + "N")));
            mValuePairs.put("CUS_SYNC_SIGN", 1);
            db.update("CUS_SYNC_TABLE", mValuePairs, "CUS_SYNC_ROW_ID=?", new String[]
            { String.valueOf(mPhoneMap.get(i + "N")) });
        }

        clear();
    }

    public void insertCustomerNames(Map<String, String> mContactMap)
    {
        open();
        for (int i = 0; i < mContactMap.size() / 2; ++i)
        {
            // Same paired layout with i+"L" keys mapping to row id and row id to name; a name
            // already in the table is skipped, so duplicates are not inserted.
            if (!getCustomerName(mContactMap.get(mContactMap.get(i + "L"))))
            {
                ContentValues mValuePairs = new ContentValues();
                mValuePairs.put("CUS_SYNC_ROW_ID", mContactMap.get(i + "L"));
                mValuePairs.put("CUS_SYNC_NAME", mContactMap.get(mContactMap.get(i + "L")));
                db.insert("CUS_SYNC_TABLE", "CUS_SYNC_ID", mValuePairs);
            }
        }
        clear();
    }

    /**
     * Does not open the database itself; callers must have opened it, as insertCustomerNames does.
     */
    public boolean getCustomerName(String mName)
    {
        boolean isHave = false;

        String sql = "select CUS_SYNC_ID  from CUS_SYNC_TABLE where CUS_SYNC_NAME =?";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { mName });
        if (mCursor != null)
        {
            isHave = mCursor.moveToFirst();
            mCursor.close();
        }
        return isHave;
    }

    public Cursor getSyncCustomers()
    {
        open();
        // Rows whose sign is 1, i.e. those given a number by updteCustomerNumbers.
        String sql = "select * from CUS_SYNC_TABLE where CUS_SYNC_SIGN =?";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { "1" });

        return mCursor;
    }

    /**
     * Sets the sign to 2 for one row; needs an already open db, e.g. left open by
     * getSyncCustomers.
     */
    public void updateSyncTable(String mCid)
    {
        ContentValues mValuePairs = new ContentValues();
        mValuePairs.put("CUS_SYNC_SIGN", 2);
        db.update("CUS_SYNC_TABLE", mValuePairs, "CUS_SYNC_ROW_ID=?", new String[]
        { String.valueOf(mCid) });
    }

    public boolean isExistsCustomer(String customer_name)
    {
        DatabaseConstant.mDBAdapter.open();
        // Counts any customer with this name, including logically deleted ones and those of other
        // accounts.
        String sql = "select *  from t_customer where name =?";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { customer_name });
        int i = mCursor.getCount();
        mCursor.close();
        DatabaseConstant.mDBAdapter.close();

        return (i > 0);
    }
    
    /**
     * 判断客户是否存在
     */
    public boolean isExistsCus(String cusName)
    {
        DatabaseConstant.mDBAdapter.open();
        // Only live customers (DELETE_FLAG=0) count here, still across all SR_CODE values.
        String sql = "select *  from t_customer where NAME =? and DELETE_FLAG = 0";
        Cursor mCursor = db.rawQuery(sql, new String[]
        { cusName });
        int i = mCursor.getCount();
        mCursor.close();
        DatabaseConstant.mDBAdapter.close();

        return (i > 0);
    }

    /* 客户id = 客户端id + 当前客户记录数 */
    public String createCustID()
    {
        // Starts from client id plus the total row count, then steps the number up until no row
        // has that id; e.g. count 5 with "A5" taken tries "A6".
        open();
        String sql = "select count(*) as count from t_customer";
        mCursor = db.rawQuery(sql, null);
        String newCustID = Constants.mClientId;
        int n = 0;

        if (mCursor.moveToFirst())
        {
            n = mCursor.getInt(mCursor.getColumnIndex("count"));
        }

        if (mCursor != null)
        {
            mCursor.close();
            mCursor = null;
        }

        // 跳过已存在的客户id
        while (true)
        {
            // Each candidate is checked with its own cursor, closed before the next try, so ids
            // left free by deleted rows are not reused unless they are ahead of the count.
            Cursor c = db.rawQuery("select id from t_customer where id=?", new String[]
            { newCustID + n });
            boolean used = c.moveToFirst();
            c.close();
            if (!used)
            {
                break;
            }
            n++;
        }

        return newCustID + n;
    }
    
    public Cursor getCusNameByCusId(String mCusId)
    {
        open();
        // Looks up by id without checking DELETE_FLAG, so deleted customers still resolve to a
        // name.
        String sql = "select tc.name from t_customer tc where id=?";
        return db.rawQuery(sql, new String[]
        { String.valueOf(mCusId) });
    }
    
    public Cursor getJobType()
    {
        open();
        // All job types in table order; the database stays open for the cursor.
        String sql = "select * from T_JOB_TYPE_TABLE";
        return db.rawQuery(sql, null);
    }
    
    public long initJobType(String jobTypName, int jobTypeId)
    {
        // Inserts one job type and returns its row id or -1; the database is left open.
        open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("JOB_ID", jobTypeId);
        initialValues.put("JOB_NAME", jobTypName);
        long id = db.insert("T_JOB_TYPE_TABLE", "JOB_ID", initialValues);
        return id;
    }
    
    public long insertPic(PicModel pic)
    {
        long l = 0;
        try
        {
            // Returns the new row id, or 0 if an exception is thrown; clear() closes the database
            // on both paths.
            DatabaseConstant.mDBAdapter.open();
            
            ContentValues initialValues = new ContentValues();
            initialValues.put("pic_period", pic.getPicPeriod());
            initialValues.put("pic_url", pic.getPicUrl());
            initialValues.put("pic_link", pic.getPicLink());
            initialValues.put("pic_order", pic.getPicOrder());
            initialValues.put("pic_name", pic.getFileName());
            initialValues.put("pic_data", pic.getPic_data());
            l = db.insert("t_pic", "_id", initialValues);
            clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            clear();
        }
        return l;
    }
    
    public Cursor getCurrentPic()
    {
        open();
        // Returns every stored picture row; the caller must close the cursor and the database.
        String sql = "select * from " + "t_pic";
        return db.rawQuery(sql, null);
    }
    
    public void deleteAllPic()
    {
        DatabaseConstant.mDBAdapter.open();
        // Removes all picture rows before closing through DatabaseConstant.mDBAdapter.
        String sql = "delete from " + "t_pic";
        db.execSQL(sql);
        DatabaseConstant.mDBAdapter.close();
    }

}
