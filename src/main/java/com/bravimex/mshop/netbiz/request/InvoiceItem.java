/*
 * One invoice line: an item code and its amount, both strings.
 */
package com.bravimex.mshop.netbiz.request;

public class InvoiceItem{
    public String amount;
    public String itemCode;
}
