package com.bravimex.mshop.entity;

import java.io.Serializable;

/**
 * 送货上门地址列表
 */
public class HomeAddressEntity extends Entity implements Serializable {

	/**
	 * The class already gets Serializable through Entity; this redeclaration changes nothing.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	/** id*/
	public Integer id;
	/** 送货上门地址*/
	public String deliveryAddr;
	/** 邮政编码*/
	public String postCode;
	/** 手机号码*/
	public String mobileNumber;
	/** 电话前缀*/
	public String phonePrefix;
	/** 电话号码*/
	public String phoneNumber;
	/** 是否默认*/
	public String isDefault;
	/** 上次更新日期*/
	public Integer lastUpdateDate;
	/** 大区*/
	public String districtName;
	/** 省份*/
	public String masterProvince;
	/** 城市*/
	public String cityName;
	/** 地址标记*/
	public String addressFlag;
	/** 是否是中国的，true：中国，false：海外*/
	public String localeHome;
	/** 是否互联网家庭，true：互联网家庭，false：非互联网家庭*/
	public String internetHome;
	/** 配送仓描述*/
	public String warehouseDescription;


}
