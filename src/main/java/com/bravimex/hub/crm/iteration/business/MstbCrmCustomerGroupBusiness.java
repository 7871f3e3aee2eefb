/*
 * Reads and creates customer groups through MstbCrmCustomerGroupDao, building a new DAO from the
 * Context on every call, and reorders results for display. The list methods fetch the owner's
 * groups and move the ones whose businessId is the owner account plus "grouptype1" or "grouptype2"
 * to the top. The pad variant also prepends an in-memory "全部顾客" entry whose count comes from
 * MstbCrmCustomerInfoBusiness. Customer-to-group lookups go through MstbCrmCustomerRelationDao and
 * resolve each relation's relateObjId to a group. System groups are created only when their
 * businessId is absent, and a successful status update starts NetBusiness.sync.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 顾客分组业务处理类
 */
public class MstbCrmCustomerGroupBusiness {

    /**
     * 查询所有
     * 
     * @param context
     * @return
     */
    public static List<MstbCrmCustomerGroupDto> getAll(Context context) {
        // Returns whatever queryForAll gives, with no owner filter and no reordering.
        MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
        List<MstbCrmCustomerGroupDto> groups = customerGroupDao.queryForAll();
        return groups;
    }
    
    /**
     * 查询所有，系统分组置顶
     * 
     * @param context
     * @param ownerAda
     * @return
     */
    public static List<MstbCrmCustomerGroupDto> getListOfMstbCrmCustomerGroupDtoSysTop(Context context, String ownerAda) {
        MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
        List<MstbCrmCustomerGroupDto> groups = customerGroupDao.queryList(ownerAda);
        // A null DAO result becomes an empty mutable list, so the remove and add calls below work.
        if (groups == null) {
            groups = new ArrayList<MstbCrmCustomerGroupDto>();
        }

        MstbCrmCustomerGroupDto d1 = null;
        MstbCrmCustomerGroupDto d2 = null;
        // If several groups share one of these businessIds, the last one seen wins and only that
        // one is moved.
        for (MstbCrmCustomerGroupDto dto : groups) {
            if ((ownerAda + "grouptype1").equals(dto.businessId)) {
                d1 = dto;
            }
            if ((ownerAda + "grouptype2").equals(dto.businessId)) {
                d2 = dto;
            }
        }
        
        // Both groups are removed before reinsertion so they are not duplicated. Example: [A, g1,
        // B, g2] becomes [A, B].
        if (d1 != null) {
            groups.remove(d1);
        }
        if (d2 != null) {
            groups.remove(d2);
        }
        
        // 先加 后加 后加的在最顶部
        if (d1 != null) {
            // Continuing the example, [A, B] becomes [g1, A, B] and then [g2, g1, A, B], so
            // grouptype2 ends first and grouptype1 second.
            groups.add(0, d1);
        }
        if (d2 != null) {
            groups.add(0, d2);
        }

        return groups;
    }

    /** 查询所有平板适用 */
    public static List<MstbCrmCustomerGroupDto> getListOfMstbCrmCustomerGroupDto_pad(Context context, String ownerAda) {
        // Pseudo-group for all customers; it is built here and only placed in the returned list,
        // with count0 being the owner's customer count cast from long to int.
        MstbCrmCustomerGroupDto dtoAll = new MstbCrmCustomerGroupDto();
        dtoAll.name = "全部顾客";
        dtoAll.setIsSystem(1);
        dtoAll.count0 = (int) MstbCrmCustomerInfoBusiness.getAllCount(context, ownerAda);
        
        MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
        List<MstbCrmCustomerGroupDto> groups = customerGroupDao.queryList(ownerAda);
        if (groups == null) {
            groups = new ArrayList<MstbCrmCustomerGroupDto>();
        }

        // Same top-pinning steps as getListOfMstbCrmCustomerGroupDtoSysTop.
        MstbCrmCustomerGroupDto d1 = null;
        MstbCrmCustomerGroupDto d2 = null;
        for (MstbCrmCustomerGroupDto dto : groups) {
            if ((ownerAda + "grouptype1").equals(dto.businessId)) {
                d1 = dto;
            }
            if ((ownerAda + "grouptype2").equals(dto.businessId)) {
                d2 = dto;
            }
        }
        
        if (d1 != null) {
            groups.remove(d1);
        }
        if (d2 != null) {
            groups.remove(d2);
        }
        
        // 先加 后加 后加的在最顶部
        if (d1 != null) {
            groups.add(0, d1);
        }
        if (d2 != null) {
            groups.add(0, d2);
        }
        
        // Inserted last so it sits above the pinned groups: [全部顾客, g2, g1, ...].
        groups.add(0, dtoAll);

        return groups;
    }

