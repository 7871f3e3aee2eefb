/*
 * Gathers app-wide values as static fields of one class: database name and version, two progress
 * message codes, numeric keys, sync and delete flag values, preference names, server setting keys,
 * and shared lists and counters. Many fields are public and not final. Any class can reassign
 * them, and every reader in the process then sees the new value.
 */
package com.bravimex.mcommerce.adapter;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Constants {
    
	public final static String DATABASE_NAME = "dne_db";
	public final static int VERSION = 2;
    /**
     * The two progress codes differ (1 and 2), so a handler can tell stopped from running.
     */
    public final static int STOP_PROGRESS = 0x01;
    public final static int RUNNING_PROGRESS = 0x02;
	public static ArrayList<ArrayList<Integer>> mGravity;
	public static final int KEY_LOGIN_CLOCKWISE_ID = 1;
	public static final int KEY_LOGIN_CLOCKINVERSE_ID = 2;
	public static final int KEY_CATEGORY_CLOCKWISE_ID = 3;
	public static final int KEY_CATEGORY_CLOCKINVERSE_ID = 4;
	public static final int KEY_CAT_ONE_CLOCKWISE_ID = 5;
	public static final int KEY_CAT_ONE_CLOCKINVERSE_ID = 6;
	public static final int KEY_PRODUCT_HOME_CLOCKINVERSE_ID = 7;
	public static final int KEY_PRODUCT_HOME_CLOCKWISE_ID = 8;
	public static final int KEY_DOWNLOAD_ID = 9;
	public static final int KEY_DOWNLOAD_LAYOUT_ID = 10;
	public static final int KEY_SELECTJOB_LAYOUT_ID = 11;
	public static final int KEY_SELECTJOB_ID = 12;
	public static final int KEY_DIALOG_TIP_ID = 13;
	/**
	 * Shares the value 10 with KEY_DOWNLOAD_LAYOUT_ID, so code that compares against these keys
	 * cannot tell the two apart.
	 */
	public static final int KEY_SLIDESHOW_ID = 10;
	public static ArrayList<RelativeLayout.LayoutParams> mParamList;
	public static int mStatus = 0;
	/**
	 * The "need" flags are both 0 and the "done" flags are both 1. The meaning comes from which
	 * record field holds the value, and because these fields are not final, reassigning one
	 * changes it everywhere.
	 */
	public static int NeedSyncFlag = 0;//需要同步
	public static int SyncedFlag = 1;//已同步
	public static int NeedDelteFlag = 0;//需要删除
	public static int DeletedFlag = 1;//已删除
	public static int stripLastPosition;
	public static String PREF = "Preference";
	public static String USER_ID_KEY = "UserIdKey";
	/**
	 * Static shared lists: contents added anywhere persist for the process and are visible to
	 * every reader until someone clears them.
	 */
	public static ArrayList<String> mProInfoList = new ArrayList<String>();
	public static int mBuyNum = 0;
	public static int buttonStatus = 0;
	public static int stripeInitPosition = 15;
	public static ArrayList<String> typeEditArray = new ArrayList<String>();
	public static ArrayList<String> typeProArray = new ArrayList<String>();
	public static int KEY_CATEGORY_PRODUCT_ID = 1;
	public static int KEY_CATEGORY_ONE_PRODUCT_ID = 1;
	public static String sessionId = "";
    public static String PWD = "123456";
    public static String custSelName = "com.bravimex.mcommerce.customer.CustomerView";
    public static boolean isReg = false;
	/*支付宝参数*/
    public static final String server_url = "https://msp.alipay.com/x.htm";//服务器地址
	/**
	 * These two hold their own names as text, unlike PORT, which holds the number 8081.
	 */
	public static final String SERVER_PORT = "SERVER_PORT";
	public static final int PORT = 8081;
	public static final int MAX_SYNC = 1000;
	public static final String SERVER_IP = "SERVER_IP";
	public static String mClientId = "21211";
	public static int mHostId;
	public static int mUserId;
	
	/**
	 * Null until some code assigns it; GroupListAdapter starts this animation when a dial icon is
	 * tapped, so it must be set before such a tap.
	 */
	public static Animation Anim_Alpha;
	
}
