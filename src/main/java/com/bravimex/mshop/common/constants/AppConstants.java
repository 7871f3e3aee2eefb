package com.bravimex.mshop.common.constants;

import android.os.Environment;

import com.bravimex.mshop.common.config.MShopConfigurations;

public class AppConstants {

    public static final String APP_FILES_DIR = "Bravimex/mshop";
    
    /**
     * Read when the class loads; a value in the properties file that is not a number throws here
     * and the class fails to initialize.
     */
    public static final int PAGER_SIZE_VALUE = Integer.parseInt(MShopConfigurations.get("product.customer.count", "5"));
    
    //Product pager start index
    public static final int PAGER_START_INDEX = 0;

    //The default value of edit number.
    public static final String DEFAULT_NUMBER_EDIT_VALUE = "0";

    // the width of dialog relative to the screen
    public static final double DIALOG_WIDTH_OF_SCREEN = 0.75;

    //The parameter of mobile version.
    public static final String MOBILE_VERSION = "1.0";

    //The size of add to adapter
    public static final int ADD_SIZE_OF_ADAPTER = 7;

    //Sooner time
    public static final int ANIMAL_TIME = 500;

    /**
     * Same value as RCODE_SUCCESS uses 0; the return codes are 1, 0, -1 and -9.
     */
    public static final int RCODE_DATA_NOT_EXISTS = 1;
    //The Operation system
    public static final String OSNAME = "Android ";
    //Using coupon is hundred times
    public static final int USING_COUPON_IS_HUNDRED_TIMES = 100;
    //Using coupon is ten times
    public static final int USING_COUPON_IS_TEN_TIMES = 10;
    // the max length of ada.
    public static final int ADA_MAX_LENGTH = 11;
    public static final String PASSWORDS_DIGEST_ENCODING = "hex";

    public static final String COUPON_REDEEM_TYPE_BY_HAND = "I";
    public static final String COUPON_REDEEM_TYPE_BY_TEN = "D8";
    public static final String FILENAME_INIT_PRODUCTS = "products.txt";
    //Default buy quantity value
    public static final String DEFAULT_BUY_QUANTITY = "1";
    //Default purchase price 
    public static final String DEFAULT_PRICE = "0.00";
    // the form tag.
    public static final String EXTRA_FORM = "Form_Tag";

    public static final String EXTRA_ORDER_TYPE = "orderType";
    
    public static final String EXTRA_ORDER_DISTRIBUTOR = "orderDistributor";
    
    public static final String EXTRA_ORDER_MONTH = "orderMonth";
    
    public static final String EXTRA_ORDER_TYPE_NAME = "orderTypeName";
    
    public static final String EXTRA_PAGE_MODE = "pageMode";
    
    //The value of order page is order today
    public static final int ORDER_TODAY = 1;
    //The value of order page is order history
    public static final int ORDER_HISTORY = 2;
    
    //Send the data to order detail page by intent of parameter
    public static final String EXTRA_IS_COMBINE_ORDER = "isCombineOrder";
    
    //TAG of extra form
    public static final String FORM_PAY_PAGE = "paypage";
    
    //The value of order create is Y
    public static final String ORDER_COMPETENCE_Y = "Y";
    //The value of order create is not Y
    public static final String ORDER_COMPETENCE_N = "N";
    
    public static final String EXTRA_TRAN_IDS = "tranIds";
    
    public static final String EXTRA_SUM_BV = "sumBV";
    
    public static final String EXTRA_SUM_PV = "sumPV";
    
    public static final String EXTRA_SUM_OP ="sumOP";
    
    public static final String EXTRA_SUM_DP ="sumDP";
    
    public static final String EXTRA_NUM = "num";
    
    public static final String EXTRA_PFX = "pfx";
    
    public static final String EXTRA_PAYMENT_TRANSFER_DESCRIPTION = "paymentTransferDescription";
    
    public static final String BARCODE_POSE_HEAD_CHAR = "s";
    
    public static final String CUSTOMER_TYPE_OF_MYSELF = "自用";
    
    public static final int FLAG_NO_INIT_PRODUCTS_INFO = 0;
    
    public static final int FLAG_HAD_INIT_PRODUCTS_INFO = 1;
    
    public static final String FLAG_AVAILABLE_COUPON = "1";
    
    public static final String FLAG_NOT_AVAILABLE_COUPON = "0";
    
    /**
     * Builds a path under the external storage root, equivalent to that directory plus
     * "/AndroidModel"; it is evaluated once when the class loads and is not final.
     */
    public static String mFilePath = Environment.getExternalStorageDirectory()
            .getParent()
            +"/"
            + Environment.getExternalStorageDirectory().getName()
            + "/"
            + "AndroidModel";
    
    public static final String ERROR_CODE_ADA_EXPIRED = "error.ada.expired";
    public static final String ERROR_CODE_ADA_INVALID = "error.ada.invalid";
    public static final String ERROR_CODE_ADDRESS_UPDATED = "error.diff.address";
    public static final String ERROR_CODE_ORDER_CREATED = "order.created";
    
    //Common return code
    /**
     * 0 - Saving information successfully.
     */
    public static final int RCODE_SUCCESS = 0;
    /**
     * -1 - Server exception..
     */ 
    public static final int RCODE_SERVER_ERROR = -1;
    
    /**
     * -9 - No net for us
     */ 
    public static final int RCODE_NONET_ERROR = -9;
    
    /**
     * Upper limit for the quantity of a product in the cart.
     */
    public static final int MAX_NUM_OF_PRODUCT_IN_CART = 99;
    
    /*
     * shop user haven't access to buy
     */
    public static final int NONE_RIGHT_OF_BUY = 0;
    
    /*
     * shop user have access to buy
     */
    public static final int HAVE_RIGHT_OF_BUY = 1;
    
    /**
     * Order source codes run from 1001 to 1006 and are not listed in numeric order.
     */
    public static final int BUSINESS_ACCOMPANY = 1001;
    public static final int BRAVIMEX = 1003;
    public static final int SHOP_SITE = 1002;
    public static final int SHOP_SELFHELP_SYSTEM = 1004;
    public static final int TELEPHONY = 1005;
    public static final int FAX_ORDER = 1006;
    
    /**
     * Payment state codes; 3 and 4 split the waiting state at two hours.
     */
    public static final int PAYOFF_SUCCESS = 1;
    public static final int PAYOFF_INVALID = 2;
    public static final int PAYOFF_WAITING_LESS_THAN_2_HOUR = 3;
    public static final int PAYOFF_WAITING_MORE_THAN_2_HOUR = 4;
    
    /**
     * Delivery types: 1 for pickup in a shop and 2 for delivery to a home.
     */
    public static final int DELIVERYTYPE_IN_SHOP = 1;
    public static final int DELIVERYTYPE_IN_HOUSE = 2;

    /**
     * 含有中文
     */
    public static final String RULE_VALIDATION_CHINESE = "[\u4e00-\u9fa5]";

    /**
     * 数字
     */
    public static final String RULE_VALIDATION_NUMBER = "^[0-9]*";

    /**
     * 邮政编码
     */
    public static final String RULE_VALIDATION_POST_CODE = "[1-9]\\d{5}(?!\\d)";

    /**
     * 电话号码
     */
    public static final String RULE_VALIDATION_PHONE_NUMBER = "\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{4}-\\d{8}";
    
    /**
     * 只支持 中文字符 和 小括号
     */
    public static final String RULE_VALIDATION_INVOICE_HEAD = "[(\u4e00-\u9fa5)|\\(\\)\uff08\uff09]+";
}
