/*
 * Declares a service that takes all its behaviour from JCommonService unchanged.
 */
package com.bravimex.hub.push;

import cn.jpush.android.service.JCommonService;

public class JGPushService extends JCommonService {


}
