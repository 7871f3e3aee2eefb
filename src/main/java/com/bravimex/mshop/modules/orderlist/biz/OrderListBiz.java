/*
 * Keeps per-session order data in static maps that every instance shares. Child orders are stored
 * under an "ada,deliveryType" key. Under each child order's transaction ID the class stores copies
 * of its items and promotions, its coupons, invoice, invoice set, invoice type and a
 * promotion-used mark. Saving through saveChildOrders or the three-argument saveChildOrder spreads
 * the order's items and promotions into the tranId maps, and clearing an order removes every
 * tranId entry before dropping the order itself. Lookups go from ada and delivery number to the
 * child order, then through its tranId to the other maps, and resetShoppingCarts copies that state
 * onto cart entities. Each map is created on first save and set back to null by its clear-all
 * method, so every method checks for null before using it.
 */
package com.bravimex.mshop.modules.orderlist.biz;

import android.text.TextUtils;

import com.bravimex.mshop.entity.CouponDTO;
import com.bravimex.mshop.entity.InvoiceDTO;
import com.bravimex.mshop.entity.InvoiceSetEntity;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.PdaGroupOrderDTO;
import com.bravimex.mshop.entity.PdaItemDTO;
import com.bravimex.mshop.entity.PromotionDTO;
import com.bravimex.mshop.entity.ShoppingCartEntity;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressBiz;
import com.bravimex.mshop.netbiz.request.Invoice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * All state lives in static fields, so any number of instances see and change the same data.
 */
public class OrderListBiz {

    /**
     * Holds cloned item lists keyed by transaction ID, filled by the child-order save methods as
     * well as by direct savePdaItem calls.
     */
    private static HashMap<String, ArrayList<PdaItemDTO>> pdaItemsCache;
    private static HashMap<String, InvoiceSetEntity> invoiceSetCache;
    private static HashMap<String, InvoiceDTO> invoicesTypeCache;
    private static HashMap<String, Invoice> invoicesCache;
    //key: ada,deliveryType
    private static HashMap<String, PdaChildOrderDTO> childOrderCache;
    /**
     * Used as a set: each value equals its key, and only containsKey is ever asked of it.
     */
    private static HashMap<String, String> tranIdOfUsedPromotionCache;
    private static HashMap<String, ArrayList<PromotionDTO>> promotionsCache;
    private static HashMap<String, ArrayList<CouponDTO>> couponsCache;


    /**
     * Only the shipping address helper belongs to the instance; the caches above outlive any one
     * instance.
     */
    public OrderListBiz() {
        this.shippingAddressBiz = new ShippingAddressBiz();
    }

    private ShippingAddressBiz shippingAddressBiz;
    public void saveTranIdOfUsedPromotion(String key) {
        if(tranIdOfUsedPromotionCache == null) {
            tranIdOfUsedPromotionCache = new HashMap<String, String>();
        }
        // The save methods set this mark right after savePromotions, and only when an order has at
        // least one promotion.
        tranIdOfUsedPromotionCache.put(key, key);
    }

    public void clearTranIdOfUsedPromotion(String key) {
        if(tranIdOfUsedPromotionCache != null) {
            tranIdOfUsedPromotionCache.remove(key);
        }
    }

    public void clearAllTranIdOfUsedPromotion() {
        if(tranIdOfUsedPromotionCache != null) {
            tranIdOfUsedPromotionCache.clear();
            tranIdOfUsedPromotionCache = null;
        }
    }


    public boolean hasTranIdOfUsedPromotion(String key) {
        return tranIdOfUsedPromotionCache == null ? false : tranIdOfUsedPromotionCache.containsKey(key);
    }

    //保存PDA商品项
    public void savePdaItem(String key,
                            ArrayList<PdaItemDTO> pdaItems) {
        // Replaces any list already under the same key. A null list is stored as is, so
        // getPdaItemDTOs then returns null just as it does for a missing key.
        if(pdaItemsCache == null) {
            pdaItemsCache = new HashMap<String, ArrayList<PdaItemDTO>>();
        }
        pdaItemsCache.put(key, pdaItems);
    }

    //获取PDA商品项
    public ArrayList<PdaItemDTO> getPdaItemDTOs(String key) {
        return pdaItemsCache == null ? null : pdaItemsCache.get(key);
    }

    //清除PDA商品项
    public void clearPdaItemDTO(String key) {
        if(pdaItemsCache != null) {
            pdaItemsCache.remove(key);
        }
    }


