/*
 * Splits a list of customer DTOs into ordered, labelled groups for display and returns them as a
 * LinkedHashMap whose insertion order is the display order. One grouping uses each customer's own
 * expiry date. Another uses the earliest expiry among the customer's coupons of a chosen kind,
 * read through MstbCrmCouponDao. A third uses a point value together with auth and sync flags.
 * Group titles come from string-array resources and are formatted by packageData with a count such
 * as 5/40, and ties in every sort fall back to the name pinyin.
 */
package com.bravimex.hub.crm.pad.business;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Used through one shared instance; because the public grouping methods are synchronized on it,
 * calls to them run one at a time.
 */
public class SortBusinessHelper {
	/**
	 * These are sort direction flags; getKeyArrayList also accepts the bare value 3, which the
	 * coupon grouping passes to get titles without an expired group.
	 */
	public static final int SORT_TYPE_POSITIVE = 1;// 正序
	public static final int SORT_TYPE_NEGATIVE = 2;// 逆序

	/**
	 * Created on the first getInstance call and reused afterwards; the class holds no other state.
	 */
	private static SortBusinessHelper helper;

	// 即将到期的判断时长（90天）
	private static final long JUDGE_EXPORTED_TIME = 1000L * 60 * 60 * 24 * 90;

	private SortBusinessHelper() {
	};

	public static SortBusinessHelper getInstance() {
		if (helper == null) {
			helper = new SortBusinessHelper();
		}
		return helper;
	}

	/**
	 * Types 2 and 3 select the title array without an expired group, and any other value selects
	 * the full one. The result from Arrays.asList is a fixed-size view of the resource array, so
	 * callers can replace entries but not add or remove them.
	 */
	public List<String> getKeyArrayList(Context context, int sortType) { 
		String[] sortArray;
		// 类型2和3使用不含过期分组的标题
		if (sortType != SortBusinessHelper.SORT_TYPE_NEGATIVE
				&& sortType != 3) {
			sortArray = context.getResources().getStringArray(
					R.array.SortTypeChildArray);
		} else {
			sortArray = context.getResources().getStringArray(
					R.array.SortTypeChildArrayNoExpired);
		}
		List<String> keyList = Arrays.asList(sortArray);
		return keyList;
	}

	/**
	 * Uses the full title array, so that array must hold at least four entries. The list must be
	 * non-null: total checks for null, but the loop iterates the list directly.
	 */
	public synchronized LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getCustomersByExpiredAdaAccount(
			Context context, List<MstbCrmCustomerInfoDto> customerList) {
		List<String> keyList = getKeyArrayList(context, SORT_TYPE_POSITIVE);
		int total = customerList == null ? 0 : customerList.size();

		List<MstbCrmCustomerInfoDto> exportedList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> reachList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> nonReachList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> nonExportedList = new ArrayList<MstbCrmCustomerInfoDto>();

		// Captured once so that every customer is compared with the same instant.
		Date today = new Date();
		for (MstbCrmCustomerInfoDto model : customerList) {
			String expireDate = model.getExpireDate();
			if (TextUtils.isEmpty(expireDate)) {
				nonExportedList.add(model);
				continue;
			}
			long d1, d2;
			Date rightdate = DateUtil.stringToDate(expireDate);
			Calendar cToday = Calendar.getInstance();
			cToday.setTime(today);
			Calendar cRightDate = Calendar.getInstance();
			cRightDate.setTime(rightdate);
			// Only an expiry strictly earlier than now counts as expired; an expiry equal to now
			// falls through to the near-expiry check with a difference of 0.
			if (cRightDate.before(cToday)) { // 判断时间是否比今天早，早的话，加入到已过期的列表中
				exportedList.add(model);
			} else {
				d1 = cToday.getTimeInMillis();// 毫秒
				d2 = cRightDate.getTimeInMillis();// 毫秒
				// The threshold is 1000L*60*60*24*90 = 7,776,000,000 ms, computed in long because
				// it exceeds the int range. An expiry 30 days ahead gives about 2,592,000,000 ms
				// and goes to reachList; one exactly 90 days ahead is not less than the threshold
				// and goes to nonReachList.
				if ((d2 - d1) < JUDGE_EXPORTED_TIME) {// 过期时间在三个月内，加入到即将到期列表
					reachList.add(model);
				} else { // 过期时间大于三个月，加入到未到期列表
					nonReachList.add(model);
				}
			}
		}
		// Negative order puts the latest expiry first, while the other two groups put the soonest
		// expiry first; customers without a date are ordered by pinyin only.
		sortCustomerByExportDate(exportedList, SortBusinessHelper.SORT_TYPE_NEGATIVE);// 已经过期，倒叙，最早过期排在最下面
		sortCustomerByExportDate(reachList, SortBusinessHelper.SORT_TYPE_POSITIVE); // 即将过期，顺叙
		sortCustomerByExportDate(nonReachList,	SortBusinessHelper.SORT_TYPE_POSITIVE);// 未到期，顺序
		sortByPinYin(nonExportedList);

		// Insertion order fixes the display order, and empty groups are still added with a count
		// of 0.
		LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> showedMap = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();

		packageData(keyList.get(0), total, exportedList, showedMap);
		packageData(keyList.get(1), total, reachList, showedMap);
		packageData(keyList.get(2), total, nonReachList, showedMap);
		packageData(keyList.get(3), total, nonExportedList, showedMap);

		return showedMap;
	}

