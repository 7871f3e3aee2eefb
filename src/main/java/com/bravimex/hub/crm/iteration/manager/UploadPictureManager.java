/*
 * Fetches an upload token from the CRM service for one picture. No file bytes are sent here, and
 * picPath is only carried through to the fail callback. The public method checks that a network is
 * available. The private one then posts the request's identity fields, parses an
 * UploadPictureResponse, and passes its token and effectiveTimeOfToken to the handler.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.http.request.UploadPictureRequest;
import com.bravimex.hub.crm.iteration.http.response.UploadPictureResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadPictureManager {

    public static void uploadPicture(final Context context, final String picPath, final String languages, final IUploadPictureManagerHandler handler){
        boolean isNetOk = NetworkUtil.isNetOK(context);
        if(isNetOk){
            uploadPicture(picPath, languages, handler);
        }else{
            if(handler != null){
                handler.fail("Network is not available!", picPath);
            }
        }
    }

    private static void uploadPicture(final String picPath, final String languages, final IUploadPictureManagerHandler handler){
        // The request carries only identity and language fields taken from a new
        // UploadPictureRequest. The picture path is not sent.
        Map<String, Object> params = new HashMap<String, Object>();
        UploadPictureRequest request = new UploadPictureRequest();
        request.languages = languages;

        params.put("uuid", request.uuid);
        params.put("languages", request.languages);
        params.put("ownerAda", request.ownerAda);
        params.put("businessType", request.businessType);
        params.put("app", request.app);
        CrmApi2.getInstance().request(ManagerUtil.service_uploadPicture, params, new CrmApi2.IHandler() {

            @Override
            public void onResponse(String result) {
                // A null or empty body and a reply whose success flag is false both report "get
                // data fail".
                if(result != null && result.length() > 0){
                    UploadPictureResponse responseObj = (UploadPictureResponse) NYGsonParser.json2Object(result, new TypeToken<UploadPictureResponse>() {}.getType());
                    if (responseObj != null && responseObj.success) {
                        if(handler != null){
                            // The token and its effective time are passed on as parsed, with no
                            // check on either value.
                            handler.success(responseObj.token, responseObj.effectiveTimeOfToken);
                        }
                    } else {
                        if(handler != null){
                            handler.fail("get data fail", picPath);
                        }
                    }
                }else{
                    if(handler != null){
                        handler.fail("get data fail", picPath);
                    }
                }
            }

            @Override
            public void onFailure(IOException exception) {
                // A transport error reports "request fail" with the same path, so each call ends
                // in exactly one callback when a handler is given.
                if(handler != null){
                    handler.fail("request fail", picPath);
                }
            }
        });
    }

    /**
     * fail returns the path the caller passed in, so several pending requests can be told apart.
     */
    public interface IUploadPictureManagerHandler{
        void success(String token, long effectiveTimeOfToken);
        void fail(String tips, String picPath);
    }
}
