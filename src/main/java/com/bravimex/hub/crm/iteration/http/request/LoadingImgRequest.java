/*
 * Request carrying a name, which starts as an empty string rather than null.
 */
package com.bravimex.hub.crm.iteration.http.request;

public class LoadingImgRequest extends CrmRequest {
    public String name = "";
}
