/*
 * Receives the Alipay authorization result as a JSON string built from the SDK's result map.
 */
package com.bravimex.hub.sr.pad.ali;

public interface AuthCallback {

    public void onAuthComplete(String result);
}
