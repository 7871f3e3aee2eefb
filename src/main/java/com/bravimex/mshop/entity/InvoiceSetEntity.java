package com.bravimex.mshop.entity;

/**
 * 发票设置对象
 */
public class InvoiceSetEntity {
	/** 发票头*/
	public String head;
	/** 增值税发票公司地址*/
	public String comAddr;
	/** 纳税人识别号，社会统一征信代码*/
	public String taxCode;
	/** 发票类型，1：单品 2：合单*/
	public int invoiceType;
	/** 合单发票选择 */
	public int[] combineInvoiceChoice;
	/** 单品发票选择*/
	public int singleInvoiceChoice = 0;
}
