/*
 * Stores customer timeline entries and ties pictures to them through CustomerRelation rows with
 * relationType 3. Every query is scoped to the ownerAda that ShellSDK reports and skips rows whose
 * status is -1. The two picture-writing methods build their PictureInfo and CustomerRelation rows
 * inside a GenericDao.DBTransction run by process(). The lookups go from a timeline's terminalId
 * to its relation, then from the relation's server id to the picture. Deleting per customer
 * removes rows that have no serverId and marks the rest with status -1, which the status filter
 * then hides.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.Date;
import java.util.List;

public class CustomerTimeLineManager extends BaseComponent{
    
    /**
     * Read from ShellSDK when the instance is built; field initializers run before the constructor
     * body, so the DAOs receive a context that is already set.
     */
    private Context context = ShellSDK.getInstance().getCurrentContext();
    private IBaseDao<CustomerTimeLine> timeLineDao;
    private IBaseDao<CustomerRelation> relationDao;
    private IBaseDao<PictureInfo> pictureInfoDao;
    
    public CustomerTimeLineManager(){
        timeLineDao = DaoFactory.createGenericDao(context, CustomerTimeLine.class);
        relationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);
        pictureInfoDao = DaoFactory.createGenericDao(context, PictureInfo.class);
    }
    
    public boolean create(CustomerTimeLine timeLine) {
        return timeLineDao.insert(timeLine);
    }
    
    /**
     * Always inserts the timeline, and only a non-empty picUri adds a PictureInfo and a relation.
     * The picture's serverId and the relation's relateObjServerId are both resourceId, which is
     * what lets getTimeLinePicturePath later find the picture from the timeline.
     */
    public void createTimeLine(final CustomerTimeLine timeLine,final String picUri, final String resourceId){
        // Read before the transaction and held final so the anonymous callback can capture it.
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
            
            @Override
            public void onTransction() {
                timeLineDao.insert(timeLine);
                if (!StringHelper.isEmpty(picUri)) {
                    String terminalId = timeLine.getTerminalId();
                    PictureInfo pictureInfo = new PictureInfo();
                    pictureInfo.setOwnerAda(ownerAda);
                    pictureInfo.setServerId(resourceId);
                    pictureInfo.setPicPath(picUri);
                    pictureInfoDao.insert(pictureInfo);
                    
                    CustomerRelation relation = new CustomerRelation();
                    relation.setIsUpdate(0);
                    relation.setObjTerminalId(terminalId);
                    relation.setOwnerAda(ownerAda);
                    relation.setRelateObjServerId(resourceId);
                    relation.setRelateObjTerminalId(resourceId);
                    relation.setRelationType(3);
                    relation.setStatus(1);
                    relation.setTerminalCreateDate(new Date());
                    relation.setTerminalId(Utils.getUUID());
                    relationDao.insert(relation);
                }
            }
        });
        transction.process();
    }
    
    /**
     * Adds a picture with a fresh UUID terminalId, plus a relation from objTerminalId to that
     * UUID, both with status 2 and isUpdate 0. Neither row gets a server id, so the lookups below,
     * which need relateObjServerId, return null for this picture while that field stays empty.
     */
    public void setTimeLinePicture(final String picPath, final String objTerminalId){
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
            
            @Override
            public void onTransction() {
                // The same UUID becomes the relation's relateObjTerminalId below, which is what
                // links the two rows.
                String uuid = Utils.getUUID();
                PictureInfo picInfo = new PictureInfo();
                picInfo.setTerminalId(uuid);
                picInfo.setPicPath(picPath);
                picInfo.setIsUpdate(0);
                picInfo.setOwnerAda(ownerAda);
                picInfo.setStatus(2);
                picInfo.setTerminalCreateDate(new Date());
                pictureInfoDao.insert(picInfo);
                
                CustomerRelation relation = new CustomerRelation();
                relation.setTerminalId(Utils.getUUID());
                relation.setObjTerminalId(objTerminalId);
                relation.setRelateObjTerminalId(uuid);
                relation.setRelationType(3);
                relation.setIsUpdate(0);
                relation.setOwnerAda(ownerAda);
                relation.setStatus(2);
                relationDao.insert(relation);
            }
        });
        transction.process();
    }
    
    /**
     * Runs two lookups: first the live relationType 3 relation for the timeline's terminalId, then
     * the owner's PictureInfo whose serverId equals that relation's relateObjServerId. For
     * example, a relation holding "R1" returns the path of the picture whose serverId is "R1". It
     * returns null when there is no relation, when the server id is empty, or when no picture
     * matches.
     */
    public String getTimeLinePicturePath(CustomerTimeLine timeLine){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "objTerminalId = ? and relationType = 3 " +
                "and ownerAda = ? and status <> -1";
        String[] params = new String[]{timeLine.getTerminalId(),ownerAda};
        CustomerRelation relation = relationDao.queryByUniqueProperty(where, params);
        if(relation != null){
            String serverId = relation.getRelateObjServerId();
            if(!StringHelper.isEmpty(serverId)){
                where = "serverId = ? and ownerAda = ?";
                params = new String[]{serverId,ownerAda};
                PictureInfo picInfo = pictureInfoDao.queryByUniqueProperty(where, params);
                if(picInfo != null){
                    return picInfo.getPicPath();
                }
            }
        }
        return null;
    }
    
    /**
     * Uses the same two-step lookup as getTimeLinePicturePath, but returns the whole PictureInfo,
     * and only when the picture itself has a non-empty serverId; otherwise it returns null.
     */
    public PictureInfo getTimeLinePictureInfo(CustomerTimeLine timeLine){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "objTerminalId = ? and relationType = 3 " +
                "and ownerAda = ? and status <> -1";
        String[] params = new String[]{timeLine.getTerminalId(),ownerAda};
        CustomerRelation relation = relationDao.queryByUniqueProperty(where, params);
        if(relation != null){
            String serverId = relation.getRelateObjServerId();
            where = "serverId = ? and ownerAda = ?";
            params = new String[]{serverId,ownerAda};
            PictureInfo picInfo = pictureInfoDao.queryByUniqueProperty(where, params);
            if (picInfo != null && !StringHelper.isEmpty(picInfo.getServerId())) {
                return picInfo;
            }
        }
        return null;
    }
    
    /**
     * Returns the timeline's live picture relation only when its relateObjServerId is non-empty,
     * so relations written by setTimeLinePicture come back as null.
     */
    public CustomerRelation getCustomerRelation(CustomerTimeLine timeLine){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "objTerminalId = ? and relationType = 3 " +
                "and ownerAda = ? and status <> -1";
        String[] params = new String[]{timeLine.getTerminalId(),ownerAda};
        CustomerRelation relation = relationDao.queryByUniqueProperty(where, params);
        if (relation != null && !StringHelper.isEmpty(relation.getRelateObjServerId())) {
            return relation;
        }
        return null;
    }
    
    /**
     * Returns every non-deleted timeline of the current owner, with no customer filter.
     */
    public List<CustomerTimeLine> findAll() {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "ownerAda = ? and status <> -1";
        return timeLineDao.queryByCondition(where, ownerAda);
    }
    
    public List<CustomerTimeLine> findByCustomer(Customer customer) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String customerId = customer.getTerminalId();
        // Limits the query to one customer's timelines by the customer's terminalId; the customer
        // must be non-null because its id is read first.
        String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
        String orderBy = "lineDate desc";
        String[] values = new String[] { customerId, ownerAda };
        return timeLineDao.queryByCondition(null, where, null, null, orderBy, values);
    }
    
    /**
     * Loads the customer's live timelines and handles each one by its serverId. For example, a
     * timeline with an empty serverId is deleted outright, while one with serverId "S7" gets
     * status -1 and isUpdate 0 written back, which hides it from the status-filtered queries here.
     * The returned list is the one loaded first, so deleted entries are still in it and
     * soft-deleted ones carry the new status.
     */
    public List<CustomerTimeLine> deleteWithCustomer(final Customer customer){
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        final List<CustomerTimeLine>  timeLines = findByCustomer(customer);
        for (CustomerTimeLine customerTimeLine : timeLines) {
            String serverId = customerTimeLine.getServerId();
            String terminalId = customerTimeLine.getTerminalId();
            if (StringHelper.isEmpty(serverId)) {
                timeLineDao
                        .delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
            } else {
                String where = "terminalId = ? and ownerAda = ?";
                customerTimeLine.setStatus(-1);
                customerTimeLine.setIsUpdate(0);
                timeLineDao.update(customerTimeLine, where,terminalId,ownerAda);
            }
        }
        return timeLines;
    }
}