    //Used to completely clear PDA items.
    public void clearAllPdaItemDTO() {
        if(pdaItemsCache != null) {
            pdaItemsCache.clear();
            pdaItemsCache = null;
        }
    }

    //保存一次性开票集合
    public void saveInvoiceSet(String key, InvoiceSetEntity invoiceSet) {
        if(invoiceSetCache == null) {
            invoiceSetCache = new HashMap<String, InvoiceSetEntity>();
        }
        invoiceSetCache.put(key, invoiceSet);
    }

    //获取一次性开票集合
    public InvoiceSetEntity getInvoiceSet(String key) {
        return invoiceSetCache == null ? null : invoiceSetCache.get(key);
    }

    //清除一次性开票集合
    public void clearInvoiceSet(String key) {
        if(invoiceSetCache != null) {
            invoiceSetCache.remove(key);
        }
    }

    //判断一次性开票集合是否存在
    public boolean hasInvoiceSet(String key) {
        // This can be true while getInvoiceSet returns null, because saveInvoiceSet stores a null
        // value under its key.
        return invoiceSetCache == null ? false : invoiceSetCache.containsKey(key);
    }



    //Used to completely clear invoice set data.
    public void clearAllInvoiceSet() {
        if(invoiceSetCache != null) {
            invoiceSetCache.clear();
            invoiceSetCache = null;
        }
    }

    //Save the type of invoice
    public void saveInvoiceType(String key, InvoiceDTO invoiceDTO) {
        if(invoicesTypeCache == null) {
            invoicesTypeCache = new HashMap<String, InvoiceDTO>();
        }
        invoicesTypeCache.put(key, invoiceDTO);
    }

    //Get the type of invoice
    public InvoiceDTO getInvoiceType(String key) {
        return invoicesTypeCache == null ? null : invoicesTypeCache.get(key);
    }

    //Clear the invoice types
    public void clearInvoiceType(String key) {
        if(invoicesTypeCache != null) {
            invoicesTypeCache.remove(key);
        }
    }

    //Determine whether the type of invoice exists
    public boolean hasInvoiceType(String key) {
        return invoicesTypeCache == null ? false : invoicesTypeCache.containsKey(key);
    }


    public void clearAllInvoiceType() {
        if(invoicesTypeCache != null) {
            invoicesTypeCache.clear();
            invoicesTypeCache = null;
        }
    }

    //保存发票信息
    public void saveInvoice(String key, Invoice invoice) {
        if(invoicesCache == null) {
            invoicesCache = new HashMap<String, Invoice>();
        }
        invoicesCache.put(key, invoice);
    }

    //获取发票信息
    public Invoice getInvoice(String key) {
        return invoicesCache == null ? null : invoicesCache.get(key);
    }

    //清除发票信息
    public void clearInvoice(String key) {
        if(invoicesCache != null) {
            invoicesCache.remove(key);
        }
    }

    //判断是否存在发票信息
    public boolean hasInvoice(String key) {
        // Answers whether the key is present, not whether the stored Invoice is non-null.
        return invoicesCache == null ? false : invoicesCache.containsKey(key);
    }

    //清除发票信息
    public void clearAllInvoice() {
        if(invoicesCache != null) {
            invoicesCache.clear();
            invoicesCache = null;
        }
    }