    /*
     * 查询所有
     */
    public static List<MstbCrmCustomerGroupDto> getListOfMstbCrmCustomerGroupDto(Context context, String ownerAda) {
        MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
        // Unlike the two methods above, this keeps the DAO order and passes a null result through
        // as null.
        return customerGroupDao.queryList(ownerAda);
    }
    
    public static List<MstbCrmCustomerGroup> getList(Context context, String ada) {
        MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
        List<MstbCrmCustomerGroup> groups = customerGroupDao.getList(ada);
        return groups;
    }

    public static MstbCrmCustomerGroup getByName(Context context, String ada, String name) {
        MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
        MstbCrmCustomerGroup group = customerGroupDao.getByName(ada, name);
        return group;
    }

    /**
     * 根据顾客业务Id获取所属分组并排序，按顾客和分组的关系关联表中顾客的分组排序；<br>
     * 分组索引值小的排在前面；分组索引值相同，则分组修改时间大的排在前面，再按名称升序排列
     * 
     * @param context 上下文
     * @param ada 核心账号
     * @param customerBusId 顾客业务Id
     * @return
     */
    public static List<MstbCrmCustomerGroup> getListByCustomerBusIdToRelationSortGroupIndex(Context context, String ada,
            String customerBusId) {
        List<MstbCrmCustomerGroup> customerGroups = new ArrayList<MstbCrmCustomerGroup>();

        // 获取所有顾客与分组的关系集合
        List<MstbCrmCustomerRelation> relations = new MstbCrmCustomerRelationDao(context).getListByCustomerBusId(ada,
                customerBusId, 1);
        if (relations != null && relations.size() > 0) {
            MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
            // Each relation's relateObjId is looked up as a group businessId; relations whose
            // group is not found are skipped, so the result can be shorter than the relation list.
            for (MstbCrmCustomerRelation relation : relations) {
                // 获取分组
                MstbCrmCustomerGroup group = customerGroupDao.getByBusinessId(ada, relation.relateObjId);
                if (group != null) {
                    customerGroups.add(group);
                }
            }
        }

        // 排序
        if (customerGroups.size() > 0) {
            // Orders by groupIndex ascending, then updateTime descending, then name ascending.
            // Example: groups with index 2 and 1 sort the index-1 group first; with equal indexes,
            // the group whose updateTime compares greater comes first.
            Collections.sort(customerGroups, new Comparator<MstbCrmCustomerGroup>() {
                @Override
                public int compare(MstbCrmCustomerGroup obj1, MstbCrmCustomerGroup obj2) {
                    if (obj1.groupIndex < obj2.groupIndex) {
                        return -1;
                    } else if (obj1.groupIndex > obj2.groupIndex) {
                        return 1;
                    } else {
                        // Flipping the sign of compareTo below is what makes the time order
                        // descending.
                        int result = obj1.updateTime.compareTo(obj2.updateTime);// 时间降序排列
                        if (result > 0) {
                            return -1;
                        } else if (result < 0) {
                            return 1;
                        } else {
                            result = obj1.name.compareTo(obj2.name);// 名称升序排列
                            if (result > 0) {
                                return 1;
                            } else if (result < 0) {
                                return -1;
                            } else {
                                // result is 0 here; Collections.sort is stable, so fully equal
                                // groups keep their relation order.
                                return result;
                            }
                        }
                    }
                }
            });
        }

        // Never null: an empty list when no relation or group matched.
        return customerGroups;
    }

