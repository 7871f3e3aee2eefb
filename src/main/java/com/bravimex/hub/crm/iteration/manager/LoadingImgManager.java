/*
 * Asks the server, asynchronously through CrmApi2, for the current URL of a customer picture. The
 * request combines the caller's languages and pic.name with the uuid, ownerAda, businessType and
 * app values that LoadingImgRequest holds. On success it extracts an expiry number from the
 * returned URL and writes the URL and expiry into the stored picture record with the same owner
 * and businessId. It then hands the URL to the handler.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.http.request.LoadingImgRequest;
import com.bravimex.hub.crm.iteration.http.response.LoadingImgResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoadingImgManager {

    public interface ILoadingImgManagerHandler {

        void success(String picUrl);

        void fail(String msg);
    }

    /**
     * pic must be non-null, since its name and businessId are read.
     */
    public static void loadingImg(final Context context, final MstbCrmCustomerPic pic, String languages, final ILoadingImgManagerHandler handler) {
        Map<String, Object> map = new HashMap<String, Object>();

        LoadingImgRequest request = new LoadingImgRequest();
        request.languages = languages;
        request.name = pic.name;

        // Only languages and name come from the arguments; the other four values are whatever a
        // new LoadingImgRequest carries.
        map.put("uuid", request.uuid);
        map.put("languages", request.languages);
        map.put("ownerAda", request.ownerAda);
        map.put("businessType", request.businessType);
        map.put("app", request.app);
        map.put("name", request.name);
        CrmApi2.getInstance().request(ManagerUtil.service_loadingImg, map, new CrmApi2.IHandler() {

            @Override
            public void onFailure(IOException exception) {
                if (handler != null) {
                    handler.fail("request fail");
                }
            }

            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    LoadingImgResponse loadingImgResponse = NYGsonParser.json2Object(response,
                            new TypeToken<LoadingImgResponse>() {
                            }.getType());
                    if (loadingImgResponse != null && loadingImgResponse.success) {
                        // With a null handler the whole success branch is skipped, including the
                        // database update.
                        if (handler != null) {
                            // Stays 0 when no expiry number is found in the URL.
                            long longImgUrl = 0;
                            if (loadingImgResponse.picUrl != null) {
                                // the expiry timestamp follows "e=1" in the url; its first 9 digits are taken
                                String[] imgUrlArray = loadingImgResponse.picUrl.split("e=1");
                                if (imgUrlArray != null && imgUrlArray.length > 1) {
                                    // Piece 0 is the text before the first marker, so the search
                                    // starts at 1. The first piece whose first nine characters
                                    // pass RegExpUtil.isNumber is used.
                                    for(int i=1;i<imgUrlArray.length;i++) {
                                        String strTime = imgUrlArray[i];
                                        // Pieces shorter than nine characters cannot hold the
                                        // number and are skipped.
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
                            }
                            // The record is looked up by the current owner and the picture's
                            // businessId. If none exists, nothing is stored, but success is still
                            // reported.
                            MstbCrmCustomerPic lastPic = MstbCrmCustomerPicBusiness.getByBusinessId(context,
                                SysConstantUtil.getOwnerada(), pic.businessId);
                            if (lastPic != null) {
                                if (lastPic != null) {
                                    // When the response has no picUrl, the record is given a null
                                    // URL and a zero expiry, and the handler receives null.
                                    lastPic.picUrl = loadingImgResponse.picUrl;
                                    lastPic.effectiveTime = longImgUrl;
                                    MstbCrmCustomerPicBusiness.update(context, lastPic);
                                }
                            }
                            handler.success(loadingImgResponse.picUrl);
                        }
                    } else {
                        if (handler != null) {
                            handler.fail("get data fail");
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.fail("get data fail");
                    }
                }
            }
        });
    }
}
