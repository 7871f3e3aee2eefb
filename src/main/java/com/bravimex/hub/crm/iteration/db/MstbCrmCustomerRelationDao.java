/*
 * Stores and queries customer relation rows, each linking a customer (customerBusId) to a related
 * object (relateObjId) under an int type that the parameter docs describe as tag or picture. Read
 * queries for live relations exclude status 3. deleteOfStatus3 sets 3, updateStatus2 sets 2, sync
 * sets 4, and getSyncData returns rows not yet at 4. update calls getByCustomerBusIdAndRelateObjId
 * to refuse a write that would duplicate another live row with the same owner, customer, related
 * object and type. A single relation is only physically deleted once it is at status 3. Query
 * failures print the SQLException and return null, an empty list or 0.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @remark
 * MstbCrmCustomerRelation DAO
 *
 */
public class MstbCrmCustomerRelationDao extends CrmDao
{
    /**
     * Entity class handed to the CrmDao constructor; the inherited dao queries are typed on
     * MstbCrmCustomerRelation with Integer ids.
     */
    private static Class clazz = MstbCrmCustomerRelation.class;

    public MstbCrmCustomerRelationDao(Context context)
    {
        super(context, clazz);
    }
    
    /**
     * 根据客户业务ID查询客户关系列表（全部）
     * @param ownerada 用户标识
     * @param customerBusId 客户业务ID
     * @return
     */
    public List<MstbCrmCustomerRelation> getListByCustomerBusId(String ownerada, String customerBusId)
    {
        // No ordering is set, so rows come back in whatever order the database yields; the
        // overload with a type sorts by createTime.
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("customerBusId", customerBusId);
            
            return qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return new ArrayList<MstbCrmCustomerRelation>();
    }
    
    /**
     * 根据客户业务ID查询客户关系列表
     * @param ownerada 用户标识
     * @param customerBusId 客户业务ID
     * @param type 标签/图片
     * @return
     */
    public List<MstbCrmCustomerRelation> getListByCustomerBusId(String ownerada, String customerBusId, int type)
    {
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        // Newest createTime first.
        qb.orderBy("createTime", false);
        
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("customerBusId", customerBusId)
                .and()
                .eq("type", type);
            
            return qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return new ArrayList<MstbCrmCustomerRelation>();
    }
    
    /**
     * 根据关联ID查询客户关系列表
     * @param ownerada 用户标识
     * @param relateObjId 关联ID
     * @param type 标签/图片
     * @return
     */
    public List<MstbCrmCustomerRelation> getListByRelateObjId(String ownerada, String relateObjId, int type)
    {
        // Reverse lookup: every live relation of the given type that points at one related object,
        // across all of the owner's customers.
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("relateObjId", relateObjId)
                .and()
                .eq("type", type);
            
            return qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return new ArrayList<MstbCrmCustomerRelation>();
    }

