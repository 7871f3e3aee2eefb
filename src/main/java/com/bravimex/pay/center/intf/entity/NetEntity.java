/*
 * Common envelope for request and response entities. It carries client identifiers, the server's
 * Y/N success flag and messages, and paging state, with helpers that read success and paging.
 */
package com.bravimex.pay.center.intf.entity;

/**
 * 网络实体类基类
 *
 */
public class NetEntity extends Entity {
	private static final long serialVersionUID = 4830358182535289991L;
	
	public String app = "hub";
	public String appFrom = "amwayhub_android_phone";
	public String syncState;
	public String _id;
	public Long ada;
	public String uid;
	public String success;
	public String msgCode;
	public String message;
	public String aecCode;
	public Integer curPage;
	public Integer pageSize;
	public Integer totalSize;
	
	public void initPageParam()
	{
		pageSize=20;//默认分页每页20条
		curPage=1;//初始第1页
	}
	
	/**
	 * 是否服务器分析成功
	 */
	public boolean isSuccess(){
		boolean result = "Y".equals(success);
		return result;	
	}
	
	/**
	 * 是否有下一页数据
	 */
	public boolean hasNextPage()
	{
		if(totalSize==null || curPage==null || pageSize==null)
		{
			return false;
		}
		// Example: totalSize 45, curPage 2 and pageSize 20 give 45 > 40, so true; on page 3 it is
		// 45 > 60, so false.
		return totalSize>curPage * pageSize;	
	}
	
	/**
	 * 从另一个对象复制公共信息
	 * @param src
	 */
	public void copyCommonAttr(NetEntity src)
	{
		// Only these four result fields are copied; curPage and pageSize keep their current
		// values.
		this.success=src.success;
		this.msgCode=src.msgCode;
		this.message=src.message;
		this.totalSize=src.totalSize;
	}
}
