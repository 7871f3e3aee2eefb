/*
 * Payment request serialized whole by createPayOrderMessage; the PAYMETHOD codes are static, so
 * Gson leaves them out of the body.
 */
package com.bravimex.mshop.netbiz.request;

import java.util.ArrayList;

public class OrderInfoRequest{
    public static final String PAYMETHOD_O = "O";
    public static final String PAYMETHOD_H = "H";
    public static final String PAYMETHOD_L = "L";

    public long ada;
    public String payMethod;
    public String[] tranIds;
    public String[] couponIds;
    public String[] couponAmts;
    public ArrayList<Invoice> invoices;
}
