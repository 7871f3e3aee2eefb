/*
 * Blocking counterpart of LoadingImgManager: it sends the same request through CrmApiSyn2 and
 * takes the response as a return value, not a callback. It returns the URL the caller should use.
 * That is the server's new URL when one arrives, otherwise the picUrl already on pic. The stored
 * picture record is updated only when the server supplies a non-null URL.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.hub.crm.iteration.api.CrmApiSyn2;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.http.request.LoadingImgRequest;
import com.bravimex.hub.crm.iteration.http.response.LoadingImgResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LoadingImgSynManager {

    public static String loadingImg(final Context context, final MstbCrmCustomerPic pic, String languages) {
        Map<String, Object> map = new HashMap<String, Object>();

        LoadingImgRequest request = new LoadingImgRequest();
        request.languages = languages;
        request.name = pic.name;

        map.put("uuid", request.uuid);
        map.put("languages", request.languages);
        map.put("ownerAda", request.ownerAda);
        map.put("businessType", request.businessType);
        map.put("app", request.app);
        map.put("name", request.name);

        // This is the fallback result for every failure: an empty response, a null parse, success
        // false, or no URL.
        String picUrl = pic.picUrl;
        String response = new CrmApiSyn2().request(ManagerUtil.service_loadingImg, map);
        if (response != null && response.length() > 0) {
            LoadingImgResponse loadingImgResponse = NYGsonParser.json2Object(response,
                    new TypeToken<LoadingImgResponse>() {
                    }.getType());
            if (loadingImgResponse != null && loadingImgResponse.success) {
                if (loadingImgResponse.picUrl != null) {
                    picUrl = loadingImgResponse.picUrl;
                    // Stays 0 when no piece after an "e=1" marker starts with nine characters that
                    // RegExpUtil.isNumber accepts.
                    long longImgUrl = 0;
                    // the expiry timestamp follows "e=1" in the url; its first 9 digits are taken
                    String[] imgUrlArray = loadingImgResponse.picUrl.split("e=1");
                    if (imgUrlArray != null && imgUrlArray.length > 1) {
                        for (int i = 1; i < imgUrlArray.length; i++) {
                            String strTime = imgUrlArray[i];
                            if (strTime.length() >= 9) {
                                strTime = strTime.substring(0, 9);
                                if (RegExpUtil.isNumber(strTime)) {
                                    strTime = "1" + strTime;
                                    longImgUrl = Long.parseLong(strTime);
                                    break;
                                }
                            }
                        }
                    }
                    // Unlike the asynchronous version, a null URL never reaches this write, and no
                    // handler is needed for the update.
                    MstbCrmCustomerPic lastPic = MstbCrmCustomerPicBusiness.getByBusinessId(context,
                            SysConstantUtil.getOwnerada(), pic.businessId);
                    if (lastPic != null) {
                        lastPic.picUrl = loadingImgResponse.picUrl;
                        lastPic.effectiveTime = longImgUrl;
                        MstbCrmCustomerPicBusiness.update(context, lastPic);
                    }
                }
            }
        }
        // The caller cannot tell a fresh URL from the fallback one.
        return picUrl;
    }
}
