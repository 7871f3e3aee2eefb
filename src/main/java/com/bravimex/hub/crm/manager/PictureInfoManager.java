/*
 * Keeps local picture records in a database table through a generic DAO, scoped to the signed-in
 * user's ada, which ShellSDK supplies on every call. Rows with status -1 count as deleted: the
 * lookups skip them, but findAll returns every row of the user. How a record is deleted depends on
 * its serverId. Without one, the file and the row are removed; with one, the row is only marked -1
 * and stays in the table.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PictureInfoManager extends BaseComponent {

    private Context context;
    private IBaseDao<PictureInfo> pictureInfoDao;
    
    /**
     * The context and DAO are taken once, at construction, so the manager must be built after
     * ShellSDK has a current context.
     */
    public PictureInfoManager() {
        context = ShellSDK.getInstance().getCurrentContext();
        pictureInfoDao = DaoFactory.createGenericDao(context, PictureInfo.class);
    }
    
    /**
     * 生成图片信息 实体
     * 
     * @param picName 图片名称
     * @return 图片信息
     */ 
    public PictureInfo create(String picName) {
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setPicName(picName);
        // The record is built but not stored; its terminalId is a fresh random UUID, and later
        // lookups and deletes key on it.
        pictureInfo.setTerminalId(UUID.randomUUID().toString());
        return pictureInfo;
    }

    /**
     * 根据terminalIds查询pictureInfo集合
     * 
     * @param terminalIds pcitureInfo terminalId
     * @return List.size()=0表示没有数据
     */ 
    public List<PictureInfo> findByTerminalIds(List<String> terminalIds) {
        // Runs one query per id and drops ids with no live row for this user, so the result can be
        // shorter than the input; it keeps the input order, and terminalIds must not be null.
        List<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();
        for (String terminalId : terminalIds) {
            PictureInfo pictureInfo = findByTerminalId(terminalId);
            if (pictureInfo != null) {
                pictureInfos.add(pictureInfo);
            }
        }
        return pictureInfos;
    }

    /**
     * 根据terminalId查询pictureInfo
     * 
     * @param terminalId
     * @return pcitureInfo
     */ 
    public PictureInfo findByTerminalId(String terminalId) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // Matches at most one live row of the current user; callers treat a null result as no
        // match.
        String whereClause = "terminalId = ? and ownerAda = ? and status <> -1";
        String[] whereArgs = new String[] { terminalId, currentAda };
        return pictureInfoDao.queryByUniqueProperty(whereClause, whereArgs);
    }
    
    /**
     * 根据name查询PictureInfo
     * 
     * @param name 名称
     * @return List.size() = 0 表示没有数据
     */ 
    public List<PictureInfo> findByName(String name) {
 
        String currentAda = ShellSDK.getInstance().getCurrentAda();

        String whereClause = "name = ? and ownerAda = ? and status <> -1";
        
        String[] whereArgs = new String[] { name, currentAda};
        return pictureInfoDao.queryByCondition(whereClause, whereArgs);
    }
    
    public boolean updateWithCustomerCategory(CustomerCategory customerCategory) {
    	
        return true;
    }

    /**
     * 根据时间轴CustomerTimeLine查询PictureInfo
     * 
     * @param customerTimeLine 时间轴
     * @return List.size() >= 0 
     */ 
    public List<PictureInfo> findByTimeLine(CustomerTimeLine customerTimeLine) {
        return new ArrayList<PictureInfo>();
    }
    
    /**
     * 根据terminalIds删除图片注意文件删除和数据库删除
     * 
     * @param terminalIds 
     */ 
    public void deleteByTerminalIds(List<String> terminalIds) {
        // Only live rows of this user come back, so unknown ids and ids already marked -1 are
        // ignored.
        List<PictureInfo> pictureInfos = findByTerminalIds(terminalIds);
        String currentAda = ShellSDK.getInstance().getCurrentAda();

        for (PictureInfo pictureInfo : pictureInfos) {
            if (pictureInfo == null) {
                continue;
            }

            String serverId = pictureInfo.getServerId();
            String terminalId = pictureInfo.getTerminalId();
            
            if (StringHelper.isEmpty(serverId)) {

                // 未同步上图片，直接删除物理文件，数据库记录
                FileHelper.deleteFileByPath(pictureInfo.getPicPath());
                
                // The filter has no status term, but the row was just found live, so exactly that
                // row is removed.
                pictureInfoDao.delete("terminalId = ? and ownerAda = ?", 
                                             terminalId, currentAda);
            } else {
                // 已同步的图片只标记为删除，不直接删除数据库记录
                
                pictureInfo.setStatus(-1);
                // The status and isUpdate are written together, keyed by terminalId and ownerAda
                // without a status filter.
                pictureInfo.setIsUpdate(0);
                
                pictureInfoDao.update(pictureInfo, 
                                             "terminalId = ? and ownerAda = ?",
                                             terminalId, currentAda);
            }
        }
    }
    
    public List<PictureInfo> findAll(){
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        String whereClause = "ownerAda = ? ";
        
        String[] whereArgs = new String[] {currentAda};
        
        List<PictureInfo> pictureInfos = pictureInfoDao.queryByCondition(whereClause, whereArgs);
        
        return pictureInfos;
    }
}
