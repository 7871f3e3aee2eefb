/*
 * Applies customer data from a server response, or from lists passed in by the caller, to the
 * local CRM tables inside one database transaction per call. syncCustomerDbHandler sends each list
 * of a SyncCustomerResponse through its own step. Each step looks up the local row by ada and
 * businessId, then inserts, deletes or overwrites it according to the incoming status, md5 and
 * updateTime. A separate duplicate-removal pass follows, and the transaction is marked successful
 * only when every result is true. submitDbHandler deletes entries whose status is 3 and rewrites
 * the stored copy of every other entry with status 4. All writes go through the inherited db
 * handle; lookups go through per-table DAO objects built from the inherited context.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerFieldDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerPicDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTagDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTimelineDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmEcardCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmWorkRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.http.response.SyncCustomerResponse;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

/**
 * 同步服务器客户数据交易类
 */
public class NetSyncCustomerTransactionDao extends Dao {

    /**
     * The context goes to Dao; the context and db fields that every method below relies on are
     * inherited from it, not declared in this class.
     */
    public NetSyncCustomerTransactionDao(Context context) {
        super(context);
    }

    /**
     * 同步服务器上客户数据
     */
    public boolean syncCustomerDbHandler(String ada, SyncCustomerResponse body) {
        // ret stays false unless the success mark is set. A null body returns false before any
        // transaction is opened, so nothing needs to be ended in that case.
        boolean ret = false;
        if (body == null) {
            return ret;
        }
        // Every step below writes through this one transaction. A single failing step therefore
        // discards the writes of all the other steps as well as its own.
        db.beginTransaction();
        try {
        // The steps run in a fixed order: groups, tags, customers, fields, timeline, purchase and
        // work records, relations, pictures, then coupons. Each one runs even if an earlier one
        // returned false, because the results are only combined after all of them have finished.
        boolean groupRet = saveUpadateDel_group(ada, body.crmGroupArray);

        boolean tagRet = saveUpadateDel_tag(ada, body.crmTagArray);

        // This step catches exceptions per customer record. It can return false only through a
        // failed insert or update, never because a record threw.
        boolean customerRet = saveUpadateDel_customer(ada, body.customerArray);

        boolean fieldRet = saveUpadateDel_field(ada, body.customerFieldArray);

        boolean timeLineRet = saveUpadateDel_timeLine(ada, body.customerTimeLineArray);

        boolean purchaseRecordRet = saveUpadateDel_purchaseRecord(ada, body.customerPurchaseRecordArray);

        boolean workRecordRet = saveUpadateDel_workRecord(ada, body.customerWorkRecordArray);

        boolean relationRet = saveUpadateDel_relation(ada, body.customerRelationArray);

        boolean picRet = saveUpadateDel_pic(ada, body.customerImageArray);

        boolean ecardRet = saveUpadateDel_Coupon(ada, body.customerCouponArray);

        // The duplicate-removal pass runs after all ten steps with the same ada and body. Its
        // boolean counts toward the commit exactly like the step results.
        boolean isDuplicate = new NetSyncCustomerTransactionDuplicateRemovalDao(context).duplicateRemoval(
                                  ada, body);

        // All eleven results must be true. For example, if only picRet is false, the success mark
        // is never set, and the endTransaction in finally drops the group, tag and customer writes
        // too.
        if (groupRet && tagRet && customerRet && fieldRet && timeLineRet && purchaseRecordRet
                        && workRecordRet && relationRet && picRet && ecardRet && isDuplicate) {
            // 提交事务
            db.setTransactionSuccessful();

            ret = true;
        }
        } finally {
        // 结束事务
        db.endTransaction();
        }

        // The return value is true only when the transaction was marked successful. An exception
        // thrown outside the customer loop's own catch skips this return and leaves through the
        // finally block, which still ends the transaction.
        return ret;
    }

