/*
 * Reads and writes customer records of one table through the ORMLite DAO inherited from CrmDao,
 * keeping most lookups scoped to an ownerada and leaving out rows whose status is 3. Simple
 * lookups use QueryBuilder and return entities. The list screens use hand-built SQL whose String[]
 * rows createMstbCrmCustomerInfoDto maps by column position into DTOs that also carry two subquery
 * counts. Writers move a record through status values: deleteOfStatus3 marks it 3, updateStatus2
 * sets 2 and sync sets 4. getSyncData then picks rows not yet at 4, and syncAfterDeleteStatusIs3
 * physically removes the status 3 rows. Every SQLException is printed and swallowed, so callers
 * get an empty list, null or 0 instead.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Table Name: MSTB_CRM_CUSTOMER_INFO
 *
 */
public class MstbCrmCustomerInfoDao extends CrmDao {
	
	/**
	 * Entity class handed to the CrmDao constructor so the inherited dao works on
	 * MstbCrmCustomerInfo rows with Integer ids.
	 */
	private static Class clazz = MstbCrmCustomerInfo.class;
	
	public MstbCrmCustomerInfoDao(Context context) {
		super(context, clazz);
	}
	
	/**
	 * 获取列表数据 - MstbCrmCustomerInfo
	 * 
	 * @param ada
	 * @return Data List
	 */
	public List<MstbCrmCustomerInfo> getListOfMstbCrmCustomerInfoByAda(String ada) {
		// Starts as an empty list so the caller still gets a list when the query throws. Unlike
		// most lookups here, status 3 rows are not excluded.
		List<MstbCrmCustomerInfo> result = new ArrayList<MstbCrmCustomerInfo>();

		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
		try {
			// The owner comes from SysConstantUtil, not from a parameter, so only the current
			// owner's rows are matched.
			queryBuilder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and().eq("ada", ada);
			result = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

    /**
     * Returns the first row matching businessId for the given owner, built from the same select
     * list as queryList, or null when nothing matches or the query fails.
     */
    public MstbCrmCustomerInfoDto getByBusinessId2Dto(String ownerada, String businessId) {
        List<MstbCrmCustomerInfoDto> result = new ArrayList<MstbCrmCustomerInfoDto>();

        StringBuilder sb = new StringBuilder("select ");
        sb.append("t1.id, ");
		sb.append("t1.sysId, ");
		sb.append("t1.businessId, ");
		sb.append("t1.md5, ");
		sb.append("t1.ownerada, ");
		sb.append("t1.status, ");
		sb.append("t1.createTime, ");
		sb.append("t1.updateTime, ");
		sb.append("t1.name, ");
		sb.append("t1.nameFirstLetter, ");
		sb.append("t1.namePinyin, ");
		sb.append("t1.ada, ");
		sb.append("t1.expireDate, ");
		sb.append("t1.phoneNum, ");
		sb.append("t1.idCardNo, ");
		sb.append("t1.introduce, ");
		sb.append("t1.dstTypeCde, ");
		sb.append("t1.authExpireDate, ");
		sb.append("t1.amplusPointExpireDate, ");
		sb.append("t1.amplusPoint, ");
		sb.append("t1.amplusPointType, ");
		sb.append("t1.ecardSyncTime, ");
		sb.append("t1.syncFromEcard, ");
		sb.append("t1.isAuthAmplus, ");
		sb.append("t1.channel, ");
		// Column 25 counts timeline rows for this customer with isRead 0 and type 1 that are not
		// status 3; the mapper stores it in count0.
		sb.append("(select count(t2.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_TIMELINE t2 ");
		sb.append("where t1.businessId = t2.customerBusId  and t2.status != 3 and t2.isRead = 0 and t2.type = 1), ");
		
		// Column 26 counts live relation rows whose relateObjId is bound to ownerada plus
		// "grouptype1"; the mapper turns a count above zero into isYH.
		sb.append("(select count(t9.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_RELATION t9 ");
		sb.append("where t1.businessId = t9.customerBusId  and t9.status != 3 and t9.relateObjId = ? ) ");
		
		sb.append("from MSTB_CRM_CUSTOMER_INFO t1 ");
		sb.append("where t1.ownerada = ? ");
		sb.append("and t1.status != 3 ");
		sb.append("and t1.businessId = ? ");
		// Only the first row is used, so when several rows share the businessId the one first by
		// namePinyin wins.
		sb.append("order by t1.namePinyin asc; ");
		
		try {
			// Arguments follow placeholder order: the subquery in the select list comes first,
			// then ownerada, then businessId. For ownerada "A1" the first argument is
			// "A1grouptype1".
			List<String[]> resultList = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada, businessId).getResults();
			
			if(resultList != null && resultList.size() > 0){
				return createMstbCrmCustomerInfoDto(resultList.get(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Counts the owner's rows with status other than 3. Returns 0 both on an empty table and on a
	 * query error.
	 */
	public long countOfAll(String ownerada){
		long count = 0;
		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();

		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada", ownerada);
			count = queryBuilder.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Collects the current owner's live rows flagged syncFromEcard = 1, copied into a fresh list
	 * so the result is never null.
	 */
	public List<MstbCrmCustomerInfo> findByNeedSyncedFromEcard() {
		List<MstbCrmCustomerInfo> customers = new ArrayList<MstbCrmCustomerInfo>();
		try {
			QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and().eq("syncFromEcard", 1).and().ne("status", 3);
			List<MstbCrmCustomerInfo> result = queryBuilder.query();
			if (result != null && result.size() > 0) {
				customers.addAll(result);
			}
		} catch (SQLException e) {
            e.printStackTrace();
		}
		return customers;
	}

	/** 
	 * 查询已经同步e卡的挂名客户
	 * @param ada
	 */
	public MstbCrmCustomerInfo findBySyncedEcardStatus(String ada) {
		// Returns the first live row for the current owner with dstTypeCde 4 and the given ada, or
		// null.
		try {
			QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("ownerada", SysConstantUtil.getOwnerada()).and().eq("dstTypeCde", 4).and().eq("ada", ada).and().ne("status", 3);
			List<MstbCrmCustomerInfo> result = queryBuilder.query();
			if (result != null && result.size() > 0) {
				return result.get(0);
			}
		} catch (SQLException e) {
            e.printStackTrace();
		}
		return null;
	}

    /**
     * 获取列表数据 - MstbCrmCustomerInfoDto
     *
     * @param ownerada 经销商号
     * @param filter   客户姓名、AD、拼音和电话模糊查询
     * @return Data List
     */
    public List<MstbCrmCustomerInfoDto> queryList(String ownerada, String filter) {

        // The SQL text and the bound arguments are built in two separate passes. Both passes must
        // test filter the same way so the number of placeholders matches the number of arguments.
        List<MstbCrmCustomerInfoDto> customers = new ArrayList<MstbCrmCustomerInfoDto>();

        StringBuilder sb = new StringBuilder("select ");
		sb.append("t1.id, ");
		sb.append("t1.sysId, ");
		sb.append("t1.businessId, ");
		sb.append("t1.md5, ");
		sb.append("t1.ownerada, ");
		sb.append("t1.status, ");
		sb.append("t1.createTime, ");
		sb.append("t1.updateTime, ");
		sb.append("t1.name, ");
		sb.append("t1.nameFirstLetter, ");
		sb.append("t1.namePinyin, ");
		sb.append("t1.ada, ");
		sb.append("t1.expireDate, ");
		sb.append("t1.phoneNum, ");
		sb.append("t1.idCardNo, ");
		sb.append("t1.introduce, ");
		sb.append("t1.dstTypeCde, ");
		sb.append("t1.authExpireDate, ");
		sb.append("t1.amplusPointExpireDate, ");
		sb.append("t1.amplusPoint, ");
		sb.append("t1.amplusPointType, ");
		sb.append("t1.ecardSyncTime, ");
		sb.append("t1.syncFromEcard, ");
		sb.append("t1.isAuthAmplus, ");
		sb.append("t1.channel, ");
		
		sb.append("(select count(t2.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_TIMELINE t2 ");
		sb.append("where t1.businessId = t2.customerBusId  and t2.status != 3 and t2.isRead = 0 and t2.type = 1 ), ");
		
		sb.append("(select count(t9.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_RELATION t9 ");
		sb.append("where t1.businessId = t9.customerBusId  and t9.status != 3 and t9.relateObjId = ? ) ");
		
		sb.append("from MSTB_CRM_CUSTOMER_INFO t1 ");
		sb.append("where t1.ownerada = ? ");
		sb.append("and t1.status != 3 ");
        // The filter is uppercased before the pattern is built. A filter that is exactly "_" or
        // "%", both LIKE wildcards, gets the escape '*' form of the clause. The four LIKE
        // placeholders test name, ada, namePinyin and phoneNum.
        if (filter != null && filter.length() > 0){
			filter = filter.toUpperCase();
        	if("_".equals(filter) || "%".equals(filter)) {
        		sb.append("and ((t1.name like ? escape'*') or (t1.ada like ? escape'*') or (t1.namePinyin like ? escape'*') or (t1.phoneNum like ? escape'*')) ");
        	}else {
        		sb.append("and (t1.name like ? or t1.ada like ? or t1.namePinyin like ? or t1.phoneNum like ?) ");
        	}
		}
        sb.append("order by t1.namePinyin asc; ");

        try {
            GenericRawResults<String[]> rawResults;
            // Repeats the test above. filter was already uppercased, which does not change "_" or
            // "%". Example: "ab" gives pattern "%AB%", while "%" gives "%*%%", where "*%" matches
            // a literal percent sign.
            if (filter != null && filter.length() > 0){
            	String ft;
            	if("_".equals(filter) || "%".equals(filter)) {
            		ft = "%*"+filter+"%";
            	}else {
            		ft = "%"+filter+"%";
            	}
                // Binds the grouptype1 key, ownerada, then the same pattern for all four LIKE
                // columns.
                rawResults = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada, ft, ft, ft, ft);
            }
            else{
                rawResults = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada);
            }
            List<String[]> resultList = rawResults.getResults();

            // Each row becomes one DTO in namePinyin order.
            if(resultList != null && resultList.size() > 0){
                for(String[] values : resultList){
                    MstbCrmCustomerInfoDto model = createMstbCrmCustomerInfoDto(values);
                    customers.add(model);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return customers;
    }

    /**
     * 获取列表数据 - MstbCrmCustomerInfoDto
     *
     * @param ownerada
     * @param nameFirstLetter 客户姓名首字符
     * @param filter 客户姓名、AD、拼音和电话模糊查询
     * @return Data List
     */
    public List<MstbCrmCustomerInfoDto> queryList(String ownerada, String nameFirstLetter, String filter) {

        // Same query as the two-argument queryList, with an extra equality on nameFirstLetter that
        // is bound right after ownerada.
        List<MstbCrmCustomerInfoDto> customers = new ArrayList<MstbCrmCustomerInfoDto>();

        StringBuilder sb = new StringBuilder("select ");
		sb.append("t1.id, ");
		sb.append("t1.sysId, ");
		sb.append("t1.businessId, ");
		sb.append("t1.md5, ");
		sb.append("t1.ownerada, ");
		sb.append("t1.status, ");
		sb.append("t1.createTime, ");
		sb.append("t1.updateTime, ");
		sb.append("t1.name, ");
		sb.append("t1.nameFirstLetter, ");
		sb.append("t1.namePinyin, ");
		sb.append("t1.ada, ");
		sb.append("t1.expireDate, ");
		sb.append("t1.phoneNum, ");
		sb.append("t1.idCardNo, ");
		sb.append("t1.introduce, ");
		sb.append("t1.dstTypeCde, ");
		sb.append("t1.authExpireDate, ");
		sb.append("t1.amplusPointExpireDate, ");
		sb.append("t1.amplusPoint, ");
		sb.append("t1.amplusPointType, ");
		sb.append("t1.ecardSyncTime, ");
		sb.append("t1.syncFromEcard, ");
		sb.append("t1.isAuthAmplus, ");
		sb.append("t1.channel, ");
		
		sb.append("(select count(t2.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_TIMELINE t2 ");
		sb.append("where t1.businessId = t2.customerBusId  and t2.status != 3 and t2.isRead = 0  and t2.type = 1), ");
		
		sb.append("(select count(t9.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_RELATION t9 ");
		sb.append("where t1.businessId = t9.customerBusId  and t9.status != 3 and t9.relateObjId = ? ) ");
		
		sb.append("from MSTB_CRM_CUSTOMER_INFO t1 ");
		sb.append("where t1.ownerada = ? ");
		sb.append("and t1.status != 3 and t1.nameFirstLetter = ? ");
        if (filter != null && filter.length() > 0){
        	filter = filter.toUpperCase();
        	if("_".equals(filter) || "%".equals(filter)) {
        		sb.append("and ((t1.name like ? escape'*') or (t1.ada like ? escape'*') or (t1.namePinyin like ? escape'*') or (t1.phoneNum like ? escape'*')) ");
        	}else {
        		sb.append("and (t1.name like ? or t1.ada like ? or t1.namePinyin like ? or t1.phoneNum like ?) ");
        	}
		}
        sb.append("order by t1.namePinyin asc; ");

        try {
            GenericRawResults<String[]> rawResults;
            if (filter != null && filter.length() > 0){
            	String ft;
            	if("_".equals(filter) || "%".equals(filter)) {
            		ft = "%*"+filter+"%";
            	}else {
            		ft = "%"+filter+"%";
            	}
                // Argument order: grouptype1 key, ownerada, nameFirstLetter, then the four
                // patterns.
                rawResults = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada, nameFirstLetter, ft, ft, ft, ft);
            }
            else{
                rawResults = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada, nameFirstLetter);
            }
            List<String[]> resultList = rawResults.getResults();

            if(resultList != null && resultList.size() > 0){

                for(String[] values : resultList){

                    MstbCrmCustomerInfoDto model = createMstbCrmCustomerInfoDto(values);
                    customers.add(model);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return customers;
    }
	
	public List<MstbCrmCustomerInfoDto> queryListByRelateObjIdAndType(String ownerada, String relateObjId, int type, String filter) {

        // Joins relation rows t3 so that only customers with a live relation to relateObjId of the
        // given type are returned. A customer with several such relation rows appears once per
        // row. The t9 count still uses the owner's grouptype1 key, not relateObjId.
        List<MstbCrmCustomerInfoDto> customers = new ArrayList<MstbCrmCustomerInfoDto>();

        StringBuilder sb = new StringBuilder("select ");
		sb.append("t1.id, ");
		sb.append("t1.sysId, ");
		sb.append("t1.businessId, ");
		sb.append("t1.md5, ");
		sb.append("t1.ownerada, ");
		sb.append("t1.status, ");
		sb.append("t1.createTime, ");
		sb.append("t1.updateTime, ");
		sb.append("t1.name, ");
		sb.append("t1.nameFirstLetter, ");
		sb.append("t1.namePinyin, ");
		sb.append("t1.ada, ");
		sb.append("t1.expireDate, ");
		sb.append("t1.phoneNum, ");
		sb.append("t1.idCardNo, ");
		sb.append("t1.introduce, ");
		sb.append("t1.dstTypeCde, ");
		sb.append("t1.authExpireDate, ");
		sb.append("t1.amplusPointExpireDate, ");
		sb.append("t1.amplusPoint, ");
		sb.append("t1.amplusPointType, ");
		sb.append("t1.ecardSyncTime, ");
		sb.append("t1.syncFromEcard, ");
		sb.append("t1.isAuthAmplus, ");
		sb.append("t1.channel, ");
		
		sb.append("(select count(t2.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_TIMELINE t2 ");
		sb.append("where t1.businessId = t2.customerBusId  and t2.status != 3 and t2.isRead = 0  and t2.type = 1), ");
		
		sb.append("(select count(t9.customerBusId) from ");
		sb.append("MSTB_CRM_CUSTOMER_RELATION t9 ");
		sb.append("where t1.businessId = t9.customerBusId  and t9.status != 3 and t9.relateObjId = ? ) ");
		
		sb.append("from MSTB_CRM_CUSTOMER_INFO t1, MSTB_CRM_CUSTOMER_RELATION t3 ");
		sb.append("where t1.businessId = t3.customerBusId and t1.ownerada = ? ");
		sb.append("and t1.status != 3 and t3.status != 3 and t3.relateObjId = ? and t3.type = ? ");
        if (filter != null && filter.length() > 0){
        	filter = filter.toUpperCase();
        	if("_".equals(filter) || "%".equals(filter)) {
        		sb.append("and ((t1.name like ? escape'*') or (t1.ada like ? escape'*') or (t1.namePinyin like ? escape'*') or (t1.phoneNum like ? escape'*')) ");
        	}else {
        		sb.append("and (t1.name like ? or t1.ada like ? or t1.namePinyin like ? or t1.phoneNum like ?) ");
        	}
		}
        sb.append("order by t1.namePinyin asc; ");

        try {
            GenericRawResults<String[]> rawResults;
            if (filter != null && filter.length() > 0){
            	String ft;
            	if("_".equals(filter) || "%".equals(filter)) {
            		ft = "%*"+filter+"%";
            	}else {
            		ft = "%"+filter+"%";
            	}
                // type is bound as its decimal string, e.g. 2 becomes "2", after ownerada and
                // relateObjId.
                rawResults = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada, relateObjId, ""+type, ft, ft, ft, ft);
            }
            else{
                rawResults = dao.queryRaw(sb.toString(), ownerada + "grouptype1", ownerada, relateObjId, ""+type);
            }
            List<String[]> resultList = rawResults.getResults();

            if(resultList != null && resultList.size() > 0){

                for(String[] values : resultList){

                    MstbCrmCustomerInfoDto model = createMstbCrmCustomerInfoDto(values);
                    customers.add(model);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return customers;
    }
	
	/**
	 * 同时属于关系对象G（类型1）和关系对象T（类型2）的客户
	 * @param ownerada
	 * @param relateObjIdG
	 * @param relateObjIdT
	 * @param filter
	 */
	public List<MstbCrmCustomerInfoDto> queryListByRelateObjIdGAndRelateObjIdT(String ownerada, String relateObjIdG, String relateObjIdT, String filter) {

        // Runs the type 1 query for relateObjIdG and the type 2 query for relateObjIdT with the
        // same filter, then keeps G customers whose businessId also appears in the T list.
        List<MstbCrmCustomerInfoDto> customers = new ArrayList<MstbCrmCustomerInfoDto>();
        
        List<MstbCrmCustomerInfoDto> customersG = queryListByRelateObjIdAndType(ownerada, relateObjIdG, 1, filter);
        List<MstbCrmCustomerInfoDto> customersT = queryListByRelateObjIdAndType(ownerada, relateObjIdT, 2, filter);
        
        // Nested scan, so the cost grows with the product of both list sizes. The result keeps the
        // G order and the G DTO objects.
        for(MstbCrmCustomerInfoDto g : customersG) {
        	for(MstbCrmCustomerInfoDto t : customersT) {
        		if(g.businessId.equals(t.businessId)) {
        			customers.add(g);
        			// Stops at the first T match so each G entry is added at most once.
        			break;
        		}
        	}
        }
        
        return customers;
    }

    /**
     * Create MstbCrmCustomerInfoDto.
     *
     * @param values
     * @return MstbCrmCustomerInfoDto
     */
    private MstbCrmCustomerInfoDto createMstbCrmCustomerInfoDto(String[] values){

        // Fields are read by index, so indices 0 to 26 must match the select list order used in
        // every raw query above. Integer columns guarded only by a null check throw
        // NumberFormatException on an empty string. Those guarded by TextUtils.isEmpty skip both
        // null and empty values. Neither case is caught by the callers' SQLException handlers.
        MstbCrmCustomerInfoDto model = new MstbCrmCustomerInfoDto();
        if(values[0] != null){
            model.id = Integer.parseInt(values[0]);
        }
        if(values[1] != null){
            model.sysId = Integer.parseInt(values[1]);
        }
        model.businessId = values[2];
        model.md5 = values[3];
        model.ownerada = values[4];
        if(values[5] != null){
            model.status = Integer.parseInt(values[5]);
        }
        model.createTime = values[6];
        model.updateTime = values[7];
        model.name = values[8];
        model.nameFirstLetter = values[9];
        model.namePinyin = values[10];
        model.ada = values[11];
        model.expireDate = values[12];
        model.phoneNum = values[13];
        model.idCardNo = values[14];
        model.introduce = values[15];
        if(values[16] != null){
            model.dstTypeCde = Integer.parseInt(values[16]);
        }
        model.authExpireDate = values[17];
        model.amplusPointExpireDate = values[18];
        if(!TextUtils.isEmpty(values[19])){
            model.amplusPoint = Integer.parseInt(values[19]);
        }
        if(!TextUtils.isEmpty(values[20])){
            model.amplusPointType = Integer.parseInt(values[20]);
        }
        model.ecardSyncTime = values[21];
        if(!TextUtils.isEmpty(values[22])){
            model.syncFromEcard = Integer.parseInt(values[22]);
        }
        if(!TextUtils.isEmpty(values[23])){
            model.isAuthAmplus = Integer.parseInt(values[23]);
        }
        if(!TextUtils.isEmpty(values[24])){
            model.channel = Integer.parseInt(values[24]);
        }

        // count0 is set to 0 first so a null count leaves 0 instead of an unset value.
        model.count0 = 0;
        if(values[25] != null){
            model.count0 = Integer.parseInt(values[25]);
        }
        if(values[26] != null){
            // 属于 grouptype1 分组
            model.isYH = Integer.parseInt(values[26]) > 0 ? true : false;
        }

        return model;
    }

    /**
     * Keeps coupons whose expireDate lies after the current time. Returns null, not an empty list,
     * when the input is null or empty.
     */
    private List<MstbCoupon> dealCoupon(List<MstbCoupon> coupons){
        if(coupons == null || coupons.size() == 0){
            return null;
        }

        List<MstbCoupon> couponList = new ArrayList<MstbCoupon>();

        for(MstbCoupon coupon : coupons){
            // The millisecond difference must be strictly positive, so a coupon expiring exactly
            // now is dropped.
            if (DateUtil.stringToDate(coupon.expireDate).getTime() - new Date().getTime() > 0){
                couponList.add(coupon);
            }
        }

        return couponList;
    }
    
	/**
	 * 获取单条记录
	 * 
	 * @param ownerada
	 * @param phoneNum
	 * @return MstbCrmCustomerInfo
	 */
	public MstbCrmCustomerInfo getByPhoneNum(String ownerada, String phoneNum) {
		// No ordering is set, so when several live rows share the phone number which one comes
		// first is not defined. getByPhoneNum2List returns them ordered by updateTime.
		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();

		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada", ownerada).and().eq("phoneNum", phoneNum);
			List<MstbCrmCustomerInfo> result = queryBuilder.query();
			if (result != null && result.size() > 0) {
				return result.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 删除状态为3的记录
	 */
	public int delete(MstbCrmCustomerInfo obj) {
        // Physical removal is allowed only for rows already marked status 3. Any other object, or
        // null, returns 0 without touching the table.
        if(obj != null && obj.status == 3) {
            return super.delete(obj);
        }
		return 0;
	}
	
	/**
	 * 逻辑删除
	 */
	public int deleteOfStatus3(MstbCrmCustomerInfo obj) {
        // Logical delete: the row stays in the table with status 3, so the status filters above
        // hide it while getSyncData still picks it up.
        int result = 0;
        if(obj != null) {
            obj.status = 3;
            obj.updateTime = DateUtil.formatCurrentDate();
            // md5 is recomputed after status and updateTime change, so the hash covers the new
            // values. Moving this line earlier would store a stale hash.
            obj.md5 = obj.createMd5();
            result = updateT(obj);
        }
        return result;
	}

	/**
	 * 更新
	 * 
	 * @param obj
	 * @return updated record count
	 */
	public int update(MstbCrmCustomerInfo obj) {
        // Writes the object as given, without touching status, updateTime or md5.
        if(obj != null) {
            return updateT(obj);
        }
        return 0;
	}
	
	/**
	 * 更新 (状态设置为2)
	 * 
	 * @param obj
	 * @return updated record count
	 */
	public int updateStatus2(MstbCrmCustomerInfo obj) {
        if(obj != null) {
        	// Status 2 together with a fresh updateTime and md5 makes the row differ from 4, so
        	// getSyncData returns it.
        	obj.status = 2;
        	obj.updateTime = DateUtil.formatCurrentDate();
        	obj.md5 = obj.createMd5();
            return updateT(obj);
        }
        return 0;
	}
	
	/**
	 * 更新 (状态设置为4)
	 */
	public int sync(MstbCrmCustomerInfo obj) {
        if(obj != null) {
        	// Only the status changes; updateTime and md5 keep the values they had before the
        	// sync.
        	obj.status = 4;
            return updateT(obj);
        }
        return 0;
	}

	/**
	 * 同步后，删除status为3的数据
	 * 
	 * @return deleted record count
	 */
	public int syncAfterDeleteStatusIs3(String ownerada, String businessId) {
		// Selects this owner's status 3 rows for one businessId and passes the list to the
		// inherited list delete, returning its count.
		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
		List<MstbCrmCustomerInfo> list = null;
		try {
			queryBuilder.where().eq("status", 3).and().eq("ownerada", ownerada).and().eq("businessId", businessId);
			list = queryBuilder.query();
			return delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 同步后，删除status为3的数据
	 * 
	 * @return deleted record count
	 */
	public int syncAfterDeleteStatusIs3(String ownerada) {
		// Same as above, but removes every status 3 row of the owner.
		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
		List<MstbCrmCustomerInfo> list = null;
		try {
			queryBuilder.where().eq("status", 3).and().eq("ownerada", ownerada);
			list = queryBuilder.query();
			return delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取需要同步的数据（状态为非4的数据）
	 * 
	 * @param ownerada
	 * @return Data List
	 */
	public List<MstbCrmCustomerInfo> getSyncData(String ownerada) {
		// Status 3 rows count as pending too, so logical deletions are sent before
		// syncAfterDeleteStatusIs3 removes them.
		List<MstbCrmCustomerInfo> result = new ArrayList<MstbCrmCustomerInfo>();

		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().ne("status", 4).and().eq("ownerada", ownerada);
			result = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取单条记录
	 * 
	 * @param ownerada
	 * @param businessId
	 * @return MstbCrmCustomerInfo
	 */
	public MstbCrmCustomerInfo getByBusinessId(String ownerada, String businessId) {
		// No status filter here, so a logically deleted record is still found.
		List<MstbCrmCustomerInfo> result = new ArrayList<MstbCrmCustomerInfo>();

		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("ownerada", ownerada).and().eq("businessId", businessId);
			result = queryBuilder.query();
			
			// When more than one row shares the businessId, a long Toast lists each row's id,
			// businessId and updateTime using the inherited context. The first row is still
			// returned.
			if(result != null && result.size() > 1) {
				StringBuilder sb = new StringBuilder("MstbCrmCustomerInfo:\n");
				for(MstbCrmCustomerInfo o : result) {
					sb.append(o.id + "-" +o.businessId+"-"+o.updateTime+"\n");
				}
				Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
			}

			if (result != null && result.size() > 0) {
				return result.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取记录列表（按updateTime降序）
	 * 
	 * @param ownerada
	 * @param phoneNum
	 * @return MstbCrmCustomerInfo List
	 */
	public List<MstbCrmCustomerInfo> getByPhoneNum2List(String ownerada, String phoneNum) {
		QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
        // Newest updateTime first, so index 0 is the most recently updated live match.
        queryBuilder.orderBy("updateTime", false);

		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada", ownerada).and().eq("phoneNum", phoneNum);
			List<MstbCrmCustomerInfo> result = queryBuilder.query();
			if (result != null && result.size() > 0) {
				return result;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Returns a new empty list both for no match and for a query error.
		return new ArrayList<MstbCrmCustomerInfo>();
	}
	
	public List<MstbCrmCustomerInfo> findAll(){
		try {
			QueryBuilder<MstbCrmCustomerInfo, Integer> queryBuilder = dao.queryBuilder();
			String ownerada = SysConstantUtil.getOwnerada();
			// The current owner's live rows. Unlike the list methods above, this returns null
			// instead of an empty list when the query fails.
			return queryBuilder.where().eq("ownerada", ownerada).and().ne("status", 3).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
