/*
 * Downloads the product list from the CRM service and replaces the locally stored PurchaseProduct
 * rows with it, unless the last sync is too recent and SysConstantUtil.isTest is off. syncProducts
 * checks the last sync time kept in SharePrefHelper, then the ownerAda of a new
 * SyncProductsRequest, and then issues one request. The reply is mapped to PurchaseProduct
 * entities and written through PurchaseProductDao. When a handler is given, every path ends in
 * exactly one success or fail call.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.PurchaseProductDao;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.iteration.http.request.SyncProductsRequest;
import com.bravimex.hub.crm.iteration.http.response.ProductsDto;
import com.bravimex.hub.crm.iteration.http.response.SyncProductsResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncProductsManager extends BaseComponent{

    /**
     * Whole hours are found by integer division and must exceed 24. For example, 24 h 59 min gives
     * hour 24 and false, while 25 h gives true, so in effect 25 full hours must pass.
     */
    private static boolean isHour24(Context context) {

        Long local = SharePrefHelper.getProductLastSyncTime(context);

        Long now = System.currentTimeMillis();
        Long tmpLongTime = Long.valueOf((now - local) / 1000);
        Long tmpHour = tmpLongTime.longValue() / 3600;
        int hour = tmpHour.intValue();
        if (hour > 24) {
            return true;
        }
        return false;
    }

    public static void syncProducts(final Context context, final String languages, final ISyncProductsManagerHandler handler){

        // A sync that is too recent is reported through fail with the same "get data fail" tip as
        // a bad reply. The test flag bypasses this time check.
        if(!isHour24(context) && !SysConstantUtil.isTest){
            if(handler != null){
                handler.fail("get data fail");
            }
            return;
        }

        final Map<String, Object> params = new HashMap<String, Object>();
        final SyncProductsRequest request = new SyncProductsRequest();
        // A missing or empty ownerAda stops the sync before any network call.
        if(request.ownerAda == null || request.ownerAda.length() == 0){
            if(handler != null){
                handler.fail("ada is null");
            }
            return;
        }
        request.languages = languages;
        // lastGetTime is sent empty on every request, and the reply then replaces the whole table.
        request.lastGetTime = "";
        params.put("uuid", request.uuid);
        params.put("languages", request.languages);
        params.put("ownerAda", request.ownerAda);
        params.put("app", request.app);
        params.put("businessType", request.businessType);
        params.put("lastGetTime", request.lastGetTime);

        CrmApi2.getInstance().request(ManagerUtil.service_get_products, params, new CrmApi2.IHandler() {

            @Override
            public void onResponse(String result) {
                if(result != null && result.length() > 0){
                    SyncProductsResponse responseObj = (SyncProductsResponse) NYGsonParser.json2Object(result, new TypeToken<SyncProductsResponse>() {}.getType());
                    // A null data list counts as a failed reply, while null entries inside it are
                    // skipped.
                    if (responseObj != null && responseObj.success && responseObj.data != null) {
                        List<PurchaseProduct> list = new ArrayList<PurchaseProduct>();
                        PurchaseProductDao productDao = new PurchaseProductDao(context);
                        for(ProductsDto dto : responseObj.data){
                            if(dto != null){
                                PurchaseProduct product = new PurchaseProduct();
                                // Spaces are stripped from the short name only. For example, "Ab
                                // C" is stored as "AbC", while fullName keeps its spaces.
                                product.productName = dto.name.replaceAll(" ", "");
                                product.fullName = dto.fullName;
                                product.productNo = dto.code;
                                product.price = dto.price;
                                list.add(product);
                            }
                        }
                        // The sync time is stamped and the table refilled only when at least one
                        // product arrived. An empty reply keeps the old rows and the old time, yet
                        // success is still reported.
                        if(list.size() > 0){
                            SharePrefHelper.setProductLastSyncTime(context, System.currentTimeMillis());
                            // Every existing row is deleted before the new list is created, so
                            // products absent from the reply disappear locally.
                            productDao.delete(productDao.queryForAll());
                            productDao.create(list);
                        }
                        if(handler != null){
                            handler.success();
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
                // A network error reports "request fail" and leaves the stored products and sync
                // time unchanged.
                if(handler != null){
                    handler.fail("request fail");
                }
            }
        });
    }

    public interface ISyncProductsManagerHandler{
        void success();
        void fail(String tips);
    }
}
