/*
 * Carries the counts of order records added successfully and those that failed.
 */
package com.bravimex.hub.crm.pad.page.fragment.order;

public class AddOrderRecordMsg{
	public int success; //单据添加成功数量
	public int failed;  //单据添加失败数量
	
	public AddOrderRecordMsg(int success,int failed){
		this.success = success;
		this.failed = failed;
	}
}
