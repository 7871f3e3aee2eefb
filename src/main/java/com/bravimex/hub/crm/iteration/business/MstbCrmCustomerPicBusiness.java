/*
 * Static helpers around MstbCrmCustomerPicDao for customer picture records: they work out a
 * displayable address, check whether the remote address is still valid, read lists and change
 * records. Each call builds a fresh DAO from the given Context, so no state is kept between calls.
 * The write paths deleteOfStatus3, update and updateStatus2 stamp the record where needed and
 * persist it. Only when the DAO reports a positive row count do they start NetBusiness.sync, whose
 * callbacks set the shared static NetBusiness.toSyncRun flag to true on either outcome.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerPicDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.photo.NYFileUtil;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class MstbCrmCustomerPicBusiness {

    /**
     * 获取图片地址.
     * 
     * @param mstbCrmCustomerPic 对象
     * @return 返回图片地址
     */
    public static String getMstbCrmCustomerPicURL(MstbCrmCustomerPic mstbCrmCustomerPic) {
        // A null picture gives an empty string rather than null, so callers can pass the result
        // straight on.
        if (mstbCrmCustomerPic != null) {
            if (NYFileUtil.isFileExist(mstbCrmCustomerPic.path)) {
                return "file://" + mstbCrmCustomerPic.path;
            } else {
                return mstbCrmCustomerPic.picUrl;
            }
        } else {
            return "";
        }
    }

    /**
     * 该图片地址是否有效.
     * 
     * @param mstbCrmCustomerPic 对象
     * @return 若比当前时间晚60秒以上，则为true
     */
    public static boolean isEffectiveTime(MstbCrmCustomerPic mstbCrmCustomerPic) {
        if (mstbCrmCustomerPic != null) {
            // The current time is taken in whole seconds, so effectiveTime is compared as a
            // seconds timestamp.
            long nowTime = System.currentTimeMillis() / 1000;
            // The address must stay valid for more than 60 more seconds; with nowTime 1000, an
            // effectiveTime of 1061 gives 61 and true, while 1060 gives exactly 60 and false.
            if ((mstbCrmCustomerPic.effectiveTime - nowTime) > 60L) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * 获取所有数据.
     * 
     * @param context Context对象
     * @return 返回所有数据
     */
    public static List<MstbCrmCustomerPic> getAll(Context context) {
        return new MstbCrmCustomerPicDao(context).queryForAll();
    }

    /**
     * 根据图片名称获取对象.
     * 
     * @param context Context对象
     * @param picName 图片名称
     * @param relateObjType 关联对象类型
     * @return 返回对象
     */
    public static MstbCrmCustomerPic getByName(Context context, String picName, String relateObjType) {
        return new MstbCrmCustomerPicDao(context).getByName(picName, relateObjType);
    }

    /**
     * 根据CRMIDs和同步状态查找数据.
     * 
     * @param context Context对象
     * @param relateCrmIds 关联CRMIds
     * @return 返回数据
     */
    public static List<MstbCrmCustomerPic> getListByIsSync(Context context, String relateCrmIds, int isSync) {
        List<MstbCrmCustomerPic> mstbCrmCustomerPictureList = new MstbCrmCustomerPicDao(context).getListByIsSync(
                relateCrmIds, isSync);
        // A null result from the DAO becomes an empty list, so callers never need a null check
        // here.
        if (mstbCrmCustomerPictureList != null) {
            return mstbCrmCustomerPictureList;
        }
        return new ArrayList<MstbCrmCustomerPic>();
    }

    /**
     * 根据关联BusId获取数据.
     * 
     * @param context Context对象
     * @param relateBusId 关联BusId
     * @return 返回数据
     */
    public static List<MstbCrmCustomerPic> getListByRelateBusId(Context context, String relateBusId) {
        MstbCrmCustomerPicDao dao = new MstbCrmCustomerPicDao(context);
        List<MstbCrmCustomerPic> mstbCrmCustomerPictureList = dao.getListByRelateBusId(relateBusId);
        // Both null and empty DAO results end in a new empty list.
        if (mstbCrmCustomerPictureList != null && mstbCrmCustomerPictureList.size() > 0) {
            List<MstbCrmCustomerPic> list = new ArrayList<MstbCrmCustomerPic>();
            // Only the first three records are kept; every record from index 3 onward is passed
            // directly to the DAO's deleteOfStatus3. That skips the status, update time, md5 and
            // sync steps of this class's deleteOfStatus3.
            if (mstbCrmCustomerPictureList.size() > 3) {
                for (int i = 3; i < mstbCrmCustomerPictureList.size(); i++) {
                    dao.deleteOfStatus3(mstbCrmCustomerPictureList.get(i));
                }
                // The kept records are returned in reverse DAO order; for five records
                // [a,b,c,d,e], d and e go to the DAO delete and [c,b,a] is returned.
                list.add(mstbCrmCustomerPictureList.get(2));
                list.add(mstbCrmCustomerPictureList.get(1));
                list.add(mstbCrmCustomerPictureList.get(0));
            } else if (mstbCrmCustomerPictureList.size() == 3) {
                list.add(mstbCrmCustomerPictureList.get(2));
                list.add(mstbCrmCustomerPictureList.get(1));
                list.add(mstbCrmCustomerPictureList.get(0));
            } else if (mstbCrmCustomerPictureList.size() == 2) {
                list.add(mstbCrmCustomerPictureList.get(1));
                list.add(mstbCrmCustomerPictureList.get(0));
            } else if (mstbCrmCustomerPictureList.size() == 1) {
                list.add(mstbCrmCustomerPictureList.get(0));
            }
            return list;
        } else {
            return new ArrayList<MstbCrmCustomerPic>();
        }
    }

    /**
     * 变更同步状态(为3).
     * 
     * @param context Context对象
     * @param mstbCrmCustomerPic 对象
     * @return 返回结果
     */
    public static int deleteOfStatus3(Context context, MstbCrmCustomerPic mstbCrmCustomerPic) {
        // For a null picture nothing is written or synced, and 0 is returned.
        if (mstbCrmCustomerPic != null) {
            mstbCrmCustomerPic.status = 3;
            mstbCrmCustomerPic.updateTime = DateUtil.formatCurrentDate();
            // The md5 is recomputed last, after status and updateTime have been changed on the
            // object.
            mstbCrmCustomerPic.md5 = mstbCrmCustomerPic.createMd5();
            int result = new MstbCrmCustomerPicDao(context).deleteOfStatus3(mstbCrmCustomerPic);
            if (result > 0) {
                // The sync starts only if the DAO changed at least one row; the row count is
                // returned whatever the sync does.
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                    @Override
                    public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse response) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        // Both callbacks set the shared flag to true regardless of outcome, so a
                        // failed sync leaves it in the same state as a successful one.
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String code, MstbCrmCustomerInfo mstbCrmCustomerInfo) {
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
            }
            return result;
        } else {
            return 0;
        }

    }

    /**
     * Persists the picture exactly as given, with no status, time or md5 changes, and then starts
     * a sync when at least one row was updated.
     */
    public static int update(Context context, MstbCrmCustomerPic mstbCrmCustomerPic) {
        if (mstbCrmCustomerPic != null) {
            int result = new MstbCrmCustomerPicDao(context).update(mstbCrmCustomerPic);
            if (result > 0) {
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                    @Override
                    public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse response) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String code, MstbCrmCustomerInfo mstbCrmCustomerInfo) {
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
            }
            return result;
        } else {
            return 0;
        }

    }

    /**
     * Works like deleteOfStatus3, but marks the record with status 2 before stamping the time,
     * recomputing the md5 and saving.
     */
    public static int updateStatus2(Context context, MstbCrmCustomerPic mstbCrmCustomerPic) {
        if (mstbCrmCustomerPic != null) {
            mstbCrmCustomerPic.status = 2;
            mstbCrmCustomerPic.updateTime = DateUtil.formatCurrentDate();
            mstbCrmCustomerPic.md5 = mstbCrmCustomerPic.createMd5();
            int result = new MstbCrmCustomerPicDao(context).updateStatus2(mstbCrmCustomerPic);
            if (result > 0) {
                NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

                    @Override
                    public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse response) {
                        System.out.println("success--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }

                    @Override
                    public void fail(String code, MstbCrmCustomerInfo mstbCrmCustomerInfo) {
                        System.out.println("fail--" + NetBusiness.toSyncRun);
                        NetBusiness.toSyncRun = true;
                    }
                });
            }
            return result;
        } else {
            return 0;
        }
    }

    /**
     * 获取需要同步的数据.
     * 
     * @param context context对象
     * @param relateBusId 回记记录ID
     * @return 返回数据
     */
    public static List<MstbCrmCustomerPic> getSyncData(Context context, String relateBusId) {
        // Returns the DAO result directly, with no null-to-empty conversion as in getListByIsSync.
        return new MstbCrmCustomerPicDao(context).getSyncData(relateBusId);
    }

    public static MstbCrmCustomerPic getByBusinessId(Context context, String ownerId, String businessId) {
        return new MstbCrmCustomerPicDao(context).getByBusinessId(ownerId, businessId);
    }

}
