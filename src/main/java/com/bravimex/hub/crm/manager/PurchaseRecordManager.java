/*
 * Stores purchase records and their detail rows locally for the signed-in user, with status -1
 * marking soft-deleted rows that most queries skip. createPurchaseRecord reuses or inserts one
 * record per customer and product. Each of its calls then adds a detail through createByRecordId,
 * which first retires that record's earlier details. savePurchaseRecord writes back an edited
 * record and applies each detail's status.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.Date;
import java.util.List;

public class PurchaseRecordManager extends BaseComponent {

    private Context context;
    private IBaseDao<PurchaseRecord> purchaseRecordDao;
    private IBaseDao<PurchaseDetailRecord> purchaseDetailRecordDao;

    public PurchaseRecordManager() {
        context = ShellSDK.getInstance().getCurrentContext();
        purchaseRecordDao = DaoFactory.createGenericDao(context, PurchaseRecord.class);
        purchaseDetailRecordDao = DaoFactory.createGenericDao(context, PurchaseDetailRecord.class);
    }

    /**
     * 根据customer查询PurchaseRecord
     * 
     * @param customer
     * @return 购买记录列表，按购买日期倒序
     */
    public List<PurchaseRecord> findByCunstomer(Customer customer) {

        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // customer must not be null; rows marked -1 are left out.
        String whereClause = "customerTerminalId = ? and ownerAda = ? and status <> -1";

        String orderClause = "purchaseDate desc";

        String[] whereArgs = new String[] { customer.getTerminalId(), currentAda };

        return purchaseRecordDao.queryByCondition(null, whereClause, null, null, orderClause, whereArgs);
    }

    /**
     * 查询所有的购买记录
     * 
     * @return PurchaseRecord.size() = 0 表示PurchaseRecord的数据库没有任何数据
     */
    public List<PurchaseRecord> findAll() {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        // No status filter here, so soft-deleted records are returned too.
        String whereClause = "ownerAda = ?";

        String[] whereArgs = new String[] { currentAda };

        return purchaseRecordDao.queryByCondition(whereClause, whereArgs);
    }

    /**
     * 保存购买记录和购买详细。
     * 
     * @param purchaseRecord 购买记录
     * @param purchaseDetailRecords 购买详细
     */
    public void savePurchaseRecord(PurchaseRecord purchaseRecord, List<PurchaseDetailRecord> purchaseDetailRecords) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();

        // Overwrites the record's live row for this user; a row already stored as -1 is not
        // matched, and the detail list must not be null.
        purchaseRecordDao.update(purchaseRecord, "terminalId = ? and ownerAda = ? and status <> -1 ",
                purchaseRecord.getTerminalId(), currentAda);

        for (PurchaseDetailRecord purchaseDetailRecord : purchaseDetailRecords) {
            String terminalId = purchaseDetailRecord.getTerminalId();

            int isUpdate = purchaseDetailRecord.getIsUpdate();

            int status = purchaseDetailRecord.getStatus();
            // -1 with isUpdate 0 is deleted outright, and -1 with any other isUpdate is kept as a
            // -1 row with isUpdate reset. Status 2 is updated with isUpdate reset, and any other
            // status is left untouched.
            if (status == -1) {
                if (isUpdate == 0) {
                    // Matches only while the stored row is not yet -1.
                    purchaseDetailRecordDao.delete("terminalId = ? and ownerAda = ? and status <> -1",
                            terminalId, currentAda);
                } else {
                    // 服务器上有数据 只更新本地数据
                    purchaseDetailRecord.setStatus(-1);
                    purchaseDetailRecord.setIsUpdate(0);
                    updateWithPurchaseDetailRecord(purchaseDetailRecord);
                }

            } else if (status == 2) {
                purchaseDetailRecord.setIsUpdate(0);
                updateWithPurchaseDetailRecord(purchaseDetailRecord);
            }
        }
    }

    private void updateWithPurchaseDetailRecord(PurchaseDetailRecord purchaseDetailRecord) {

        String currentAda = ShellSDK.getInstance().getCurrentAda();

        String[] whereArgs = new String[] { purchaseDetailRecord.getTerminalId(), currentAda };

        // The filter skips rows stored as -1, so a soft delete reaches a row only while it is
        // live, and the -1 it writes keeps later updates from matching that row.
        purchaseDetailRecordDao.update(purchaseDetailRecord, "terminalId = ? and ownerAda = ? and status <> -1",
                                              whereArgs);

    }

    /**
     * 生成PurchaseRecord
     * 
     * @param product 商品
     * @param customer 客户
     */
    public void createPurchaseRecord(PurchaseProduct product, Customer customer) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        String cid = customer.getTerminalId();
        int pid = product.getProductNo();
        String[] whereArgs = new String[] { cid, String.valueOf(pid), currentAda };
        // productNo is bound as text, so product 1001 is matched as "1001"; at most one live
        // record per customer, product and user is expected.
        PurchaseRecord pr = purchaseRecordDao.queryByUniqueProperty(
                "customerTerminalId = ? and productNo = ? and ownerAda = ? and status <> -1",
                whereArgs);

        // If none exists, a record is inserted with status 1, isUpdate 0, the current date and a
        // fresh UUID before its first detail. Two calls for the same customer and product
        // therefore give one record with two details.
        if (pr == null) {
            PurchaseRecord pr1 = new PurchaseRecord();
            String terminalId = Utils.getUUID();
            pr1.setCustomerTerminalId(cid);
            pr1.setIsUpdate(0);
            pr1.setOwnerAda(currentAda);
            pr1.setProductName(product.getProductName());
            pr1.setProductNo(pid);
            pr1.setPurchaseDate(new Date());
            pr1.setRemark("");
            pr1.setStatus(1);
            pr1.setTerminalCreateDate(new Date());
            pr1.setTerminalId(terminalId);

            purchaseRecordDao.insert(pr1);

            String terminalId1 = terminalId;
            createByRecordId(terminalId1);
        } else {
            String terminalId2 = pr.getTerminalId();

            createByRecordId(terminalId2);
        }
    }

    /**
     * 根据购买记录ID生成购买详情
     * 
     * @param recordId 购买记录ID
     */
    public void createByRecordId(String recordId) {

        String currentAda = ShellSDK.getInstance().getCurrentAda();

        // escape single quotes for the SQL string literals
        String sqlRecordId = String.valueOf(recordId).replace("'", "''");
        String sqlAda = String.valueOf(currentAda).replace("'", "''");
        // Every earlier live detail of the record gets employStatus '4' before the insert, so of
        // those live details only the new one holds "2"; inserting first would mark it too.
        // Quoting turns a'b into a''b.
        purchaseDetailRecordDao.execUpdateSQL("update CRM_PurchaseDetailRecord set employStatus = '4' where "
                                                      + "purchaseRecordTerminalId = '" + sqlRecordId + "' and "
                                                      + "ownerAda = '" + sqlAda + "' and status <> -1");
        
        PurchaseDetailRecord pdr = new PurchaseDetailRecord();
        pdr.setEmployStatus("2");
        pdr.setIsUpdate(0);
        pdr.setOwnerAda(currentAda);
        pdr.setPurchaseCount(1);
        pdr.setPurchaseDate(new Date());
        pdr.setPurchaseRecordTerminalId(recordId);
        pdr.setStatus(1);
        pdr.setTerminalCreateDate(new Date());
        pdr.setTerminalId(Utils.getUUID());

        purchaseDetailRecordDao.insert(pdr);

    }

}
