/*
 * Response whose success flag starts true and whose picUrl starts null.
 */
package com.bravimex.hub.crm.iteration.http.response;

public class LoadingImgResponse {
    public boolean success = true;
    public String picUrl;

}
