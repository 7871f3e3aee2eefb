/*
 * Manages customer groups through the inherited ORMLite dao using the same status values as the
 * field rows: 3 for soft-deleted, 2 after a local edit or resort, 4 after sync, and 1 on creation.
 * Group lists come either from query builders or from one raw SQL query that also counts each
 * group's live relations of type 1; the Dto getters all go through that raw query. Groups whose
 * isSystem is not 0 are refused by the single-group delete, soft-delete and update methods.
 * Sorting rewrites groupIndex from list position, and both queryList and getList order by
 * groupIndex, then newest updateTime, then name.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MstbCrmCustomerGroupDao extends CrmDao {
	/**
	 * Handed to the CrmDao constructor to bind the inherited dao to the group entity.
	 */
	private static Class clazz = MstbCrmCustomerGroup.class;
	public MstbCrmCustomerGroupDao(Context context) {
		super(context, clazz);
	}

	// 查询分组列表及每个分组下的客户数量
	public List<MstbCrmCustomerGroupDto> queryList(String ownerada) {
		List<MstbCrmCustomerGroupDto> resultList = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		// The column order built here fixes the strings indexes read below: 0 id through 10
		// groupIndex, then 11 for the relation count. Inserting or moving a column shifts every
		// later index.
		stringBuilder.append("select t1.id, ");
		stringBuilder.append("t1.sysId, ");
		stringBuilder.append("t1.businessId, ");
		
		stringBuilder.append("t1.md5, ");
		stringBuilder.append("t1.ownerada, ");
		stringBuilder.append("t1.status, ");
		stringBuilder.append("t1.createTime, ");
		stringBuilder.append("t1.updateTime, ");
		stringBuilder.append("t1.isSystem, ");
		stringBuilder.append("t1.name, ");
		
		stringBuilder.append("t1.groupIndex, ");
		
		// Correlated subquery counting relations whose relateObjId equals this group's businessId,
		// skipping status 3 and keeping only type 1; three relations with one at status 3 count as
		// 2.
		stringBuilder
				.append("(select count(t2.relateObjId) from MSTB_CRM_CUSTOMER_RELATION t2 ")
				.append("where t1.businessId = t2.relateObjId and t2.status != 3 and t2.type = 1 ) ");
		stringBuilder.append("from MSTB_CRM_CUSTOMER_GROUP t1 ");
		// ownerada is bound to the single ? placeholder by the queryRaw call below.
		stringBuilder.append("where t1.ownerada = ? and t1.status != 3 ");
		stringBuilder.append("order by t1.groupIndex asc, t1.updateTime DESC, t1.name asc; ");
		try {
			GenericRawResults<String[]> results = dao.queryRaw(stringBuilder.toString(), ownerada);
			for (String[] strings : results.getResults()) {
				MstbCrmCustomerGroupDto mstbCrmCustomerGroupDto = new MstbCrmCustomerGroupDto();

				// Raw results arrive as strings, so numeric columns are parsed only when not null;
				// a null leaves the Dto field at its default.
				if(strings[0]!=null){
					mstbCrmCustomerGroupDto.id = Integer.parseInt(strings[0]);
				}
				if(strings[1]!=null){
					mstbCrmCustomerGroupDto.sysId = Integer.parseInt(strings[1]);
				}
				mstbCrmCustomerGroupDto.businessId = strings[2];
				
				mstbCrmCustomerGroupDto.md5 = strings[3];
				mstbCrmCustomerGroupDto.ownerada = strings[4];
				if(strings[5]!=null){
					mstbCrmCustomerGroupDto.status = Integer.parseInt(strings[5]);
				}
				mstbCrmCustomerGroupDto.createTime = strings[6];
				mstbCrmCustomerGroupDto.updateTime = strings[7];
				if(strings[8]!=null){
					mstbCrmCustomerGroupDto.isSystem = Integer.parseInt(strings[8]);
				}
				mstbCrmCustomerGroupDto.name = strings[9];
				
				
				// groupIndex and count0 are set to 0 first so that a null column yields 0 rather
				// than a leftover value.
				mstbCrmCustomerGroupDto.groupIndex = 0;
				if(strings[10]!=null){
					mstbCrmCustomerGroupDto.groupIndex = Integer.parseInt(strings[10]);
				}
				
				mstbCrmCustomerGroupDto.count0 = 0;
				if(strings[11]!=null){
					mstbCrmCustomerGroupDto.count0 = Integer.parseInt(strings[11]);
				}
				resultList.add(mstbCrmCustomerGroupDto);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultList ;
	}
	
	public List<MstbCrmCustomerGroupDto> getListOfMstbCrmCustomerGroupDto(String ownerada) {
		return queryList(ownerada);
	}
	
	/**
	 * @param name 分组名称
	 */
	public MstbCrmCustomerGroupDto getMstbCrmCustomerGroupDto(String ownerada,String name){
		// Scans every live group with a case-insensitive name comparison, and a later match
		// overwrites an earlier one. When nothing matches, a new empty Dto is returned, never
		// null.
		List<MstbCrmCustomerGroupDto> queryList = queryList(ownerada);
		MstbCrmCustomerGroupDto MstbCrmCustomerGroupDto = new MstbCrmCustomerGroupDto();
		for (MstbCrmCustomerGroupDto MstbCrmCustomerGroupDto2 : queryList) {
			if(MstbCrmCustomerGroupDto2.getName().equalsIgnoreCase(name)){
				MstbCrmCustomerGroupDto = MstbCrmCustomerGroupDto2;
			}
		}
		return MstbCrmCustomerGroupDto;
	}
	
	public List<MstbCrmCustomerGroup> getList(String ownerada) {
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		//查询结果排序 这些跟SQL语句中的 ORDER BY
		queryBuilder.orderBy("groupIndex", true).orderBy("updateTime", false).orderBy("name", true);
		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MstbCrmCustomerGroup>();
	}

	/**
	 * First live group with exactly this name, or null. saveOfNotMd5 and update use it as their
	 * duplicate-name check.
	 */
	public MstbCrmCustomerGroup getByName(String ownerada,String name) {
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada).and().eq("name", name);
			List<MstbCrmCustomerGroup> list = queryBuilder.query();
			if(list!=null && list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public MstbCrmCustomerGroup getByNameAndType(Integer isSystem,String name) {
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		try {
			// ownerada comes from SysConstantUtil.getOwnerada() rather than from a parameter.
			queryBuilder.where().ne("status", 3).and().eq("isSystem",isSystem).and().eq("name", name).and().eq("ownerada", SysConstantUtil.getOwnerada());
			List<MstbCrmCustomerGroup> list = queryBuilder.query();
			if(list!=null && list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 由客户关系实体查到客户分组实体
	 */
	public List<MstbCrmCustomerGroup> getListByCustomerBusId(List<MstbCrmCustomerRelation> mstbCrmCustomerRelationList,String ownerada,String customerBusId) {
		List<MstbCrmCustomerGroup> resultList = new ArrayList<MstbCrmCustomerGroup>();
		
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		// Runs one query per relation, matching relateObjId to a group businessId, and appends
		// results in relation order. An SQLException ends the loop, but the groups collected so
		// far are still returned.
		if(null != mstbCrmCustomerRelationList && mstbCrmCustomerRelationList.size()>0){
			try {
				for (MstbCrmCustomerRelation mstbCrmCustomerRelation : mstbCrmCustomerRelationList) {
					queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada).and().eq("businessId", mstbCrmCustomerRelation.relateObjId);
					List<MstbCrmCustomerGroup> list = queryBuilder.query();
					if(list!=null && list.size()>0){
						resultList.addAll(list);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
	
	/**
	 * Creates only when no live group with this ownerada and name exists. createTime and
	 * updateTime share one timestamp. Returns the create count, or 0 when the input is null or the
	 * name is taken.
	 */
	public int saveOfNotMd5(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		int row = 0;
		if(mstbCrmCustomerGroup!=null){
			MstbCrmCustomerGroup g = getByName(mstbCrmCustomerGroup.ownerada, mstbCrmCustomerGroup.name);
			if(g==null){
				mstbCrmCustomerGroup.status = 1;
				mstbCrmCustomerGroup.createTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerGroup.updateTime = mstbCrmCustomerGroup.createTime;
				mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
				row = create(mstbCrmCustomerGroup);
			}
		}
		return row;
	}

	
	public int delete(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		// Hard-deletes only groups that are already soft-deleted and non-system; otherwise returns
		// 0.
		if(mstbCrmCustomerGroup!=null && mstbCrmCustomerGroup.status == 3 && mstbCrmCustomerGroup.isSystem == 0){
			try {
				return dao.delete(mstbCrmCustomerGroup);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * 实际上将mstbCrmCustomerGroup的status修改为3
	 */
	public int deleteOfStatus3(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		// System groups return 0 and are left unchanged.
		if(mstbCrmCustomerGroup!=null && mstbCrmCustomerGroup.isSystem == 0){
			mstbCrmCustomerGroup.status = 3;
			mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
			return updateT(mstbCrmCustomerGroup);
		}
		return 0;
	}

	/**
	 * 实际上将mstbCrmCustomerGroup的status修改为3
	 */
	public int deleteOfStatus3(List<MstbCrmCustomerGroup> mstbCrmCustomerGroups) {
		// The list form marks every group it receives without an isSystem check, and it sums the
		// update counts.
		int row=0;
		if(mstbCrmCustomerGroups!=null && mstbCrmCustomerGroups.size()>0){
			for (MstbCrmCustomerGroup mstbCrmCustomerGroup : mstbCrmCustomerGroups) {
				mstbCrmCustomerGroup.status = 3;
				mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
				row+=updateT(mstbCrmCustomerGroup);
			}
		}
		return row;
	}

	/**
	 * Assigns groupIndex as position plus one, so [A, B, C] become 1, 2, 3, and marks each group
	 * status 2 without recomputing md5. It stops at the first update that returns 0 and returns
	 * false; groups before it keep their new index.
	 */
	public boolean updateOfGroupSort(List<MstbCrmCustomerGroup> mstbCrmCustomerGroups) {
		boolean flag = true;
		for(int i=0; i<mstbCrmCustomerGroups.size();i++){
			MstbCrmCustomerGroup mstbCrmCustomerGroup = mstbCrmCustomerGroups.get(i);
			mstbCrmCustomerGroup.status = 2;
			mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerGroup.groupIndex = i+1;
			if(updateT(mstbCrmCustomerGroup)==0){
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	public boolean updateOfGroupDtoSort(List<MstbCrmCustomerGroupDto> mstbCrmCustomerGroupDtos) {
		boolean flag = true;
		for(int i=0; i<mstbCrmCustomerGroupDtos.size();i++){
			// Compiles because MstbCrmCustomerGroupDto is a MstbCrmCustomerGroup, so the Dto list
			// from queryList is written through the same updateT path.
			MstbCrmCustomerGroup mstbCrmCustomerGroup = mstbCrmCustomerGroupDtos.get(i);
			mstbCrmCustomerGroup.status = 2;
			mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerGroup.groupIndex = i+1;
			if(updateT(mstbCrmCustomerGroup)==0){
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 修改
	 */
	public int update(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		// Any live group with this name blocks the write, including the group itself, so an update
		// that keeps the name returns 0. System groups are never written here.
		if(mstbCrmCustomerGroup!=null && mstbCrmCustomerGroup.isSystem == 0 && null == getByName(mstbCrmCustomerGroup.ownerada, mstbCrmCustomerGroup.name)){
			return updateT(mstbCrmCustomerGroup);
		}
		return 0;
	}

	public int updateStatus2(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		if(mstbCrmCustomerGroup!=null){
			mstbCrmCustomerGroup.status = 2;
			mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
			return updateT(mstbCrmCustomerGroup);
		}
		return 0;
	}
	public int sync(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		if(mstbCrmCustomerGroup!=null){
			// Sets status 4 only, leaving updateTime and md5 unchanged.
			mstbCrmCustomerGroup.status = 4;
			return updateT(mstbCrmCustomerGroup); 
		}
		return 0;
	}

	public int syncAfterDeleteStatusIs3(String ownerada,String businessId) {
		int row = 0;
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		try {
			// Selects status-3 groups with this businessId and passes them to the superclass's
			// list delete, returning its count.
			queryBuilder.where().eq("status", 3).and().eq("ownerada",ownerada).and().eq("businessId", businessId);
			row = delete(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;
	}
	
	public int syncAfterDeleteStatusIs3(String ownerada) {
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("status", 3).and().eq("ownerada",ownerada);
			
			queryBuilder.query(); 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public List<MstbCrmCustomerGroup> getSyncData(String ownerada) {
		List<MstbCrmCustomerGroup> queryList = new ArrayList<MstbCrmCustomerGroup>();
		
		QueryBuilder<MstbCrmCustomerGroup, String> queryBuilder = dao.queryBuilder();
		try {
			// Every status other than 4 is returned, including soft-deleted groups.
			queryBuilder.where().ne("status", 4).and().eq("ownerada",ownerada);
			queryList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queryList;
	}
	
	public MstbCrmCustomerGroup getByBusinessId(String ownerada,String businessId) {
		List<MstbCrmCustomerGroup> list = new ArrayList<MstbCrmCustomerGroup>();
		QueryBuilder<MstbCrmCustomerGroup,String> queryBuilder = dao.queryBuilder();
		try {
			// No status filter, so soft-deleted groups are matched. When there are duplicates, a
			// long toast lists id, businessId and updateTime for each row, and the first row is
			// returned.
			queryBuilder.where().eq("ownerada",ownerada).and().eq("businessId", businessId);
			list = queryBuilder.query();
			// 同一businessId有多条记录时提示
			if(list!=null && list.size()>1){
				StringBuilder sb = new StringBuilder("MstbCrmCustomerGroup:\n");
				for (MstbCrmCustomerGroup mstbCrmCustomerGroup : list) {
					sb.append(mstbCrmCustomerGroup.id+"-"+mstbCrmCustomerGroup.businessId+"-"+mstbCrmCustomerGroup.updateTime+"\n");
				}
				Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
			}
			if(list!=null && list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<MstbCrmCustomerGroup> getByName2List(String ownerada,
			String name) {
		List<MstbCrmCustomerGroup> list = new ArrayList<MstbCrmCustomerGroup>();
		QueryBuilder<MstbCrmCustomerGroup,String> queryBuilder = dao.queryBuilder();
		// Newest updateTime first; returns an empty list both when nothing matches and on error.
		queryBuilder.orderBy("updateTime", false);
		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada).and().eq("name", name);
			list = queryBuilder.query();
			if(list!=null && list.size()>0){
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MstbCrmCustomerGroup>();
	}
}
