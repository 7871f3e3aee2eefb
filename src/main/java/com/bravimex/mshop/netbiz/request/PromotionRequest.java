/*
 * Promotion update for one tranId, serialized whole by createUpdatePromotionMessage.
 */
package com.bravimex.mshop.netbiz.request;

import com.bravimex.mshop.entity.PromotionDTO;

import java.util.ArrayList;

public class PromotionRequest{
    public long ada;
    public String tranId;
    public ArrayList<PromotionDTO> promotions;
}
