/*
 * Invoice query result, carrying one InvoiceDTO in invoice.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.entity.InvoiceDTO;

public class InvoiceResponse extends ResponseResult{

    public InvoiceDTO invoice;
}
