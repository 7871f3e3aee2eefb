package com.bravimex.hub.push;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 此类为继承JPUSH监听器的广播类
 */

public class PushReceiver extends JPushMessageReceiver {

}
