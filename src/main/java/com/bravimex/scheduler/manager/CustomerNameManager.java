/*
 * Builds lightweight ContactEntity lists from CRM customer records and resolves a customer's
 * businessId by ada, all through MstbCrmCustomerInfoBusiness. Each finder replaces the
 * contactEntities field with a new list and returns that list, so a later call does not alter a
 * list an earlier caller already holds. The two finder overloads differ in source and copied
 * fields: one uses the current ShellSDK user and copies businessId, and the other reads all rows
 * from a given context without it.
 */
package com.bravimex.scheduler.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.scheduler.entity.ContactEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 【基础数据管理者】
 *
 */

public class CustomerNameManager extends BaseComponent {

    /**
     * Holds the list built by the most recent finder call.
     */
    private List<ContactEntity> contactEntities;

    /**
     * 查找所有 客户单
     *
     * @return 客户姓名
     */
    public List<ContactEntity> findAllCustomerNames() {
        contactEntities = new ArrayList<>();
        // Queries DTOs for the current ShellSDK context and user, passing an empty string as the
        // final argument.
        List<MstbCrmCustomerInfoDto> contacts = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(ShellSDK.getInstance().getCurrentContext(), ShellSDK.getInstance().getCurrentAda(), "");
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            ContactEntity contact = new ContactEntity();
            contact.setName(contacts.get(i).getName());
            contact.setAda(contacts.get(i).getAda());
            // Only this overload copies businessId onto the contact.
            contact.setBusinessId(contacts.get(i).getBusinessId());
            contactEntities.add(contact);
        }

        return contactEntities;
    }

    public List<ContactEntity> findAllCustomerNames(Context ctx) {
        contactEntities = new ArrayList<>();
        // Reads every customer row from the given context; businessId is left unset on the
        // resulting entities.
        List<MstbCrmCustomerInfo> contacts = MstbCrmCustomerInfoBusiness.getAll(ctx);
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            ContactEntity contact = new ContactEntity();
            contact.setName(contacts.get(i).getName());
            contact.setAda(contacts.get(i).getAda());
            contactEntities.add(contact);
        }

        return contactEntities;
    }

    /**
     * 通过ada查找businessid
     */
    public String getCustomerBusinessIdByAda(String Ada) {
        String businessId = "";
        List<MstbCrmCustomerInfo> customerInfo = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(ShellSDK.getInstance().getCurrentContext(), Ada);

        // A null or empty result keeps the empty string; with several matches only the first
        // businessId is returned.
        if (customerInfo != null && customerInfo.size() > 0) {
            businessId = customerInfo.get(0).getBusinessId();
        }
        return businessId;
    }
}
