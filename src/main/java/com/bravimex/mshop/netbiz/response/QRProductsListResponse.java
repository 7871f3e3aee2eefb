/*
 * Product ids returned for a QR code set, as strings.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

public class QRProductsListResponse extends ResponseResult{
    public String[] productsIds;
}
