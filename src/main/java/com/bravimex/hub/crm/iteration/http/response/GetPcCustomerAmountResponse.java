package com.bravimex.hub.crm.iteration.http.response;

/**
 * 查询LE 421未同步客户的数量情况  响应信息
 */
public class GetPcCustomerAmountResponse {
  /**
   * Count is only meaningful when success is true.
   */
  public boolean success;
  public int count; //客户的总数量
}
