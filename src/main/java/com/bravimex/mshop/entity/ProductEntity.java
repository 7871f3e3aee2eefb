package com.bravimex.mshop.entity;

/**
 * Prices, PV and BV are held as strings, while itemNumber and cartItemId are ints.
 */
public class ProductEntity extends Entity {
	private static final long serialVersionUID = 3839925097287429091L;

	/** ADA */
	public long ada;

	/** 商品名称 */
	public String itemName;

	/** 商品价格 */
	public String price;

	/** 简介 */
	public String summary;

	/** 内容 */
	public String content;

	/** 商品描述 */
	public String prodDesc;

	/** 成份 */
	public String component;

	/** 功能 */
	public String effect;

	/** 使用方法 */
	public String method;

	/** 规格 */
	public String spec;

	/** 适用人群 */
	public String suit;

	/** 不适用人群 */
	public String unsuit;

	/** 健康功效 */
	public String healthFunc;

	/** 营养成分 */
	public String nutrition;

	/** 注意事项 */
	public String notice;

	/** 受众 */
	public String range;

	/** 附加值 */
	public String other;

	/** 信息发布时间 */
	public String pubTime;

	/** 荣誉 */
	public String honor;

	/** 卫生许可证号 */
	public String hygieneNo;

	/** 品质说明 */
	public String standard;

	/** 保证 */
	public String guarantee;

	/** 产品中包含内容 */
	public String inclusion;
	
	public String prodPubDate;
	
	/** 体积 */
	public String volume;
	
	/** 授权号码 */
	public String authNo;
	
	public String imageUrl;

	public String imageUpdateTime;

	/** 商品区分 */
	public String itemClass;

	public String prodEndDate;

	/** PV */
	public String pv;

	/** BV */
	public String bv;

	/** 储存期限 */
	public String store;

	/**
	 * Unlike ada, this has no comment here describing it.
	 */
	public long stockAda;

	/** 热销标记 */
	public String hotFlag;

	/** 是否有货 */
	public boolean hasStocks;

	/** 是否能够配送 */
	public boolean isAvailable;

	/** 是否为热销商品 */
	public boolean isSearchHot;
	
	public boolean isFavorite;
	
	public long favoriteTime;
	
	/** 数量 */
	public int quantity;

	/** 配送类型 */
	public int deliveryType;

	/** 是否已加入购物车 */
	public boolean isPutInCart;

	/** 商品编码 */
	public int itemNumber;

	/** cartItemsDto,后台定义为 int 型 */
	public int cartItemId;

}