	/**
	 * couponType 1 reads six-percent coupons and 2 reads new-join coupons; any other value adds no
	 * customer to any group, so all three groups come back empty. Title array type 3 must have at
	 * least three entries.
	 */
	public synchronized LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getSortCustomersByCouponsExpiredDate(
			Context context, List<MstbCrmCustomerInfoDto> customerList,	int couponType) {
		List<String> keyList = getKeyArrayList(context, 3);

		List<MstbCrmCustomerInfoDto> reachList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> nonReachList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> nonExportedList = new ArrayList<MstbCrmCustomerInfoDto>();

		MstbCrmCouponDao couponDao = new MstbCrmCouponDao(context);
		for (MstbCrmCustomerInfoDto model : customerList) {
			if (couponType == 1) {
				List<MstbCoupon> coupons = couponDao.findSixPercentCoupons(model.getBusinessId());
				if (coupons == null || coupons.size() == 0) {
					nonExportedList.add(model);
				}else{
					// After the ascending sort, the first coupon has the earliest expiry. A coupon
					// that has already expired gives a negative difference, which is below the
					// threshold, so that customer lands in reachList.
					sortCoupons(coupons);
					MstbCoupon coupon = coupons.get(0);

					long currentTime = new Date().getTime();
					long expiredTime = DateUtil.stringToDate(coupon.expireDate)
							.getTime();
					if ((expiredTime - currentTime) < JUDGE_EXPORTED_TIME) {
						// 加入到即将到期列表
						reachList.add(model);
					} else {
						nonReachList.add(model);
					}
					// Saved on the DTO because sortCustomerByExpiredCouponDate compares these
					// fields, so this assignment and the one in the type-2 branch must happen
					// before that sort.
					model.sixPercentCouponDate = coupon.expireDate;
				}
			} else if (couponType == 2) {
				List<MstbCoupon> coupons = couponDao.findNewJoinCoupons(model.getBusinessId());
				if (coupons == null || coupons.size() == 0) {
					nonExportedList.add(model);
				} else {
					sortCoupons(coupons);
					MstbCoupon coupon = coupons.get(0);

					long currentTime = new Date().getTime();
					long expiredTime = DateUtil.stringToDate(coupon.expireDate).getTime();
					if ((expiredTime - currentTime) < JUDGE_EXPORTED_TIME) {
						// 加入到即将到期列表
						reachList.add(model);
					} else {
						nonReachList.add(model);
					}
					model.newJoinCouponDate = coupon.expireDate;
				}
			}
		}
		// Both groups are ordered soonest coupon expiry first, while customers without a coupon
		// are ordered by pinyin.
		sortCustomerByExpiredCouponDate(reachList, couponType, couponDao);
		sortCustomerByExpiredCouponDate(nonReachList, couponType, couponDao);
		sortByPinYin(nonExportedList);

		LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> toReturnMap = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();

		// total is the full input size, including any customer that no group received.
		int total = customerList.size();
		packageData(keyList.get(0), total, reachList, toReturnMap);
		packageData(keyList.get(1), total, nonReachList, toReturnMap);
		packageData(keyList.get(2), total, nonExportedList, toReturnMap);

		return toReturnMap;
	}