    /**
     * 步骤1、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_group(String ada, List<MstbCrmCustomerGroup> body) {
        // A null or empty list is not an error. It returns true so that this step does not block
        // the commit check in syncCustomerDbHandler; the later steps use the same rule.
        if (body == null || body.size() == 0) {
            return true;
        }
        // The DAO is used only to read the current row. Inserts, updates and deletes go through db
        // so that they belong to the caller's transaction.
        MstbCrmCustomerGroupDao groupDao = new MstbCrmCustomerGroupDao(context);
        //同步客户分组
        for (MstbCrmCustomerGroup mstb : body) {

            // 判断表中是否存在
            MstbCrmCustomerGroup temp = groupDao.getByBusinessId(ada, mstb.businessId);
            // A null result means getByBusinessId found no local row for this ada and businessId.
            // A server record already at status 3 then has nothing to remove, so it is skipped
            // instead of being inserted.
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    // New rows are written with status 4, and the server's id is copied into
                    // sysId. Later updates carry that sysId over, while the local id belongs to
                    // the table.
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_GROUP", null,
                                              mstb.getContentValues(false));//添加这条数据
                    // A negative insert result ends the group step at once. The remaining groups
                    // in the list are not visited, and the caller will not commit.
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5) ;
                // updateTime is true only when the incoming value compares strictly after the
                // stored one; equal values give 0 and fail the >= 1 test. Groups differ from the
                // other steps here: they enter the branch below on an md5 change alone, and
                // updateTime matters only when choosing whether to overwrite.
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //md5改变才需要处理，不然不处理
                if (dataModify) {

                    // 如果服务器返回已删除 && isSystem == 0（非系统默认）， 则真删除
                    if (mstb.status == 3) {
                        // 判断是否系统默认，如果是，不做删除
                        if (temp.isSystem == 1) {
                            // A group whose stored copy has isSystem 1 is kept even when the
                            // server reports it deleted; the loop moves on to the next group.
                            continue;
                        }
                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_CUSTOMER_GROUP", "ownerada = ? and businessId = ? ",
                                            new String[] {ada, mstb.businessId});
                        // Only a negative count fails, so a delete that matches zero rows still
                        // counts as success.
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {
                        if (mstb.status == 3) {
                            // grouptype1、grouptype2 分组不删除
                            if (!temp.businessId.equals(ada + "grouptype1") &&
                                            !temp.businessId.equals(ada + "grouptype2")) {
                                //删除指定数据
                                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_GROUP", "ownerada = ? and businessId = ? ",
                                                    new String[] {ada, mstb.businessId});
                                if (delIdRet < 0) {
                                    return false;
                                }
                            }
                        } else {
                            // grouptype2 分组，或服务器更新时间比本地新，才更新
                            if (temp.businessId.equals(ada + "grouptype2") || updateTime) {
                                // 设置ID
                                mstb.id = temp.id;
                                // This point is reached when the stored businessId is ada followed
                                // by grouptype2, or when the server copy is newer. For ada "u1"
                                // that group is "u1grouptype2", which is overwritten on any md5
                                // change whatever its updateTime. The local id and sysId are
                                // carried over so that the update targets the existing row, and
                                // status gets 4, the same value an insert writes.
                                mstb.sysId = temp.sysId;
                                mstb.status = 4;

                                //按id更新这一条记录
                                int upRet = db.update("MSTB_CRM_CUSTOMER_GROUP", mstb.getContentValues(true),
                                                      "id = ?", new String[] {"" + mstb.id});
                                // update returns the number of rows changed. Zero means the id
                                // matched nothing, and that fails the whole step.
                                if (upRet < 1) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reaching here means every group was inserted, deleted, overwritten or deliberately left
        // alone.
        return true;
    }


    /**
     * 步骤2、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_tag(String ada, List<MstbCrmCustomerTag> body) {
        if (body == null || body.size() == 0) {
            return true;
        }

        // Tags follow the same lookup-then-decide flow as groups, but without the isSystem and
        // grouptype exceptions.
        MstbCrmCustomerTagDao tagDao = new MstbCrmCustomerTagDao(context);
        //同步客户标签
        for (MstbCrmCustomerTag mstb : body) {

            // 判断表中是否存在
            MstbCrmCustomerTag temp = tagDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_TAG", null, mstb.getContentValues(false)); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                // A tag changes only when both tests pass. A differing md5 with an equal or older
                // updateTime leaves the row untouched, and so does an identical md5 with a newer
                // updateTime.
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {

                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_CUSTOMER_TAG", "ownerada = ?  and businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        // A server deletion removes the row by ada and businessId rather than by
                        // the local id. A zero count is again accepted.
                        if (delIdRet < 0) {
                            return false;
                        }

                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        // Copying id and sysId from the stored row keeps the update aimed at that
                        // row, because the WHERE clause below matches only on id.
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_CUSTOMER_TAG", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * 步骤3、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_customer(String ada, List<MstbCrmCustomerInfo> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // The ecard DAO is created up front because inserting, updating or deleting a customer
        // with dstTypeCde 4 also adjusts the linked ecard record's syncToCrm value.
        MstbCrmCustomerInfoDao customerDao = new MstbCrmCustomerInfoDao(context);
        //2同步客户基本信息
        MstbCrmEcardCustomerInfoDao ecardDao = new MstbCrmEcardCustomerInfoDao(context);
        for (MstbCrmCustomerInfo mstb : body) {
            // Each customer is wrapped separately. An exception for one record is printed, that
            // record stays as it was, and the loop continues with the next one. The explicit
            // return false statements inside the try are not exceptions, so they still end the
            // step.
            try {
                // 判断表中是否存在
                MstbCrmCustomerInfo temp = customerDao.getByBusinessId(ada, mstb.businessId);
                if (temp == null) {
                    // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                    if (mstb.status == 3) {
                        continue;
                    } else {
                        mstb.status = 4;
                        mstb.sysId = mstb.id;

                        // expireDate keeps only the text before the first space; for example, "A
                        // B" becomes "A". A value with no space stays whole because split then
                        // returns one element, and a value that starts with a space becomes empty
                        // because element 0 is the empty text before it.
                        if (mstb.expireDate != null && mstb.expireDate.length() > 0) {
                            String[] dateStr1 = mstb.expireDate.split(" ");
                            if (dateStr1 != null && dateStr1.length > 0) {
                                mstb.expireDate = dateStr1[0];
                            }
                        }

                        //1.1，数据不存在
                        long insertId = db.insert("MSTB_CRM_CUSTOMER_INFO", null, mstb.getContentValues(false)); //添加这条数据
                        // A failed customer insert returns false from inside the try. That ends
                        // the step, and the ecard value below is never touched for that record.
                        if (insertId < 0) {
                            //插入失败
                            return false;
                        } //如果是ecard数据。syncFromEcard = 1;
                        // After a successful insert, a customer with dstTypeCde 4 and
                        // syncFromEcard 1 sets syncToCrm from 0 to 1 on the ecard record found by
                        // the customer's own ada field, not by the method's ada parameter. The
                        // ecard record is skipped if its status is 3, and a record already at 1 is
                        // not rewritten.
                        if (mstb.dstTypeCde == 4 && mstb.syncFromEcard == 1) {
                            MstbCrmEcardCustomerInfo info = ecardDao.findByAda(mstb.ada);
                            if (info != null && info.syncToCrm == 0 && info.status != 3) {
                                info.syncToCrm = 1;
                                ecardDao.updateT(info);
                            }
                        }
                    }
                } else {
                    // 1.2 数据存在
                    boolean dataModify = !temp.md5.equals(mstb.md5);
                    // Customers use the same two-condition test as tags: md5 must differ and
                    // updateTime must be strictly newer.
                    boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                    //更新时间比原时间长和md5改变，才需要更新，不然不更新
                    if (dataModify && updateTime) {

                        // 如果服务器返回已删除，则删除
                        if (mstb.status == 3) {

                            //删除指定数据
                            int delIdRet = db.delete("MSTB_CRM_CUSTOMER_INFO", "ownerada = ? and businessId = ?",
                                                     new String[] {ada, mstb.businessId});
                            if (delIdRet < 0) {
                                return false;
                            }
                            // Deleting a customer with dstTypeCde 4 resets the linked ecard
                            // record's syncToCrm from 1 to 0, the reverse of what insert and
                            // update do. Neither syncFromEcard nor the ecard status is checked on
                            // this path.
                            if (mstb.dstTypeCde == 4) {
                                MstbCrmEcardCustomerInfo info = ecardDao.findByAda(mstb.ada);
                                if (info != null && info.syncToCrm == 1) {
                                    info.syncToCrm = 0;
                                    ecardDao.updateT(info);
                                }
                            }
                        } else {
                            // 设置ID
                            mstb.id = temp.id;
                            mstb.sysId = temp.sysId;
                            mstb.status = 4;

                            // The expireDate trimming is repeated on update because mstb still
                            // holds the value exactly as the server sent it.
                            if (mstb.expireDate != null && mstb.expireDate.length() > 0) {
                                String[] dateStr1 = mstb.expireDate.split(" ");
                                if (dateStr1 != null && dateStr1.length > 0) {
                                    mstb.expireDate = dateStr1[0];
                                }
                            }

                            //按id更新这一条记录
                            int upRet = db.update("MSTB_CRM_CUSTOMER_INFO", mstb.getContentValues(true), "id = ?",
                                                  new String[] {"" + mstb.id});
                            if (upRet < 1) {
                                return false;
                            }
                            // The ecard value is raised after an update too, under the same
                            // conditions as after an insert.
                            if (mstb.dstTypeCde == 4 && mstb.syncFromEcard == 1) {
                                MstbCrmEcardCustomerInfo info = ecardDao.findByAda(mstb.ada);
                                if (info != null && info.syncToCrm == 0 && info.status != 3) {
                                    info.syncToCrm = 1;
                                    ecardDao.updateT(info);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Only the stack trace is recorded. Nothing about the failed record reaches the
                // step's result.
                e.printStackTrace();
            }
        }

        // This returns true even when some customers threw, since a caught exception never sets a
        // failure value.
        return true;
    }


    /**
     * 步骤4、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_field(String ada, List<MstbCrmCustomerField> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Custom fields use the tag rules unchanged: insert when missing, and delete or overwrite
        // only when md5 differs and updateTime is newer.
        MstbCrmCustomerFieldDao fieldDao = new MstbCrmCustomerFieldDao(context);
        //3自定义字段信息
        for (MstbCrmCustomerField mstb : body) {

            // 判断表中是否存在
            MstbCrmCustomerField temp = fieldDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_FIELD", null, mstb.getContentValues(false)); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {

                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_CUSTOMER_FIELD", "ownerada = ? and businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_CUSTOMER_FIELD", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * 步骤5、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_timeLine(String ada, List<MstbCrmCustomerTimeline> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Timeline records add one step to the tag rules: lineTime is cut at the first space
        // before both insert and update.
        MstbCrmCustomerTimelineDao groupDao = new MstbCrmCustomerTimelineDao(context);
        //1同步客户历程
        for (MstbCrmCustomerTimeline mstb : body) {

            // 判断历程表中是否存在
            MstbCrmCustomerTimeline temp = groupDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    if (mstb.lineTime != null && mstb.lineTime.length() > 0) {
                        // Splitting on a single space separates at every space, and only element 0
                        // is kept; for example, "X Y Z" yields "X".
                        String[] dateStr1 = mstb.lineTime.split(" ");
                        if (dateStr1 != null && dateStr1.length > 0) {
                            mstb.lineTime = dateStr1[0];
                        }
                    }

                    // The insert comes after the trimming, so the stored lineTime is the shortened
                    // form and not the server's full text.
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_TIMELINE", null, mstb.getContentValues(false)); //添加这条数据

                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {
                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_CUSTOMER_TIMELINE", "ownerada = ?  and businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;
                        // Trimming again on update is needed because mstb carries the server's
                        // untrimmed value. The stored row's lineTime is not consulted.
                        if (mstb.lineTime != null && mstb.lineTime.length() > 0) {
                            String[] dateStr1 = mstb.lineTime.split(" ");
                            if (dateStr1 != null && dateStr1.length > 0) {
                                mstb.lineTime = dateStr1[0];
                            }
                        }

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_CUSTOMER_TIMELINE", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 步骤6、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_purchaseRecord(String ada, List<MstbCrmPurchaseRecord> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Purchase records follow the timeline pattern, with purchaseDate as the field cut at the
        // first space on insert and on update.
        MstbCrmPurchaseRecordDao groupDao = new MstbCrmPurchaseRecordDao(context);
        //6进货记录
        for (MstbCrmPurchaseRecord mstb : body) {

            // 判断记录表中是否存在
            MstbCrmPurchaseRecord temp = groupDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    if (mstb.purchaseDate != null && mstb.purchaseDate.length() > 0) {
                        String[] dateStr1 = mstb.purchaseDate.split(" ");
                        if (dateStr1 != null && dateStr1.length > 0) {
                            mstb.purchaseDate = dateStr1[0];
                        }
                    }

                    long insertId = db.insert("MSTB_CRM_PURCHASE_RECORD", null, mstb.getContentValues(false)); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {
                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_PURCHASE_RECORD", "ownerada = ? and  businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;
                        if (mstb.purchaseDate != null && mstb.purchaseDate.length() > 0) {
                            String[] dateStr1 = mstb.purchaseDate.split(" ");
                            if (dateStr1 != null && dateStr1.length > 0) {
                                mstb.purchaseDate = dateStr1[0];
                            }
                        }

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_PURCHASE_RECORD", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * 步骤7、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_workRecord(String ada, List<MstbCrmWorkRecord> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Work records repeat the purchase pattern, trimming workDate instead.
        MstbCrmWorkRecordDao groupDao = new MstbCrmWorkRecordDao(context);
        //7操作记录
        for (MstbCrmWorkRecord mstb : body) {

            // 判断记录表中是否存在
            MstbCrmWorkRecord temp = groupDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    if (mstb.workDate != null && mstb.workDate.length() > 0) {
                        String[] dateStr1 = mstb.workDate.split(" ");
                        if (dateStr1 != null && dateStr1.length > 0) {
                            mstb.workDate = dateStr1[0];
                        }
                    }

                    long insertId = db.insert("MSTB_CRM_WORK_RECORD", null, mstb.getContentValues(false)); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {
                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_WORK_RECORD", "ownerada = ? and businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;
                        if (mstb.workDate != null && mstb.workDate.length() > 0) {
                            String[] dateStr1 = mstb.workDate.split(" ");
                            if (dateStr1 != null && dateStr1.length > 0) {
                                mstb.workDate = dateStr1[0];
                            }
                        }

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_WORK_RECORD", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * 步骤8、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_relation(String ada, List<MstbCrmCustomerRelation> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Relations use the plain tag rules; only id, sysId and status are set locally before a
        // write.
        MstbCrmCustomerRelationDao groupDao = new MstbCrmCustomerRelationDao(context);
        //8关系
        for (MstbCrmCustomerRelation mstb : body) {

            // 判断记录表中是否存在
            MstbCrmCustomerRelation temp = groupDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.sysId = mstb.id;
                    //1.1，数据不存在
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_RELATION", null, mstb.getContentValues(false)); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {
                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_CUSTOMER_RELATION", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


    /**
     * 步骤9、根据服务器返回数据，保存到本地数据库 和更新本地数据库
     *
     * @return true 保存更新成功，false 失败
     */
    private boolean saveUpadateDel_pic(String ada, List<MstbCrmCustomerPic> body) {
        if (body == null || body.size() == 0) {
            return true;
        }
        // Pictures reset three values on every insert and update: path is written as an empty
        // string, isSync as 1, and picUrl is rebuilt from the record's name.
        MstbCrmCustomerPicDao groupDao = new MstbCrmCustomerPicDao(context);
        //9图片
        for (MstbCrmCustomerPic mstb : body) {

            // 判断记录表中是否存在
            MstbCrmCustomerPic temp = groupDao.getByBusinessId(ada, mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    mstb.status = 4;
                    mstb.path = "";
                    mstb.sysId = mstb.id;
                    mstb.isSync = 1;
                    // picUrl is SysConstantUtil.imgUrlBase, then the name, then a fixed query
                    // suffix. For name "p1.jpg" it becomes imgUrlBase followed by "p1.jpg" and the
                    // suffix, and a null name would appear as the text "null".
                    mstb.picUrl = SysConstantUtil.imgUrlBase + mstb.name + "?e=0&token=1234";
                    //1.1，数据不存在
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_PIC", null, mstb.getContentValues(false)); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {
                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {

                        //删除指定数据
                        int delIdRet = db.delete("MSTB_CRM_CUSTOMER_PIC", "ownerada = ? and businessId = ? ",
                                                 new String[] {ada, mstb.businessId});
                        if (delIdRet < 0) {
                            return false;
                        }
                    } else {

                        // 设置ID
                        mstb.id = temp.id;
                        // The row is rewritten from mstb, so whatever path the stored picture had
                        // is replaced by the empty string set here.
                        mstb.path = "";
                        mstb.sysId = temp.sysId;
                        mstb.status = 4;
                        mstb.isSync = 1;
                        mstb.picUrl = SysConstantUtil.imgUrlBase + mstb.name + "?e=0&token=1234";

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_CUSTOMER_PIC", mstb.getContentValues(true), "id = ?",
                                              new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 步骤10、保存客户优惠券数据
     *
     * @return true 保存成功，false 失败
     */
    private boolean saveUpadateDel_Coupon(String ada, List<MstbCoupon> couponList) {
        if (couponList == null || couponList.size() == 0) {
            return true;
        }
        MstbCrmCouponDao ecardDao = new MstbCrmCouponDao(context);
        for (MstbCoupon mstb : couponList) {
            // The coupon lookup takes no ada, unlike the other steps. The delete below filters on
            // ownerada, and the update matches on the local id.
            MstbCoupon temp = ecardDao.findByBusinessId(mstb.businessId);
            if (temp == null) {
                // 服务器中已删除状态，本地库中找不到，数据可直接忽略
                if (mstb.status == 3) {
                    continue;
                } else {
                    // Inserted coupons get status 4 but, unlike the other tables, no sysId copy.
                    // Their content values also come from the no-argument getContentValues.
                    mstb.status = 4;
                    long insertId = db.insert("MSTB_CRM_CUSTOMER_COUPON_INFO", null, mstb.getContentValues()); //添加这条数据
                    if (insertId < 0) {
                        //插入失败
                        return false;
                    }
                }
            } else {
                // 1.2 数据存在
                boolean dataModify = !temp.md5.equals(mstb.md5);
                boolean updateTime = mstb.updateTime.compareTo(temp.updateTime) >= 1;

                //更新时间比原时间长和md5改变，才需要更新，不然不更新
                if (dataModify && updateTime) {
                    // 如果服务器返回已删除，则删除
                    if (mstb.status == 3) {
                        // businessId passes through String.valueOf because selection arguments
                        // must be strings. A null reference would become the text "null".
                        int ret = db.delete("MSTB_CRM_CUSTOMER_COUPON_INFO",
                                            "ownerada = ? and businessId = ? ",
                                            new String[] {ada, String.valueOf(mstb.businessId)});
                        if (ret < 0) {
                            return false;
                        }
                    } else {
                        // 设置ID
                        mstb.id = temp.id;
                        mstb.status = 4;
                        // businessId is taken from the stored coupon along with id, so the
                        // overwrite keeps the local key values while replacing the rest.
                        mstb.businessId = temp.businessId;

                        //按id更新这一条记录
                        int upRet = db.update("MSTB_CRM_CUSTOMER_COUPON_INFO", mstb.getContentValues(),
                                              "id = ?", new String[] {"" + mstb.id});
                        if (upRet < 1) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // *******************************   客户新增或修改更新过程表更新交易类    *******************************


    public boolean submitDbHandler(String ada, MstbCrmCustomerInfo info, List<MstbCrmCustomerField> fieldList, List<MstbCrmCustomerGroup> groupList,
                                   List<MstbCrmCustomerRelation> relationList, List<MstbCrmCustomerTag> tagList, List<MstbCrmCustomerTimeline> timelineList,
                                   List<MstbCrmPurchaseRecord> purchaseRecordList,
                                   List<MstbCrmWorkRecord> workRecordList, List<MstbCrmCustomerPic> picList, List<MstbCoupon> couponList) {
        //开始事物
        db.beginTransaction();

        // ret starts true, and only the combined check below can turn it false.
        boolean ret = true; // 返回值

        //字段表更新数据
        boolean fieldRet = true;
        // Each list is processed only when it is non-null and non-empty, and a skipped list keeps
        // its result at true. Calling with every argument null therefore ends with the transaction
        // marked successful and returns true.
        if (fieldList != null && fieldList.size() > 0) {
            fieldRet = delUpdate_MstbCrmCustomerField(ada, fieldList);
        }

        //关系表更新数据
        boolean relationRet = true;
        if (relationList != null && relationList.size() > 0) {
            relationRet = delUpdate_MstbCrmCustomerRelation(ada, relationList);
        }

        //时间轴表更新数据
        boolean timelineRet = true;
        if (timelineList != null && timelineList.size() > 0) {
            timelineRet = delUpdate_MstbCrmCustomerTimeline(ada, timelineList);
        }

        //购物记录表更新数据
        boolean purchaseRecordRet = true;
        if (purchaseRecordList != null && purchaseRecordList.size() > 0) {
            purchaseRecordRet = delUpdate_MstbCrmPurchaseRecord(ada, purchaseRecordList);
        }

        //工作记录表更新数据
        boolean workRecordRet = true;
        if (workRecordList != null && workRecordList.size() > 0) {
            workRecordRet = delUpdate_MstbCrmWorkRecord(ada, workRecordList);
        }

        //客户表基本信息
        boolean infoRet = true;
        // The customer row is handled after the record tables and before groups, tags, pictures
        // and coupons. As in the sync path, a false result does not stop the later steps.
        if (info != null) {
            infoRet = delUpdate_MstbCrmCustomerInfo(ada, info);
        }

        //客户分组关联表
        boolean groupRet = true;
        if (groupList != null && groupList.size() > 0) {
            groupRet = delUpdate_MstbCrmCustomerGroup(ada, groupList);
        }

        //客户标签关联表
        boolean tagRet = true;
        if (tagList != null && tagList.size() > 0) {
            tagRet = delUpdate_MstbCrmCustomerTag(ada, tagList);
        }

        //客户图片表
        boolean ImgRet = true;
        if (picList != null && picList.size() > 0) {
            ImgRet = delUpdate_MstbCrmCustomerPic(ada, picList);
        }

        //优惠券处理
        boolean ecardRet = true;
        if (couponList != null && couponList.size() > 0) {
            ecardRet = delUpdate_Coupon(ada, couponList);
        }
        //提交事务
        if (fieldRet && relationRet && timelineRet && purchaseRecordRet && workRecordRet
                        && infoRet && groupRet && tagRet && ImgRet && ecardRet) {
            // 提交事务
            db.setTransactionSuccessful();
        } else {
            // A single false leaves the transaction unmarked, so the endTransaction below discards
            // every delete and update made by the other steps as well.
            ret = false;
        }
        // 结束事务
        db.endTransaction();

        return ret;
    }

    /**
     * 客户图片处理
     */
    private boolean delUpdate_MstbCrmCustomerPic(String ada, List<MstbCrmCustomerPic> picList) {
        // Each submitted list type is handled the same way: status 3 deletes the stored row, and
        // anything else reloads the stored row and rewrites it with status 4.
        MstbCrmCustomerPicDao groupDao = new MstbCrmCustomerPicDao(context);
        for (MstbCrmCustomerPic info : picList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_PIC", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                // The delete also requires the stored row to be at status 3. A row held under
                // another status survives even though the submitted copy says 3, and zero matched
                // rows is still success.
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                // The submitted object is replaced by the stored row. Only status changes, and
                // none of the submitted entry's other values are written.
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    // A submitted entry with no stored row is skipped rather than failing the
                    // step.
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_PIC", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                // Zero rows updated for an id that was just read back fails the step, and with it
                // the commit.
                if (upRet < 1) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * 客户标签处理
     */
    private boolean delUpdate_MstbCrmCustomerTag(String ada, List<MstbCrmCustomerTag> tagList) {
        MstbCrmCustomerTagDao groupDao = new MstbCrmCustomerTagDao(context);
        for (MstbCrmCustomerTag info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_TAG", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_TAG", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 客户分组处理
     */
    private boolean delUpdate_MstbCrmCustomerGroup(String ada, List<MstbCrmCustomerGroup> tagList) {
        // Groups are handled like tags here. The isSystem and grouptype protections of the sync
        // step do not apply, so a status 3 entry deletes any matching group that is stored at
        // status 3.
        MstbCrmCustomerGroupDao groupDao = new MstbCrmCustomerGroupDao(context);
        for (MstbCrmCustomerGroup info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_GROUP", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_GROUP", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 客户自定义字段
     */
    private boolean delUpdate_MstbCrmCustomerField(String ada, List<MstbCrmCustomerField> tagList) {
        MstbCrmCustomerFieldDao groupDao = new MstbCrmCustomerFieldDao(context);
        for (MstbCrmCustomerField info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_FIELD", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_FIELD", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 客户关系处理
     */
    private boolean delUpdate_MstbCrmCustomerRelation(String ada, List<MstbCrmCustomerRelation> tagList) {
        MstbCrmCustomerRelationDao groupDao = new MstbCrmCustomerRelationDao(context);
        for (MstbCrmCustomerRelation info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_RELATION", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 客户历程记录处理
     */
    private boolean delUpdate_MstbCrmCustomerTimeline(String ada, List<MstbCrmCustomerTimeline> tagList) {
        MstbCrmCustomerTimelineDao groupDao = new MstbCrmCustomerTimelineDao(context);
        for (MstbCrmCustomerTimeline info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_TIMELINE", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_TIMELINE", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 客户购物记录处理
     */
    private boolean delUpdate_MstbCrmPurchaseRecord(String ada, List<MstbCrmPurchaseRecord> tagList) {
        MstbCrmPurchaseRecordDao groupDao = new MstbCrmPurchaseRecordDao(context);
        for (MstbCrmPurchaseRecord info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_PURCHASE_RECORD", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                // The reload uses the ada passed to submitDbHandler, not any ada value carried on
                // the entry.
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_PURCHASE_RECORD", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 客户基本信息处理
     */
    private boolean delUpdate_MstbCrmCustomerInfo(String ada, MstbCrmCustomerInfo info) {
        // info.status is compared with null, so it is a boxed value. A missing info or a missing
        // status returns true without touching the table, and the == 3 test below unboxes it only
        // after that check.
        if (info == null || info.status == null) {
            return true;
        }
        MstbCrmCustomerInfoDao groupDao = new MstbCrmCustomerInfoDao(context);
        // 状态为删除，则删除本地数据；否则置为正常状态
        if (info.status == 3) {
            //删除指定数据
            int delIdRet = db.delete("MSTB_CRM_CUSTOMER_INFO", "ownerada = ? and status=? and businessId = ?",
                                     new String[] {ada, "3", info.businessId});
            if (delIdRet < 0) {
                return false;
            }
        } else {
            // Unlike the list handlers, a missing stored customer ends the method with true, since
            // there is only one record to process.
            info = groupDao.getByBusinessId(ada, info.businessId);
            if (info == null) {
                return true;
            }
            info.status = 4;
            //按id更新这一条记录
            int upRet = db.update("MSTB_CRM_CUSTOMER_INFO", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
            if (upRet < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 客户工作记录处理
     */
    private boolean delUpdate_MstbCrmWorkRecord(String ada, List<MstbCrmWorkRecord> tagList) {
        MstbCrmWorkRecordDao groupDao = new MstbCrmWorkRecordDao(context);
        for (MstbCrmWorkRecord info : tagList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_WORK_RECORD", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", info.businessId});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                info = groupDao.getByBusinessId(ada, info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_WORK_RECORD", info.getContentValues(true), "id = ?", new String[] {"" + info.id});
                if (upRet < 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 优惠券信息保存
     */
    private boolean delUpdate_Coupon(String ada, List<MstbCoupon> couponList) {
        MstbCrmCouponDao mstbCrmCouponDao = new MstbCrmCouponDao(context);
        for (MstbCoupon info : couponList) {
            // 状态为删除，则删除本地数据；否则置为正常状态
            if (info.status == 3) {
                //删除指定数据
                int delIdRet = db.delete("MSTB_CRM_CUSTOMER_COUPON_INFO", "ownerada = ? and status=? and businessId = ? ",
                                         new String[] {ada, "3", String.valueOf(info.businessId)});
                if (delIdRet < 0) {
                    return false;
                }
            } else {
                // Coupons are reloaded with findByBusinessIdNotStatus3 and no ada, in contrast to
                // the getByBusinessId(ada, ...) lookups of the other handlers. A null result skips
                // the entry.
                info = mstbCrmCouponDao.findByBusinessIdNotStatus3(info.businessId);
                if (info == null) {
                    continue;
                }
                info.status = 4;
                //按id更新这一条记录
                int upRet = db.update("MSTB_CRM_CUSTOMER_COUPON_INFO", info.getContentValues(), "id = ?", new String[] {"" + info.id});
                // Coupon rows are written with the no-argument getContentValues, matching the
                // coupon writes of the sync step; zero updated rows fails the handler.
                if (upRet < 1) {
                    return false;
                }
            }

        }
        return true;
    }
}
