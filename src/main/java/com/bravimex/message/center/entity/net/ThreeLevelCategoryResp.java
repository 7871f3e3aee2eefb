/*
 * Response whose result is a list of three-level categories, shaped like the other list responses.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;

import java.util.List;

public class ThreeLevelCategoryResp extends BaseNetRespEntity {
    public List<ThreeLevelMsgCategory> result;
    public String desc;
}
