/*
 * Reads customer records through MstbCrmCustomerInfoDao and prepares them for list display. Most
 * single-record and list queries attach the customer's first picture, fetched from
 * MstbCrmCustomerPicBusiness by businessId, to the pic field. List results are reordered in place.
 * A leading run of entries whose nameFirstLetter is "#" moves to the end sorted by name, then
 * entries whose name starts with a digit move to the very end. The reordering helpers change and
 * return the same list they receive.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.common.lib.utils.RegExpUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.utils.FirstPinyinIndexUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 顾客信息
 */
public class MstbCrmCustomerInfoBusiness {
    
    public static List<MstbCrmCustomerInfo> getListOfMstbCrmCustomerInfoByAda(Context context, String ada) {
        // number2Last moves customers whose name starts with a digit to the end; pic is not filled
        // in here.
        return number2Last(new MstbCrmCustomerInfoDao(context).getListOfMstbCrmCustomerInfoByAda(ada));
    }
    /**
     * 根据业务id获取顾客信息
     * 
     * @param context 上下文
     * @param ownerAda 核心账号
     * @param businessId 顾客业务id
     * @return
     */
    public static MstbCrmCustomerInfoDto getByBusinessId2Dto(Context context, String ownerAda, String businessId) {
        MstbCrmCustomerInfoDto customerInfo = new MstbCrmCustomerInfoDao(context).getByBusinessId2Dto(ownerAda, businessId);
        // Only the first picture is attached; a customer with no pictures keeps pic unchanged.
        if(customerInfo != null){
            List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context, customerInfo.businessId);
            if (pics != null && pics.size() > 0) {
                customerInfo.pic = pics.get(0);
            }
        }
        return customerInfo;
    }
    public static List<MstbCrmCustomerInfo> getAll(Context context) {
        // Reads every record without an owner filter, and each record triggers one extra picture
        // query.
        List<MstbCrmCustomerInfo> customerInfoList = new MstbCrmCustomerInfoDao(context).queryForAll();
        if (customerInfoList != null) {
            for (MstbCrmCustomerInfo vo : customerInfoList) {
                List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context,
                        vo.businessId);
                if (pics != null && pics.size() > 0) {
                    vo.pic = pics.get(0);
                }
            }
        }

        return customerInfoList;
    }
    /**
     * 获取全部顾客总数
     * 
     * @param context
     * @param ada
     * @return
     */
    public static long getAllCount(Context context, String ada) {
        // Count for the given account; getListOfMstbCrmCustomerGroupDto_pad casts it to int for
        // its "全部顾客" entry.
        return new MstbCrmCustomerInfoDao(context).countOfAll(ada);
    }

    /**
     * 根据查询值获取顾客列表，将首字母为#的放到末尾
     * 
     * @param context
     * @param ownerAda
     * @param value
     * @return
     */
    public static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(Context context,
            String ownerAda, String value) {
        // Steps run inside out: query and attach pictures, move the leading "#" run to the end,
        // then move digit-led names last. Example: [P, Q, Amy, Bob] with P and Q under "#" and
        // named "_p" and "7q" becomes [Amy, Bob, 7q, _p], then [Amy, Bob, _p, 7q].
        return number2LastDto(getListOfMstbCrmCustomerInfoDtoSortNotLetter2Last(getListOfMstbCrmCustomerInfoDtoByValue(context, ownerAda, value)));
    }

    /**
     * 查询顾客列表
     * 
     * @param ownerAda
     * @param str
     * @return
     */
    private static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoByValue(Context context,
            String ownerAda, String str) {
        MstbCrmCustomerInfoDao customerInfoDao = new MstbCrmCustomerInfoDao(context);
        List<MstbCrmCustomerInfoDto> custormerDtos = customerInfoDao.queryList(ownerAda, str);
        // A null DAO result becomes a new empty list, so the sorting steps never receive null.
        if (custormerDtos != null) {
            for (MstbCrmCustomerInfoDto dto : custormerDtos) {
                List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context,
                        dto.businessId);
                if (pics != null && pics.size() > 0) {
                    dto.pic = pics.get(0);
                }
            }
            return custormerDtos;
        } else {
            return new ArrayList<MstbCrmCustomerInfoDto>();
        }
    }

    /**
     * 将顾客列表，将值为#的放到末尾
     * 
     * @param custormerDtos
     * @return
     */
    public static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoSortNotLetter2Last(
            List<MstbCrmCustomerInfoDto> custormerDtos) {
        List<MstbCrmCustomerInfoDto> custormers = new ArrayList<MstbCrmCustomerInfoDto>();
        if (custormerDtos != null && custormerDtos.size() > 0) {
            // k counts the leading "#" entries; the loop stops at the first other letter, so a "#"
            // entry further down stays put. Example: [#a, #b, C, #d] gives k = 2 and leaves #d in
            // place.
            int k = 0;
            for (int i = 0; i < custormerDtos.size(); i++) {
                if (custormerDtos.get(i).nameFirstLetter.equals("#")) {
                    k = i + 1;
                    custormers.add(custormerDtos.get(i));
                } else {
                    break;
                }
            }
            // Removing index 0 k times drops exactly the collected prefix.
            for (int i = 0; i < k; i++) {
                custormerDtos.remove(0);
            }
            if (custormers.size() > 0) {
                Collections.sort(custormers, new Comparator<MstbCrmCustomerInfoDto>() {
                    @Override
                    public int compare(MstbCrmCustomerInfoDto obj1, MstbCrmCustomerInfoDto obj2) {
                        // String.compareTo orders by UTF-16 code units, not by pinyin.
                        return obj1.name.compareTo(obj2.name);// 名称升序排列
                    }
                });
                // The "#" entries are appended after the remaining ones, and the input list itself
                // is the one modified and returned.
                custormerDtos.addAll(custormers);
            }

            return custormerDtos;
        } else {
            return custormerDtos;
        }
    }

    /**
     * 构造首字母索引列表
     * 
     * @param custormers
     * @return
     */
    public static List<FirstPinyinIndexDto> getListOfFirstPinyinIndexDto(List<MstbCrmCustomerInfoDto> custormers) {
        // Null or empty input yields a new empty list without calling FirstPinyinIndexUtil.
        if (custormers != null && custormers.size() > 0) {
            return FirstPinyinIndexUtil.getPinyinIndexMstbCrmCustomerInfoDto(custormers);
        } else {
            return new ArrayList<FirstPinyinIndexDto>();
        }
    }

    /**
     * 查询顾客列表
     * 
     * @param ownerAda
     * @param relateObjIdG 关系对象Id
     * @param relateType 关系类型
     * @param relateObjTypeT 关系对象类型
     * @return
     */
    public static List<MstbCrmCustomerInfoDto> getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(Context context,
            String ownerAda, String relateObjIdG, int relateType, String relateObjTypeT) {
        List<MstbCrmCustomerInfoDto> custormerDtos = new MstbCrmCustomerInfoDao(context).queryListByRelateObjIdAndType(
                ownerAda, relateObjIdG, relateType, relateObjTypeT);
        if (custormerDtos != null && custormerDtos.size() > 0) {
            // The "#" reordering runs before pictures are attached; it returns the same list, so
            // the loop still covers every entry.
            List<MstbCrmCustomerInfoDto> custormers = getListOfMstbCrmCustomerInfoDtoSortNotLetter2Last(custormerDtos);
            for (MstbCrmCustomerInfoDto dto : custormers) {
                List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context,
                        dto.businessId);
                if (pics != null && pics.size() > 0) {
                    dto.pic = pics.get(0);
                }
            }
            return number2LastDto(custormers);
        } else {
            // Both a null and an empty DAO result give a fresh empty list.
            return new ArrayList<MstbCrmCustomerInfoDto>();
        }
    }

    /**
     * 将开头是数字的数据放到末尾
     * 
     * @param customerDtoList
     * @return
     */
    private static List<MstbCrmCustomerInfoDto> number2LastDto(List<MstbCrmCustomerInfoDto> customerDtoList) {
        List<MstbCrmCustomerInfoDto> tmpLsit = new ArrayList<MstbCrmCustomerInfoDto>();

        // An entry counts as digit-led when RegExpUtil.isNumber accepts the first character of its
        // name; null or empty names are never moved.
        for (MstbCrmCustomerInfoDto dto : customerDtoList) {
            if (dto.name != null && dto.name.length() > 0){
                if(RegExpUtil.isNumber(dto.name.substring(0,1))){
                    tmpLsit.add(dto);
                }
            }
        }
        
        if(tmpLsit.size() > 0){
            // remove drops the first element equal to obs and add appends it, so moved entries
            // keep their relative order. Example: [1a, B, 2c, D] becomes [B, D, 1a, 2c].
            for(MstbCrmCustomerInfoDto obs : tmpLsit){
                customerDtoList.remove(obs);
                customerDtoList.add(obs);
            }
        }
        
        return customerDtoList;
    }
    
    /**
     * 将开头是数字的数据放到末尾
     * 
     * @param customerDtoList
     * @return
     */
    private static List<MstbCrmCustomerInfo> number2Last(List<MstbCrmCustomerInfo> customerDtoList) {
        List<MstbCrmCustomerInfo> tmpLsit = new ArrayList<MstbCrmCustomerInfo>();

        // Same steps as number2LastDto, applied to plain MstbCrmCustomerInfo entities.
        for (MstbCrmCustomerInfo dto : customerDtoList) {
            if (dto.name != null && dto.name.length() > 0){
                if(RegExpUtil.isNumber(dto.name.substring(0,1))){
                    tmpLsit.add(dto);
                }
            }
        }
        
        if(tmpLsit.size() > 0){
            for(MstbCrmCustomerInfo obs : tmpLsit){
                customerDtoList.remove(obs);
                customerDtoList.add(obs);
            }
        }
        
        return customerDtoList;
    }

    /**
     * 查询顾客列表
     * 
     * @param ownerAda 核心账号
     * @param relateObjIdG 分组业务Id
     * @param relateObjIdT 顾客业务Id
     * @param relateObjTypeT 关系对象类型
     * @return
     */
    public static List<MstbCrmCustomerInfoDto> queryListByRelateObjIdGAndRelateObjIdT(Context context,
            String ownerAda, String relateObjIdG, String relateObjIdT, String relateObjTypeT) {
        List<MstbCrmCustomerInfoDto> tmpLsit = new MstbCrmCustomerInfoDao(context).queryListByRelateObjIdGAndRelateObjIdT(
                ownerAda, relateObjIdG, relateObjIdT, relateObjTypeT);
        
        // A null DAO result is returned as null, unlike the other list queries here.
        if(tmpLsit != null){
            for (MstbCrmCustomerInfoDto dto : tmpLsit) {
                List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context, dto.businessId);
                if (pics != null && pics.size() > 0) {
                    dto.pic = pics.get(0);
                }
            }
            // Only the digit-led move is applied here; there is no "#" reordering.
            tmpLsit = number2LastDto(tmpLsit);
        }
        
        return tmpLsit;
    }
    
    /**
     * 根据手机号码获取顾客信息
     * 
     * @param context 上下文
     * @param ownerAda 核心账号
     * @param phoneNum 手机号
     * @return
     */
    public static MstbCrmCustomerInfo getByPhoneNum(Context context, String ownerAda, String phoneNum) {
        MstbCrmCustomerInfo customerInfo = new MstbCrmCustomerInfoDao(context).getByPhoneNum(ownerAda, phoneNum);
        // A phone number with no match returns null and skips the picture lookup.
        if(customerInfo != null){
            List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context, customerInfo.businessId);
            if (pics != null && pics.size() > 0) {
                customerInfo.pic = pics.get(0);
            }
        }
        return customerInfo;
    }
    
    
    // 同步数据相关请求方法
    public static List<MstbCrmCustomerInfo> getSyncData(Context context, String ada) {
        // Returns the DAO records as they are, with no picture and no reordering.
        return new MstbCrmCustomerInfoDao(context).getSyncData(ada);
    }
    
    public static MstbCrmCustomerInfo getByBusinessId(Context context, String ada, String businessId) {
        MstbCrmCustomerInfo v = new MstbCrmCustomerInfoDao(context).getByBusinessId(ada, businessId);
        // The picture is attached as in getByBusinessId2Dto, but on the entity type.
        if(v != null){
            List<MstbCrmCustomerPic> pics = MstbCrmCustomerPicBusiness.getListByRelateBusId(context, v.businessId);
            if (pics != null && pics.size() > 0) {
                v.pic = pics.get(0);
            }
        }
        return v;
    }
}
