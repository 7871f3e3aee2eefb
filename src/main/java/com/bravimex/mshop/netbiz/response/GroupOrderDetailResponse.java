/*
 * Group order detail result: a list of GroupOrderDetail entries, plus the order type as a string.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.GroupOrderDetail;

import java.util.ArrayList;

public class GroupOrderDetailResponse extends ResponseResult{

    public ArrayList<GroupOrderDetail> groupOrderDetail;

    public String orderType;

}
