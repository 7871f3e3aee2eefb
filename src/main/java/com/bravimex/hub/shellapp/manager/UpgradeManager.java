package com.bravimex.hub.shellapp.manager;

import android.text.TextUtils;

import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UpgradeManager extends BaseComponent {

    public static final String CHECK_KEY = "amwayhub.android.pad";

    public UpgradeInfo checkUpgrade() throws ApiException {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            ObjectMapper objectMapper = new JsonMapper();

            // In Publish mode the cast requires an https URL, and a plain http URL throws
            // ClassCastException, which the IOException catch does not cover.
            if (ShellSDK.getInstance().getCurrentDevelopMode() == DevelopMode.Publish) {
                conn = (HttpsURLConnection) new URL(Environment.UPGRADE_INFO_URL).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(Environment.UPGRADE_INFO_URL).openConnection();
            }

            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            if (inputStream == null) {
                throw new ApiException("99999", "网络异常");
            } else {
                Map<String, Object> maps = objectMapper.readValue(inputStream, HashMap.class);
                // Only the entry under CHECK_KEY is used; if it is absent, data is null and the
                // next get throws NullPointerException.
                Map<String, Object> data = (Map<String, Object>) maps.get(CHECK_KEY);

                DeviceManager deviceManager = ComponentEngine.getInstance().getComponent(DeviceManager.class);

                String offline = (String) data.get("offline");
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setOffline(offline);
                upgradeInfo.setDescription((String) data.get("description"));

                String versionName = (String) data.get("appVersion");
                upgradeInfo.setAppVersion(versionName);
                // The remote appVersion is compared with the installed version; a missing remote
                // version means no upgrade.
                upgradeInfo.setNeedUpgrade(compareVersion(versionName, deviceManager.getAppVersion()));
                upgradeInfo.setRequireUpgrade((String) data.get("requireUpgrade"));
                // The type is only set when the key is present, so UpgradeInfo keeps its own
                // default otherwise.
                if (data.containsKey("type")) {
                    upgradeInfo.setType((String) data.get("type"));
                }
                upgradeInfo.setUrl((String) data.get("url"));
                return upgradeInfo;
            }
        } catch (IOException e) {
            throw new ApiException("99999", e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 比较 版本
     */
    private boolean compareVersion(String remote, String local) {
        if (TextUtils.isEmpty(remote)) {
            return false;
        }
        String[] remoteArray = remote.split("\\.");
        String[] localArray = local.split("\\.");

        // Numbers are compared as integers, not text, so 10 sorts above 9.
        int remote0 = Integer.valueOf(remoteArray[0]);
        int local0 = Integer.valueOf(localArray[0]);
        if (remote0 > local0) {
            return true;
        } else if (remote0 < local0) {
            return false;
        }

        int remote1 = Integer.valueOf(remoteArray[1]);
        int local1 = Integer.valueOf(localArray[1]);
        if (remote1 > local1) {
            return true;
        } else if (remote1 < local1) {
            return false;
        }

        int remote2 = Integer.valueOf(remoteArray[2]);
        int local2 = Integer.valueOf(localArray[2]);

        if (remote2 > local2) {
            return true;
        } else if (remote2 <= local2) {
            return false;
        }

        return false;
    }
}
