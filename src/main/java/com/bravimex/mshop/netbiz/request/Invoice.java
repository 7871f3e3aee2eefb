/*
 * Invoice entry of OrderInfoRequest, holding its InvoiceItem lines with tax code and title.
 */
package com.bravimex.mshop.netbiz.request;

import java.util.ArrayList;

public class Invoice{
    public String orderAda;
    public String companyAddress;
    public ArrayList<InvoiceItem> items;
    public String taxCode;
    public String title;
}
