/*
 * Holds app-wide values shared across screens: intent actions and URI schemes, date and number
 * formatters, list and calendar dimensions, Handler message codes, customer field labels and field
 * type codes, and storage paths. Most members are compile-time constants. Others are mutable
 * statics such as FLAG_CALEND, NUMBER, MPOSITION, START_DATE, HANDLER and IMAGE_PATH, which any
 * code in the process reads and writes, so a writer must set them before a reader relies on them.
 * FieldType keeps two private lookup maps that getIndexsByType and isCustomType read. getSDPath
 * builds the icon folder path, and getBigPicturePath extends it.
 */
package com.bravimex.hub.crm.pad.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lint flags SimpleDateFormat built without an explicit Locale, and this suppresses that warning;
 * every formatter below uses the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class Constants {

    // ----------------------------------------------------------------
    // For debug
    // ----------------------------------------------------------------
    public static final boolean DEBUG = true;

    // ----------------------------------------------------------------
    // User Login Module definition
    // ----------------------------------------------------------------
    // 登录状态flag
    public static final String STATUS = "status";
    /**
     * These are the index values 0 and 1, not strings; they hold no package or class name
     * themselves.
     */
    public static final int PACKAGE_NAME = 0;
    public static final int CLASS_NAME = 1;


    // ----------------------------------------------------------------
    // HTTP Module definition
    // ----------------------------------------------------------------
    public static final String HTTP = "http://";
    // 短信Message activity
    public static final String SMS_ACTION = "android.intent.action.SENDTO";
    /**
     * A prefix for a data URI: "smsto:" plus a phone number is passed with SMS_ACTION. SMS_ACTION
     * and MAIL_ACTION are the same SENDTO action string, so the URI scheme alone decides whether a
     * messaging or mail app handles the intent.
     */
    public static final String SMS_URI = "smsto:";
    public static final String MAIL_ACTION = "android.intent.action.SENDTO";
    public static final String MAIL_URI = "mailto:";
    public static final String TYPE = "vnd.android-dir/mms-sms";
    /**
     * Reuses the platform's ACTION_VIEW constant instead of a literal, so it always matches what
     * Android dispatches for viewing a URI.
     */
    public static final String WEB_ACTION = Intent.ACTION_VIEW;


    // ----------------------------------------------------------------
    // Calendar Module definition
    // ----------------------------------------------------------------
    // 添加日程，批量标识
    public static boolean FLAG_CALEND = true;
    // 更新界面刷新
    public static final int REFRESH_CALENDAR = 56;
    public static final String BLANK = "";

    // 日历显示最大行数
    public static final int ROW = 4;
    public static final int LV_DEF_HEIGHT = 50;
    public static final int LV_MAX_HEIGHT = 380;
    public static final int LV_ITEM_HEIGHT1 = 110;
    public static final int LV_ITEM_HEIGHT2 = 90;
    public static final int LV_MAX_COUNT = 4;
    /**
     * UN_NUMBER, NUMBER and SIZE are not final; NUMBER starts at 0 as an uninitialized static int
     * until code assigns it.
     */
    public static int UN_NUMBER = 0;

    public static int NUMBER;
    public static int SIZE = 1000;
    /**
     * A relative prefix with no leading slash, so it must be joined to a root directory before it
     * names a real file.
     */
    public static final String PRE_PICTURE = "Documents/actions/cus_action_";
    // 限制日程输入字数
    public static final int ADD_CUSTOMER_DATE = 20;

    /**
     * A pattern string, not a formatter; it is the same pattern that SF is built from.
     */
    public static final String YYYY_MM_DD = "yyyy年MM月dd日";

    public static final int TYPE1 = 0;
    public static final int TYPE2 = 1;

    // ----------------------------------------------------------------
    // Common Data Path
    // ----------------------------------------------------------------
    // CRM Application Root Path
    public static final String CRM_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/Bravimex-CRM/";

    // ----------------------------------------------------------------
    // SQL helper
    // ----------------------------------------------------------------
    // 空字段
    public static final String NULL = "null";
    public static final String NONE = "无";

    // ----------------------------------------------------------------
    // Common definition
    // ----------------------------------------------------------------
    public static final int ZERO = 0;

    /**
     * 52 characters: the 26 upper-case letters followed by the 26 lower-case letters.
     */
    public static String ZM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    // 时间格式
    public static final Map<Integer, EditText> EDITTEXT_MAP = new LinkedHashMap<Integer, EditText>();
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Minute precision; parsing a string with seconds through MDF ignores the trailing part after
     * the minutes.
     */
    public static SimpleDateFormat MDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static SimpleDateFormat SSF = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");

    /**
     * Date only; a value parsed with SDF has its time at midnight in the default time zone.
     */
    public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat MD = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat YM = new SimpleDateFormat("yyyy-MM");
    public static SimpleDateFormat SF = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat MMDDS = new SimpleDateFormat("MM月dd日");
    /**
     * HH gives the 24-hour hour, 00 to 23, not 1 to 12.
     */
    public static SimpleDateFormat THF = new SimpleDateFormat("HH");
    public static SimpleDateFormat YYYY = new SimpleDateFormat("yyyy");

    public static SimpleDateFormat TSF = new SimpleDateFormat("ss");
    public static SimpleDateFormat MMDD = new SimpleDateFormat("MM.dd");

    public static SimpleDateFormat MM = new SimpleDateFormat("MM");

    public static SimpleDateFormat DD = new SimpleDateFormat("dd");

    /**
     * Groups digits by three and always prints two decimals. For example, 1234.5 gives "1,234.50",
     * and 0.5 gives ".50" because the pattern requires no integer digit. DecimalFormat rounds
     * half-even by default.
     */
    public static final NumberFormat FORMAT = new DecimalFormat(",###.00");
    public static final String NUMBER_SIGN = "#";

    // 默认时间
    public static String DEFAULT_DATE = "2000-01-01 00:00:00";

    /**
     * Mutable, and it starts at 1, the same value as BUTTON1_ID.
     */
    public static int BUTTON_ID = 1;


    // ----------------------------------------------------------------
    // Detail Module definition
    // ----------------------------------------------------------------
    public static final int BUTTON1_ID = 1;
    public static final int BUTTON2_ID = 2;
    public static final int BUTTON3_ID = 3;
    public static final int BUTTON4_ID = 4;
    public static final int BUTTON5_ID = 5;

    public static final int GLV_MAX_COUNT = 5;
    public static final int GLV_ITEM_HEIGHT = 90;
    public static final int GLV_MAX_HEIGHT = 190;
    public static final int GLV_ITEM_WIDTH = 120;


    //viewpager position 记录
    public static int MPOSITION = 0;
    /**
     * Stays null until some code assigns it, so readers must check for null first.
     */
    public static Date START_DATE = null;
    public static boolean FLAG = false;

    /**
     * No Handler exists until one is stored here; sending a message through it beforehand throws
     * NullPointerException.
     */
    public static Handler HANDLER = null;
    // ----------------------------------------------------------------
    // Calendar Show Module
    // ----------------------------------------------------------------

    public static String IMAGE_PATH;

    /**
     * Like IMAGE_PATH, this has no initializer and is null until set.
     */
    public static String ADD_RECORED_PATH;

    public static int LIST_HEIGHT1 = 51;
    public static int LIST_HEIGHT2 = 153;
    public static int CALENDAR_HEIGHT = 0;

    /**
     * 60 * 1000 = 60000, which is one minute when read as milliseconds.
     */
    public static final int ALARM_SPLIT = 60 * 1000;
    /**
     * 9000000 / 60000 = 150, so it is 150 minutes if read in milliseconds.
     */
    public static final int AFTER_TIME = 9000000;

    /**
     * Codes meant for Message.what; a handler's switch must match the same constant that the
     * sender used.
     */
    public static final int MSG_SHOW_DETAIL = 0x01;
    public static final int MSG_REFRESH_DETAIL = 0X02;
    public static final int MSG_SHOW_LEFT = 0x03;
    public static final int MSG_SHOW_TAG = 0x04;
    public static final int MSG_NOTIFY_CALENDAR = 0X04;
    // refresh 搜索
    public static final int MSG_SERACH_DETAIL = 0X05;
    public static final int MSG_SERACH_CUS_BY_TAG = 0X06;
    public static final int MSG_SERACH_CUS_BY_TAG1 = 0X07;
    public static final int MSG_SHOW_SCHUED = 0X08;
    public static final int MSG_UPDATE_CENTER_EVENT = 0X09;
    public static final int MSG_UPDATE_SCHEDU_EVENT = 0X0A;
    public static final int MSG_ALARM_NOTIFY = 0X0B;
    public static final int MSG_ADDRECORD = 0X0B;
    public static final int MSG_REFRESH_ADDRECORD = 0X0C;
    public static final int MSG_UPDATE_SCHEDULE = 0X0D;
    public static final int MSG_CLEAN_TEXT = 0X10;
    //add new friend
    public static final int UPDATE_CENTER_SCHEDU = 0X15;
    public static final int UPDATE_SCHEDULE_DATE = 0X16;
    //update calendar
    public static final int UPDATE_CALENDAR = 0X17;
    //update calendar layout
    public static final int UPDATE_CALENDAR_LAYOUT = 0X18;
    // more
    public static final int ADD_HEAD_IMAGE = 0X3F3;
    public static final int EDIT_HEAD_IMAGE = 0X3FE;
    public static final int ADD_RECORD_PICTURE = 0X409;
    public static final int SHOWDETAIL = 0X175;


    // ----------------------------------------------------------------
    // Background Module Definition
    // ----------------------------------------------------------------
    public static final int UPDATE_BACKGOUND = 0X37;
    public static final int UPDATE_BACKGOUND_TEMP = 10000;


    // ----------------------------------------------------------------
    // demo
    // ----------------------------------------------------------------
    //默认文件夹类型
    public static final String FILE_TYPE_CUSTOMER = "customer";
    public static final String FILE_TYPE_TIME_LINE = "timeLine";

    //滑动范围要求
    public static final int FLING_MIN_DISTANCE = 20;
    //滑动速度要求
    public static final int FLING_MIN_VELOCITY = 50;

    public static final String TAG_KEY = "tag_key";
    public static final String CATE_KEY = "cate_key";

    //自定义字段的id
    public static final int SELF_DEFINE_FIELD_ONE_ID = 30;
    public static final int SELF_DEFINE_FIELD_TWO_ID = 31;
    public static final int SELF_DEFINE_FIELD_THREE_ID = 32;

    /**
     * Splitting this on "," yields six two-letter codes.
     */
    public static final String NEW_JOIN_COUPON_TYPE = "DA,DB,DC,DD,DE,DI";

    /**
     * Four labels, indexed 0 to 3.
     */
    public static final String[] FIELDS_ECARD_INFO = {"e卡授权", "新6%优惠券", "加入/续期优惠券", "授权使用悦享分"};

    //程序后续再有需要，新增字段信息后，添加在此处。
    public static class FieldName {

        //logo 字段信息
        public static final String TAG = "标签";
        public static final String INFO_MOBLE = "电话";
        public static final String INFO_E_MAIL = "邮箱";
        public static final String INFO_WEB = "网址";
        public static final String INFO_WEIBO = "微博";
        public static final String INFO_WEIXIN = "微信";
        public static final String INFO_QQ = "QQ";


        public static final String TEXT1 = "性别";
        public static final String TEXT2 = "生日";
        public static final String TEXT3 = "结婚纪念日";
        public static final String TEXT4 = "预产期";
        public static final String TEXT5 = "学历";
        public static final String TEXT6 = "结识方式";
        public static final String TEXT7 = "介绍人";
        public static final String TEXT8 = "结识时间";
        public static final String TEXT9 = "顾客类型";
        public static final String TEXT10 = "办卡时间";
        public static final String TEXT11 = "到期时间";

        public static final String QQ = "QQ号";
        public static final String QQ1 = "QQ聊天";

        public static final String WEIXIN = "微信账号";
        public static final String WEIXIN1 = "微信聊天";

        public static final String WEIBO = "微博账号";
        public static final String WEIBO1 = "发私信";

        public static final String E_MAIL = "电子邮件";
        public static final String E_MAIL1 = "发送邮件";

        public static final String MOBLE = "手机号码";
        public static final String MOBLE1 = "发送信息";

        public static final String HOME_TEL = "住宅号码";

        public static final String HOME_ADDR = "家庭住址";

        public static final String WEB = "网址";
        public static final String WEB1 = "访问网站";


        public static final String LOVE = "喜好";
        public static final String TABOO = "忌讳";
        /**
         * Has the same text as TEXT6, and WEB matches INFO_WEB, so a lookup by label text cannot
         * tell these pairs apart.
         */
        public static final String KNOW = "结识方式";

    }

    public static class FieldType {
        public static final int TYPE_DEF = 0; // 默认
        public static final int TYPE_CONTACT = 4; // 联系方式
        /**
         * TYPE_LIKE and TYPE_TABOO are both 2; only the separate index constants, 11 and 12,
         * distinguish them.
         */
        public static final int TYPE_LIKE = 2; /// 喜好
        public static final int TYPE_LIKE_INDEX = 11; // 喜好
        public static final int TYPE_TABOO_INDEX = 12; // 忌讳
        public static final int TYPE_TABOO = 2; // 忌讳
        public static final int TYPE_BASE = 8; // 基本信息
        public static final int TYPE_HOME = 0x10; // 家庭信息
        public static final int TYPE_INTERESTS = 0x20; // 兴趣信息
        public static final int TYPE_MEMO = 0x40; // 备忘信息

        /**
         * Maps a field type to a map from content label to index. LinkedHashMap keeps the labels
         * in insertion order.
         */
        private static HashMap<Integer, LinkedHashMap<String, Integer>> fieldContentsMap = new HashMap<Integer, LinkedHashMap<String, Integer>>();
        /**
         * Maps a field type to a single index that is used for custom fields and as a fallback.
         */
        private static HashMap<Integer, Integer> fieldContentsCustomMap = new HashMap<Integer, Integer>();

        /**
         * @param type
         * @param isCustom
         * @param content
         * @return the index for the type, or -1 if none is known
         */
        public static int getIndexsByType(int type, boolean isCustom, String content) {

            // Custom lookups consult only fieldContentsCustomMap. A non-custom lookup first needs
            // a non-empty label map for the type, then tries the content label, then falls back to
            // the custom index. If that type has no label map or an empty one, the fallback is
            // skipped and the result is -1.
            if (isCustom) {
                Integer i = fieldContentsCustomMap.get(type);
                if (i != null) {
                    return i;
                }
            } else {
                LinkedHashMap<String, Integer> contentsMap = fieldContentsMap.get(type);
                if (contentsMap != null && contentsMap.size() > 0) {
                    // A null or unknown content label gives null here, so control falls through to
                    // the custom fallback.
                    Integer i = contentsMap.get(content);
                    if (i != null) {
                        return i;
                    }
                    i = fieldContentsCustomMap.get(type);
                    if (i != null) {
                        return i;
                    }
                }
            }

            // Reached whenever neither map yields an index for the type.
            return -1;
        }

        public static boolean isCustomType(int type) {
            try {
                // This searches the map's values, not its keys. The int is boxed and compared by
                // value, so it returns true when any type's custom index equals the argument. The
                // search scans every entry.
                return fieldContentsCustomMap.values().contains(type);
            } catch (Exception e) {
                // Any exception is logged with an empty tag, and the method then returns false.
                Log.e("", e.toString());
            }
            return false;
        }

    }


    public static class RelationType {
        public static final int TYPE_CATE = 0;//分类
    }


    public static String getSDPath() {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        // If external storage is not mounted, sdDir stays null and the default external
        // storage path is used, so a path is still returned.
        if (sdDir == null) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Builds only a path string ending in a slash; no directory is created here.
        return sdDir.toString() + "/Bravimex_icon/";
    }

    public static String getBigPicturePath() {
        // The result has no trailing slash, unlike getSDPath, so callers must add a separator
        // before a file name.
        return Constants.getSDPath() + "/big_picture";
    }
}
