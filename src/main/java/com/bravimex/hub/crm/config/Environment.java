/*
 * Holds the log tag and database file name, plus a flag that lets init log only on its first call.
 */
package com.bravimex.hub.crm.config;

import android.util.Log;

public class Environment {
    public static final String DEBUG_LABEL = "AMWAYHUB_CRM";
    public static final String DB_NAME = "crm.db";

    // 是否初始化
    public static boolean inited = false;

    public static void init(){
        if(inited)
            return;
        inited = true;
        Log.d(DEBUG_LABEL, "AMWAYHUB_CRM Environment inited.");

    }
}
