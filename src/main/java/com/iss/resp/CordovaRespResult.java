/*
 * Holds a status, a message and an error code, with OK and FAILED as the status values. It renders
 * them either as a JSONObject or as a brace-wrapped string with single-quoted values.
 */
package com.iss.resp;

import org.json.JSONException;
import org.json.JSONObject;

public class CordovaRespResult {
    public final static String OK = "Y";
    public final static String FAILED = "N";

    public String status;
    public String msg;
    public String errorCode;

    public JSONObject toJSONObject(){
        JSONObject ret = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the JSON rather than stored as null.
            ret.put("msg", this.msg);
            ret.put("status", this.status);
            ret.put("errorCode", this.errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' here, unlike in toJSONObject.
        StringBuilder sb = new StringBuilder("{");
        sb.append("status:").append("'").append(this.status).append("'");
        sb.append(", ");
        sb.append("msg:").append("'").append(this.msg).append("'");
        sb.append(", ");
        sb.append("errorCode:").append("'").append(this.errorCode).append("'");

        sb.append("}");
        return sb.toString();
    }
}
