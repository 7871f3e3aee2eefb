// Stand-in for Apache Cordova 3.x's PluginResult: the answer a plugin sends to the page's callback.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a status and its message as JSON text.
 */
public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        // Gives the enum name as message, where Cordova uses a readable status text.
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.message = message.toString();
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.message = String.valueOf(i);
    }

    public void setKeepCallback(boolean b) {
        keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status.ordinal();
    }

    /** The message as a JSON value. */
    public String getMessage() {
        return message;
    }
}
