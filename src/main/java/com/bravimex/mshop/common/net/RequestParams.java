/*
 * Holds one API call: the endpoint, resolved through MShopConfigurations.getUrl when the object is
 * built, and a Gson JSON body. The body can be read back as a whole string or by key.
 */
package com.bravimex.mshop.common.net;

import com.bravimex.mshop.common.config.MShopConfigurations;
import com.google.gson.JsonObject;

import org.json.JSONException;

public class RequestParams
{
    public String url;
    public JsonObject body;
    
    
    //**----------------------init function define -----------------------**//
    public RequestParams(String url,JsonObject body){
    	// Stores the resolved URL, not the key that was passed in.
    	this.url = MShopConfigurations.getUrl(url);
    	this.body = body;
    }
    
    //**----------------------tool function define -----------------------**//

    public String toJsonString() throws JSONException
    {       
    	return this.body.toString();
    }
    
    public long getLongValue(String key) {
    	// Gson's get returns null for an absent key, so a missing key throws NullPointerException
    	// here.
    	return this.body.get(key).getAsLong();
    }
    
    public String getStringValue(String key) {
    	return this.body.get(key).getAsString();
    }
}
