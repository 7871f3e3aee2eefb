/*
 * Reads purchase detail rows from the local database for the signed-in user, whose ada ShellSDK
 * supplies at each call.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.List;

public class PurchaseDetailRecordManager extends BaseComponent {

    private Context context;
    private IBaseDao<PurchaseDetailRecord> purchaseDetailRecordDao;
    
    /**
     * The DAO is bound to the context that is current at construction.
     */
    public PurchaseDetailRecordManager() {
        context = ShellSDK.getInstance().getCurrentContext();
        purchaseDetailRecordDao = DaoFactory.createGenericDao(context, PurchaseDetailRecord.class);
    }

    /**
     * Returns the live details of one purchase record, matched by its terminalId. The newest
     * purchaseDate comes first, and ties go to the newer terminalCreateDate; purchaseRecord must
     * not be null.
     */
    public List<PurchaseDetailRecord> findByPurchaseRecord(PurchaseRecord purchaseRecord){
        
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        String whereClause = "purchaseRecordTerminalId = ? and ownerAda = ? and status <> -1";
        String orderClause = "purchaseDate desc,terminalCreateDate desc";
        
        String[] whereArgs = new String[] {purchaseRecord.getTerminalId(), currentAda};
        
        return purchaseDetailRecordDao.queryByCondition(null, whereClause, null, null, orderClause, whereArgs);
    }
    
    public List<PurchaseDetailRecord> findAll() {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // No status filter, so rows marked -1 are included.
        String whereClause = "ownerAda = ?";
        String[] whereArgs = new String[] {currentAda};
        return purchaseDetailRecordDao.queryByCondition(whereClause, whereArgs);
    }
    
}
