/*
 * Network response whose result carries a list of message categories, alongside a plain string
 * desc.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;
import com.bravimex.message.center.entity.MsgCategory;

import java.util.List;

public class CategoryResp extends BaseNetRespEntity {
    public List<MsgCategory> result;
    public String desc;
}