    //保存订单项
    public void saveChildOrders(PdaGroupOrderDTO pdaGroupOrderDTO) {
        // A null group or a null child list does nothing. Each child is stored under orderAda +
        // "," + deliveryType, so a later child with the same pair replaces an earlier one: two
        // children with ada 1001 and deliveryType 2 both map to "1001,2", and only the last one
        // stays.
        if(pdaGroupOrderDTO != null && pdaGroupOrderDTO.childOrderList != null) {
            for(PdaChildOrderDTO pdaChildOrderDTO : pdaGroupOrderDTO.childOrderList) {
                String key = pdaChildOrderDTO.orderAda + "," + pdaChildOrderDTO.deliveryType;

                if(childOrderCache == null) {
                    childOrderCache = new HashMap<String, PdaChildOrderDTO>();
                }
                childOrderCache.put(key, pdaChildOrderDTO);

                // Items are cloned one by one into a new list before they are cached under tranId.
                // A null or empty item list leaves any list already cached for that tranId in
                // place.
                if(pdaChildOrderDTO.items != null && pdaChildOrderDTO.items.size() != 0) {
                    try {
                        ArrayList<PdaItemDTO> pdaItemDTOList = new ArrayList<PdaItemDTO>();
                        for(PdaItemDTO pdaItemDTO : pdaChildOrderDTO.items) {
                            pdaItemDTOList.add((PdaItemDTO) pdaItemDTO.clone());
                        }
                        savePdaItem(pdaChildOrderDTO.tranId, pdaItemDTOList);
                    } catch(CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

                if(pdaChildOrderDTO.promotions != null && pdaChildOrderDTO.promotions.size() != 0) {
                    try {
                        ArrayList<PromotionDTO> _promotions =
                                new ArrayList<PromotionDTO>();
                        for(PromotionDTO promotion : pdaChildOrderDTO.promotions) {
                            _promotions.add((PromotionDTO) promotion.clone());
                        }
                        savePromotions(pdaChildOrderDTO.tranId,
                                       _promotions);
                        // The used-promotion mark is set only after the cloned list has been
                        // saved.
                        saveTranIdOfUsedPromotion(pdaChildOrderDTO.tranId);
                    } catch(CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //判断订单是否带有购买项
    public boolean isUsingPromotion(String tranId) {

        // Reads the promotions on the cached child order found by tranId, not promotionsCache, so
        // the result can differ from hasBuyingPromotion.
        boolean isUsingPromotion = false;

        PdaChildOrderDTO pdaChildOrderDTO = getChildOrderByTranId(tranId);
        if(pdaChildOrderDTO != null && pdaChildOrderDTO.promotions != null && pdaChildOrderDTO.promotions.size() != 0) {
            isUsingPromotion = true;
        }
        return isUsingPromotion;
    }



    /**
     * Does the same caching as saveChildOrders for one child, but takes the key from the arguments
     * rather than from the order's fields. ada must equal orderAda, or isError, which compares
     * orderAda, will not find an order that key lookups do find. The order must be non-null
     * because its fields are read.
     */
    public void saveChildOrder(long ada, int dlvWayNum, PdaChildOrderDTO pdaChildOrderDTO) {
        String key = ada + "," + dlvWayNum;
        if(childOrderCache == null) {
            childOrderCache = new HashMap<String, PdaChildOrderDTO>();
        }
        childOrderCache.put(key, pdaChildOrderDTO);

        //Save copies of the PDA items under the transaction ID
        if(pdaChildOrderDTO.items != null && pdaChildOrderDTO.items.size() != 0) {
            try {
                ArrayList<PdaItemDTO> pdaItemDTOs = new ArrayList<PdaItemDTO>();
                for(PdaItemDTO pdaItemDTO : pdaChildOrderDTO.items) {
                    pdaItemDTOs.add((PdaItemDTO) pdaItemDTO.clone());
                }
                savePdaItem(pdaChildOrderDTO.tranId, pdaItemDTOs);
            } catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        //Save copies of the promotions under the transaction ID
        if(pdaChildOrderDTO.promotions != null && pdaChildOrderDTO.promotions.size() != 0) {
            try {
                ArrayList<PromotionDTO> _promotions = new ArrayList<PromotionDTO>();
                for(PromotionDTO promotion : pdaChildOrderDTO.promotions) {
                    _promotions.add((PromotionDTO) promotion.clone());
                }
                savePromotions(pdaChildOrderDTO.tranId, _promotions);
                saveTranIdOfUsedPromotion(pdaChildOrderDTO.tranId);
            } catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    //保存订单项
    public void saveChildOrder(PdaChildOrderDTO pdaChildOrderDTO) {
        // Caches the order only. Unlike the other save methods, it leaves items, promotions and
        // the used-promotion mark untouched.
        if(childOrderCache == null) {
            childOrderCache = new HashMap<String, PdaChildOrderDTO>();
        }
        String key = pdaChildOrderDTO.orderAda + "," + pdaChildOrderDTO.deliveryType;
        childOrderCache.put(key, pdaChildOrderDTO);
    }

    // clear old child order information
    public void clearOldChildOrder(String old_key){
        // old_key must have the "ada,deliveryType" form. Every tranId-keyed entry is cleared
        // first, because once the order leaves the map nothing else leads back to its tranId.
        if (childOrderCache != null && childOrderCache.containsKey(old_key)) {
            PdaChildOrderDTO oldOrderDTO = getChilOrder(old_key);
            clearPromotion(oldOrderDTO.tranId);
            clearCoupon(oldOrderDTO.tranId);
            clearInvoice(oldOrderDTO.tranId);
            clearInvoiceSet(oldOrderDTO.tranId);
            clearInvoiceType(oldOrderDTO.tranId);
            clearPdaItemDTO(oldOrderDTO.tranId);
            clearTranIdOfUsedPromotion(oldOrderDTO.tranId);
            childOrderCache.remove(old_key);

        }



    }

    //清除指定订单项的会话数据
    public void clearChildOrder(int ada, int dlvWayNum) {
        if(childOrderCache != null) {
            // Builds the same key as the save methods, so ada 1001 and dlvWayNum 2 give "1001,2";
            // a key that is not cached does nothing.
            String key = ada + "," + dlvWayNum;
            if(childOrderCache.containsKey(key)) {
                PdaChildOrderDTO pdaChildOrderDTO = childOrderCache.get(key);
                clearPromotion(pdaChildOrderDTO.tranId);
                clearCoupon(pdaChildOrderDTO.tranId);
                clearInvoice(pdaChildOrderDTO.tranId);
                clearInvoiceSet(pdaChildOrderDTO.tranId);
                clearInvoiceType(pdaChildOrderDTO.tranId);
                clearPdaItemDTO(pdaChildOrderDTO.tranId);
                clearTranIdOfUsedPromotion(pdaChildOrderDTO.tranId);
                childOrderCache.remove(key);
            }
        }
    }

    //清除订单购买项会话
    public void clearPromotion(String tranId) {
        if(promotionsCache != null) {
            promotionsCache.remove(tranId);
        }
    }

    //清除订单使用优惠会话
    public void clearCoupon(String tranId) {
        if(couponsCache != null) {
            couponsCache.remove(tranId);
        }
    }

    //清除所有订单项的会话数据
    public void clearAllChildOrders() {
        // Empties every map of this class and also the home address cache of the shipping address
        // helper.
        if(childOrderCache != null) {
            childOrderCache.clear();
            childOrderCache = null;
        }

        // clear all Promotions data
        clearAllPromotions();

        // 清除所有订单使用的优惠券信息
        clearAllCoupons();

        // 清除所有订单开票的信息
        clearAllInvoice();

        // 清除一次性开票的持久化数据
        clearAllInvoiceSet();


        clearAllInvoiceType();

        // 清除PDA商品项
        clearAllPdaItemDTO();

        // 清除所有的是否使用购买项记录
        clearAllTranIdOfUsedPromotion();
        // 清除物流地址缓存
        shippingAddressBiz.clearHomeAddressesCache();
    }

    //清除所有的购买项会话信息
    public void clearAllPromotions() {
        if(promotionsCache != null) {
            promotionsCache.clear();
            promotionsCache = null;
        }
    }

    //清除所有的优惠数据记录
    public void clearAllCoupons() {
        if(couponsCache != null) {
            couponsCache.clear();
            couponsCache = null;
        }
    }

    //保存购买项
    public void savePromotions(String tranId,
                               ArrayList<PromotionDTO> promotions) {
        // A null list is ignored rather than stored, so getPromotions keeps returning the earlier
        // list for that tranId.
        if(promotions != null) {
            if(promotionsCache == null) {
                promotionsCache = new HashMap<String, ArrayList<PromotionDTO>>();
            }
            promotionsCache.put(tranId, promotions);
        }
    }

    //保存优惠项
    public void saveCoupons(String tranId,
                            ArrayList<CouponDTO> coupons) {
        // As with promotions, a null list leaves any earlier coupon list in place.
        if(coupons != null) {
            if(couponsCache == null) {
                couponsCache = new HashMap<String, ArrayList<CouponDTO>>();
            }
            couponsCache.put(tranId, coupons);
        }
    }

    //判断childOrderCache是否存在
    public boolean hasSaveChildOrder(long ada, int dlvWayNum) {
        // True only when an order is cached for "ada,dlvWayNum" and its tranId is non-empty; an
        // order cached without a tranId counts as not saved.
        if(childOrderCache == null) {
            return false;
        }

        String key = ada + "," + dlvWayNum;
        if(!childOrderCache.containsKey(key)) {
            return false;
        }

        String tranId = childOrderCache.get(key).tranId;
        return tranId == null || "".equals(tranId) ? false : true;
    }

    //判断是否存在订单项的会话数据
    public boolean hasSaveChildOrder(int dlvWayNum) {
        boolean res = false;

        // True once any cached order under this delivery number has a non-empty tranId. A null or
        // empty result from getChilOrders gives false.
        ArrayList<PdaChildOrderDTO> pdaChildOrderDTOList = getChilOrders(dlvWayNum);
        if(pdaChildOrderDTOList != null && pdaChildOrderDTOList.size() != 0) {
            for(PdaChildOrderDTO pdaChildOrderDTO : pdaChildOrderDTOList) {
                if(pdaChildOrderDTO.tranId != null && !"".equals(pdaChildOrderDTO.tranId)) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    public boolean hasBuyingPromotion(long ada, int dlvWayNum) {
        boolean res = false;

        // Checks only that a list is stored under the order's tranId, so an empty list still
        // counts.
        if(childOrderCache != null && promotionsCache != null) {
            String key = ada + "," + dlvWayNum;
            if(childOrderCache.containsKey(key)) {
                PdaChildOrderDTO pdaChildOrderDTO = childOrderCache.get(key);
                res = promotionsCache.containsKey(pdaChildOrderDTO.tranId);
            }
        }
        return res;
    }

    //判断是否使用优惠
    public boolean hasUsingCoupon(long ada, int dlvWayNum) {
        boolean res = false;

        // Same check as hasBuyingPromotion, but against couponsCache.
        if(childOrderCache != null && couponsCache != null) {
            String key = ada + "," + dlvWayNum;
            if(childOrderCache.containsKey(key)) {
                PdaChildOrderDTO pdaChildOrderDTO = childOrderCache.get(key);
                res = couponsCache.containsKey(pdaChildOrderDTO.tranId);
            }
        }
        return res;
    }

    //获取指定订单项的会话数据
    public PdaChildOrderDTO getChilOrder(String key) {
        return childOrderCache == null ? null : childOrderCache.get(key);
    }

    //Based on order transactions ID, access to sub-order data during the session
    public PdaChildOrderDTO getChildOrderByTranId(String tranId) {

        //Get the sub-sessions, and repetition, until you find the corresponding tranId, an order (one child) session
        if(childOrderCache != null) {
            // Scans every cached order in a linear pass, and the first whose tranId equals the
            // argument is returned. tranId must not be null, because equals is called on it.
            Collection<PdaChildOrderDTO> pdaChildOrderDTOs = childOrderCache.values();
            Iterator<PdaChildOrderDTO> iterator = pdaChildOrderDTOs.iterator();

            while(iterator.hasNext()) {
                //Current Sub
                PdaChildOrderDTO pdaChildOrderDTO = iterator.next();
                if(tranId.equals(pdaChildOrderDTO.tranId)) {
                    return pdaChildOrderDTO;
                }
            }
            return null;
        }
        return null;
    }

    //遍历所有订单项，返回指定配送方式下的子订单列表
    public ArrayList<PdaChildOrderDTO> getChilOrders(int dlvWayNum) {

        // Returns null, not an empty list, while nothing has been cached; once the map exists the
        // result is a list, which may be empty.
        ArrayList<PdaChildOrderDTO> childOrders = null;
        if(childOrderCache != null) {
            childOrders = new ArrayList<PdaChildOrderDTO>();
            Set<String> set = childOrderCache.keySet();
            Iterator<String> iterator = set.iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // The part after the comma is parsed as an int, so every key must end in an
                // integer: "1001,2" yields 2 and matches dlvWayNum 2. A non-numeric delivery part
                // throws NumberFormatException.
                int current_dlvWayNum = Integer.parseInt(key.split("\\,")[1]);
                if(current_dlvWayNum == dlvWayNum) {
                    childOrders.add(childOrderCache.get(key));
                }
            }
        }
        return childOrders;
    }

    //更新OrderListBiz中的订单项的会话数据到shoppingCarts中
    public void resetShoppingCarts(ArrayList<ShoppingCartEntity> shoppingCarts,
                                   int dlvWayNum) {
        if(childOrderCache != null && shoppingCarts != null) {
            // A fresh instance works here because the caches are static, so it reads the same
            // promotions, coupons and invoices.
            OrderListBiz orderListBiz = new OrderListBiz();

            for(ShoppingCartEntity shoppingCartEntity : shoppingCarts) {
                String key = shoppingCartEntity.ada + "," + dlvWayNum;
                if(childOrderCache.containsKey(key)) {

                    PdaChildOrderDTO pdaChildOrderDTO = childOrderCache.get(key);
                  //Copy the verification result of the child order
                if(pdaChildOrderDTO.isPass!=null&&!"".equals(pdaChildOrderDTO.isPass)){
                    shoppingCartEntity.hasErrorInfo = !Boolean.parseBoolean(pdaChildOrderDTO.isPass);
                    shoppingCartEntity.errorCode = pdaChildOrderDTO.errorCode;
                    shoppingCartEntity.errorMsg = pdaChildOrderDTO.errorMsg;
                }
                    //Modify the amount of goods goods into
                    shoppingCartEntity.shoppingAmount =
                            pdaChildOrderDTO.op;
                    //Update shopping cart BV
                    shoppingCartEntity.shoppingBv =
                            pdaChildOrderDTO.bv;
                    shoppingCartEntity.shoppingDp =
                            pdaChildOrderDTO.dp;

                    // reset whether is buying promotion
                    shoppingCartEntity.isBuyPromotion = false;
                    ArrayList<PromotionDTO> promotions = orderListBiz.getPromotions(pdaChildOrderDTO.tranId);
                    if(promotions != null) {
                        // Sums orderQuantity over the cached promotions. Quantities 0 and 3 give 3
                        // and mark the cart as buying a promotion, while all zeros leave it false.
                        // Any promotion with an error message also sets hasErrorInfo.
                        int orderQuantity = 0;
                        for(PromotionDTO promotionDTO : promotions) {
                            orderQuantity = orderQuantity + promotionDTO.orderQuantity;
                            if(!shoppingCartEntity.hasErrorInfo && !TextUtils.isEmpty(promotionDTO.errorMsg)) {
                                shoppingCartEntity.hasErrorInfo = true;
                            }
                        }
                        if(orderQuantity != 0) {
                            shoppingCartEntity.isBuyPromotion = true;
                        }
                    }

                    shoppingCartEntity.isUsedCoupon = false;
                    ArrayList<CouponDTO> coupons = orderListBiz.getCoupons(pdaChildOrderDTO.tranId);
                    if(coupons != null) {
                        // A costDP of -1 is skipped. Coupons with -1 and 5.0 give useDp 5.0, so
                        // the coupon counts as used, while only -1 values leave it unused.
                        double useDp = 0;
                        for(CouponDTO coupon : coupons) {
                            if(-1 != coupon.costDP) {
                                useDp = useDp + coupon.costDP;
                            }
                        }
                        if(0 != useDp) {
                            shoppingCartEntity.isUsedCoupon = true;
                        }
                    }

                    // hasCoupon follows the coupons on the order itself, whereas isUsedCoupon
                    // above follows couponsCache.
                    if(pdaChildOrderDTO.coupons != null && pdaChildOrderDTO.coupons.size() != 0) {
                        shoppingCartEntity.hasCoupon = true;
                    } else {
                        shoppingCartEntity.hasCoupon = false;
                    }

                    Invoice invoice = orderListBiz.getInvoice(pdaChildOrderDTO.tranId);
                    // An invoice is needed whenever a non-null Invoice is cached under the tranId.
                    shoppingCartEntity.isNeedInvoice = invoice == null ? false : true;
                    // 订单提示
                    shoppingCartEntity.orderTips = pdaChildOrderDTO.orderTips;
                }
            }
        }
    }

    //判断指定订单所属的返回信息是否正常，是否存在错误项
    public boolean isError(long ada, int dlvWayNum) {
        // Defaults to true: no cache, no order matching ada, or an unset isPass all count as an
        // error. Otherwise the first match decides, and isPass "true" means no error.
        ArrayList<PdaChildOrderDTO> pdaChildOrderDTOList = getChilOrders(dlvWayNum);
        if(pdaChildOrderDTOList != null) {
            for(PdaChildOrderDTO pc : pdaChildOrderDTOList) {
                if(pc.orderAda == ada && pc.isPass != null && !"".equals(pc.isPass)) {
                    return !Boolean.parseBoolean(pc.isPass);
                }
            }
        }
        return true;
    }

    //获取指定订单的购买项会话数据
    public ArrayList<PromotionDTO> getPromotions(String tranId) {
        return promotionsCache == null ? null : promotionsCache.get(tranId);
    }

    //获取指定订单的优惠数据
    public ArrayList<CouponDTO> getCoupons(String tranId) {
        return couponsCache == null ? null : couponsCache.get(tranId);
    }
}
