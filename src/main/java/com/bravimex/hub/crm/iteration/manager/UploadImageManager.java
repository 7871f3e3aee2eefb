/*
 * Uploads one customer picture file to Qiniu storage with an upload token supplied by the caller.
 * The public method checks that a network is available and otherwise fails at once with the
 * picture's path. The private method builds the upload configuration and sends the file at
 * pic.path under the key pic.name. It then reports the Qiniu ResponseInfo to the handler.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class UploadImageManager {

    public static void uploadPicture(final Context context, final MstbCrmCustomerPic pic, final String token, final IUploadImageManagerHandler handler){
        boolean isNetOk = NetworkUtil.isNetOK(context);
        if(isNetOk){
            uploadPicture(pic, token, handler);
        }else{
            if(handler != null){
                handler.fail("Network is not available!", pic.path);
            }
        }
    }

    private static void uploadPicture(final MstbCrmCustomerPic pic, final String token, final IUploadImageManagerHandler handler){
        // With the setting bravimex.server (every server address at the stand-in) the upload goes to its picture store.
        String server = System.getProperty("bravimex.server");
        // When the system property is unset, the fixed zone1 region is used. Otherwise the same
        // address is given as both hosts of a FixedZone.
        ServiceAddress local = server == null ? null : new ServiceAddress(server + "/qiniu/upload");
        Configuration config = new Configuration.Builder()
                .zone(local == null ? Zone.zone1 : new FixedZone(local, local))
                .build();
        // The extension is the text after the last dot, lower-cased. For "a.JPG" that is "jpg",
        // and a name without a dot yields the whole name.
        String [] tempStr = pic.name.split("\\.");

        String cacheKey = tempStr[tempStr.length - 1].toLowerCase();

        if("jpg".equals(cacheKey) || "jpeg".equals(cacheKey)){

        }else if("png".equals(cacheKey)){

        }else{

        }

        UploadManager uploadManager = new UploadManager(config);
        // The file path, object key and token go straight to the SDK. The final null means no
        // upload options are passed.
        uploadManager.put(pic.path, pic.name, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        System.out.println("key  七牛：" + key);
                        System.out.println("info 七牛：" + info);
                        System.out.println("res  七牛：" +	res);
                        // A missing response or any non-OK one goes to fail together with the
                        // local path, so the caller can tell which file failed.
                        if(info != null && info.isOK()){
                            if(handler != null){
                                handler.success(info);
                            }
                        }else{
                            if(handler != null){
                                handler.fail("upload image fail", pic.path);
                            }
                        }
                    }
                }, null);
    }

    /**
     * success receives the raw Qiniu response, and fail receives a tip plus the picture's local
     * path.
     */
    public interface IUploadImageManagerHandler{
        void success(ResponseInfo info);
        void fail(String tips, String picPath);
    }
}
