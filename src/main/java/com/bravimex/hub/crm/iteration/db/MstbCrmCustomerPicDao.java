/*
 * Stores and queries customer picture rows through the ORMLite dao inherited from CrmDao. Every
 * query filters on the ownerada column, which comes from the caller everywhere except
 * getListByRelateBusId, where SysConstantUtil supplies it. Rows move through numeric statuses set
 * here: 2 by updateStatus2, 3 by the logical delete and 4 by sync. Listing queries hide status 3,
 * and getSyncData returns every row not yet at 4. A single picture is only physically deleted once
 * it is already at 3, so deleteOfStatus3 has to come first. Each query catches SQLException,
 * prints it and falls back to null, an empty list or 0.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @remark
 * MstbCrmCustomerPic DAO
 *
 */
public class MstbCrmCustomerPicDao extends CrmDao
{
    /**
     * Entity class handed to the CrmDao constructor; the inherited dao queries below are typed on
     * MstbCrmCustomerPic with Integer ids.
     */
    private static Class clazz = MstbCrmCustomerPic.class;

    public MstbCrmCustomerPicDao(Context context)
    {
        super(context, clazz);
    }
    
    /**
     * 根据客户图片名称查询客户图片信息
     * @param ownerada 用户标识
     * @param name 图片名称
     * @return
     */
    public MstbCrmCustomerPic getByName(String ownerada, String name)
    {
        List<MstbCrmCustomerPic> list = new ArrayList<MstbCrmCustomerPic>();
        // Unlike the listing queries, this lookup does not exclude status 3, so a logically
        // deleted picture with that name can be returned. When several rows match, the first one
        // the query yields wins.
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        try {
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
            where
                .eq("ownerada", ownerada)
                .and()
                .eq("name", name);
            
            list = qb.query();
            
            if (list != null && list.size() > 0) {
                return list.get(0); 
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * 获取待同步的客户图片列表
     * @param ownerada 用户标识
     * @param isSync 是否同步更新
     * @return
     */
    public List<MstbCrmCustomerPic> getListByIsSync(String ownerada, int isSync)
    {
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        // Descending id order, so the newest rows come first.
        qb.orderBy("id", false);
        
        try {
            // Three conditions joined by AND: status is not 3, the row belongs to the given owner,
            // and isSync equals the given flag.
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("isSync", isSync);
            
            return qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return new ArrayList<MstbCrmCustomerPic>();
    }
    
    /**
     * 根据关联客户业务ID查询客户图片列表
     * @param relateBusId 客户业务ID
     * @return
     */
    public List<MstbCrmCustomerPic> getListByRelateBusId(String relateBusId)
    {
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        // Sorted by createTime descending, with ties broken by businessId ascending.
        qb.orderBy("createTime", false)
            .orderBy("businessId", true);
        
        try {
            // The owner filter reads SysConstantUtil at call time instead of taking a parameter,
            // so the result depends on whatever ownerada that returns then.
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", SysConstantUtil.getOwnerada())
                .and()
                .eq("relateBusId", relateBusId);
            
            return qb.query();
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return new ArrayList<MstbCrmCustomerPic>();
    }
    
    /**
     * 客户图片删除
     * @param customerPic 客户图片
     * @return
     */
    public int delete(MstbCrmCustomerPic customerPic)
    {
        if (customerPic == null )
            return 0;
        
        // Physical removal is refused with 0 unless the row is already at status 3. For example, a
        // picture at status 2 is left untouched, so callers must run deleteOfStatus3 first.
        if (customerPic.status != 3)
            return 0;
        
        return super.delete(customerPic);
    }
    
    /**
     * 客户图片逻辑删除
     * @param customerPic 客户图片
     * @return
     */
    public int deleteOfStatus3(MstbCrmCustomerPic customerPic)
    {
        if (customerPic == null)
            return 0;
        
        // Logical delete: the row stays in the table at status 3. Listing queries then hide it,
        // while getSyncData, which only excludes status 4, still returns it.
        customerPic.status = 3;
        customerPic.updateTime = DateUtil.formatCurrentDate();
        // md5 is recomputed only after status and updateTime are set, so createMd5 sees the values
        // being written.
        customerPic.md5 = customerPic.createMd5();
        
        return updateT(customerPic);
    }

    /**
     * 客户图片修改
     * @param customerPic 客户图片
     * @return
     */
    public int update(MstbCrmCustomerPic customerPic)
    {
        if (customerPic == null)
            return 0;
        
        // Writes the object as given and leaves status, updateTime and md5 alone, unlike
        // updateStatus2.
        return updateT(customerPic);
    }
    
    /**
     * 客户图片修改状态为2且更新md5
     * @param customerPic 客户图片
     * @return
     */
    public int updateStatus2(MstbCrmCustomerPic customerPic)
    {
        if (customerPic == null)
            return 0;
        
        customerPic.status = 2;
        customerPic.updateTime = DateUtil.formatCurrentDate();
        customerPic.md5 = customerPic.createMd5();
        
        return updateT(customerPic);
    }
    
    /**
     * 客户图片同步成功之后更新状态
     * @param customerPic 客户图片
     * @return
     */
    public int sync(MstbCrmCustomerPic customerPic)
    {
        if (customerPic == null)
            return 0;
        
        // Only status changes here; updateTime and md5 keep their values. A row at 3 becomes 4,
        // after which syncAfterDeleteStatusIs3 no longer matches it.
        customerPic.status = 4;
        return updateT(customerPic);
    }
    
    /**
     * 删除客户图片中状态为3的记录
     */
    public int syncAfterDeleteStatusIs3(String ownerada, String businessId)
    {
        // Collects one owner's rows for a businessId that are still at status 3 and returns the
        // result of the inherited list form of delete. A SQLException yields 0.
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
            where
                .eq("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("businessId", businessId);
            
            List<MstbCrmCustomerPic> list = qb.query();
            return delete(list);
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return 0;
    }
    
    /**
     * 删除客户图片中状态为3的记录
     */
    public int syncAfterDeleteStatusIs3(String ownerada)
    {
        // Same as the two-argument form, but it takes every status-3 row of the owner, whatever
        // its businessId.
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
            where
                .eq("status", 3)
                .and()
                .eq("ownerada", ownerada);
            
            List<MstbCrmCustomerPic> list = qb.query();
            return delete(list);
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    /**
     * 获取待同步的客户图片数据
     */
    public List<MstbCrmCustomerPic> getSyncData(String ownerada)
    {
        List<MstbCrmCustomerPic> list = new ArrayList<MstbCrmCustomerPic>();
        
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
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
     * 根据客户图片业务ID查询客户图片信息
     * @param ownerada 用户标识
     * @param businessId 业务ID
     * @return
     */
    public MstbCrmCustomerPic getByBusinessId(String ownerada, String businessId)
    {
        List<MstbCrmCustomerPic> list = new ArrayList<MstbCrmCustomerPic>();
        QueryBuilder<MstbCrmCustomerPic, Integer> qb = dao.queryBuilder();
        try {
            Where<MstbCrmCustomerPic, Integer> where = qb.where();
            where
                .eq("ownerada", ownerada)
                .and()
                .eq("businessId", businessId);
            
            list = qb.query();
            
            // When more than one row shares this businessId for the owner, it shows a long Toast
            // listing id-businessId-updateTime per line and still returns the first row. A Toast
            // needs a thread with a Looper, so this path must run on one.
            if (list != null && list.size() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("MstbCrmCustomerPic:\n");
                
                for (MstbCrmCustomerPic customerPic : list) {
                    sb.append(customerPic.id + "-" + customerPic.businessId + "-" + customerPic.updateTime + "\n");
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
    
}