	/**
	 * key is used as a format pattern and should hold one placeholder for a string; a pattern that
	 * needs more arguments throws. The count is "0" for an empty group and "size/total" otherwise,
	 * so 5 of 40 gives 5/40. If two formatted keys were equal, the later put would replace the
	 * earlier group. The map is changed in place and also returned.
	 */
	private Map<String, List<MstbCrmCustomerInfoDto>> packageData(String key,
			int total, List<MstbCrmCustomerInfoDto> list,
			Map<String, List<MstbCrmCustomerInfoDto>> map) {
		StringBuilder sb = new StringBuilder();
		if (list.size() == 0) {
			sb.append("0");
		}else{
			sb.append(list.size());
			sb.append("/");
			sb.append(total);
		}
		key = String.format(key, sb.toString());
		map.put(key, list);
		return map;
	}

	/**
	 * Customers with both isAuthAmplus and syncFromEcard equal to 1 go to lowList, except those
	 * whose amplusPoint is exactly 9999999, which go to otherList. Every other customer goes to
	 * highList.
	 */
	public synchronized LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> getSortCustomerByAmplusPoint(
			List<MstbCrmCustomerInfoDto> dtos, final int sortType) {
		List<MstbCrmCustomerInfoDto> lowList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> highList = new ArrayList<MstbCrmCustomerInfoDto>();
		List<MstbCrmCustomerInfoDto> otherList = new ArrayList<MstbCrmCustomerInfoDto>();

		for (MstbCrmCustomerInfoDto dto : dtos) {
			if (dto.isAuthAmplus == 1 && dto.syncFromEcard == 1) {
				if (dto.amplusPoint == 9999999) {
					otherList.add(dto);
				} else {
					lowList.add(dto);
				}
			} else {
				highList.add(dto);
			}
		}
		// With SORT_TYPE_POSITIVE points ascend, and with any other sortType they descend; equal
		// points are ordered by ascending pinyin in both cases, since only the sign of pointDiff
		// is used.
		Collections.sort(lowList, new Comparator<MstbCrmCustomerInfoDto>() {
			@Override
			public int compare(MstbCrmCustomerInfoDto o1, MstbCrmCustomerInfoDto o2) {
				int pointDiff = o1.amplusPoint - o2.amplusPoint;
				if (sortType == SORT_TYPE_POSITIVE) {
					if (pointDiff > 0) {
						return 1;
					} else if (pointDiff < 0) {
						return -1;
					} else {
						return o1.getNamePinyin().compareTo(o2.getNamePinyin());
					}
				} else {
					if (pointDiff > 0) {
						return -1;
					} else if (pointDiff < 0) {
						return 1;
					} else {
						return o1.getNamePinyin().compareTo(o2.getNamePinyin());
					}
				}
			}
		});
		sortByPinYin(highList);
		sortByPinYin(otherList);
		// otherList keeps its own pinyin-sorted entries first, followed by the pinyin-sorted
		// highList, so the "其他" count covers both.
		otherList.addAll(highList);
		LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> data = new LinkedHashMap<String, List<MstbCrmCustomerInfoDto>>();
		// The point group gets an empty title, and the second title is built inline rather than
		// from resources.
		data.put("", lowList);
		data.put("其他（" + otherList.size() + "/" + dtos.size() + "）", otherList);
		return data;
	}

