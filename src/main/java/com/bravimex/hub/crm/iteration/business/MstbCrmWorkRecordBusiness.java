/*
 * Reads work records through MstbCrmWorkRecordDao. For every read except getSyncData, it appends
 * to each record's pics list the customer pictures whose related business id matches the record's
 * businessId. Null DAO results are returned as they are.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmWorkRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;

import java.util.List;

public class MstbCrmWorkRecordBusiness {

	public static List<MstbCrmWorkRecord> getAll(Context act) {
		List<MstbCrmWorkRecord> dtos = new MstbCrmWorkRecordDao(act)
		.queryForAll();
       if(null != dtos) {
		for(MstbCrmWorkRecord dto : dtos) {
			List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(act, dto.businessId);
			if(null != pics && pics.size() > 0) {
				// addAll appends, so pics must already be a non-null list, and it is not cleared
				// first.
				dto.pics.addAll(pics);
			}
		}
       }
		return dtos;
	}
	
	public static List<MstbCrmWorkRecord> getListByCustomerBusId(Context act,
            String ada, String customerBusId) {
		List<MstbCrmWorkRecord> dtos = new MstbCrmWorkRecordDao(act)
		.getListByCustomerBusId(ada, customerBusId);
       if(null != dtos) {
		for(MstbCrmWorkRecord dto : dtos) {
			List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(act, dto.businessId);
			if(null != pics && pics.size() > 0) {
				dto.pics.addAll(pics);
			}
		}
       }
		return dtos;
    }

    /**
     * Unlike the other readers, this returns records without loading their pictures.
     */
    public static List<MstbCrmWorkRecord> getSyncData(Context act, String ada,
            String businessId) {
        return new MstbCrmWorkRecordDao(act).getSyncData(ada, businessId);
    }
	
	public static MstbCrmWorkRecord getByBusinessId(Context act,
            String ada, String businessId) {
		// A missing record returns null and skips the picture lookup.
		MstbCrmWorkRecord dto = new MstbCrmWorkRecordDao(act).getByBusinessId(ada, businessId);
		if(null != dto) {
			List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(act, dto.businessId);
			if(null != pics && pics.size() > 0) {
				dto.pics.addAll(pics);
			}
		}
		return dto;
    }

    
}
