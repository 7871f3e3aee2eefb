/*
 * Stores and queries customer tags of two kinds: system tags (isSystem 1, read for every owner)
 * and user tags (isSystem 0, filtered by ownerada). getList orders the system tags with two names
 * from Constants.SPECIAL_TAG at the front, sets isDeleteable on them and then appends the owner's
 * user tags. getListByRelation turns relation rows into tags by matching relateObjId to the tag
 * businessId. The single-tag write paths guard system tags: delete, deleteOfStatus3 and update act
 * only on isSystem 0, while update and saveOfNotMd5 also refuse a name that getByName already
 * finds. Statuses run 1 on create, 2 on edit, 3 on logical delete and 4 after sync.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @remark
 * MstbCrmCustomerTag DAO
 *
 */
public class MstbCrmCustomerTagDao extends CrmDao
{
    /**
     * Entity class handed to the CrmDao constructor; the inherited dao queries are typed on
     * MstbCrmCustomerTag with Integer ids.
     */
    private static Class clazz = MstbCrmCustomerTag.class;

    public MstbCrmCustomerTagDao(Context context)
    {
        super(context, clazz);
    }
    
    /**
     * 获取标签列表，系统标签在前（特殊标签置顶），用户标签在后
     * @param ownerada 用户标识
     * @return
     */
    public List<MstbCrmCustomerTag> getList(String ownerada)
    {
        List<MstbCrmCustomerTag> list = new ArrayList<MstbCrmCustomerTag>();
        
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("isSystem", 1);
            // First pass: the live system tags, with no owner filter.
            List<MstbCrmCustomerTag> tmp = qb.query();
            if (tmp != null && tmp.size() > 0) {
                List<MstbCrmCustomerTag> tagList = new ArrayList<MstbCrmCustomerTag>();
                MstbCrmCustomerTag tag0 = null;
                MstbCrmCustomerTag tag1 = null;
                // SPECIAL_TAG[0] stays deletable but is held back for placement. SPECIAL_TAG[1] is
                // the one system tag marked not deletable. Every other system tag keeps database
                // order in tagList.
                for (MstbCrmCustomerTag customerTag1 : tmp) {
                    String name = customerTag1.getName();
                    if (name.equals(Constants.SPECIAL_TAG[0])) {
                        customerTag1.isDeleteable = true;
                        tag1 = customerTag1;
                    } else if (name.equals(Constants.SPECIAL_TAG[1])) {
                        customerTag1.isDeleteable = false;
                        tag0 = customerTag1;
                    } else {
                        customerTag1.isDeleteable = true;
                        tagList.add(customerTag1);
                    }
                }
                // SPECIAL_TAG[1] goes to index 0 and SPECIAL_TAG[0] to index 1, or to the end
                // when the list is still empty.
                if (tag0 != null)
                    tagList.add(0, tag0);
                // Example: system tags A, S0, B, S1 leave tagList as [A, B]. S1 goes in at 0,
                // giving [S1, A, B], and then S0 at min(1, 3) = 1, giving [S1, S0, A, B].
                if (tag1 != null)
                    tagList.add(Math.min(1, tagList.size()), tag1);
                list.addAll(tagList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        // Second pass: the owner's live user tags, appended after the system block in database
        // order. Each pass has its own try, so a failure in one still returns what the other
        // produced.
        QueryBuilder<MstbCrmCustomerTag, Integer> qb1 = dao.queryBuilder();
        try {
            Where<MstbCrmCustomerTag, Integer> where = qb1.where();
            where
                .ne("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("isSystem", 0);
            List<MstbCrmCustomerTag> tmp = qb1.query();
            
            if (tmp != null && tmp.size() > 0) {
                list.addAll(tmp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * 根据关系表的relateObjId查询所属的标签集合
     * @return
     */
    public List<MstbCrmCustomerTag> getListByRelation(List<MstbCrmCustomerRelation> list, String ownerada)
    {
        List<MstbCrmCustomerTag> result = new ArrayList<MstbCrmCustomerTag>();
        
        if (list != null && list.size() > 0) {
            try {
                // Runs one query per relation and appends the matches in relation order, so a tag
                // reached through two relations appears twice. The try wraps the whole loop, so a
                // SQLException stops it and the tags gathered so far are returned.
                for (MstbCrmCustomerRelation customerRelation : list) {
                    QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
                    
                    Where<MstbCrmCustomerTag, Integer> where = qb.where();
                    where.clear();
                    where
                        .ne("status", 3)
                        .and()
                        .eq("businessId", customerRelation.relateObjId);
                        
                    List<MstbCrmCustomerTag> list2 = qb.query();
                    if (list2 != null && list2.size() > 0) {
                        for (MstbCrmCustomerTag customerTag : list2) {
                            // Same rule as getList: only SPECIAL_TAG[1] is not deletable. Here,
                            // though, SPECIAL_TAG[0] and user tags are also flagged deletable,
                            // since the flag is set on every tag found.
                            if (customerTag.getName().equals(Constants.SPECIAL_TAG[1])) {
                                customerTag.isDeleteable = false;
                            } else {
                                customerTag.isDeleteable = true;
                            }
                        }
                        result.addAll(list2);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    /**
     * 根据标签名称查询标签
     * @param ownerada 用户标识
     * @param name 标签名称
     * @return
     */
    public MstbCrmCustomerTag getByName(String ownerada, String name)
    {
        List<MstbCrmCustomerTag> list = new ArrayList<MstbCrmCustomerTag>();
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        try {
            // The query filters only on status and name; the ownerada argument does not enter it.
            // A live tag with the same name from any owner, or a system tag, is therefore found,
            // and the first match is returned.
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
            where
                .ne("status", 3)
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
     * 保存
     * @param customerTag 客户标签
     * @return
     */
    public int saveOfNotMd5(MstbCrmCustomerTag customerTag)
    {
        if (customerTag == null)
            return 0;
        
        // Creation goes ahead only when getByName finds no live tag with this name; otherwise 0 is
        // returned and nothing is written. A new tag gets status 1, identical createTime and
        // updateTime, and an md5 computed after those are set.
        MstbCrmCustomerTag temp = getByName(customerTag.ownerada, customerTag.name);
        if (temp == null) {
            customerTag.status = 1;
            customerTag.createTime = DateUtil.formatCurrentDate();
            customerTag.updateTime = customerTag.createTime;
            customerTag.md5 = customerTag.createMd5();
            return create(customerTag);
        }
        
        return 0;
    }
    
    /**
     * 删除（物理删除）
     * @param customerTag 客户标签
     * @return
     */
    public int delete(MstbCrmCustomerTag customerTag)
    {
        if (customerTag == null)
            return 0;
        
        // Physical removal needs both status 3 and isSystem 0, so a system tag returns 0 even when
        // it is marked 3.
        if (customerTag != null && customerTag.status != 3)
            return 0;
        
        if (customerTag != null && customerTag.isSystem == 0)
            return super.delete(customerTag);
        
        return 0;
    }
    
    /**
     * 逻辑删除
     * @param customerTag 客户标签
     * @return
     */
    public int deleteOfStatus3(MstbCrmCustomerTag customerTag)
    {
        if (customerTag == null)
            return 0;
        
        // Only user tags (isSystem 0) are logically deleted; a system tag returns 0 and is left
        // unchanged.
        if (customerTag != null && customerTag.isSystem == 0) {
            customerTag.status = 3;
            customerTag.updateTime = DateUtil.formatCurrentDate();
            customerTag.md5 = customerTag.createMd5();
            
            return updateT(customerTag);
        }
        return 0;
    }
    
    /**
     * 逻辑删除
     * @param list 客户标签
     * @return
     */
    public int deleteOfStatus3(List<MstbCrmCustomerTag> list)
    {
        int num = 0;
        
        if (list != null && list.size() > 0) {
            // Unlike the single-tag form, this loop does not check isSystem, so system tags in the
            // list are marked 3 as well. It returns the sum of the updateT results, which is 0 for
            // a null or empty list.
            for (MstbCrmCustomerTag customerTag : list) {
                customerTag.status = 3;
                customerTag.updateTime = DateUtil.formatCurrentDate();
                customerTag.md5 = customerTag.createMd5();
                
                num += updateT(customerTag);
            }
        }
        
        return num;
    }

    /**
     * 修改（系统标签及已存在同名标签时不修改）
     * @param customerTag 客户标签
     * @return
     */
    public int update(MstbCrmCustomerTag customerTag)
    {
        if (customerTag == null)
            return 0;
        
        // Any isSystem value other than 0 is rejected, not just 1.
        if (customerTag != null && customerTag.isSystem != 0)
            return 0;
        
        // A stored tag whose name has not changed finds itself here and is still written.
        MstbCrmCustomerTag temp = getByName(customerTag.ownerada, customerTag.name);
        // Example: renaming tag id 5 to a name that live tag id 8 already uses returns 0. If the
        // name is unused, or getByName finds id 5 itself, updateT runs. A tag with a null id is
        // refused whenever a same-named live tag exists.
        if (temp == null || temp.id.equals(customerTag.id)) {
            return updateT(customerTag);
        } else {
            return 0;
        }
    }
    
    /**
     * 修改状态为2且更新md5
     * @param customerTag 客户标签
     * @return
     */
    public int updateStatus2(MstbCrmCustomerTag customerTag)
    {
        if (customerTag == null)
            return 0;
        
        customerTag.status = 2;
        // Status 2 with a fresh updateTime and md5 is the edited state. Unlike update, this path
        // applies no isSystem or name check.
        customerTag.updateTime = DateUtil.formatCurrentDate();
        customerTag.md5 = customerTag.createMd5();
        
        return updateT(customerTag);
    }
    
    /**
     * 同步成功之后更新状态
     * @param customerTag 客户标签
     * @return
     */
    public int sync(MstbCrmCustomerTag customerTag)
    {
        if (customerTag == null)
            return 0;
        
        // Only status changes; updateTime and md5 keep their values. A tag at 3 becomes 4 and no
        // longer matches syncAfterDeleteStatusIs3.
        customerTag.status = 4;
        return updateT(customerTag);
    }
    
    /**
     * 删除状态为3的记录
     */
    public int syncAfterDeleteStatusIs3(String ownerada, String businessId)
    {
        // Collects one owner's status-3 tags with this businessId and returns the result of the
        // inherited list form of delete. A SQLException yields 0.
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
            where
                .eq("status", 3)
                .and()
                .eq("ownerada", ownerada)
                .and()
                .eq("businessId", businessId);
            
            List<MstbCrmCustomerTag> list = qb.query();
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
        // Same as the two-argument form, but it takes every status-3 tag of the owner. System tags
        // only match if their ownerada equals the given owner.
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        
        try {
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
            where
                .eq("status", 3)
                .and()
                .eq("ownerada", ownerada);
            
            List<MstbCrmCustomerTag> list = qb.query();
            return delete(list);
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return 0;
    }

    /**
     * 获取待同步的数据
     */
    public List<MstbCrmCustomerTag> getSyncData(String ownerada)
    {
        List<MstbCrmCustomerTag> list = new ArrayList<MstbCrmCustomerTag>();
        
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        
        try {
            // Only status 4 is excluded, and the rows are filtered by ownerada, so system tags are
            // included only when their ownerada matches.
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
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
     * 根据标签业务ID查询标签
     * @param ownerada 用户标识
     * @param businessId 标签ID
     * @return
     */
    public MstbCrmCustomerTag getByBusinessId(String ownerada, String businessId)
    {
        List<MstbCrmCustomerTag> list = new ArrayList<MstbCrmCustomerTag>();
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        try {
            // The query matches on businessId alone: the ownerada argument does not enter it, and
            // rows at status 3 are included.
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
            where
                .eq("businessId", businessId);
            
            list = qb.query();
            
            // More than one tag with this businessId triggers a long Toast listing
            // id-businessId-updateTime per line, and the first row is still returned. This path
            // needs a thread with a Looper for the Toast.
            if (list != null && list.size() > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("MstbCrmCustomerField:\n");
                
                for (MstbCrmCustomerTag tag : list) {
                    sb.append(tag.id + "-" + tag.businessId + "-" + tag.updateTime + "\n");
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
     * 根据标签名称查询标签集合
     * @param ownerada 用户标识
     * @param name 标签名称
     * @return
     */
    public List<MstbCrmCustomerTag> getByName2List(String ownerada, String name)
    {
        QueryBuilder<MstbCrmCustomerTag, Integer> qb = dao.queryBuilder();
        // Unlike getByName, this returns every live tag with the name, most recently updated
        // first, and an empty list instead of null when there is no match or the query fails.
        qb.orderBy("updateTime", false);
        try {
            Where<MstbCrmCustomerTag, Integer> where = qb.where();
            where
                .ne("status", 3)
                .and()
                .eq("name", name);
            
            List<MstbCrmCustomerTag> list = qb.query();
            
            if (list != null && list.size() > 0) {
                return list; 
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<MstbCrmCustomerTag>();
    }
    
}
