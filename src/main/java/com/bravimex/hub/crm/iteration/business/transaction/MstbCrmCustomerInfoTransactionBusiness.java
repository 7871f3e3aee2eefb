/*
 * Wraps the customer-record DAO for the prospecting flow. Each static method builds a fresh
 * MstbCrmCustomerInfoTransactionDao from the Context and runs one save, update or delete. Most of
 * them then start NetBusiness.sync with SysConstantUtil.languages when the DAO reports a change,
 * judged by the method's return type: a true boolean, a non-null entity, count[0] > 0 or
 * successNum > 0. The default sync handlers log the shared static NetBusiness.toSyncRun and then
 * set it to true on both success and failure. Four methods are static synchronized and so
 * serialize against each other on the class lock, while every delete runs without a lock.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.ContactNamePhoneBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.db.transaction.MstbCrmCustomerInfoTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPc;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describe:hub_crm_prospecting流程:会员信息业务类
 */
public class MstbCrmCustomerInfoTransactionBusiness {

    /**
     * Saves one customer with its fields, groups, tags, picture and coupons in a single DAO call.
     * A sync starts only when that call returns true, so a false result comes back unchanged with
     * no network call. Holding the class lock keeps this write from interleaving with the other
     * synchronized writers in this class.
     */
    synchronized public static boolean saveOfNotMd5(Context context, String userId, MstbCrmCustomerInfo info, List<MstbCrmCustomerField> fieldList, List<MstbCrmCustomerGroup> groupList, List<MstbCrmCustomerTag> tagList, MstbCrmCustomerPic picture, List<MstbCoupon> coupon) {
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).saveOfNotMd5(userId, info, fieldList,
                groupList, tagList, picture, coupon);
        if (result) {
            // The handler never passes the sync outcome back to the caller. The boolean returned
            // below reflects only the local save, even if the sync later fails.
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    // The flag's previous value is printed first, so the log shows what it held
                    // before this handler reset it.
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    // The failure path sets the same value as success, so the flag never stays
                    // false after a failed sync.
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 批量保存从Ecard获取的会员信息
     *
     * @param context
     * @param userId
     * @param mstbCrmEcardCustomerInfoList
     * @param mstbCrmCustomerInfoList
     * @return
     */
    synchronized public static BatchInsertRecordResultDto saveOfNotMd5FromEcard(Context context, String userId, List<MstbCrmEcardCustomerInfo> mstbCrmEcardCustomerInfoList, List<MstbCrmCustomerInfo> mstbCrmCustomerInfoList) {
        // The DAO receives both the Ecard list and the customer list in one call and reports the
        // outcome as a BatchInsertRecordResultDto.
        BatchInsertRecordResultDto batchInsertRecordResultDto = new MstbCrmCustomerInfoTransactionDao(context).batchAddCrmCustomerInfoFromEcard(userId, mstbCrmEcardCustomerInfoList, mstbCrmCustomerInfoList);
        // Unlike the other savers, this sync is not gated on the result. It runs even when the
        // batch inserted nothing or the DTO reports failures.
        NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
            @Override
            public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                System.out.println("success--" + NetBusiness.toSyncRun);
                NetBusiness.toSyncRun = true;
            }

            @Override
            public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                System.out.println("fail--" + NetBusiness.toSyncRun);
                NetBusiness.toSyncRun = true;
            }
        });
        return batchInsertRecordResultDto;
    }

    /**
     * Returns the deleteByStatus3ToInfo result without starting any sync, unlike the
     * deleteOfStatus3 overloads. No lock is taken here.
     */
    public static boolean delete(Context context, String userId, MstbCrmCustomerInfo info) {
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).deleteByStatus3ToInfo(userId, info);
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param info
     * @return
     */
    public static boolean deleteOfStatus3(Context context, String userId, MstbCrmCustomerInfo info) {
        // Deletes through deleteOfStatus3ToInfo, a different DAO method from the one delete()
        // uses. The sync below starts only on a true result, so a failed delete makes no network
        // call.
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).deleteOfStatus3ToInfo(userId, info);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param infoList
     * @return
     */
    public static boolean deleteOfStatus3(Context context, String userId, List<MstbCrmCustomerInfo> infoList) {
        // The whole list goes to the DAO in one call and yields one boolean. A partial outcome
        // cannot be told apart from full success or full failure here.
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).deleteOfStatus3ToList(userId, infoList);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param infoList
     * @return
     */
    public static boolean deleteOfStatus3(Context context, String userId, List<MstbCrmCustomerInfo> infoList, SubmitManager.ISyncManagerHandler iSyncManagerHandler) {
        // Does the same delete as the two-argument list overload but hands the sync outcome to the
        // caller's handler. The default handlers' reset of NetBusiness.toSyncRun happens only if
        // that handler does it itself.
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).deleteOfStatus3ToList(userId, infoList);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, iSyncManagerHandler);
        }
        return result;
    }

    /**
     * 删除status不为3,且day==null
     *
     * @param context
     * @param userId
     * @param infoList
     * @return
     */
    public static boolean deleteOfStatus3(Context context, String userId, MstbCrmCustomerInfo infoList, SubmitManager.ISyncManagerHandler iSyncManagerHandler) {
        // The parameter named infoList is a single record here and goes to deleteOfStatus3ToInfo.
        // The caller's handler receives the sync result, exactly as in the list overload above.
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).deleteOfStatus3ToInfo(userId, infoList);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, iSyncManagerHandler);
        }
        return result;
    }

    /**
     * 删除状态不为3的数据
     *
     * @param context
     * @param userId
     * @param infoList
     * @return
     */
    public static boolean deleteOfStatus3ByDto(Context context, String userId, List<MstbCrmCustomerInfoDto> infoList) {
        // Accepts DTOs rather than entities and deletes them through deleteOfStatus3ToListDto.
        // Otherwise it follows the entity list overload, syncing only on a true result.
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).deleteOfStatus3ToListDto(userId, infoList);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 更新状态status不为3,且day==null,客户信息标签及优惠券
     *
     * @param context
     * @param userId
     * @return
     */
    synchronized public static boolean updateStatus2(Context context, String userId, MstbCrmCustomerInfo info, List<MstbCrmCustomerField> fieldList, List<MstbCrmCustomerGroup> groupList, List<MstbCrmCustomerTag> tagList, MstbCrmCustomerPic picture, List<MstbCoupon> coupon, List<MstbCrmCustomerField> fieldAddList, List<MstbCrmCustomerGroup> groupAddList, List<MstbCrmCustomerTag> tagAddList, List<MstbCoupon> couponAddList) {
        // Sends the current lists and the *AddList lists to the DAO in one updateStatus2 call, so
        // edits and additions are reported as a single boolean. The class lock orders this update
        // against the synchronized saves.
        boolean result = new MstbCrmCustomerInfoTransactionDao(context).updateStatus2(userId, info, fieldList, groupList, tagList, picture, coupon, fieldAddList, groupAddList, tagAddList, couponAddList);
        if (result) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 保存 -- 装载通信录联系人信息
     *
     * @param context
     * @return
     */
    public static int saveOfNotMd5(Context context, String userId, ContactNamePhoneBean contactNamePhoneBean) {
        // A null bean returns 0 straight away, with no DAO call and no sync.
        if (contactNamePhoneBean != null) {
            List<ContactNamePhoneBean> contactNamePhoneBeanList = new ArrayList<>();
            // Wraps the single contact in a one-element list so the list overload does the actual
            // saving.
            contactNamePhoneBeanList.add(contactNamePhoneBean);
            // The list overload already calls NetBusiness.sync when count[0] > 0. A successful
            // single save therefore reaches sync twice, once there and once just below.
            int[] count = saveOfNotMd5(context, userId, contactNamePhoneBeanList);
            // The threshold is > 0, as in the list overload. With one contact saved,
            // count[0] == 1, so this returns 1 and starts the extra sync.
            if (count != null && count.length == 2 && count[0] > 0) {
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                    @Override
                    public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
                // Only count[0] is returned. Whatever count[1] holds is dropped for single-contact
                // callers.
                return count[0];
            }
        }
        // Also reached when the DAO result is null, is not two long, or has count[0] <= 0. For
        // example, a contact the DAO did not save gives {0, x} and ends here.
        return 0;
    }

    /**
     * 保存 -- 装载通信录联系人信息
     *
     * @param context
     * @return
     */
    public static int[] saveOfNotMd5(Context context, String userId, List<ContactNamePhoneBean> contactNamePhoneBeanList) {
        // The {0, 0} default means a null list returns a two-zero array without touching the DAO
        // and without syncing.
        int count[] = new int[]{0, 0};
        if (contactNamePhoneBeanList != null) {
            count = new MstbCrmCustomerInfoTransactionDao(context).saveOfNotMd5(context, userId, contactNamePhoneBeanList);
        }
        // A null DAO result, or one of any length other than 2, skips the sync and is returned as
        // is. Callers must therefore be ready for null.
        if (count != null && count.length == 2 && count[0] > 0) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return count;
    }

    /**
     * 保存 -- 装载拜访记录会员
     *
     * @param context
     * @return
     */
    public static int[] saveOfNotMd5ByMstbCrmPcList(Context context, List<MstbCrmPc> mstbCrmPcList) {
        // Visit-record version of the list save, with no userId. The same {0, 0} default and
        // count[0] > 0 gate apply.
        int count[] = new int[]{0, 0};
        if (mstbCrmPcList != null) {
            count = new MstbCrmCustomerInfoTransactionDao(context).saveOfNotMd5ByMstbCrmPcList(context, mstbCrmPcList);
        }
        if (count != null && count.length == 2 && count[0] > 0) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return count;
    }

    /**
     * 保存 -- 装载通信录联系人信息(适用于中国的通信录联系人)
     *
     * @param context
     * @return
     */
    public static ContactNamePhoneResultDto saveOfNotMd5ByContactNamePhoneBeanList(Context context, String userId, List<ContactNamePhoneBean> contactNamePhoneBeanList) {
        // Stays null when the input list is null, and that null is what the method returns.
        ContactNamePhoneResultDto contactNamePhoneResultDto = null;
        if (contactNamePhoneBeanList != null) {
            // Sorts the caller's own list in place by pinyinInitial using that value's compareTo.
            // The caller sees the new order afterwards, and a null pinyinInitial can make the sort
            // throw a NullPointerException.
            Collections.sort(contactNamePhoneBeanList, new Comparator<ContactNamePhoneBean>() {
                @Override
                public int compare(ContactNamePhoneBean lhs, ContactNamePhoneBean rhs) {
                    return lhs.pinyinInitial.compareTo(rhs.pinyinInitial);
                }
            });
            // Only the list returned by this helper is saved, not the sorted input, so it runs
            // after the sort on the already ordered data.
            List<ContactNamePhoneBean> contactNamePhoneBeanListNew = ContactNamePhoneBusiness.getListOfContactNamePhoneBeanSortNotLetter2Last(contactNamePhoneBeanList);
            contactNamePhoneResultDto = new MstbCrmCustomerInfoTransactionDao(context).saveOfNotMd5ByContactNamePhoneBeanList(context, userId, contactNamePhoneBeanListNew);
        }
        // A result whose successNum is 0 is still returned, but no sync starts for it.
        if (contactNamePhoneResultDto != null && contactNamePhoneResultDto.successNum > 0) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return contactNamePhoneResultDto;
    }

    /**
     * Saves the passed record with its related lists under the class lock and returns the entity
     * the DAO produces. A null return means nothing was saved, and in that case no sync is
     * started.
     */
    public static synchronized MstbCrmCustomerInfo saveOfNotMd5ByMstbCrmCustomerInfoToId(Context context, String userId, MstbCrmCustomerInfo mstbCrmCustomerInfoDeleted, List<MstbCrmCustomerField> fieldList, List<MstbCrmCustomerGroup> groupList, List<MstbCrmCustomerTag> tagList, MstbCrmCustomerPic picture, List<MstbCoupon> couponList) {
        MstbCrmCustomerInfo result = new MstbCrmCustomerInfoTransactionDao(context).saveOfNotMd5ByMstbCrmCustomerInfoToId(userId, mstbCrmCustomerInfoDeleted, fieldList, groupList, tagList, picture, couponList);
        if (result != null) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return result;
    }

    /**
     * 保存 -- 装载拜访记录会员
     *
     * @param context
     * @return
     */
    public static ContactNamePhoneResultDto saveOfNotMd5ByMstbCrmPcListToContactNamePhoneResultDto(Context context, List<MstbCrmPc> mstbCrmPcList) {
        // Visit-record variant that returns a ContactNamePhoneResultDto instead of a count array.
        // It stays null for a null list.
        ContactNamePhoneResultDto contactNamePhoneResultDto = null;
        if (mstbCrmPcList != null) {
            contactNamePhoneResultDto = new MstbCrmCustomerInfoTransactionDao(context).saveOfNotMd5ByMstbCrmPcListToContactNamePhoneResultDto(context, mstbCrmPcList);
        }
        // Same successNum > 0 gate as the contact-list save above.
        if (contactNamePhoneResultDto != null && contactNamePhoneResultDto.successNum > 0) {
            NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                @Override
                public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                    System.out.println("success--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }

                @Override
                public void fail(String msg, MstbCrmCustomerInfo failInfo) {
                    System.out.println("fail--" + NetBusiness.toSyncRun);
                    NetBusiness.toSyncRun = true;
                }
            });
        }
        return contactNamePhoneResultDto;
    }
}