    /**
     * 根据客户业务ID和关联ID查询关联表是否已存在
     * @param ownerada 用户标识
     * @param customerBusId 客户业务ID
     * @param relateObjId 关联ID
     * @param type 标签/图片
     * @return
     */
    public MstbCrmCustomerRelation getByCustomerBusIdAndRelateObjId(String ownerada, 
        String customerBusId, String relateObjId, int type)
    {
        // Returns the first live match on all four keys or null. Rows at status 3 never match, so
        // a logically deleted duplicate does not count.
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("customerBusId", customerBusId)
                .and()
                .eq("relateObjId", relateObjId)
                .and()
                .eq("type", type);
            
            List<MstbCrmCustomerRelation> list = qb.query();
            if (list != null && list.size() > 0) 
                return list.get(0); 
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 根据客户业务ID和关联ID查询关联表是否已存在
     * @param ownerada 用户标识
     * @param customerBusId 客户业务ID
     * @param relateObjId 关联ID
     * @return
     */
    public MstbCrmCustomerRelation getByCustomerBusIdAndRelateObjId(String ownerada, 
        String customerBusId, String relateObjId)
    {
        // Same check without the type filter, so a live relation of any type between the two ids
        // is returned.
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("customerBusId", customerBusId)
                .and()
                .eq("relateObjId", relateObjId);
            
            List<MstbCrmCustomerRelation> list = qb.query();
            if (list != null && list.size() > 0) 
                return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 删除
     * @param customerRelation 客户关系表
     * @return
     */
    public int delete(MstbCrmCustomerRelation customerRelation)
    {
        if (customerRelation == null )
            return 0;
        
        // Physical removal is refused with 0 unless the relation is already at status 3;
        // deleteOfStatus3 has to run first.
        if (customerRelation.status != 3)
            return 0;
        
        return super.delete(customerRelation);
    }
    
    /**
     * 客户关系逻辑删除
     * @param customerRelation 客户关系表
     * @return
     */
    public int deleteOfStatus3(MstbCrmCustomerRelation customerRelation)
    {
        if (customerRelation == null)
            return 0;
        
        // Logical delete: the row stays at status 3, so the lookups here skip it while getSyncData
        // still returns it until sync moves it to 4.
        customerRelation.status = 3;
        customerRelation.updateTime = DateUtil.formatCurrentDate();
        // md5 is recomputed after status and updateTime are set, so createMd5 sees the values
        // being written.
        customerRelation.md5 = customerRelation.createMd5();
        
        return updateT(customerRelation);
    }
    
    /**
     * 客户关系逻辑删除
     * @param list 客户关系表
     * @return
     */
    public int deleteOfStatus3(List<MstbCrmCustomerRelation> list)
    {
        // Marks each element as deleted and returns the sum of the updateT results. A null or
        // empty list returns 0 without writing anything.
        int num = 0;
        
        if (list != null && list.size() > 0) {
            for (MstbCrmCustomerRelation customerRelation : list) {
                customerRelation.status = 3;
                // The timestamp is taken afresh for each element, so rows in one batch can end up
                // with different updateTime values.
                customerRelation.updateTime = DateUtil.formatCurrentDate();
                customerRelation.md5 = customerRelation.createMd5();
                num += updateT(customerRelation);
            }
        }
        
        return num;
    }

    /**
     * 修改（已存在相同关联时不修改）
     * @param customerRelation 客户关系表
     * @return
     */
    public int update(MstbCrmCustomerRelation customerRelation)
    {
        if (customerRelation == null)
            return 0;
        
        // A stored relation whose four keys have not changed finds itself here and is still written.
        MstbCrmCustomerRelation temp = getByCustomerBusIdAndRelateObjId(customerRelation.ownerada, customerRelation.customerBusId, customerRelation.relateObjId, customerRelation.type);
        // Example: saving relation id 7 while live row id 9 holds the same four keys returns 0
        // without writing. If the lookup returns id 7 itself, or nothing, the write goes ahead. A
        // relation whose id is null never equals temp.id, so it is refused whenever a live match
        // exists.
        if (temp != null && !temp.id.equals(customerRelation.id)) {
            return 0;
        }
        
        // Status, updateTime and md5 are written as the caller left them; only updateStatus2 and
        // the logical delete refresh them.
        return updateT(customerRelation);
    }
    
    /**
     * 修改状态为2且更新md5
     * @param customerRelation 客户关系表
     * @return
     */
    public int updateStatus2(MstbCrmCustomerRelation customerRelation)
    {
        if (customerRelation == null)
            return 0;
        
        // Status 2 plus a fresh updateTime and md5 is the edited state. The row then stays in
        // getSyncData until sync sets it to 4.
        customerRelation.status = 2;
        customerRelation.updateTime = DateUtil.formatCurrentDate();
        customerRelation.md5 = customerRelation.createMd5();
        
        return updateT(customerRelation);
    }
    
    /**
     * 客户关系同步成功之后更新状态
     * @param customerRelation 客户关系表
     * @return
     */
    public int sync(MstbCrmCustomerRelation customerRelation)
    {
        if (customerRelation == null) 
            return 0;
        
        // Only status changes; updateTime and md5 keep their values. A row at 3 becomes 4 and no
        // longer matches syncAfterDeleteStatusIs3.
        customerRelation.status = 4;
        return updateT(customerRelation);
    }
    
    /**
     * 删除状态为3的记录
     */
    public int syncAfterDeleteStatusIs3(String ownerada, String businessId)
    {
        // Collects one owner's status-3 rows with this businessId and returns the result of the
        // inherited list form of delete. A SQLException yields 0.
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .eq("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("businessId", businessId);
            
            List<MstbCrmCustomerRelation> list = qb.query();
            return delete(list);
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return 0;
    }
    
    /**
     * 删除状态为3的记录
     */
    public int syncAfterDeleteStatusIs3(String ownerada)
    {
        // Same as the two-argument form, but it takes every status-3 row of the owner.
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .eq("status", 3)
                .and()
                .eq("ownerada", ownerada);
            
            List<MstbCrmCustomerRelation> list = qb.query();
            return delete(list);
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    /**
     * 获取待同步的数据
     */
    public List<MstbCrmCustomerRelation> getSyncData(String ownerada)
    {
        List<MstbCrmCustomerRelation> list = new ArrayList<MstbCrmCustomerRelation>();
        
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 4)
                .and()
                .eq("ownerada", ownerada);
            
            list = qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * 获取待同步的数据
     */
    public List<MstbCrmCustomerRelation> getSyncData(String ownerada, String customerBusId)
    {
        List<MstbCrmCustomerRelation> list = new ArrayList<MstbCrmCustomerRelation>();
        
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        
        try {
            // Same pending filter as the one-argument form, narrowed to a single customer's
            // relations.
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 4)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("customerBusId", customerBusId);
            
            list = qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * 根据客户关系业务ID查询客户关系信息
     * @param ownerada 用户标识
     * @param businessId 业务ID
     * @return
     */
    public MstbCrmCustomerRelation getByBusinessId(String ownerada, String businessId)
    {
        List<MstbCrmCustomerRelation> list = new ArrayList<MstbCrmCustomerRelation>();
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .eq("ownerada", ownerada)
                .and()
                .eq("businessId", businessId);
            
            list = qb.query();
            
            // When more than one row shares this businessId for the owner, it shows a long Toast
            // listing id-businessId-updateTime per line and still returns the first row. This path
            // needs a thread with a Looper for the Toast.
            if (list != null && list.size() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("MstbCrmCustomerRelation:\n");
                
                for (MstbCrmCustomerRelation customerRelation : list) {
                    sb.append(customerRelation.id + "-" + customerRelation.businessId + "-" + customerRelation.updateTime + "\n");
                }
                
                Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
            }

            if (list != null && list.size() > 0) {
                return list.get(0); 
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 根据类型、客户业务ID和关联ID查询客户关系列表
     * @param ownerada 用户标识
     * @param type 标签/图片
     * @param customerBusId 客户业务ID
     * @param relateObjId 关联ID
     * @return
     */
    public List<MstbCrmCustomerRelation> getListByTypeAndCustomerBusIdAndRelateObjId(String ownerada, int type, String customerBusId, String relateObjId)
    {
        QueryBuilder<MstbCrmCustomerRelation, Integer> qb = dao.queryBuilder();
        // Most recently updated first. Unlike getByCustomerBusIdAndRelateObjId, every live match
        // is returned, so callers can see duplicates of the same keys.
        qb.orderBy("updateTime", false);
        try {
            Where<MstbCrmCustomerRelation, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("type", type)
                .and()
                .eq("customerBusId", customerBusId)
                .and()
                .eq("relateObjId", relateObjId);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return new ArrayList<MstbCrmCustomerRelation>();
    }
    
}
