/*
 * Response whose result is a list of Long values, with a desc string.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;

import java.util.List;

public class RevocationMsgResp extends BaseNetRespEntity {
    public List<Long> result;
    public String desc;
}
