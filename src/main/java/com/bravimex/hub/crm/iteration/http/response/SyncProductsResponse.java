/*
 * A product sync response; success defaults to false and data stays null until set.
 */
package com.bravimex.hub.crm.iteration.http.response;

import java.util.List;

/**
 * description:<br>
 * 产品同步 响应实体
 */
public class SyncProductsResponse {
    public boolean success = false;
    public List<ProductsDto> data;
}
