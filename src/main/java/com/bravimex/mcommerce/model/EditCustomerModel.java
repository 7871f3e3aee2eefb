package com.bravimex.mcommerce.model;

/**
 * 编辑中的客户。
 */
public class EditCustomerModel {
}
