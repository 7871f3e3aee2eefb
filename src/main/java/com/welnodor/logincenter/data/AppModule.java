/*
 * Holds the login SDK's process-wide settings in one lazily created instance, whose public fields
 * are written during registration and read by the config parser.
 */
package com.welnodor.logincenter.data;

import android.app.Application;

public class AppModule {


    private static AppModule instance = null;

    public static AppModule getInstance() {
        if(instance == null) {
            instance = new AppModule();
        }
        return instance;
    }

    private AppModule() {
    }

    public Application application = null;
    public boolean isDebug = false;
    public String userTicket;
    public String userType;
    public String ada;
    public String app_id;
    public String app_secret;
    public String app_channel_id;
    public int showType;
    public boolean enableSelectLaguage;
    public boolean useWechat;
    public boolean useLine;
    public String unionId;
    public int pageThemes;
    public boolean showCloseButton;
    public int policyStyle;
    /**
     * Zero selects the mainland hosts and the WeChat flag during registration; any other value
     * selects the other hosts and the Line flag.
     */
    public int areaCode = 0;
    public boolean enableSelectHouse;

}
