/*
 * Names of the keys looked up in mshop.properties through MShopConfigurations.get and getUrl.
 * getUrl puts the value of the URL_MSHOP_ROOT key in front of the value of the key it is given.
 * Lookups match the key text exactly, and a key missing from the file gives null from get.
 * AppConstants reads "product.customer.count" as a literal string with default "5", not through
 * PRODUCT_CUSTOMER_COUNT, so both must change together.
 */
package com.bravimex.mshop.common.constants;

public class PropertiesKey {
	/**
	 * getUrl reads this key by its literal text, so renaming the string here does not change what
	 * getUrl uses. If the key is missing, every getUrl result starts with "null".
	 */
	public static final String URL_MSHOP_ROOT = "url.mshop.root";
	
	public static final String URL_MSHOP_ERRORREPORT = "url.mshop.errorReport";

	public static final String URL_MSHOP_GETINVOICE = "url.mshop.getInvoice";

	public static final String URL_INVOICE_DETAIL = "url.invoice.detail";
	
	public static final String URL_MSHOP_SAVEORDER = "url.mshop.saveOrder";
	
	/**
	 * Unlike the other url.mshop keys this one is all lower case, and the properties file must
	 * spell it exactly the same way.
	 */
	public static final String URL_MSHOP_SYNCPRODUCT = "url.mshop.syncproduct";

	public static final String URL_MSHOP_CHECKPSW = "url.mshop.checkPsw";
	
	/**
	 * These three keys sit outside the url.mshop prefix, but getUrl does not check prefixes and
	 * still puts the root value in front of them.
	 */
	public static final String URL_ORDERHELP_SHOP="url.orderhelp.shop";
	public static final String URL_ORDERHELP_HOUSE="url.orderhelp.house";
	public static final String URL_ORDERDETAIL_BARCODE="url.orderdetail.barcode";

	public static final String URL_PAYMENT_TRANSFER = "url.payment.transfer";

	public static final String URL_MSHOP_CHECKORDERPRODUCT = "url.mshop.checkOrderProduct";

	public static final String URL_MSHOP_SHOPSTART = "url.mshop.shopStart";
	
	public static final String URL_MSHOP_SHOPSTARTBYADALIST = "url.mshop.shopStartByAdaList";
	
	public static final String URL_MSHOP_VIEWORDERS = "url.mshop.viewOrders";
	
	public static final String URL_MSHOP_VIEWGROUPORDERS = "url.mshop.viewGroupOrders";
	
	public static final String URL_MSHOP_VIEWGROUPORDERDETAIL = "url.mshop.viewGroupOrderDetail";
	
	public static final String URL_MSHOP_VIEWORDERDETAIL = "url.mshop.viewOrderDetail";

	public static final String URL_MSHOP_PAYORDER = "url.mshop.payOrder";
	public static final String URL_MSHOP_REPAYORDER = "url.mshop.repayOrder";
	
	public static final String URL_MSHOP_FINDGROUPORDERDETAILTOREPAY = "url.mshop.findGroupOrderDetailToRepay";
	
	public static final String URL_MSHOP_QUERYCUSTOMER = "url.mshop.queryCustomer";
	
	/**
	 * Several key texts from here on differ from their constant names, this one ending in POSV2,
	 * so the properties file must use the quoted strings and not the names.
	 */
	public static final String URL_MSHOP_GETHOMEADDRESSFROMPOS = "url.mshop.getHomeAddressFromPOSV2";
	
	public static final String URL_MSHOP_DELETEADDRESSFROMSOA = "url.mshop.deleteHistoryHomeDeliveryPOSV2";
	
	public static final String URL_MSHOP_QUERYDELIVERWAREHOUSE = "url.mshop.queryDeliverWarehousePOSV2";
	
	public static final String URL_MSHOP_UPDATEHOMEADDRESS = "url.mshop.updateDeliveryInfoPOSV2";
	
	public static final String URL_MSHOP_GETSTOREADDRESS = "url.mshop.getStoreAddress";
	
	public static final String URL_MSHOP_GETSHOPADDRESS = "url.mshop.getShopAddress";
	
	public static final String URL_MSHOP_SAVEHOMEADDRESSTOPOS = "url.mshop.saveBackUpDeliveryInfoPOSV2";

	public static final String URL_MSHOP_CALCULATEDLYFEEINFO = "url.mshop.calculateDlyFeeInfo";
	/**
	 * 优惠幸运券状态更新操作
	 */
	public static final String URL_MSHOP_UPDATEPROMOTION = "url.mshop.usePromotion";
	/**
	 * 从SOA系统获取当前QRCODE商品的信息
	 */
	public static final String URL_MSHOP_GETQRCODESETPRODUCTS = "url.mshop.getQrcodeSetProducts";
	
	
	// 信息加密开关
	public static final String TEXT_ENCRYPTION_ABLE = "text.encryption.able";
	// 信息加密key
	public static final String TEXT_ENCRYPTION_KEY = "text.encryption.key";
	// 信息压缩开关
	public static final String TEXT_COMPRESS_ABLE = "text.compress.able";
	
	// 客户列表一页显示总量
	public static final String PRODUCT_CUSTOMER_COUNT = "product.customer.count";
	
	// 产品同步时间间隔
	public static final String PRODUCT_SYNC_INTERVAL_TIME = "product.sync.interval.time";
	
	// 产品库存同步时间间隔
	public static final String PRODUCTSTOCK_SYNC_INTERVAL_TIME = "productstock.sync.interval.time";
	
	// 发货仓库列表同步时间间隔
	public static final String DELIVERWAREHOUSE_SYNC_INTERVAL_TIME = "deliverwarehouse.sync.interval.time";
	
	/**
	 * HTTP超时配置
	 */
	public static final String HTTP_TIMEOUT_CONFIG = "http.timeout.config";
}