	/**
	 * Reads the expireDate field directly. Two empty dates are ordered by pinyin, and two set
	 * dates by date with pinyin breaking ties; an empty date always sorts after a set one.
	 */
	private void sortCustomerByExportDate(List<MstbCrmCustomerInfoDto> list,
			final int sortType) {
		Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto>() {
			public int compare(MstbCrmCustomerInfoDto cust1,
					MstbCrmCustomerInfoDto cust2) {
				int result = 0;
				String expire1 = cust1.expireDate;
				String expire2 = cust2.expireDate;
				if (TextUtils.isEmpty(expire1) && TextUtils.isEmpty(expire2)) {
					return cust1.getNamePinyin().compareTo(cust2.getNamePinyin());
				} else if (!TextUtils.isEmpty(expire1)&& !TextUtils.isEmpty(expire2)) {
					Date expireDate1 = DateUtil.stringToDate(expire1);
					Date expireDate2 = DateUtil.stringToDate(expire2);
					if (sortType == SortBusinessHelper.SORT_TYPE_POSITIVE) {
						// Positive order puts the earlier date first; negative order reverses that
						// but still breaks ties by ascending pinyin.
						result = expireDate1.after(expireDate2) ? 1 : expireDate1.before(expireDate2) ? -1 : cust1.getNamePinyin().compareTo(cust2.getNamePinyin());
					}else {
						result = expireDate1.before(expireDate2) ? 1 : expireDate1.after(expireDate2) ? -1 : cust1.getNamePinyin().compareTo(cust2.getNamePinyin());
					}
				} else {
					if (TextUtils.isEmpty(expire1)&& !TextUtils.isEmpty(expire2)) { // 没有过期时间的排在后面
						result = 1;
					} else if (!TextUtils.isEmpty(expire1)&& TextUtils.isEmpty(expire2)) {
						result = -1;
					}
				}
				return result;
			}
		});
	}

	/**
	 * Compares the coupon date stored on each DTO for the given coupon type. Any other type
	 * returns 0 for every pair, and since Collections.sort is stable, the list then keeps its
	 * order.
	 */
	private void sortCustomerByExpiredCouponDate(List<MstbCrmCustomerInfoDto> list, final int sortCouponType, final MstbCrmCouponDao couponDao) {
		Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto>() {
			public int compare(MstbCrmCustomerInfoDto cust1, MstbCrmCustomerInfoDto cust2) {
				int result = 0;
				if (sortCouponType == 1) {
					Date sixPercentCoupon1 = DateUtil
							.stringToDate(cust1.sixPercentCouponDate);
					Date sixPercentCoupon2 = DateUtil
							.stringToDate(cust2.sixPercentCouponDate);
					result = sixPercentCoupon1.after(sixPercentCoupon2) ? 1
							: sixPercentCoupon1.before(sixPercentCoupon2) ? -1
									: cust1.getNamePinyin().compareTo(cust2.getNamePinyin());
				} else if (sortCouponType == 2) {
					Date newJoinCoupon1 = DateUtil.stringToDate(cust1.newJoinCouponDate);
					Date newJoinCoupon2 = DateUtil.stringToDate(cust2.newJoinCouponDate);
					result = newJoinCoupon1.after(newJoinCoupon2) ? 1
							: newJoinCoupon1.before(newJoinCoupon2) ? -1
									: cust1.getNamePinyin().compareTo(
											cust2.getNamePinyin());
				}
				return result;
			}
		});
	}

	/**
	 * Sorts coupons in place by expiry, earliest first; a null or empty list is left as is.
	 */
	public void sortCoupons(List<MstbCoupon> coupons) {
		if (coupons == null || coupons.size() == 0) {
			return;
		}
		Collections.sort(coupons, new Comparator<MstbCoupon>() {
			public int compare(MstbCoupon c1, MstbCoupon c2) {
				return DateUtil.stringToDate(c1.expireDate).after(DateUtil.stringToDate(c2.expireDate)) ? 1 : -1;
			}
		});
	}

	/**
	 * String.compareTo orders by UTF-16 code units, so the order is case-sensitive; getNamePinyin
	 * must not return null.
	 */
	private void sortByPinYin(List<MstbCrmCustomerInfoDto> list) {
		Collections.sort(list, new Comparator<MstbCrmCustomerInfoDto>() {
			public int compare(MstbCrmCustomerInfoDto cust1,
					MstbCrmCustomerInfoDto cust2) {
				
				return cust1.getNamePinyin().compareTo(cust2.getNamePinyin());
			}
		});
	}
	
	/**
	 * Returns null rather than an empty list for a null or empty map. Otherwise it returns a new
	 * list of the titles in display order, so index i matches the i-th group.
	 */
	public  List<String> getKeyList(LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> data){
		if (data == null || data.size() == 0) {
			return null;
		}
		return  new ArrayList<String>(data.keySet());
	}
}
