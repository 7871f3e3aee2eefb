/*
 * Reads and writes customer timeline rows through the ORMLite `dao` and the create, updateT and
 * delete helpers inherited from CrmDao. Reads either run raw SQL that joins the timeline table to
 * MSTB_CRM_CUSTOMER_INFO on customerBusId and map each String[] row into a
 * MstbCrmCustomerTimelineDto, or use QueryBuilder to return MstbCrmCustomerTimeline entities. Most
 * reads skip rows whose status is 3. Writes set status to 1 on save, 2 on read or update, 3 on
 * deleteOfStatus3 and 4 on sync. Methods that set status also refresh updateTime and recompute
 * md5, except sync.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Query and update methods for one entity type; every method catches SQLException itself and
 * returns an empty list, 0 or null instead of throwing.
 */
public class MstbCrmCustomerTimelineDao extends CrmDao {
	/**
	 * Static so it can be passed to the super constructor, where instance fields cannot yet be
	 * read.
	 */
	private static Class clazz = MstbCrmCustomerTimeline.class;

	public MstbCrmCustomerTimelineDao(Context context) {
		super(context, clazz);
	}

	/**
	 * Returns at most the three newest unread type-1 rows for one owner and customer, each
	 * carrying the customer's name from the joined info row.
	 */
	public List<MstbCrmCustomerTimelineDto> getListNewNotRead3(String ownerada, String customerBusId) {
		List<MstbCrmCustomerTimelineDto> list = new ArrayList<MstbCrmCustomerTimelineDto>();
		StringBuilder sql = new StringBuilder();
		sql.append("select t1.id, ");
		sql.append("t1.sysId, ");
		sql.append("t1.businessId, ");
		sql.append("t1.md5, ");
		sql.append("t1.ownerada, ");
		sql.append("t1.status, ");
		sql.append("t1.createTime, ");
		sql.append("t1.updateTime, ");
		sql.append("t1.customerBusId, ");
		sql.append("t1.isRead, ");
		sql.append("t1.type, ");
		sql.append("t1.scheduleBusId, ");
		sql.append("t1.scheduleTitle, ");
		sql.append("t1.lineTime, ");
		sql.append("t1.phoneNum, ");
		sql.append("t1.productName, ");
		sql.append("t1.productCount, ");
		sql.append("t1.couponAda, ");
		sql.append("t2.name ");
		sql.append("from MSTB_CRM_CUSTOMER_TIMELINE t1 ,MSTB_CRM_CUSTOMER_INFO t2 ");
		// The comma join works as an inner join, so a timeline row with no matching customer info
		// row, or whose customer info row has status 3, is left out.
		sql.append("where t1.customerBusId = t2.businessId and t1.ownerada = ? and t1.customerBusId = ?  and t1.type = 1 and t1.status != 3 and t2.status != 3 and t1.isRead = 0 ");
		sql.append("order by t1.createTime DESC ");
		// Renders as "limit 0,3", which in SQLite means skip 0 rows and take 3.
		sql.append("limit ");
		sql.append(0);
		sql.append(",");
		sql.append(3);
		sql.append("; ");
		try {
			// The two arguments bind to the two ? placeholders in order: ownerada first, then
			// customerBusId.
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString(), ownerada, customerBusId);
			List<String[]> results = result.getResults();
			// Array indices follow the select list: 0 is id, 10 is type and 18 is the joined
			// t2.name.
			for (String[] strings : results) {
				MstbCrmCustomerTimelineDto dto = new MstbCrmCustomerTimelineDto();
				// Numeric columns are parsed only when non-null, so a NULL leaves the DTO field at
				// its default value.
				if (strings[0] != null) {
					// A non-numeric value here throws NumberFormatException, which the
					// SQLException catch below does not handle.
					dto.id = Integer.parseInt(strings[0]);
				}
				if (strings[1] != null) {
					dto.sysId = Integer.parseInt(strings[1]);
				}
				dto.businessId = strings[2];
				dto.md5 = strings[3];
				dto.ownerada = strings[4];
				if (strings[5] != null) {
					dto.status = Integer.parseInt(strings[5]);
				}
				dto.createTime = strings[6];
				dto.updateTime = strings[7];
				dto.customerBusId = strings[8];
				if (strings[9] != null) {
					dto.isRead = Integer.parseInt(strings[9]);
				}
				if (strings[10] != null) {
					dto.type = Integer.parseInt(strings[10]);
				}
				dto.scheduleBusId = strings[11];
				dto.scheduleTitle = strings[12];
				dto.lineTime = strings[13];
				dto.phoneNum = strings[14];
				dto.productName = strings[15];
				dto.productCount = strings[16];
				dto.couponAda = strings[17];
				dto.name = strings[18];
				list.add(dto);
			}
		} catch (SQLException e) {
			// On a query failure the list is still empty, so callers get an empty list, never
			// null.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same query and mapping as getListNewNotRead3 but without the isRead = 0 filter, so the three
	 * newest type-1 rows are returned whether read or not.
	 */
	public List<MstbCrmCustomerTimelineDto> getListNew3(String ownerada, String customerBusId) {
		List<MstbCrmCustomerTimelineDto> list = new ArrayList<MstbCrmCustomerTimelineDto>();
		StringBuilder sql = new StringBuilder();
		sql.append("select t1.id, ");
		sql.append("t1.sysId, ");
		sql.append("t1.businessId, ");
		sql.append("t1.md5, ");
		sql.append("t1.ownerada, ");
		sql.append("t1.status, ");
		sql.append("t1.createTime, ");
		sql.append("t1.updateTime, ");
		sql.append("t1.customerBusId, ");
		sql.append("t1.isRead, ");
		sql.append("t1.type, ");
		sql.append("t1.scheduleBusId, ");
		sql.append("t1.scheduleTitle, ");
		sql.append("t1.lineTime, ");
		sql.append("t1.phoneNum, ");
		sql.append("t1.productName, ");
		sql.append("t1.productCount, ");
		sql.append("t1.couponAda, ");
		sql.append("t2.name ");
		sql.append("from MSTB_CRM_CUSTOMER_TIMELINE t1 ,MSTB_CRM_CUSTOMER_INFO t2 ");
		sql.append("where t1.customerBusId = t2.businessId and t1.ownerada = ? and t1.customerBusId = ?  and t1.type = 1 and t1.status != 3 and t2.status != 3 ");
		sql.append("order by t1.createTime DESC ");
		sql.append("limit ");
		sql.append(0);
		sql.append(",");
		sql.append(3);
		sql.append("; ");
		try {
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString(), ownerada, customerBusId);
			List<String[]> results = result.getResults();
			for (String[] strings : results) {
				MstbCrmCustomerTimelineDto dto = new MstbCrmCustomerTimelineDto();
				if (strings[0] != null) {
					dto.id = Integer.parseInt(strings[0]);
				}
				if (strings[1] != null) {
					dto.sysId = Integer.parseInt(strings[1]);
				}
				dto.businessId = strings[2];
				dto.md5 = strings[3];
				dto.ownerada = strings[4];
				if (strings[5] != null) {
					dto.status = Integer.parseInt(strings[5]);
				}
				dto.createTime = strings[6];
				dto.updateTime = strings[7];
				dto.customerBusId = strings[8];
				if (strings[9] != null) {
					dto.isRead = Integer.parseInt(strings[9]);
				}
				if (strings[10] != null) {
					dto.type = Integer.parseInt(strings[10]);
				}
				dto.scheduleBusId = strings[11];
				dto.scheduleTitle = strings[12];
				dto.lineTime = strings[13];
				dto.phoneNum = strings[14];
				dto.productName = strings[15];
				dto.productCount = strings[16];
				dto.couponAda = strings[17];
				dto.name = strings[18];
				list.add(dto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Because page is 0, the pageSize argument of 0 is never used in the SQL.
	 */
	public List<MstbCrmCustomerTimelineDto> queryList(String ownerada) {
		// page 0 returns every row without a limit
		return queryList(ownerada, 0, 0);
	}

	/**
	 * Joined, type-1 list for one owner and one customer; page 0 returns every match, while page 1
	 * and up returns one slice of pageSize rows.
	 */
	public List<MstbCrmCustomerTimelineDto> queryList(String ownerada, int page, int pageSize, String customerBusId) {
		List<MstbCrmCustomerTimelineDto> list = new ArrayList<MstbCrmCustomerTimelineDto>();
		StringBuilder sql = new StringBuilder();
		sql.append("select t1.id, ");
		sql.append("t1.sysId, ");
		sql.append("t1.businessId, ");
		sql.append("t1.md5, ");
		sql.append("t1.ownerada, ");
		sql.append("t1.status, ");
		sql.append("t1.createTime, ");
		sql.append("t1.updateTime, ");
		sql.append("t1.customerBusId, ");
		sql.append("t1.isRead, ");
		sql.append("t1.type, ");
		sql.append("t1.scheduleBusId, ");
		sql.append("t1.scheduleTitle, ");
		sql.append("t1.lineTime, ");
		sql.append("t1.phoneNum, ");
		sql.append("t1.productName, ");
		sql.append("t1.productCount, ");
		sql.append("t1.couponAda, ");
		sql.append("t2.name ");
		sql.append("from MSTB_CRM_CUSTOMER_TIMELINE t1 ,MSTB_CRM_CUSTOMER_INFO t2 ");
		sql.append("where t1.customerBusId = t2.businessId and t1.ownerada = ? and t1.status != 3 and t1.type = 1 and t2.status != 3 and t1.customerBusId = ?");
		if (page == 0) {
			sql.append("order by t1.createTime DESC; ");
		} else {
			sql.append("order by t1.createTime DESC ");
			sql.append("limit ");
			// Offset is (page - 1) * pageSize, so page 3 with pageSize 20 renders "limit 40,20",
			// giving rows 41 to 60 of the createTime-descending order.
			sql.append((page - 1) * pageSize);
			sql.append(",");
			sql.append(pageSize);
			sql.append("; ");
		}
		try {
			// Placeholder order in the where clause is ownerada then customerBusId, matching the
			// argument order here.
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString(), ownerada, customerBusId);
			List<String[]> results = result.getResults();
			for (String[] strings : results) {
				MstbCrmCustomerTimelineDto dto = new MstbCrmCustomerTimelineDto();
				if (strings[0] != null) {
					dto.id = Integer.parseInt(strings[0]);
				}
				if (strings[1] != null) {
					dto.sysId = Integer.parseInt(strings[1]);
				}
				dto.businessId = strings[2];
				dto.md5 = strings[3];
				dto.ownerada = strings[4];
				if (strings[5] != null) {
					dto.status = Integer.parseInt(strings[5]);
				}
				dto.createTime = strings[6];
				dto.updateTime = strings[7];
				dto.customerBusId = strings[8];
				if (strings[9] != null) {
					dto.isRead = Integer.parseInt(strings[9]);
				}
				if (strings[10] != null) {
					dto.type = Integer.parseInt(strings[10]);
				}
				dto.scheduleBusId = strings[11];
				dto.scheduleTitle = strings[12];
				dto.lineTime = strings[13];
				dto.phoneNum = strings[14];
				dto.productName = strings[15];
				dto.productCount = strings[16];
				dto.couponAda = strings[17];
				dto.name = strings[18];
				list.add(dto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Joined list for one owner across all customers and all types, paged the same way as the
	 * four-argument overload.
	 */
	public List<MstbCrmCustomerTimelineDto> queryList(String ownerada, int page, int pageSize) {
		List<MstbCrmCustomerTimelineDto> list = new ArrayList<MstbCrmCustomerTimelineDto>();
		StringBuilder sql = new StringBuilder();
		sql.append("select t1.id, ");
		sql.append("t1.sysId, ");
		sql.append("t1.businessId, ");
		sql.append("t1.md5, ");
		sql.append("t1.ownerada, ");
		sql.append("t1.status, ");
		sql.append("t1.createTime, ");
		sql.append("t1.updateTime, ");
		sql.append("t1.customerBusId, ");
		sql.append("t1.isRead, ");
		sql.append("t1.type, ");
		sql.append("t1.scheduleBusId, ");
		sql.append("t1.scheduleTitle, ");
		sql.append("t1.lineTime, ");
		sql.append("t1.phoneNum, ");
		sql.append("t1.productName, ");
		sql.append("t1.productCount, ");
		sql.append("t1.couponAda, ");
		sql.append("t2.name ");
		sql.append("from MSTB_CRM_CUSTOMER_TIMELINE t1 ,MSTB_CRM_CUSTOMER_INFO t2 ");
		// Unlike the customer-specific overload there is no type filter here, so rows of every
		// type are returned.
		sql.append("where t1.customerBusId = t2.businessId and t1.ownerada = ? and t1.status != 3 and t2.status != 3 ");
		if (page == 0) {
			sql.append("order by t1.createTime DESC; ");
		} else {
			sql.append("order by t1.createTime DESC ");
			sql.append("limit ");
			sql.append((page - 1) * pageSize);
			sql.append(",");
			sql.append(pageSize);
			sql.append("; ");
		}
		try {
			// Only one placeholder exists in this where clause, so only ownerada is bound.
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString(), ownerada);
			List<String[]> results = result.getResults();
			for (String[] strings : results) {
				MstbCrmCustomerTimelineDto dto = new MstbCrmCustomerTimelineDto();
				if (strings[0] != null) {
					dto.id = Integer.parseInt(strings[0]);
				}
				if (strings[1] != null) {
					dto.sysId = Integer.parseInt(strings[1]);
				}
				dto.businessId = strings[2];
				dto.md5 = strings[3];
				dto.ownerada = strings[4];
				if (strings[5] != null) {
					dto.status = Integer.parseInt(strings[5]);
				}
				dto.createTime = strings[6];
				dto.updateTime = strings[7];
				dto.customerBusId = strings[8];
				if (strings[9] != null) {
					dto.isRead = Integer.parseInt(strings[9]);
				}
				if (strings[10] != null) {
					dto.type = Integer.parseInt(strings[10]);
				}
				dto.scheduleBusId = strings[11];
				dto.scheduleTitle = strings[12];
				dto.lineTime = strings[13];
				dto.phoneNum = strings[14];
				dto.productName = strings[15];
				dto.productCount = strings[16];
				dto.couponAda = strings[17];
				dto.name = strings[18];
				list.add(dto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Counts unread rows for an owner by fetching the matching id and businessId pairs and
	 * returning how many there are.
	 */
	public long getNotReadCount(String ownerada) {
		List<MstbCrmCustomerTimelineDto> list = new ArrayList<MstbCrmCustomerTimelineDto>();
		StringBuilder sql = new StringBuilder();
		sql.append("select t1.id, ");
		sql.append("t1.businessId ");
		sql.append("from MSTB_CRM_CUSTOMER_TIMELINE t1 ,MSTB_CRM_CUSTOMER_INFO t2 ");
		// The join drops rows whose customer info row is missing or has status 3, so this count
		// can be lower than getNotReadCount2IsDelCustomer.
		sql.append("where t1.customerBusId = t2.businessId and t1.ownerada = ? and t1.status != 3 and t2.status != 3 and t1.isRead = 0 ");
		sql.append("; ");
		List<String[]> results;
		try {
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString(), ownerada);
			results = result.getResults();
			if (results != null) {
				// Returns 0 when the query fails.
				return results.size();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Same unread count, narrowed to one customer; the placeholders bind ownerada first and then
	 * customerBusId.
	 */
	public long getNotReadCountByCustomerBusId(String ownerada, String customerBusId) {
		List<MstbCrmCustomerTimelineDto> list = new ArrayList<MstbCrmCustomerTimelineDto>();
		StringBuilder sql = new StringBuilder();
		sql.append("select t1.id, ");
		sql.append("t1.businessId ");
		sql.append("from MSTB_CRM_CUSTOMER_TIMELINE t1 ,MSTB_CRM_CUSTOMER_INFO t2 ");
		sql.append("where t1.customerBusId = t2.businessId and t1.ownerada = ? and t1.status != 3 and t2.status != 3 and t1.customerBusId = ? and t1.isRead = 0 ");
		sql.append("; ");
		List<String[]> results;
		try {
			GenericRawResults<String[]> result = dao.queryRaw(sql.toString(), ownerada, customerBusId);
			results = result.getResults();
			if (results != null) {
				return results.size();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Entity list for an owner from the timeline table alone, without the join, so rows of
	 * customers whose info row has status 3 are included.
	 */
	public List<MstbCrmCustomerTimeline> getList(String ownerada) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		// Passing false sorts createTime descending, newest first.
		queryBuilder.orderBy("createTime", false);
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Paged variant; page 1 starts at offset 0.
	 */
	public List<MstbCrmCustomerTimeline> getList(String ownerada, int page, long pageSize) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		// page - 1 is widened to long before the multiply; page 2 with pageSize 15 gives offset 15
		// and returns rows 16 to 30.
		long offset = (page - 1) * pageSize;
		try {
			// offset is declared to throw SQLException; if it does, limit is skipped as well and
			// the query below runs unpaged.
			queryBuilder.offset(offset);
			queryBuilder.limit(pageSize);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The caller chooses the isRead value to match; updateIsRead passes 0 to collect unread rows
	 * for one customer.
	 */
	public List<MstbCrmCustomerTimeline> getListOfNotRead(String ownerada, String customerBusId, int isRead) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("customerBusId", customerBusId)
			.and()
			.eq("isRead", isRead)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Paged form of the customer and isRead filter, with offset (page - 1) * pageSize.
	 */
	public List<MstbCrmCustomerTimeline> getListOfNotRead(String ownerada, String customerBusId, int isRead, int page, long pageSize) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		long offset = (page - 1) * pageSize;
		try {
			queryBuilder.offset(offset);
			queryBuilder.limit(pageSize);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("customerBusId", customerBusId)
			.and()
			.eq("isRead", isRead)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Unread rows for an owner across all customers, with isRead fixed at 0.
	 */
	public List<MstbCrmCustomerTimeline> getListOfNotRead(String ownerada) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("isRead", 0)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Paged form of the owner-wide unread list.
	 */
	public List<MstbCrmCustomerTimeline> getListOfNotRead(String ownerada, int page, long pageSize) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		long offset = (page - 1) * pageSize;
		try {
			queryBuilder.offset(offset);
			queryBuilder.limit(pageSize);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("isRead", 0)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Filters by customer only, so rows from every owner are returned.
	 */
	public List<MstbCrmCustomerTimeline> getListByCustomerBusId(String customerBusId) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("customerBusId", customerBusId)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Paged form of the customer-only list.
	 */
	public List<MstbCrmCustomerTimeline> getListByCustomerBusId(String customerBusId, int page, long pageSize) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		long offset = (page - 1) * pageSize;
		try {
			queryBuilder.offset(offset);
			queryBuilder.limit(pageSize);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("customerBusId", customerBusId)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same as the customer-only list, but limited to one owner.
	 */
	public List<MstbCrmCustomerTimeline> getListByCustomerBusId(String ownerada, String customerBusId) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("customerBusId", customerBusId)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Paged form of the owner and customer list.
	 */
	public List<MstbCrmCustomerTimeline> getListByCustomerBusId(String ownerada, String customerBusId, int page, long pageSize) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("createTime", false);
		long offset = (page - 1) * pageSize;
		try {
			queryBuilder.offset(offset);
			queryBuilder.limit(pageSize);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			queryBuilder
			.where()
			.ne("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("customerBusId", customerBusId)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Uses countOf on the timeline table without the join, so unread rows are counted even when
	 * the customer info row has status 3 or does not exist.
	 */
	public long getNotReadCount2IsDelCustomer(String ownerada) {
		long count = 0;
		QueryBuilder<MstbCrmCustomerTimeline, Integer> qb = dao.queryBuilder();
		try {
			qb.where().ne("status", 3).and().eq("ownerada", ownerada).and().eq("isRead", 0);
			count = qb.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Prepares a new row before insert: generates businessId from the current owner, sets status
	 * 1, gives createTime and updateTime the same timestamp, and computes md5.
	 */
	public int saveOfNotMd5(MstbCrmCustomerTimeline data) {
		if (data != null) {
			data.businessId = data.createBuziness_id(SysConstantUtil.getOwnerada());
			data.status = 1;
			data.createTime = DateUtil.formatCurrentDate();
			data.updateTime = data.createTime;
			// md5 is computed after the other fields are assigned, so any of them it reads have
			// their final values.
			data.md5 = data.createMd5();
			// Returns the inherited create result; a null argument returns 0 without touching the
			// database.
			return create(data);
		}
		return 0;
	}

	/**
	 * Physically deletes only an entity already at status 3; any other status, or null, returns 0
	 * and leaves the row in place.
	 */
	public int delete(MstbCrmCustomerTimeline data) {
		if (data != null && data.status == 3) {
			return super.delete(data);
		}
		return 0;
	}

	/**
	 * Deletes by marking instead of removing: sets status 3, which every filtered read above
	 * excludes, then saves with a fresh updateTime and md5.
	 */
	public int deleteOfStatus3(MstbCrmCustomerTimeline data) {
		if (data != null) {
			data.status = 3;
			data.updateTime = DateUtil.formatCurrentDate();
			data.md5 = data.createMd5();
			return updateT(data);
		}
		return 0;
	}

	/**
	 * Applies the status-3 marking to each element and returns the sum of the per-row update
	 * results; a null or empty list returns 0.
	 */
	public int deleteOfStatus3(List<MstbCrmCustomerTimeline> list) {
		int result = 0;
		if (list != null && list.size() > 0) {
			for (MstbCrmCustomerTimeline data : list) {
				data.status = 3;
				data.updateTime = DateUtil.formatCurrentDate();
				data.md5 = data.createMd5();
				// Elements are updated one by one with no shared transaction, so a failure partway
				// leaves the earlier rows already marked.
				result += updateT(data);
			}
			return result;
		}
		return 0;
	}

	/**
	 * Marks every unread row for the owner and customer as read with status 2.
	 */
	public int updateIsRead(String ownerada, String customerBusId) {
		List<MstbCrmCustomerTimeline> list = getListOfNotRead(ownerada, customerBusId, 0);
		int result = 0;
		for (MstbCrmCustomerTimeline data : list) {
			data.isRead = 1;
			data.status = 2;
			data.updateTime = DateUtil.formatCurrentDate();
			data.md5 = data.createMd5();
			// Stops at the first update that reports fewer than one row; rows already updated
			// earlier in the loop stay updated.
			result = update(data);
			if (result < 1) {
				break;
			}
		}
		// Returns the full list size only if the last update succeeded; for example, three rows
		// with the second failing returns 0 even though the first was saved, and an empty list
		// also returns 0.
		return result < 1 ? 0 : list.size();
	}

	/**
	 * Owner-wide form of updateIsRead with the same stop-on-failure and return rule, calling
	 * updateT directly instead of the null-checking update.
	 */
	public int updateIsRead(String ownerada) {
		List<MstbCrmCustomerTimeline> list = getListOfNotRead(ownerada);
		int result = 0;
		for (MstbCrmCustomerTimeline data : list) {
			data.isRead = 1;
			data.status = 2;
			data.updateTime = DateUtil.formatCurrentDate();
			data.md5 = data.createMd5();
			result = updateT(data);
			if (result < 1) {
				break;
			}
		}
		return result < 1 ? 0 : list.size();
	}

	/**
	 * Null guard around updateT; unlike the other write methods it leaves status, updateTime and
	 * md5 unchanged.
	 */
	public int update(MstbCrmCustomerTimeline data) {
		if (data != null) {
			return updateT(data);
		}
		return 0;
	}

	/**
	 * Sets status 2 and refreshes updateTime and md5 before saving.
	 */
	public int updateStatus2(MstbCrmCustomerTimeline data) {
		if (data != null) {
			data.status = 2;
			data.updateTime = DateUtil.formatCurrentDate();
			data.md5 = data.createMd5();
			return updateT(data);
		}
		return 0;
	}

	/**
	 * Sets status 4 without refreshing updateTime or md5, so those keep the values they had before
	 * the sync.
	 */
	public int sync(MstbCrmCustomerTimeline data) {
		if (data != null) {
			data.status = 4;
			return updateT(data);
		}
		return 0;
	}

	/**
	 * Physically removes the owner's status-3 rows with the given businessId.
	 */
	public int syncAfterDeleteStatusIs3(String ownerada, String businessId) {
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder
			.where()
			.eq("status", 3)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("businessId", businessId)
			;
			// The query returns a list, so this calls the inherited list delete, not the
			// single-entity override above.
			return delete(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Physically removes every status-3 row belonging to the owner.
	 */
	public int syncAfterDeleteStatusIs3(String ownerada) {
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder
			.where()
			.eq("status", 3)
			.and()
			.eq("ownerada", ownerada)
			;
			return delete(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the rows not yet at status 4 for an owner and customer, including status-3 rows, in
	 * no specified order.
	 */
	public List<MstbCrmCustomerTimeline> getSyncData(String ownerada, String customerBusId) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder
			.where()
			.ne("status", 4)
			.and()
			.eq("ownerada", ownerada)
			.and()
			.eq("customerBusId", customerBusId)
			;
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Looks up one row by owner and businessId with no status filter, so status-3 rows can be
	 * returned.
	 */
	public MstbCrmCustomerTimeline getByBusinessId(String ownerada, String businessId) {
		List<MstbCrmCustomerTimeline> list = new ArrayList<MstbCrmCustomerTimeline>();
		QueryBuilder<MstbCrmCustomerTimeline, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder
			.where()
			.eq("ownerada", ownerada)
			.and()
			.eq("businessId", businessId)
			;
			list = queryBuilder.query();
			// When more than one row matches, a Toast lists each match as
			// id-businessId-updateTime; Toast needs a thread with a Looper, such as the main
			// thread.
			if (list != null && list.size() > 1) {
				StringBuilder sb = new StringBuilder();
				sb.append("MstbCrmCustomerTimeline:\n");
				for (MstbCrmCustomerTimeline l : list) {
					sb.append(l.id + "-" + l.businessId + "-" + l.updateTime + "\n");
				}
				Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
			}
			if (list != null && list.size() > 0) {
				// With no orderBy set, which duplicate comes first depends on the order in which
				// the database returns rows; null is returned when none match or the query fails.
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
