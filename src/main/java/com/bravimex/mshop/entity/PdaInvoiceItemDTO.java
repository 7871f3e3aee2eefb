/*
 * One invoice entry: arrays of item descriptions and item codes, plus an amount kept as a string.
 */
package com.bravimex.mshop.entity;

/**
 * 发票集合信息
 */
public class PdaInvoiceItemDTO {
   /** 商品描述*/
   public String[] itemDesc;
   public String[] itemCode;
   public String amount;

}
