/*
 * Customer record with extra display data: an avatar, a count, two coupon dates, a reminder text
 * and selection flags.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;

public class MstbCrmCustomerInfoDto extends MstbCrmCustomerInfo {
    /**
     * 头像
     */
    public MstbCrmCustomerPic pic;

    // 以下是额外参数

    public Integer count0 = 0;

    public String newJoinCouponDate;

    public String sixPercentCouponDate;

    public boolean isYH = false;

    public String remindContext;

    public boolean isChecked;

    public boolean isSelected;

    public MstbCrmCustomerInfoDto() {

    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Reads and writes this class's own pic field, so the avatar set here is separate from
     * whatever the base class stores.
     */
    @Override
    public MstbCrmCustomerPic getPic() {
        return pic;
    }

    @Override
    public void setPic(MstbCrmCustomerPic pic) {
        this.pic = pic;
    }

}
