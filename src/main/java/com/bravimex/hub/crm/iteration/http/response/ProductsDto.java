/*
 * A plain data holder for one product: its code, two names and a double price.
 */
package com.bravimex.hub.crm.iteration.http.response;

/**
 * description:<br>
 * 产品同步返回的单个产品
 */
public class ProductsDto {
    public String code;
    public String name;
    public String fullName;
    public double price;
}
