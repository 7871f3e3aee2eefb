/*
 * Response entity carrying a user's ada, warehouse, country code, delivery type, names, permission
 * flag, shop name and last update time, plus the inherited rcode.
 */
package com.bravimex.mshop.entity;

/**
 * 查询用户对应码信息返回值,保存shared默认值
 */
public class CustomerEntity extends Entity {


	private static final long serialVersionUID = 3394297652552987348L;

	/** 用户ada**/
	public long ada;
	
	/** 自选仓仓库编号**/
	public String warehouse;
	
	/**国家代码**/
	public String cntCode;
	
	/**上次更新时间**/
	public long updateTime;
	
	/**配送类型**/
    public int deliveryType;
    /**自提网点/送货上门经销商**/
    public String customerName;
    /**送货上门配偶**/
    public String spouseName;
    /**是否有权限**/
    public int hasRight;
    /**供货商**/
    public String shopName;
    
    

}
