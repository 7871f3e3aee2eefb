/*
 * Asks the platform ApiEngine for the invitation share link shown in a QR code and returns the raw
 * result map. Any ApiException passes to the caller.
 */
package com.bravimex.hub.sr.pad.manager;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取二维码中分享链接
 */
public class ShareLinkManager {

    // 微信分享链接接口
    private final String SHARE_LINK_URL = "wxInvitation";

    public ShareLinkManager() {
    }

    /**
     * 获取微信分享链接
     */
    public Map<String, Object> getShareLink() throws ApiException {

        // The request sends an empty argument map, so the service name alone selects the endpoint;
        // the ApiEngine is looked up again on each call.
        return ComponentEngine.getInstance().getComponent(ApiEngine.class)
                        .requestService(SHARE_LINK_URL, new HashMap<String, Object>());

    }
}
