/*
 * Builds the Gson JsonObject bodies for the shop's network requests. Most methods create an empty
 * object and add keys by hand. The methods that take a request class serialize it whole with
 * toJsonTree and cast the result, so the wire keys are that class's field names. The class holds
 * no state: every call returns a new object, and no call order is needed.
 */
package com.bravimex.mshop.netbiz;

import android.content.Context;

import com.bravimex.mshop.common.utils.MobileConfig;
import com.bravimex.mshop.entity.HomeAddressEntity;
import com.bravimex.mshop.entity.PdaGroupOrderDTO;
import com.bravimex.mshop.netbiz.request.ErrorReport;
import com.bravimex.mshop.netbiz.request.OrderDetailRequest;
import com.bravimex.mshop.netbiz.request.OrderInfoRequest;
import com.bravimex.mshop.netbiz.request.OrderListRequest;
import com.bravimex.mshop.netbiz.request.PromotionRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class RequestParamsFactory {

    /**
     * Key for the business or user ada. Several methods write the literal "ada" instead, so
     * changing this constant alone would not rename the key everywhere.
     */
    public static final String ADA = "ada";
    public static final String DELIVERYTYPE = "deliveryType";

    /**
     * 根据ADA，基于某一时间点或全量同步产品信息
     *
     * @param businessAda 商家ada
     * @param updateTime  上一次请求时间字符串
     */
    public static JsonObject createSyncProductParam(
            long businessAda, String updateTime) {
        JsonObject obj = new JsonObject();
        obj.addProperty(ADA, businessAda);
        obj.addProperty("updateTime", updateTime);
        return obj;
    }

    /**
     * 商品库存信息查询
     * {
     * ada: 商家的ada,
     * deliveryType: 发货类型
     * }
     */
    public static JsonObject createCheckProductParam(long businessAda, String deliveryType) {

        JsonObject obj = new JsonObject();
        obj.addProperty(ADA, businessAda);
        obj.addProperty(DELIVERYTYPE, deliveryType);

        return obj;
    }

    /**
     * 店铺开通情况获取
     * {
     * ada: 商家的ada,
     * }
     */
    public static JsonObject createShopStartParam(long businessAda) {
        JsonObject obj = new JsonObject();
        obj.addProperty(ADA, businessAda);
        return obj;
    }

    /**
     * 获得小店其他信息
     *
     * @param businessAdas 用户adas
     */
    public static JsonObject createShopStartListParam(ArrayList<Long> businessAdas){
        JsonObject obj = new JsonObject();
        // toJsonTree turns the list into a JSON array of numbers, e.g. [1001, 1002]; an empty list
        // gives [].
        obj.add("adas",new Gson().toJsonTree(businessAdas));

        return obj;
    }

    /**
     * 查询客户信息
     * {
     * ada,
     * }
     */
    public static JsonObject createQueryCustomerParam(long ada) {
        JsonObject obj = new JsonObject();
        obj.addProperty(ADA, ada);
        return obj;
    }

    public static JsonObject createGetHomeAddressMessage(long ada) {
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        return obj;
    }

    public static JsonObject createDeleteOrAddHomeAddressMessage(long ada, HomeAddressEntity entity) {
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        // The entity is nested as an object under "homeAddress", keyed by its own field names.
        obj.add("homeAddress", new Gson().toJsonTree(entity));

        return obj;
    }

    /**
     * 发货仓库查询，ada以字符串形式传递
     */
    public static JsonObject createQueryDeliverWarehouseMessage(long ada, String province) {
        JsonObject obj = new JsonObject();
        // String.valueOf sends the ada as text, so 123 becomes "123" rather than the number 123
        // that the other bodies send.
        obj.addProperty("ada", String.valueOf(ada));
        obj.addProperty("province", province);
        return obj;
    }

    public static JsonObject createSaveOrderMessage(Context context, long businessAda, PdaGroupOrderDTO groupOrderDTO) {

        JsonObject obj = new JsonObject();
        obj.addProperty("ada", businessAda);
        MobileConfig mobileConfig = MobileConfig.getInstance(context);
        // The uid comes from MobileConfig.getSimImei. If that returns null, addProperty with a
        // null string stores a JSON null rather than throwing.
        String imei = mobileConfig.getSimImei(context);

        obj.addProperty("uid", imei);
        // The whole order DTO is nested under "groupDTO", next to ada and uid.
        obj.add("groupDTO", new Gson().toJsonTree(groupOrderDTO));

        return obj;
    }

    /**
     * {
     * tranId,
     * ada: 登录用户ada
     * }
     */
    public static JsonObject createGetInvoiceMessage(long ada, String tranId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        obj.addProperty("tranId", tranId);
        return obj;
    }

    public static JsonObject createUpdatePromotionMessage(PromotionRequest request) {
        Gson gson = new Gson();
        // A POJO serializes to a JsonObject, and the cast relies on that, so the request must be
        // non-null; by default Gson also leaves null fields out of the tree.
        JsonObject obj = (JsonObject) gson.toJsonTree(request);
        return obj;
    }

    public static JsonObject createCalculateDlyFeeInfoMessage(long ada, String[] tranIds) {
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        obj.add("tranIds", new Gson().toJsonTree(tranIds));
        return obj;
    }

    public static JsonObject createPayOrderMessage(OrderInfoRequest request) {
        Gson gson = new Gson();
        // Gson skips static fields by default, so the PAYMETHOD constants of OrderInfoRequest are
        // not sent; only the instance fields become keys.
        JsonObject object = (JsonObject) gson.toJsonTree(request);
        return object;
    }

    /**
     * Takes payMethod, grppfx, grpnum in that order, while createReOrderMessage takes grpnum
     * before grppfx; all are Strings, so swapped arguments still compile.
     */
    public static JsonObject createRepayOrderMessage(long ada, String payMethod, String grppfx, String grpnum) {
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        obj.addProperty("payMethod", payMethod);
        obj.addProperty("grppfx", grppfx);
        obj.addProperty("grpnum", grpnum);
        return obj;
    }

    public static JsonObject createCheckPasswdMessage(long ada, String passwd) {
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        // The password is sent under the key "psw".
        obj.addProperty("psw", passwd);
        return obj;
    }

    public static JsonObject createViewOrderMessage(OrderListRequest request) {
        Gson gson = new Gson();
        // pageNo and pageRowNum are sent as they stand, so call nextPage on the request before
        // building the body for the following page.
        JsonObject object = (JsonObject) gson.toJsonTree(request);
        return object;
    }

    public static JsonObject createOrderDetailsMessage(OrderDetailRequest request){
        Gson gson = new Gson();
        // Both the group pair and the order prefix/number pair are sent; the pair that the
        // constructor did not fill goes out as 0.
        JsonObject object = (JsonObject)gson.toJsonTree(request);
        return object;
    }

    public static JsonObject createReOrderMessage(long ada,String grpnum,String grppfx){
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        obj.addProperty("grpnum", grpnum);
        obj.addProperty("grppfx", grppfx);
        return obj;
    }

    public static JsonObject createGetQrcodeSetProductsMessage(long ada,String productId){
        JsonObject obj = new JsonObject();
        obj.addProperty("ada", ada);
        // The productId argument is sent under the key "setId".
        obj.addProperty("setId", productId);
        return obj;
    }

    public static JsonObject createErrorReportMessage(ErrorReport errorReport){
        JsonObject object = new JsonObject();
        // Unlike the other bodies, the report is nested one level down, under the capitalized key
        // "ErrorReport".
        object.add("ErrorReport",new Gson().toJsonTree(errorReport));
        return object;
    }
}
