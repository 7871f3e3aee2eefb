/*
 * Manages MstbCoupon rows through the inherited dao, and every query filters on the ada ShellSDK
 * reports as current. Most lookups drop status 3 rows, and the list lookups also drop expired
 * coupons via removeExpiredCoupon. findByBusinessId applies no status filter, and getUploadList
 * excludes status 4 instead. Writes go through createOrUpdate, updateT and a transactional
 * batchAdd. updateDeleteStatus and batchAdd both set md5 from createMD5 before the row is stored.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("rawtypes")
public class MstbCrmCouponDao extends CrmDao {
	private static Class clazz = MstbCoupon.class;

	public MstbCrmCouponDao(Context context) {
		super(context, clazz);
	}

	/**
	 * 根据客户ID查询可用的礼券列表
	 * @param customerBusinessId
	 * @return
	 */
	public List<MstbCoupon> findByCustomerBusinessId(String customerBusinessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder queryBuilder = dao.queryBuilder();
		List<MstbCoupon> list = new ArrayList<MstbCoupon>();
		try {
			// status 3 表示已删除
			Where where = queryBuilder.where()
					.eq("ownerada", ada)
					.and()
					.eq("customerBusId", customerBusinessId)
					.and()
					.ne("status", 3);

			List<MstbCoupon> tmpcoupons = where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<MstbCoupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
				list.addAll(tmpcoupons1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据ID查询可用的礼券
	 * @param id
	 * @param customerBusinessId
	 * @return
	 */
	public MstbCoupon findByIdWithCustomerId(int id, String customerBusinessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder<MstbCoupon,?> queryBuilder = dao.queryBuilder();
		try {
			List<MstbCoupon> couponList = queryBuilder.where().eq("ownerada", ada)
			.and().eq("couponId", id)
			.and().eq("customerBusId", customerBusinessId)
			.and().ne("status", 3)
			.query();
			// Returns the first match or null, and null also comes back on SQLException; expiry is
			// not checked here.
			return couponList == null || couponList.size() == 0 ? null : couponList.get(0);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据同步ID查询礼券(包括已删除的)
	 * @param businessId
	 * @return
	 */
	public MstbCoupon findByBusinessId(String businessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder<MstbCoupon, ?> queryBuilder = dao.queryBuilder();
		try {
			// There is no status condition, so a coupon already marked with status 3 is still
			// returned.
			List<MstbCoupon> couponList = queryBuilder.where().eq("ownerada", ada)
					.and().eq("businessId", businessId)
					.query();
			return couponList == null || couponList.size() == 0 ? null : couponList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		return null;
	}

	/**
	 * 根据同步ID查询可用的礼券
	 * @param businessId
	 * @return
	 */
	public MstbCoupon findByBusinessIdNotStatus3(String businessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder<MstbCoupon, ?> queryBuilder = dao.queryBuilder();
		try {
			// Uses the same filter as findByBusinessIdNotOfDelete: current owner, the given
			// businessId, and any status except 3.
			List<MstbCoupon> couponList = queryBuilder.where().eq("ownerada", ada)
					.and().eq("businessId", businessId)
					.and().ne("status", 3)
					.query();
			return couponList == null || couponList.size() == 0 ? null : couponList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据同步ID查询可用的礼券
	 * @param businessId
	 * @return
	 */
	public MstbCoupon findByBusinessIdNotOfDelete(String businessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder<MstbCoupon, ?> queryBuilder = dao.queryBuilder();
		try {
			List<MstbCoupon> couponList = queryBuilder.where().eq("ownerada", ada)
					.and().eq("businessId", businessId)
					.and().ne("status", 3)
					.query();
			return couponList == null || couponList.size() == 0 ? null : couponList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 查询特定客户的可用的优惠券(D4类型)
	 * @param customerBusinessId
	 * @return
	 */
	public List<MstbCoupon> findSixPercentCoupons(String customerBusinessId) {
		List<MstbCoupon> list = new ArrayList<MstbCoupon>();
		try {
			String ada = ShellSDK.getInstance().getCurrentAda();
			QueryBuilder<MstbCoupon, ?> queryBuilder = dao.queryBuilder();
			Where<MstbCoupon, ?> where = queryBuilder.where()
					.eq("ownerada", ada)
					.and().eq("customerBusId", customerBusinessId)
					.and().eq("couponType", "D4")
					.and().ne("status", 3) ;
			List<MstbCoupon> tmpcoupons =  where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<MstbCoupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
				list.addAll(tmpcoupons1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询特定客户的可用的优惠券(新券)
	 * @param customerBusinessId
	 * @return
	 */
	public List<MstbCoupon> findNewJoinCoupons(String customerBusinessId) {
		List<MstbCoupon> list = new ArrayList<MstbCoupon>();
		try {
			String ada = ShellSDK.getInstance().getCurrentAda();
			QueryBuilder<MstbCoupon, ?> queryBuilder = dao.queryBuilder();
			// This is the complement of findSixPercentCoupons on couponType; both exclude status 3
			// and, afterwards, expired coupons.
			Where<MstbCoupon, ?> where = queryBuilder.where()
					.eq("ownerada", ada)
					.and().eq("customerBusId", customerBusinessId)
					.and().ne("couponType", "D4")
					.and().ne("status", 3) ;
			List<MstbCoupon> tmpcoupons =  where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<MstbCoupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
				list.addAll(tmpcoupons1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询特定客户的可用的优惠券
	 * @param customerBusinessId
	 * @param type
	 * @return
	 */
	public List<MstbCoupon> findByCustomerBusIdAndOptType(String customerBusinessId, int type) {
		String ada = ShellSDK.getInstance().getCurrentAda();
		QueryBuilder queryBuilder = dao.queryBuilder();
		List<MstbCoupon> list = new ArrayList<MstbCoupon>();
		try {
			// Adds an optType equality to the usual owner, customer and status filters, then
			// removes expired coupons.
			Where where = queryBuilder.where()
					.eq("ownerada", ada)
					.and()
					.eq("customerBusId", customerBusinessId)
					.and().eq("optType", type)
					.and()
					.ne("status", 3);
			List<MstbCoupon> tmpcoupons = where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<MstbCoupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
				list.addAll(tmpcoupons1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<MstbCoupon> getUploadList() {
		String ada = ShellSDK.getInstance().getCurrentAda();
		List<MstbCoupon> out = new ArrayList<>();
		QueryBuilder queryBuilder = dao.queryBuilder();
		try {
			// Unlike the other queries, this keeps status 3 rows, excludes only status 4 and
			// applies no expiry filter. The returned list is never null.
			queryBuilder.where()
					.eq("ownerada", ada)
					.and().ne("status", 4);
			List<MstbCoupon> list = queryBuilder.query();
			if (list != null) {
				out.addAll(list);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return out;
	}

	public int deleteByAda(String strCusAda) {
		int result = 0;
		// The argument goes to findByCustomerBusinessId and is matched as a customer business id.
		// Only the non-status-3, unexpired coupons found there are deleted; the result is 0 when
		// none are found.
		List<MstbCoupon> list = findByCustomerBusinessId(strCusAda);
		if (list != null && list.size() > 0) {
			result = delete(list);
		}
		return result;
	}

	/**
	 * 新增或修改
	 * @param object
	 * @return
	 */
	public Dao.CreateOrUpdateStatus addOrUpdate(MstbCoupon object) {
		return createOrUpdate(object);
	}
	
	/**
	 * Marks the coupon with status 3 instead of removing the row, stamps updateTime, and computes
	 * md5 after both fields are set. A null coupon returns 1 without touching storage.
	 */
	public int updateDeleteStatus(MstbCoupon coupon) {
		if (coupon != null) {
			coupon.status = 3;
			coupon.updateTime = DateUtil.formatCurrentDate();
			coupon.md5 = coupon.createMD5();
			int result = updateT(coupon);
			return result;
		}
		return 1;
	}

	/**
	 * 批量添加优惠券
	 * @param coupons
	 * @return
	 */
	public boolean batchAdd( final List<MstbCoupon> coupons) {
		// Null or empty input is reported as success with no transaction opened.
		if(coupons == null || coupons.size() == 0) return true;
		boolean isSuccess;
		// Every coupon is hashed and created inside one callInTransaction call; a SQLException
		// escaping the loop rolls the batch back and yields false.
		TransactionManager transactionManager = new TransactionManager(helper.getConnectionSource());
		Callable<Boolean> callCable = new Callable<Boolean>(){
			public Boolean call() throws SQLException{
				for(MstbCoupon obj : coupons){
					// 保存前需要生成md5
					obj.md5 = obj.createMD5();
					create(obj);
				}
				return true;
			}
		};
		try {
			isSuccess = transactionManager.callInTransaction(callCable);
		} catch (SQLException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns a new list holding only the coupons for which DateUtil.isExpired(expireDate) is
	 * false; the input list is not modified.
	 */
	private List<MstbCoupon> removeExpiredCoupon(List<MstbCoupon> data) {
		List<MstbCoupon> list = new ArrayList<MstbCoupon>();
		for (MstbCoupon variableName : data) {
			
			if(!DateUtil.isExpired(variableName.expireDate)){
				list.add(variableName);
			}
		}
		return list;
	}

}
