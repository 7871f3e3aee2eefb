/*
 * Downloads customer data page by page from the CRM service and reports the outcome through an
 * optional callback. The public entry builds one parameter map from a new SyncCustomerRequest and
 * checks connectivity. It then hands that map to the paging method, which calls itself with pageNo
 * raised by one while the reply says more pages follow. Each successful page is stored through
 * NetSyncCustomerTransactionBusiness before the next request is made.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.transaction.NetSyncCustomerTransactionBusiness;
import com.bravimex.hub.crm.iteration.http.request.SyncCustomerRequest;
import com.bravimex.hub.crm.iteration.http.response.SyncCustomerResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SyncManager {

    /**
     * 同步客户
     * 1,用户在"提交"的情况下可以使用4g网络.
     * 2,用户在不是"提交"的情况下只能使用wifi网络.
     */
    public static void syncCustomer(final Context context, final String languages, final boolean isSubmit, final ISyncManagerHandler handler){
        final Map<String, Object> params = new HashMap<String, Object>();
        SyncCustomerRequest request = new SyncCustomerRequest();
        request.languages = languages;

        // Apart from languages, each value is whatever SyncCustomerRequest holds once constructed.
        params.put("uuid", request.uuid);
        params.put("languages", request.languages);
        params.put("ownerAda", request.ownerAda);
        params.put("app", request.app);
        params.put("businessType", request.businessType);
        params.put("pageNo", request.pageNo);
        params.put("pageRowNum", request.pageRowNum);

        // A submit may use Wi-Fi or mobile data. Any other sync needs Wi-Fi and fails even when
        // mobile data is connected.
        if(isSubmit){
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            boolean isMobile = NetworkUtil.isMobileConnected(context);
            if(!isWifi && !isMobile){
                if(handler != null){
                    handler.fail("Network is not available!");
                }
                return;
            }else{
                syncCustomer(context, params, languages, isSubmit, handler);
            }
        }else{
            boolean isWifi = NetworkUtil.isWifiConnected(context);
            if(!isWifi){
                if(handler != null){
                    handler.fail("Wifi Network is not available!");
                }
                return;
            }else{
                syncCustomer(context, params, languages, isSubmit, handler);
            }
        }
    }

    /**
     * Requests one page with params. On success it stores the page, then either recurses for the
     * next page or finishes. When a handler is given, each chain ends in exactly one success or
     * fail call. Because params is changed in place between pages, one map should not be shared by
     * two syncs at once.
     */
    public static void syncCustomer(final Context context, final Map<String, Object> params, final String languages, final boolean isSubmit, final ISyncManagerHandler handler){

        CrmApi2.getInstance().request(ManagerUtil.service_syncCustomer, params, new CrmApi2.IHandler() {

            @Override
            public void onResponse(String result) {
                // A null or empty body and a reply whose success flag is false both end as "get
                // data fail".
                if(result != null && result.length() > 0){
                    SyncCustomerResponse responseObj = (SyncCustomerResponse) NYGsonParser.json2Object(result, new TypeToken<SyncCustomerResponse>() {}.getType());
                    if (responseObj != null && responseObj.success) {
                        // The page is stored before the next one is requested, so pages are
                        // written in order.
                        NetSyncCustomerTransactionBusiness.syncCustomerDbHandler(context, responseObj);
                        if(responseObj.hasNext){
                            // pageNo is read back through its string form, so it parses whether
                            // the map holds a number or numeric text. For example, a stored 1
                            // becomes "1", and 2 is put back for the next call.
                            String pageNo = params.get("pageNo")+"";
                            int num = Integer.parseInt(pageNo);
                            params.put("pageNo", num+1);
                            syncCustomer(context, params, languages, isSubmit, handler);
                        }else{
                            // Only the arrays of the final page are checked here. Success is
                            // reported right after the update-time request is sent, without
                            // waiting for its reply.
                            if(responseObj.crmGroupArray != null && responseObj.crmGroupArray.size() > 0 ||
                                    responseObj.crmTagArray != null &&  responseObj.crmTagArray.size() > 0 ||
                                    responseObj.customerArray != null && responseObj.customerArray.size() > 0){
                                service_editUpdateTime(languages);
                            }
                            if(handler != null){
                                handler.success();
                            }
                        }
                    } else {
                        if(handler != null){
                            handler.fail("get data fail");
                        }
                    }
                }else{
                    if(handler != null){
                        handler.fail("get data fail");
                    }
                }
            }

            @Override
            public void onFailure(IOException exception) {
                // A transport error ends the chain, and this code does not undo pages stored by
                // earlier calls.
                if(handler != null){
                    handler.fail("request fail");
                }
            }
        });
    }

    /**
     * Sends the sync's identity fields without paging. Both callbacks are empty, so the outcome
     * reaches no caller.
     */
    public static void service_editUpdateTime(String languages){
        Map<String, Object> params = new HashMap<String, Object>();
        SyncCustomerRequest request = new SyncCustomerRequest();
        request.languages = languages;
        params.put("uuid", request.uuid);
        params.put("languages", request.languages);
        params.put("ownerAda", request.ownerAda);
        params.put("app", request.app);
        params.put("businessType", request.businessType);

        CrmApi2.getInstance().request(ManagerUtil.service_editUpdateTime, params, new CrmApi2.IHandler() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onFailure(IOException exception) {

            }
        });
    }

    /**
     * fail receives a short English tip naming the step that failed.
     */
    public interface ISyncManagerHandler{
        void success();
        void fail(String tips);
    }
}
