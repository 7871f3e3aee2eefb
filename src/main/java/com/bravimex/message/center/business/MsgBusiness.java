/*
 * Stores message rows through MessageDao and covers inserts, read-status updates, paging, unread
 * counts, pinning and collection queries. Nearly every method passes straight through to the DAO.
 * The two creates differ: a single create never overwrites an existing message id, while the list
 * create deletes and re-inserts each id inside one transaction.
 */
package com.bravimex.message.center.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.db.dao.MessageDao;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.intf.DaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * MsgBusiness used to deal with message info.
 */
public class MsgBusiness implements DaoImpl<MessageEntity> {
    public MessageDao dao;

    public Context context;

    public MsgBusiness(Context context) {
        this.context = context;
        dao = new MessageDao(context);
    }

    /**
     * Inserts only when no row has this msgId. An existing id returns 1 and leaves the stored row
     * untouched.
     */
    @Override
    public int create(MessageEntity entity) {
        // check is record exist.
        if (dao.queryById(entity.getMsgId()) == null) {
            return dao.create(entity);
        } else {
            return 1;
        }
    }

    @Override
    public int create(List<MessageEntity> entities) {

        // Returns 1 for null or empty input and for a committed batch, and -1 if any delete or
        // insert throws.
        int state = 1;
        SQLiteDatabase sqlite = null;
        if (entities == null || entities.size() == 0) {
            return state;
        }

        try {
            sqlite = dao.database;
            sqlite.beginTransaction();
            for (MessageEntity entity : entities) {
                // Deleting by msgId first makes a repeated id replace its row instead of being
                // skipped, unlike the single create above.
                dao.deleteById(entity.getMsgId());
                dao.create(entity);
            }
            sqlite.setTransactionSuccessful();
        } catch (Exception e) {
            state = -1;
            e.printStackTrace();
        }
        // Runs on both paths. Without setTransactionSuccessful having run, every delete and insert
        // in the batch is rolled back.
        sqlite.endTransaction();
        return state;
    }

    @Override
    public int update(MessageEntity entity) {
        return dao.update(entity);
    }

    @Override
    public int update(List<MessageEntity> entities) {
        return dao.update(entities);
    }

    @Override
    public int delete(MessageEntity entity) {
        return dao.delete(entity);
    }

    @Override
    public int delete(List<MessageEntity> entities) {
        return dao.delete(entities);
    }

    public int deleteById(long msgId) {
        return dao.deleteById(msgId);
    }

    public int deleteByIds(List<Long> ids) {
        return dao.deleteByIds(ids);
    }


    public MessageEntity queryById(long messageId) {
        return dao.queryById(messageId);
    }

    public MessageEntity queryByTaskId(String taskId) {
        return dao.queryByTaskId(taskId);
    }

    public List<MessageEntity> queryByUserId() {
        return dao.queryByUserId();
    }

    public List<MessageEntity> queryUnReadMsgListByCategory(String msgTemplateTypeId) {
        return dao.queryUnReadMsgListByCategory(msgTemplateTypeId);
    }

    /**
     * Reduces the unread messages of a category to their ids, keeping the DAO's order. For
     * example, unread messages 5 and 9 give [5, 9]. A null or empty result gives an empty list,
     * never null.
     */
    public List<Long> getUnReadMsgListByCategoryId(String categoryId) {
        List<MessageEntity> unReadList = queryUnReadMsgListByCategory(categoryId);
        List<Long> list = new ArrayList<>();
        if (unReadList != null && unReadList.size() > 0) {
            for (MessageEntity messageEntity : unReadList) {
                list.add(messageEntity.msgId);
            }
        }
        return list;
    }

    public List<MessageEntity> getSmartAssistMsg() {
        return dao.getLatestSmartMsg();
    }

    /**
     * 修改为已读状态
     *
     * @param id
     * @return
     */
    public int updateToRead(long id) {
        return (dao.updateReadStatus(id));
    }

    /**
     * 修改为已读状态
     *
     * @param taskId
     * @return
     */
    public int updateToRead(String taskId) {
        return (dao.updateReadStatus(taskId));
    }

    /**
     * 修改为已读状态
     *
     * @return
     */
    public int updateToRead() {
        return (dao.updateReadStatus());
    }


    public int updateToRead(List<Long> ids) {
        return (dao.updateReadStatus(ids));
    }


    /**
     * get message by page.
     *
     * @param lastMsgId    last one of page.
     * @param pageSize     size of page.
     * @param msgCategoryId type of msg category.
     * @return
     */
    public List<MessageEntity> getMsgByPage(String msgCategoryId, long lastMsgId, int pageSize) {
        // Arguments go to queryByPage in the order category id, last id, page size, which differs
        // from the javadoc's parameter order.
        return dao.queryByPage(msgCategoryId, lastMsgId, pageSize);
    }

    public List<Long> queryUnReadMsgAmountIdList() {
        return dao.queryUnReadMsgAmountIdList();
    }

    public int queryUnReadMsgAmount() {
        return dao.queryUnReadMsgAmount();
    }


    public long getMaxId() {
        return dao.queryMaxId();
    }

    /**
     * Passes through to queryLastCollectTime; the value can serve as the maxCollectTime argument
     * of getCollectMsgListByMaxCollectTime below.
     */
    public long getLastCollectTime() {
        return dao.queryLastCollectTime();
    }

    /**
     * 是否需要去重复
     *
     * @return
     */
    public boolean isNeedDistinct() {
        return dao.isNeedDistinct();
    }

    public void distinctData() {
        dao.distinctData();
    }

    public List<MessageEntity> getTopMessageByFirstCategoryCode(String categoryCode) {
        return dao.getTopMessageByFirstCategoryCode(categoryCode);
    }


    /**
     * 分页加载对应的消息
     *
     * @param categoryCode1
     * @param lastMsgId
     * @param pageSize
     * @return
     */
    public List<MessageEntity> JSGetMessagesByFirstCategoryCode(String categoryCode1, long lastMsgId, int pageSize) {
        // The last two DAO arguments are always 0 and -1, so callers can vary only the category
        // code, the last id and the page size.
        return dao.getMessagesByFirstCategoryCode(categoryCode1, lastMsgId, pageSize, 0, -1);
    }

    /**
     * The status value is passed through unchanged; any check on it is left to the DAO.
     */
    public int updateTopStatus(long msgId, int status) {
        return dao.updateTopStatus(msgId, status);
    }

    public List<MessageEntity> queryUnReadMsgListByFirstCategoryCode(String categoryCode1) {
        return dao.queryUnReadMsgListByFirstCategoryCode(categoryCode1);
    }

    /**
     * Passes straight to the DAO; paging by collect time rather than by message id is the only
     * difference from getCollectMsgListByLastMsgId.
     */
    public List<MessageEntity> getCollectMsgListByMaxCollectTime(long maxCollectTime) {
        return dao.getCollectMsgListByMaxCollectTime(maxCollectTime);
    }

    public List<MessageEntity> getCollectMsgListByLastMsgId(long lastId) {
        return dao.getCollectMsgListByLastMsgId(lastId);
    }
}
