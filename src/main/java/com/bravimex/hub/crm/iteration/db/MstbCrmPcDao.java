/*
 * Stores PC-side customer rows (MstbCrmPc) with their import and read flags. Writes go through the
 * inherited create, updateT and updateRaw. Reads are scoped to SysConstantUtil.getOwnerada(),
 * while updateByIsRead touches every row. The updateByIsImportCustomer methods set
 * isImportCustomerList to 1, updateByIsUnImportCustomer sets it back to 0, and
 * getListOfIsImportCustomer lists the rows still at 0.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MstbCrmPcDao extends CrmDao {
    private static Class clazz = MstbCrmPc.class;

    public MstbCrmPcDao(Context context) {
        super(context, clazz);
    }

    /**
     * A null or empty list returns 0; otherwise the whole list goes to the inherited create in one
     * call.
     */
    public int save(List<MstbCrmPc> mdListBeans) {
        if (mdListBeans != null && mdListBeans.size() > 0) {

            return create(mdListBeans);
        }
        return 0;
    }

    /**
     * Sets the flag on each item and updates the items in turn. The first update that reports
     * fewer than 1 row returns 0 at once, with earlier items already written, because no
     * transaction is used. Otherwise it returns the last item's count, or 0 for an empty list.
     */
    public int updateByIsImportCustomerList(List<MstbCrmPc> mdListBeans) {
        int ret = 0;
        if (mdListBeans != null && mdListBeans.size() > 0) {
            for (MstbCrmPc item : mdListBeans) {
                item.isImportCustomerList = 1;
                ret = updateT(item);
                if (ret < 1) {
                    return 0;
                }
            }
        }
        return ret;
    }

    /**
     * Changes the passed entity before saving it; a result below 1 is normalized to 0.
     */
    public int updateByIsImportCustomer(MstbCrmPc mstbCrmPc) {
        mstbCrmPc.isImportCustomerList = 1;
        int ret = updateT(mstbCrmPc);
        if (ret < 1) {
            return 0;
        }
        return ret;
    }

    public int updateByIsImportCustomer(String ownerada, String ada) {
        // Raw update matched on both owner and ada; returns updateRaw's result, and other rows are
        // untouched.
        String sql = "update MstbCrmPc set isImportCustomerList = 1 where ownerada = ? and ada = ? ;";
        return updateRaw(sql, ownerada, ada);
    }
    public int updateByIsUnImportCustomer(String ownerada, String ada) {
        String sql = "update MstbCrmPc set isImportCustomerList = 0 where ownerada = ? and ada = ? ;";
        return updateRaw(sql, ownerada, ada);
    }

    public int updateByIsRead() {
        // There is no where clause, so every row for every owner is marked read.
        String sql = "update MstbCrmPc set isRead = 1;";
        return updateRaw(sql);
    }


    public MstbCrmPc getByAda(String ada) {
        List<MstbCrmPc> list = new ArrayList<MstbCrmPc>();
        QueryBuilder builder = dao.queryBuilder();

        try {
            builder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and().eq("ada", ada);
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
     * Returns the current owner's rows with isRead 0; an error returns the empty list.
     */
    public List<MstbCrmPc> getByIsRead() {
        List<MstbCrmPc> list = new ArrayList<MstbCrmPc>();
        QueryBuilder builder = dao.queryBuilder();

        try {
            builder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and().eq("isRead", 0);
            list = builder.query();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns rows with isImportCustomerList 0, sorted by namePinyin ascending; never returns
     * null, even on a query error.
     */
    @SuppressWarnings("unchecked")
    public List<MstbCrmPc> getListOfIsImportCustomer() {
        List<MstbCrmPc> list;
        QueryBuilder builder = dao.queryBuilder();
        builder.orderBy("namePinyin", true);
        try {
            builder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and()
                    .eq("isImportCustomerList", 0);

            list = builder.query();
            if (list != null) {
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<MstbCrmPc>();
    }

    /**
     * True when any row exists for this ada under the current owner; false when none does or the
     * query fails.
     */
    public boolean isPcCustomer(String ada) {
        List<MstbCrmPc> list = new ArrayList<MstbCrmPc>();
        QueryBuilder builder = dao.queryBuilder();

        try {
            builder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and()
                    .eq("ada", ada);

            list = builder.query();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }
}
