/*
 * Holds the CRM module's shared constants: message codes, layout sizes, date and number formats,
 * storage paths and field names. It also holds mutable static state and caches that other code
 * reads and writes. Two nested classes do work when first loaded. FieldType reads an XML resource
 * into index lookup maps; it catches any failure and keeps whatever was read. Caches loads
 * customer categories from a manager component; an exception there escapes class initialization.
 * getSDPath and getBigPicturePath build paths on external storage and return null when it is not
 * mounted.
 */
package com.bravimex.hub.crm.common;

import android.annotation.SuppressLint;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.manager.CustomerCategoryManager;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class Constants {
    public static final boolean DEBUG = true;
    public static final String PRE_PICTURE = "Documents/actions/cus_action_";
    public static final String HTTP = "http://";
    public static final int ROW = 4;
    public static final String NUMBER_SIGN = "#";
    public static final int MSG_SHOW_DETAIL = 1;
    public static final int MSG_REFRESH_DETAIL = 2;
    public static final int MSG_SHOW_LEFT = 3;
    public static final int MSG_NOTIFY_CALENDAR = 4;
    public static final int MSG_SHOW_TAG = 4;
    public static final int MSG_SERACH_DETAIL = 5;
    public static final int MSG_SERACH_CUS_BY_TAG = 6;
    public static final int MSG_SERACH_CUS_BY_TAG1 = 7;
    public static final int MSG_SHOW_SCHUED = 8;
    public static final int MSG_UPDATE_CENTER_EVENT = 9;
    public static final int MSG_UPDATE_SCHEDU_EVENT = 10;
    public static final int MSG_ALARM_NOTIFY = 11;
    public static final int MSG_REFRESH_ADDRECORD = 12;
    public static final int MSG_ADDRECORD = 11;// 添加跟进记录

    public static final int MSG_UPDATE_SCHEDULE = 13;

    public static final int GLV_ITEM_WIDTH = 120;
    public static final int GLV_ITEM_HEIGHT = 90;
    public static final int GLV_MAX_COUNT = 5;
    /**
     * Derived from the item height: 90 * 2 + 10 = 190, room for two rows plus a 10 margin.
     */
    public static final int GLV_MAX_HEIGHT = GLV_ITEM_HEIGHT * 2 + 10;
    /**
     * 手势滑动
     */
    public static final int FLING_MIN_DISTANCE = 20;
    public static final int FLING_MIN_VELOCITY = 50;
    public static final int PACKAGE_NAME = 0;// 应用包名
    public static final int CLASS_NAME = 1;// 应用类名

    /**
     * 邮件分享方式
     */
    public static final String MAIL_URI = "mailto:";
    public static final String MAIL_ACTION = "android.intent.action.SENDTO";

    /**
     * 短信分享方式
     */
    public static final String SMS_URI = "smsto:";
    public static final String SMS_ACTION = "android.intent.action.SENDTO";

    /**
     * 即时通讯
     */
    public static final String TYPE = "vnd.android-dir/mms-sms";

    /**
     * 网站分享
     */
    public static final String WEB_ACTION = "android.intent.action.VIEW";

    /**
     * Not final, so any caller can change this shared value at run time.
     */
    public static int SIZE = 1000;
    public static final String BLANK = "";
    public static final String NULL = "null";
    public static final String NONE = "无";
    public static final String STATUS = "status";
    public static final String FILE_TYPE_CUSTOMER = "customer";
    public static final String FILE_TYPE_TIME_LINE = "timeLine";
    /**
     * Built once at class load from the external storage directory, without the mount check that
     * getSDPath makes.
     */
    public static final String CRM_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/Bravimex-CRM/";

    //名片照片存储地址
    public static String IMAGE_PATH;

    //增加跟进记录照片保存路径
    public static String ADD_RECORED_PATH;

    /**
     * Static and shared, and LinkedHashMap keeps entries in insertion order, so iteration follows
     * the order in which EditTexts were registered; a repeated key replaces the EditText but keeps
     * its first position.
     */
    public static final Map<Integer, EditText> EDITTEXT_MAP = new LinkedHashMap<Integer, EditText>();

    // 用于新建
    public static final int ADD_HEAD_IMAGE = 1011;
    // 用于编辑
    public static final int EDIT_HEAD_IMAGE = 1022;
    /**
     * Same pattern text as the SF formatter below, kept as a plain string for callers that need
     * the pattern itself.
     */
    public static final String YYYY_MM_DD = "yyyy年MM月dd日";
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat MDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat SSF = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
    public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat MD = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat YM = new SimpleDateFormat("yyyy-MM");
    public static SimpleDateFormat SF = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat MMDDS = new SimpleDateFormat("MM月dd日");
    public static SimpleDateFormat THF = new SimpleDateFormat("HH");
    public static SimpleDateFormat YYYY = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat TSF = new SimpleDateFormat("ss");
    public static SimpleDateFormat MMDD = new SimpleDateFormat("MM.dd");
    public static SimpleDateFormat MM = new SimpleDateFormat("MM");
    public static SimpleDateFormat DD = new SimpleDateFormat("dd");
    /**
     * With ",###.00", 1234.5 formats as "1,234.50" and 1234567 as "1,234,567.00"; fractions always
     * show two digits.
     */
    public static final NumberFormat FORMAT = new DecimalFormat(",###.00");
    /**
     * Mutable and in DF's "yyyy-MM-dd HH:mm:ss" shape.
     */
    public static String DEFAULT_DATE = "2000-01-01 00:00:00";
    public static final int BUTTON1_ID = 1;
    public static final int BUTTON2_ID = 2;
    public static final int BUTTON3_ID = 3;
    public static final int BUTTON4_ID = 4;
    public static final int BUTTON5_ID = 5;
    public static final int ZERO = 0;
    /**
     * MPOSITION, BUTTON_ID, NUMBER and UN_NUMBER are mutable shared state; NUMBER and UN_NUMBER
     * start at 0 as int defaults.
     */
    public static int MPOSITION = 0;

    public static final String CATE_KEY = "cate_key";
    public static final String TAG_KEY = "tag_key";
    /**
     * Starts on the first button id (1) and can be reassigned by callers.
     */
    public static int BUTTON_ID = BUTTON1_ID;
    public static int NUMBER;
    public static final int SHOWDETAIL = 373;
    public static final int UPDATE_CENTER_SCHEDU = 21;
    public static final int UPDATE_SCHEDULE_DATE = 22;
    /**
     * Hex literal, equal to 20 in decimal.
     */
    public static final int ADD_CUSTOMER_DATE = 0X14;
    public static final int LV_MAX_HEIGHT = 380;
    public static final int LV_DEF_HEIGHT = 50;
    public static final int LV_ITEM_HEIGHT1 = 110;
    public static final int LV_ITEM_HEIGHT2 = 90;
    /**
     * Goes with LV_MAX_HEIGHT; 380 is a little above four rows of LV_ITEM_HEIGHT2 (4 * 90 = 360).
     */
    public static final int LV_MAX_COUNT = 4;

    /**
     * 列表平移标识
     **/
    public static final int TYPE1 = 0;
    public static final int TYPE2 = 1;
    public static int LIST_HEIGHT1 = 51;

    public static int LIST_HEIGHT2 = 153;
    public static final int AFTER_TIME = 9000000;
    /**
     * 60 * 1000 = 60000, one minute when read as milliseconds.
     */
    public static final int ALARM_SPLIT = 60 * 1000;

    /* 通知日历更新 */
    public static final int UPDATE_CALENDAR = 23;
    /* 通知日历更新 */
    public static final int UPDATE_CALENDAR_LAYOUT = 24;
    /**
     * START_DATE, FLAG, FLAG_CALEND and HANDLER are mutable statics; START_DATE and HANDLER stay
     * null until some caller assigns them, so readers need a null check.
     */
    public static Date START_DATE = null;
    public static boolean FLAG = false;
    public static boolean FLAG_CALEND = true;
    public static Handler HANDLER = null;
    /** 更新背景图 */
    public static final int UPDATE_BACKGOUND = 55;
    /** 刷新日历 */
    public static final int REFRESH_CALENDAR = 56;

    public static final int UPDATE_BACKGOUND_TEMP = 10000;
    public static int CALENDAR_HEIGHT = 0;
    /**
     * Null until assigned elsewhere; no code here fills it.
     */
    public static List<CustomerTag> customerTags = null;
    public static final int MSG_CLEAN_TEXT = 16;
    public static int UN_NUMBER;
    public final static int ADD_RECORD_PICTURE = 1033;
    /**
     * The 26 ASCII capitals followed by the 26 lower-case letters, 52 characters in all.
     */
    public static String ZM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Result ends with a slash, e.g. a mounted root of /storage/emulated/0 gives
     * "/storage/emulated/0/Bravimex_icon/".
     */
    public static String getSDPath() {
        File sdDir = null;
        // When storage is not mounted, sdDir stays null and null is returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (sdDir == null) {
            return null;
        }
        return sdDir.toString() + "/Bravimex_icon/";
    }

    /**
     * 获取头像原图的保存地址
     */
    public static String getBigPicturePath() {
        String sdPath = getSDPath();
        // A null from getSDPath (storage not mounted) passes straight through as null.
        return sdPath == null ? null : sdPath + "/big_picture";
    }

    /**
     * Holds a single relation code, 0 for category relations.
     */
    public static class RelationType {
        public static final int TYPE_CATE = 0;
    }

    /**
     * Field type codes, plus two lookups built once in the static block from the filed_contents
     * XML resource: for each main type, display name to index, and for each main type one index
     * for an item with no name.
     */
    public static class FieldType {
        public static final int TYPE_DEF = 0;
        public static final int TYPE_LIKE = 2;
        public static final int TYPE_CONTACT = 4;
        public static final int TYPE_TABOO = 2;
        public static final int TYPE_BASE = 8;
        public static final int TYPE_HOME = 16;
        public static final int TYPE_INTERESTS = 32;
        public static final int TYPE_LIKE_INDEX = 11;
        public static final int TYPE_TABOO_INDEX = 12;
        public static final int TYPE_MEMO = 64;
        /**
         * Key is the main type; the inner LinkedHashMap keeps item names in document order.
         */
        private static HashMap<Integer, LinkedHashMap<String, Integer>> fieldContentsMap = new HashMap<>();
        /**
         * One entry per main type; a later nameless item under the same type overwrites an earlier
         * one.
         */
        private static HashMap<Integer, Integer> fieldContentsCustomMap = new HashMap<>();

        static {
            try {
                // Needs ShellSDK to already have a current context, since loading this class reads
                // resources through it.
                XmlResourceParser xp = ShellSDK.getInstance().getCurrentContext().getResources().getXml(R.xml.filed_contents);
                int eventType = xp.next();
                Integer mainType = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT: {
                            break;
                        }
                        case XmlPullParser.START_TAG: {
                            if ("main_type".equals(xp.getName())) {
                                // Missing or non-numeric attributes give -1; only positive values
                                // open a section. If the value is 0 or less, mainType is not set,
                                // so its items are skipped unless an enclosing section is still
                                // open.
                                int languageType = xp.getAttributeIntValue(null, "type", -1);
                                if (languageType > 0) {
                                    mainType = languageType;
                                    // A repeated type value replaces the earlier map, dropping its
                                    // named entries.
                                    fieldContentsMap.put(mainType, new LinkedHashMap<String, Integer>());
                                }
                            } else if ("item".equals(xp.getName()) && mainType != null) {
                                String tagCode = xp.getAttributeValue(null, "name");
                                String localAreaCode = xp.getAttributeValue(null, "indexs");
                                if (tagCode == null) {
                                    // A missing or non-numeric indexs throws
                                    // NumberFormatException. The outer catch then stops parsing,
                                    // so entries after that item are never loaded.
                                    fieldContentsCustomMap.put(mainType, Integer.parseInt(localAreaCode));
                                } else {
                                    fieldContentsMap.get(mainType).put(tagCode, Integer.parseInt(localAreaCode));
                                }
                            }
                            break;
                        }
                        case XmlPullParser.END_TAG: {
                            if ("main_type".equals(xp.getName())) {
                                // Clearing mainType makes items outside any main_type section
                                // ignored.
                                mainType = null;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    eventType = xp.next();
                }
            } catch (Exception e) {
                // Logged with an empty tag; both maps keep what was parsed before the failure.
                Log.e("", e.toString());
            }
        }

        /**
         * With isUserCustom, only the type's nameless index is checked. Otherwise the name is
         * looked up first, falling back to the nameless index only when the type has a non-empty
         * named map. Example: type 8 with {"生日"=3} and nameless 20 gives 3 for "生日", 20 for any
         * other name, and -1 for an unknown type.
         */
        public static int getIndexsByType(int type, boolean isUserCustom, String displayName) {
            if (isUserCustom) {
                Integer indexs = fieldContentsCustomMap.get(type);
                if (indexs != null) {
                    return indexs;
                }
            } else {
                LinkedHashMap<String, Integer> map = fieldContentsMap.get(type);
                if (map != null && map.size() > 0) {
                    Integer indexs = map.get(displayName);
                    if (indexs != null) {
                        return indexs;
                    } else {
                        indexs = fieldContentsCustomMap.get(type);
                        if (indexs != null) {
                            return indexs;
                        }
                    }
                }
            }

            // -1 marks "no index found" for every path that fails.
            return -1;
        }

        /**
         * Compares against the stored nameless index values, not the main-type keys: with {8=20},
         * isCustomType(20) is true and isCustomType(8) is false.
         */
        public static boolean isCustomType(int type) {
            try {
                return fieldContentsCustomMap.values().contains(type);
            } catch (Exception e) {
                Log.e("", e.toString());
                return false;
            }
        }
    }

    /**
     * Chinese display names that the field lookups above compare against. Entries ending in 1 are
     * action labels, such as "微信聊天" beside the account label WEIXIN. KNOW repeats TEXT6 and
     * INFO_WEB repeats WEB.
     */
    public static class FieldName {
        /**
         * 生日
         */
        public static final String TEXT2 = "生日";
        public static final String TEXT1 = "性别";
        public static final String TEXT3 = "结婚纪念日";
        public static final String TEXT4 = "预产期";
        public static final String TEXT5 = "学历";
        public static final String TEXT6 = "结识方式";
        public static final String TEXT7 = "介绍人";
        public static final String TEXT8 = "结识时间";
        public static final String TEXT9 = "顾客类型";
        public static final String TEXT10 = "办卡时间";
        public static final String TEXT11 = "到期时间";
        /**
         * 标签
         */
        public static final String TAG = "标签";
        /**
         * 喜好
         */
        public static final String LOVE = "喜好";
        /**
         * 忌讳
         */
        public static final String TABOO = "忌讳";
        /**
         * 微信
         */
        public static final String WEIXIN1 = "微信聊天";
        public static final String WEIXIN = "微信账号";
        /**
         * 微博帐号
         */
        public static final String WEIBO1 = "发私信";
        public static final String WEIBO = "微博账号";
        /**
         * QQ
         */
        public static final String QQ1 = "QQ聊天";
        public static final String QQ = "QQ号";
        /**
         * 发送信息
         */
        public static final String MOBLE1 = "发送信息";
        public static final String MOBLE = "手机号码";
        /**
         * 发送邮件
         */
        public static final String E_MAIL1 = "发送邮件";
        public static final String E_MAIL = "电子邮件";
        /**
         * 网址
         */
        public static final String WEB1 = "访问网站";
        public static final String WEB = "网址";
        /*存储结识方式*/
        public static final String KNOW = "结识方式";
        /**
         * 家庭
         */
        public static final String HOME_TEL = "住宅号码";
        public static final String HOME_ADDR = "家庭住址";

        /**
         * 标签下fieldname
         */
        public static final String INFO_MOBLE = "电话";
        public static final String INFO_WEB = "网址";
        public static final String INFO_WEIBO = "微博";
        public static final String INFO_WEIXIN = "微信";
        public static final String INFO_QQ = "QQ";
        public static final String INFO_E_MAIL = "邮箱";


    }

    /**
     * Static caches shared across screens. Every field except customerCategoryMap starts null and
     * is filled by other code; customerCategoryMap is filled once when this class loads.
     */
    public static class Caches {
        public static Map<String, LinearLayout> CustomerChildLayouts;
        public static Map<String, List<LinearLayout>> CustomerLayouts;
        public static Map<String, List<Event>> Events;
        public static Map<String, List<FieldContent>> FieldMaps;
        public static List<Event> FinishEvents;
        public static List<Event> FutureEvents;
        public static List<Event> RemindEvents;
        public static Map<String, List<Event>> StaleEvents;
        public static List<Event> TodayEvents;
        public static List<Event> TomorrowEvents;
        public static Map<String, List<CustomerRelation>> customerCateAndCustomerIdMap;
        public static Map<String, List<PurchaseDetailRecord>> detailRecordMap;
        public static List<FieldContent> fields;
        public static List<PurchaseProduct> purchaseProducts;
        public static Map<String, Map<String, PurchaseRecord>> purchaseRecordMap;
        /**
         * Keyed by terminal id in the order findCategories returns. A repeated id keeps its first
         * position but holds the last category seen.
         */
        public static Map<String, CustomerCategory> customerCategoryMap = new LinkedHashMap<String, CustomerCategory>();

        static {
            // Runs on first use of Caches and needs the component engine to provide a
            // CustomerCategoryManager; a null or empty list leaves the map empty.
            List<CustomerCategory> categories = ComponentEngine.getInstance().getComponent(CustomerCategoryManager.class)
                    .findCategories();
            if (categories != null && categories.size() > 0) {
                for (CustomerCategory category : categories) {
                    // Every loaded category starts unchecked, whatever state it was stored with.
                    category.setIsChecked(0);
                    // 没有终端ID的分类补上ID和所属ADA
                    if (TextUtils.isEmpty(category.getTerminalId())) {
                        // Done before the put below so the map key is the newly assigned id, not
                        // an empty or null one.
                        category.setTerminalId(Utils.getUUID());
                        category.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
                    }
                    customerCategoryMap.put(category.getTerminalId(), category);
                }
            }
        }
    }
}
