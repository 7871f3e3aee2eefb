/*
 * Reads and writes e-card follower rows in MSTB_CRM_E_CARD_CUSTOMER_INFO for the current owner
 * through the ORMLite dao inherited from CrmDao. Most lookups scope by ownerada and skip rows with
 * status 3. The two raw-SQL queries build entities column by column through
 * createMstbCrmEcardCustomerInfo, which also drops rows whose authorization DateUtil reports as
 * expired. Batch writes and the sync-status restore run inside ORMLite transactions on the
 * helper's connection source. restoreEcardSyncStatus cross-checks customers from
 * MstbCrmCustomerInfoDao and is guarded by a SharedPreferences flag, so it runs again on each call
 * until it has completed once.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 电子名片-粉丝Dao
 */
public class MstbCrmEcardCustomerInfoDao extends CrmDao {

    /**
     * Entity class handed to CrmDao so the inherited dao is bound to the e-card follower table.
     */
    private static Class entityClass = MstbCrmEcardCustomerInfo.class;

    public MstbCrmEcardCustomerInfoDao(Context context) {
        super(context, entityClass);
    }

    /**
     * 查询所有
     */
    @SuppressWarnings("unchecked")
    public List<MstbCrmEcardCustomerInfo> findAll() {
        // The returned list is never null: a query failure is printed and yields an empty list.
        List<MstbCrmEcardCustomerInfo> list = new ArrayList<MstbCrmEcardCustomerInfo>();
        try {
            QueryBuilder builder = dao.queryBuilder();
            // Scoped to the ada from ShellSDK and excluding status 3; unlike the raw-SQL queries,
            // these rows are not passed through the expiry filter.
            builder.where().eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and()
                    .ne("status", 3);
            List<MstbCrmEcardCustomerInfo> l = builder.query();
            if (l != null && l.size() > 0) {
                list.addAll(l);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按字母分组排序
     */
    public List<MstbCrmEcardCustomerInfo> findAllOrderByFirstLetter(String syncToCrm) {
        // Builds the alphabetical list in two passes. Raw SQL returns every row whose first letter
        // is not '#', sorted by namePinyin, and then findByFirstLetter appends the '#' group at
        // the end. Example: first letters A, Z and # give the A rows, then the Z rows, then the #
        // rows.
        List<MstbCrmEcardCustomerInfo> list = new ArrayList<MstbCrmEcardCustomerInfo>();

        StringBuilder sql = new StringBuilder();
        sql.append("select t1.id, ")
                .append("t1.name, ")
                .append("t1.nameFirstLetter, ")
                .append("t1.namePinyin, ")
                .append("t1.ownerada, ")
                .append("t1.ada, ")
                .append("t1.status, ")
                .append("t1.createTime, ")
                .append("t1.updateTime, ")
                .append("t1.expireDate, ")
                .append("t1.authExpireDate, ")
                .append("t1.isAuthAmplus, ")
                .append("t1.amplusPoint, ")
                .append("t1.isAuthSix, ")
                .append("t1.couponStatus, ")
                .append("t1.isAuthOther, ")
                .append("t1.syncToCrm,")
                .append("t1.businessId ")
                .append("from MSTB_CRM_E_CARD_CUSTOMER_INFO t1 ");
        // The owner is bound as the first parameter from SysConstantUtil.getOwnerada(); the '#'
        // group is left out here and fetched separately.
        sql.append("where t1.ownerada = ? ")
                .append("and t1.status != 3 ")
                .append("and t1.nameFirstLetter != '#' ");
        // The syncToCrm filter is added only for a non-empty value, and the call below must then
        // pass a second bind value to match the extra placeholder.
        if (!TextUtils.isEmpty(syncToCrm)) {
            sql.append("and t1.syncToCrm = ?");
        }
        sql.append("order by t1.namePinyin asc; ");

        List<String[]> res;
        try {
            // This branch mirrors the SQL branch above so that placeholder and argument counts
            // stay equal.
            if (!TextUtils.isEmpty(syncToCrm)) {
                res = dao.queryRaw(sql.toString(), SysConstantUtil.getOwnerada(), syncToCrm).getResults();
            } else {
                res = dao.queryRaw(sql.toString(), SysConstantUtil.getOwnerada()).getResults();
            }
            for (String[] row : res) {
                // Rows that come back as null are those with an expired authorization; the
                // selected column order must match the index map in
                // createMstbCrmEcardCustomerInfo.
                MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = createMstbCrmEcardCustomerInfo(row);
                if (mstbCrmEcardCustomerInfo != null) {
                    list.add(mstbCrmEcardCustomerInfo);
                }
            }
            // The '#' rows come from the ORM query, so they skip the expiry filter and keep the
            // database's own order; a null result, from no rows or an error, adds nothing.
            List<MstbCrmEcardCustomerInfo> otherList = findByFirstLetter("#", syncToCrm);
            if (otherList != null && otherList.size() > 0) {
                list.addAll(otherList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null rather than an empty list when nothing matches or the query fails, so callers
     * must check for null.
     */
    private List<MstbCrmEcardCustomerInfo> findByFirstLetter(String firstLetter, String syncToCrm) {
        List<MstbCrmEcardCustomerInfo> list;

        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("nameFirstLetter", firstLetter).and()
                    .eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and()
                    .ne("status", 3);
            if (!TextUtils.isEmpty(syncToCrm)) {
                where.and().eq("syncToCrm", syncToCrm);
            }
            list = builder.query();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据Ada查询电子名片记录
     */
    public MstbCrmEcardCustomerInfo findByAda(String ada) {
        // Returns the first match for ada under the current ShellSDK owner, or null; status is not
        // filtered here, so rows with status 3 are found too.
        List<MstbCrmEcardCustomerInfo> list;

        try {
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("ada", ada).and()
                    .eq("ownerada", ShellSDK.getInstance().getCurrentAda());
            list = builder.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same shape as findByAda but keyed on businessId and skipping status 3; returns null when
     * there is no row or the query fails.
     */
    public MstbCrmEcardCustomerInfo findByBusinessId(String businessId) {
        List<MstbCrmEcardCustomerInfo> list;
        try {
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("businessId", businessId).and()
                    .eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and()
                    .ne("status", 3);
            list = builder.query();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the current owner's rows with the given sync flag, excluding status 3; an error
     * leaves the list empty rather than null.
     */
    public List<MstbCrmEcardCustomerInfo> findBySyncToCrm(int syncToCrm) {
        List<MstbCrmEcardCustomerInfo> list = new ArrayList<MstbCrmEcardCustomerInfo>();
        try {
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("ownerada", ShellSDK.getInstance().getCurrentAda()).and()
                    .eq("syncToCrm", syncToCrm).and()
                    .ne("status", 3);
            list.addAll(builder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Loads the row through findByAda, sets syncToCrm and writes the whole entity back; returns
     * updateT's result, or 0 when no row exists for ada.
     */
    public int updateSyncedStatus(String ada, int status) {
        MstbCrmEcardCustomerInfo ecardCustomerInfo = findByAda(ada);
        if (ecardCustomerInfo != null) {
            ecardCustomerInfo.syncToCrm = status;
            return updateT(ecardCustomerInfo);
        }
        return 0;
    }

    /**
     * 根据姓名/拼音/Ada搜索电子名片粉丝
     *
     * @param text 关键字
     */
    public List<MstbCrmEcardCustomerInfo> findByValue(String ownerada, String text) {
        // Unlike the other lookups, ownerada comes from the caller, and rows already at syncToCrm
        // 1 are left out along with status 3.
        List<MstbCrmEcardCustomerInfo> list = new ArrayList<MstbCrmEcardCustomerInfo>();

        StringBuilder sql = new StringBuilder();
        sql.append("select t1.id, ")
                .append("t1.name, ")
                .append("t1.nameFirstLetter, ")
                .append("t1.namePinyin, ")
                .append("t1.ownerada, ")
                .append("t1.ada, ")
                .append("t1.status, ")
                .append("t1.createTime, ")
                .append("t1.updateTime, ")
                .append("t1.expireDate, ")
                .append("t1.authExpireDate, ")
                .append("t1.isAuthAmplus, ")
                .append("t1.amplusPoint, ")
                .append("t1.isAuthSix, ")
                .append("t1.couponStatus, ")
                .append("t1.isAuthOther, ")
                .append("t1.syncToCrm,")
                .append("t1.businessId ")
                .append("from MSTB_CRM_E_CARD_CUSTOMER_INFO t1 ");
        sql.append("where t1.ownerada = ? ")
                .append("and t1.status != 3 ")
                .append("and t1.syncToCrm != 1 ");

        if (text != null && text.length() > 0) {
            // The keyword is upper-cased before it is wrapped in wildcards and bound to name, ada
            // and namePinyin.
            text = text.toUpperCase();
            // A lone '_' or '%' would otherwise act as a LIKE wildcard and match everything, so
            // that case adds escape '*' and the value becomes '%*_%' or '%*%%', which matches the
            // literal character.
            if ("_".equals(text) || "%".equals(text)) {
                //输入了特殊字符_ 和 %
                sql.append("and ((t1.name like ? escape'*') or (t1.ada like ? escape'*') or (t1.namePinyin like ? escape'*')) ");
            } else {
                sql.append("and (t1.name like ? or t1.ada like ? or t1.namePinyin like ?) ");
            }
        }

        sql.append("order by t1.namePinyin asc; ");

        List<String[]> res;
        try {
            // Must repeat the test from the SQL build: one value is bound three times when there
            // is a keyword, and only the owner otherwise. Example: 'li' becomes '%LI%'.
            if (text != null && text.length() > 0) {
                if ("_".equals(text) || "%".equals(text)) {
                    text = "%*" + text + "%";
                } else {
                    text = "%" + text + "%";
                }
                res = dao.queryRaw(sql.toString(), ownerada, text, text, text).getResults();
            } else {
                res = dao.queryRaw(sql.toString(), ownerada).getResults();
            }
            for (String[] row : res) {
                MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = createMstbCrmEcardCustomerInfo(row);
                if (mstbCrmEcardCustomerInfo != null) {
                    list.add(mstbCrmEcardCustomerInfo);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 批量添加
     */
    public boolean batchAdd(final List<MstbCrmEcardCustomerInfo> infos) {
        // A null or empty list returns false without opening a transaction.
        if (infos != null && infos.size() > 0) {
            TransactionManager tm = new TransactionManager(helper.getConnectionSource());

            // All creates run in one transaction. An exception from any of them rolls the batch
            // back and reaches the catch below as an SQLException, so the method returns false.
            // The counts returned by create are not checked.
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (MstbCrmEcardCustomerInfo info : infos) {
                        create(info);
                    }
                    return true;
                }
            };
            try {
                return tm.callInTransaction(callable);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 批量更新
     */
    public boolean batchUpdate(final List<MstbCrmEcardCustomerInfo> infos) {
        // Same transactional pattern as batchAdd, calling updateT for each item; returns false for
        // null or empty input or for a failed transaction.
        if (infos != null && infos.size() > 0) {
            TransactionManager tm = new TransactionManager(helper.getConnectionSource());

            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (MstbCrmEcardCustomerInfo info : infos) {
                        updateT(info);
                    }
                    return true;
                }
            };
            try {
                return tm.callInTransaction(callable);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 恢复电子名片卡表同步状态
     */
    public void restoreEcardSyncStatus() {
        // Runs only while the SharedPreferences restore flag is set; the flag is cleared at the
        // end of the transaction body.
        if (!SharePrefHelper.isRestoreEardData(context)) {
            return;
        }

        TransactionManager tm = new TransactionManager(helper.getConnectionSource());

        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // For each customer with syncFromEcard 1 and dstTypeCde 4, the e-card row found by
                // the same ada is set to syncToCrm 1 if it is still 0; rows that are missing or
                // already at 1 are skipped.
                MstbCrmCustomerInfoDao crmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
                List<MstbCrmCustomerInfo> customers = crmCustomerInfoDao.findAll();
                if (customers.size() > 0) {
                    //查找通过电子名片新增的客户，恢复对应电子名片记录的同步状态
                    for (MstbCrmCustomerInfo customerInfo : customers) {
                        if (customerInfo.syncFromEcard == 1 && customerInfo.dstTypeCde == 4) {
                            MstbCrmEcardCustomerInfo ecardCustomerInfo = findByAda(customerInfo.ada);
                            if (ecardCustomerInfo != null && ecardCustomerInfo.syncToCrm == 0) {
                                ecardCustomerInfo.syncToCrm = 1;
                                updateT(ecardCustomerInfo);
                            }
                        }
                    }
                }

                // The flag is cleared only after every update has succeeded, so an earlier
                // exception leaves it set and the restore runs again on the next call. The
                // preference write is not part of the database rollback.
                SharePrefHelper.setRestoreEardData(context, false);

                return true;
            }
        };
        try {
            tm.callInTransaction(callable);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0 to 17 follow the select lists of both raw queries, so a column added there must
     * be added here at the same index. Numeric columns must hold integer text; otherwise
     * Integer.parseInt throws NumberFormatException, which the callers' SQLException handlers do
     * not catch. Returns null for an empty row or an expired authorization.
     */
    private MstbCrmEcardCustomerInfo createMstbCrmEcardCustomerInfo(String[] row) {
        if (row == null || row.length == 0) {
            return null;
        }
        MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo = new MstbCrmEcardCustomerInfo();
        /**
         * 0   t1.id
         * 1   t1.name
         * 2   t1.nameFirstLetter
         * 3   t1.namePinyin
         * 4   t1.ownerada
         * 5   t1.ada
         * 6   t1.status
         * 7   t1.createTime
         * 8   t1.updateTime
         * 9   t1.expireDate
         * 10  t1.authExpireDate
         * 11  t1.isAuthAmplus
         * 12  t1.amplusPoint
         * 13  t1.isAuthSix
         * 14  t1.couponStatus
         * 15  t1.isAuthOther
         * 16  t1.syncToCrm,
         * 17 t1.businessId
         */
        mstbCrmEcardCustomerInfo.id = Integer.parseInt(row[0]);
        mstbCrmEcardCustomerInfo.name = row[1];
        mstbCrmEcardCustomerInfo.nameFirstLetter = row[2];
        mstbCrmEcardCustomerInfo.namePinyin = row[3];
        mstbCrmEcardCustomerInfo.ownerada = row[4];
        mstbCrmEcardCustomerInfo.ada = row[5];
        mstbCrmEcardCustomerInfo.status = Integer.parseInt(row[6]);
        mstbCrmEcardCustomerInfo.createTime = row[7];
        mstbCrmEcardCustomerInfo.updateTime = row[8];
        mstbCrmEcardCustomerInfo.expireDate = row[9];
        mstbCrmEcardCustomerInfo.authExpireDate = row[10];
        mstbCrmEcardCustomerInfo.isAuthAmplus = Integer.parseInt(row[11]);
        mstbCrmEcardCustomerInfo.amplusPoint = Integer.parseInt(row[12]);
        mstbCrmEcardCustomerInfo.isAuthSix = Integer.parseInt(row[13]);
        mstbCrmEcardCustomerInfo.couponStatus = Integer.parseInt(row[14]);
        mstbCrmEcardCustomerInfo.isAuthOther = Integer.parseInt(row[15]);
        mstbCrmEcardCustomerInfo.syncToCrm = Integer.parseInt(row[16]);
        mstbCrmEcardCustomerInfo.businessId = row[17];
        // Only entities that DateUtil reports as not expired are returned; an expired one becomes
        // null and the callers skip it.
        if (!DateUtil.isExpired(mstbCrmEcardCustomerInfo.authExpireDate)) {//授权未过期
            return mstbCrmEcardCustomerInfo;
        }

        return null;
    }

}
