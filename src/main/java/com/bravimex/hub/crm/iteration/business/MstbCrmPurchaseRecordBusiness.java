/*
 * Wraps purchase-record DAO reads and saves grouped records in batches. batchInserRecords saves
 * each map group in its own call under the current ada from ShellSDK and tallies the outcomes. It
 * starts one NetBusiness.sync when at least one group saved, and both sync callbacks set the
 * shared NetBusiness.toSyncRun flag to true.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.List;
import java.util.Map;

public class MstbCrmPurchaseRecordBusiness {

	public static List<MstbCrmPurchaseRecord> getAll(Context act) {
		return new MstbCrmPurchaseRecordDao(act).queryForAll();
	}
	
    public static List<MstbCrmPurchaseRecord> getListByCustomerBusId(Context act,
            String ada, String customerBusId) {
        return new MstbCrmPurchaseRecordDao(act).getListByCustomerBusId(ada,
                customerBusId);
    }

    public static List<MstbCrmPurchaseRecord> getSyncData(Context act, String ada,
            String businessId) {
        return new MstbCrmPurchaseRecordDao(act).getSyncData(ada, businessId);
    }
	
	public static MstbCrmPurchaseRecord getByBusinessId(Context act,
            String ada, String businessId) {
        return new MstbCrmPurchaseRecordDao(act).getByBusinessId(ada, businessId);
    }
	
    /**
     * True when the DAO finds a record with the same order id under the given customer business
     * id.
     */
    public static boolean checkByOrderID(Context act, String ordID,
            String custBusID) {
        return new MstbCrmPurchaseRecordDao(act).isExistSameOrder(ordID,
                custBusID);
    }
    
    /**
     * failed starts at failedCount minus the number of groups, and each group whose save fails
     * adds one back. For example, failedCount 5 with 3 groups, one of them failing, gives failed 3
     * and success 2. A null or empty map returns failedCount unchanged and success 0, with no save
     * and no sync.
     */
    public static BatchInsertRecordResultDto batchInserRecords(Context ctx,
            int failedCount, String relatedBusinessId,
            Map<String, List<MstbCrmPurchaseRecord>> recordMap) {
        BatchInsertRecordResultDto dto = new BatchInsertRecordResultDto();
        int failed = null == recordMap ? failedCount : failedCount - recordMap.size();
        int success = 0;
        if (null != recordMap && recordMap.size() > 0) {
            for (Map.Entry<String, List<MstbCrmPurchaseRecord>> recordMapEntry : recordMap
                    .entrySet()) {
                List<MstbCrmPurchaseRecord> records = recordMapEntry.getValue();
                // 插入
                boolean saveResult = MstbCrmPurchaseRecordTransactionBusiness
                        .batchSaveOfNotMd5(ctx, ShellSDK.getInstance()
                                .getCurrentAda(), relatedBusinessId, records);
                if (!saveResult) {
                    failed++;
                } else {
                    success++;
                }
               
            }
            //有成功的才调用同步
            if(success != 0){
            	 NetBusiness.sync(ctx, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
                     
                     @Override
                     public void success(MstbCrmCustomerInfo dto, SubmitCustomerResponse response) {
                     	System.out.println("success--"+NetBusiness.toSyncRun);
                     	// Both outcomes set toSyncRun to true, so the flag does not record whether
                     	// the sync succeeded.
                     	NetBusiness.toSyncRun = true;
                     }
                     
                     @Override
                     public void fail(String result, MstbCrmCustomerInfo dto) {
                     	System.out.println("fail--"+NetBusiness.toSyncRun);
                     	NetBusiness.toSyncRun = true;
                     }
                 });
            }
            dto.failedCount = failed;
            dto.successCount = success;
        } else {
            dto.failedCount = failedCount;
            dto.successCount = 0;
        }
        return dto;
    }
    
}
