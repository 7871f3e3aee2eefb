/*
 * Request copy of customer info: create copies the base fields and each customer attribute from
 * the local entity one to one.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

public class MstbCrmCustomerInfoReq extends BaseEntityReq {
    public String name; // 姓名
    public String nameFirstLetter; // 名字首字母
    public String namePinyin; // 名字拼音
    public String ada; // ada
    public String expireDate; // 有效期
    public String phoneNum; // 手机号
    public String idCardNo; // 身份证号
    public String introduce; // 介绍人
    public Integer dstTypeCde;
    public String authExpireDate; // 授权专家有效期
    /**
     * The defaults of 0, 1, 0, 0 and 0 on amplusPoint, amplusPointType, syncFromEcard,
     * isAuthAmplus and channel survive only when create receives null. Otherwise the entity's
     * values, nulls included, replace them.
     */
    public  Integer amplusPoint=0; // 授权专家优享币
    public String amplusPointExpireDate; // 授权专家优享币有效期
    public Integer amplusPointType=1; // 优享币类型
    public String ecardSyncTime; // 电子证书信息最近的更新时间
    public Integer  syncFromEcard=0; // 信息是否来自电子证书
    public Integer isAuthAmplus=0; // 是否是授权专家
    public Integer channel=0;

    public static MstbCrmCustomerInfoReq create(MstbCrmCustomerInfo entity) {
        MstbCrmCustomerInfoReq dataReq = new MstbCrmCustomerInfoReq();
        // The copies are plain assignments, so the request shares the entity's String and Integer
        // references; both types are immutable.
        if (entity != null) {
            dataReq.businessId = entity.businessId;
            dataReq.md5 = entity.md5;
            dataReq.ownerada = entity.ownerada;
            dataReq.status = entity.status;
            dataReq.createTime = entity.createTime;
            dataReq.updateTime = entity.updateTime;

            dataReq.name = entity.name;
            dataReq.nameFirstLetter = entity.nameFirstLetter;
            dataReq.namePinyin = entity.namePinyin;
            dataReq.ada = entity.ada;
            dataReq.expireDate = entity.expireDate;
            dataReq.phoneNum = entity.phoneNum;
            dataReq.idCardNo = entity.idCardNo;
            dataReq.introduce = entity.introduce;
            dataReq.dstTypeCde = entity.dstTypeCde;
            dataReq.authExpireDate = entity.authExpireDate;
            // No defaulting here: a null amplusPoint on the entity overwrites the 0 set above.
            dataReq.amplusPoint = entity.amplusPoint;
            dataReq.amplusPointExpireDate = entity.amplusPointExpireDate;
            dataReq.amplusPointType = entity.amplusPointType;
            dataReq.ecardSyncTime = entity.ecardSyncTime;
            dataReq.syncFromEcard = entity.syncFromEcard;
            dataReq.isAuthAmplus = entity.isAuthAmplus;
            dataReq.channel = entity.channel;
        }
        return dataReq;
    }
}
