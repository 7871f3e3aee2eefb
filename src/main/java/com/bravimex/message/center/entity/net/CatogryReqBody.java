/*
 * Request body for category queries; it carries only the application id.
 */
package com.bravimex.message.center.entity.net;

public class CatogryReqBody {
    public String appId;
}