    /**
     * 根据顾客业务Id获取所属分组
     * 
     * @param context 上下文
     * @param ada 核心账号
     * @param customerBusId 顾客业务Id
     * @return
     */
    public static List<MstbCrmCustomerGroup> getListByCustomerBusIdToRelation(Context context, String ada,
            String customerBusId) {
        // Same lookup as the sorted variant, but groups keep the order in which the relation DAO
        // returned the relations.
        List<MstbCrmCustomerGroup> customerGroups = new ArrayList<MstbCrmCustomerGroup>();

        // 获取所有顾客与分组的关系集合
        List<MstbCrmCustomerRelation> relations = new MstbCrmCustomerRelationDao(context).getListByCustomerBusId(ada,
                customerBusId, 1);
        if (relations != null && relations.size() > 0) {
            MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
            for (MstbCrmCustomerRelation relation : relations) {
                // 获取分组
                MstbCrmCustomerGroup group = customerGroupDao.getByBusinessId(ada, relation.relateObjId);
                if (group != null) {
                    customerGroups.add(group);
                }
            }
        }
        return customerGroups;
    }

    /*
     * 保存系统分组
     */
    public static void saveSystemGroup(Context context) {
        // Each call is skipped when its group already exists, so repeated calls create each system
        // group at most once; the last argument sets groupIndex to 1 and 2 respectively.
        createSystemGroup(context, "待跟进顾客", "grouptype2", 1);
        createSystemGroup(context, "授权顾客", "grouptype3", 2);
    }
    
    /**
     * 创建系统分组
     * 
     * @param name
     * @param type
     */
    private static int createSystemGroup(Context context, final String name, final String type, final int groupIndex) {
        MstbCrmCustomerGroup group = new MstbCrmCustomerGroup();
        // The owner comes from SysConstantUtil, not a parameter, and businessId is owner plus
        // type, e.g. owner "u1" with "grouptype2" gives "u1grouptype2", an id the list methods pin
        // to the top.
        group.ownerada = SysConstantUtil.getOwnerada();
        group.businessId = group.ownerada + type;

        // 判断业务id是否存在
        if (getByBusinessId(context, group.ownerada, group.businessId) != null) {
            // 0 means nothing was created because a group with this businessId already exists.
            return 0;
        }

        group.status = 1;
        group.createTime = DateUtil.formatCurrentDate();
        group.updateTime = group.createTime;
        group.isSystem = 1;
        group.groupIndex = groupIndex;
        group.name = name;
        // md5 is computed after every other field is set, so it sees their final values.
        group.md5 = group.createMd5();
        // Returns the DAO's create result.
        return new MstbCrmCustomerGroupDao(context).create(group);
    }

    /**
     * 更新分组状态，成功后触发同步
     * 
     * @param context 上下文
     * @param customerGroup 分组
     * @return
     */
    public static int updateStatus2(Context context, MstbCrmCustomerGroup customerGroup) {
        // A null group returns 0 without touching the database.
        if (customerGroup != null) {
            int success = new MstbCrmCustomerGroupDao(context).updateStatus2(customerGroup);
            // Sync starts only when the DAO reports exactly 1; its outcome does not change the
            // returned value.
            if (success == 1) {
                // 分组同步
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                    @Override
                    public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse dr) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        // Both callbacks set NetBusiness.toSyncRun to true, whether the sync
                        // succeeded or failed.
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String i, MstbCrmCustomerInfo info) {
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
            }
            return success;
        } else {
            return 0;
        }
    }
    
    // 同步数据相关请求方法
    public static List<MstbCrmCustomerGroup> getSyncData(Context context, String ada) {
        // Delegates to the DAO's getSyncData for the given account.
        return new MstbCrmCustomerGroupDao(context).getSyncData(ada);
    }
    
    
    public static MstbCrmCustomerGroup getByBusinessId(Context context, String ada, String businessId) {
        // Also serves as the existence check in createSystemGroup.
        return new MstbCrmCustomerGroupDao(context).getByBusinessId(ada, businessId);
    }
}
