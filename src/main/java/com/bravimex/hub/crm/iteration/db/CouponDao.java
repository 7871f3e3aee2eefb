/*
 * Reads and writes Coupon rows through the inherited ORMLite dao. Every query is limited to the
 * ada that ShellSDK reports as current, and every lookup excludes rows with status 3. The list
 * lookups then pass their results through removeExpiredCoupon. They return an empty list, never
 * null, when nothing matches or the query fails. The single-row lookups do not check expiry.
 * batchAdd inserts many coupons in one transaction, and getCouponName maps a coupon type code to a
 * label from Constants.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.entity.Coupon;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("rawtypes")
public class CouponDao extends CrmDao {
	/**
	 * Entity class passed to CrmDao, so the inherited dao and helper work on Coupon records.
	 */
	private static Class clazz = Coupon.class;

	public CouponDao(Context context) {
		super(context, clazz);
	}

	/**
	 * 根据客户ID查询可用的礼券列表
	 * @param customerBusinessId
	 * @return
	 */
	public List<Coupon> findByCustomerBusinessId(String customerBusinessId) {
		// The owner filter reads the current ada at call time, so the same customer id can give
		// different results after ShellSDK switches ada.
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder queryBuilder = dao.queryBuilder();
		List<Coupon> list = new ArrayList<Coupon>();
		try {
			// status 3 表示已删除
			Where where = queryBuilder.where()
					.eq("ownerada", ada)
					.and()
					.eq("customerBusId", customerBusinessId)
					.and()
					.ne("status", 3);

			List<Coupon> tmpcoupons = where.query();
			// A null or empty result skips the expiry filter and returns the empty list created
			// above; a SQLException also ends in that empty list.
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<Coupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
				list.addAll(tmpcoupons1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	

	/**
	 * 根据客户ADA查询可用的礼券列表
	 * @param ada
	 * @return
	 */
	public List<Coupon> findByCustomerAda(String ada) {
		// Two ada values are involved: currentAda limits results to rows owned locally, while the
		// parameter is matched against the coupon's own ada column.
		String currentAda = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder queryBuilder = dao.queryBuilder();
		List<Coupon> list = new ArrayList<Coupon>();
		try {
			Where where = queryBuilder.where()
					.eq("ownerada", currentAda)
					.and().eq("ada", ada)
					.and()
					.ne("status", 3);

			List<Coupon> tmpcoupons = where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<Coupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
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
	public Coupon findByIdWithCustomerId(int id, String customerBusinessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder<Coupon,?> queryBuilder = dao.queryBuilder();
		try {
			List<Coupon> couponList = queryBuilder.where().eq("ownerada", ada)
			.and().eq("couponId", id)
			.and().eq("customerBusId", customerBusinessId)
			.and().ne("status", 3)
			.query();
			// Only the first of several matching rows is returned, and null covers both no match
			// and a query failure; unlike the list lookups, expiry is not checked.
			return couponList == null || couponList.size() == 0 ? null : couponList.get(0);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据同步ID查询可用的礼券
	 * @param businessId
	 * @return
	 */
	public Coupon findByBusinessId(String businessId) {
		String ada = ShellSDK.getInstance().getCurrentAda();

		QueryBuilder<Coupon, ?> queryBuilder = dao.queryBuilder();
		try {
			List<Coupon> couponList = queryBuilder.where().eq("ownerada", ada)
					.and().eq("businessId", businessId)
					.and().ne("status", 3)
					.query();
			// Returns the first non-status-3 row for this businessId under the current owner, or
			// null on no match or SQLException.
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
	public List<Coupon> findSixPercentCoupons(String customerBusinessId) {
		List<Coupon> list = new ArrayList<Coupon>();
		try {
			String ada = ShellSDK.getInstance().getCurrentAda();
			QueryBuilder<Coupon, ?> queryBuilder = dao.queryBuilder();
			// D4 is selected here and excluded in findNewJoinCoupons, so together the two methods
			// split a customer's remaining coupons by type.
			Where<Coupon, ?> where = queryBuilder.where()
					.eq("ownerada", ada)
					.and().eq("customerBusId", customerBusinessId)
					.and().eq("couponType", "D4")
					.and().ne("status", 3) ;
			List<Coupon> tmpcoupons =  where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<Coupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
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
	public List<Coupon> findNewJoinCoupons(String customerBusinessId) {
		List<Coupon> list = new ArrayList<Coupon>();
		try {
			String ada = ShellSDK.getInstance().getCurrentAda();
			QueryBuilder<Coupon, ?> queryBuilder = dao.queryBuilder();
			Where<Coupon, ?> where = queryBuilder.where()
					.eq("ownerada", ada)
					.and().eq("customerBusId", customerBusinessId)
					.and().ne("status", 3)
					.and().ne("couponType", "D4") ;
			List<Coupon> tmpcoupons =  where.query();
			if (tmpcoupons != null && tmpcoupons.size() > 0) {
				List<Coupon> tmpcoupons1 = removeExpiredCoupon(tmpcoupons);
				list.addAll(tmpcoupons1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 批量添加优惠券
	 * @param coupons
	 * @return
	 */
	public boolean batchAdd( final List<Coupon> coupons) {
		// Null or empty input counts as success without opening a transaction.
		if(coupons == null || coupons.size() == 0) return true;
		boolean isSuccess;
		// The inserts run inside one callInTransaction call; a SQLException escaping the callable
		// makes ORMLite roll back, and the method returns false.
		TransactionManager transactionManager = new TransactionManager(helper.getConnectionSource());
		Callable<Boolean> callCable = new Callable<Boolean>(){
			public Boolean call() throws SQLException{
				for(Coupon obj : coupons){
					create(obj);
				}
				return true;
			};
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
	 * 获取优惠券的名字
	 * @param couponType
	 * @return
	 */
	public String getCouponName(String couponType) {
		String couponName = "";
		// couponType must be non-null because equals is called on it; D4 maps to element 1 of
		// FIELDS_ECARD_INFO.
		if(couponType.equals("D4")){
			couponName = Constants.FIELDS_ECARD_INFO[1];
		}else if("DA,DB,DC,DD,DE,DI".contains(couponType)){//电子礼品卡
			couponName = Constants.FIELDS_ECARD_INFO[2];
		}
		
		return couponName;
	}

	/**
	 * Builds a new list of the coupons for which DateUtil.isExpired(expireDate) returns false,
	 * leaving the input list unchanged.
	 */
	private List<Coupon> removeExpiredCoupon(List<Coupon> data) {
		List<Coupon> list = new ArrayList<Coupon>();
		for (Coupon variableName : data) {
			
			if(!DateUtil.isExpired(variableName.expireDate)){
				list.add(variableName);
			}
		}
		return list;
	}

}
