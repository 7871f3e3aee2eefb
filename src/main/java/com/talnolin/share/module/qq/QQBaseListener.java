/*
 * A QQ SDK IUiListener whose callbacks all do nothing, so a subclass overrides only the outcomes
 * it needs to handle.
 */
package com.talnolin.share.module.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQBaseListener implements IUiListener{
    @Override
    public void onComplete(Object response) {
    }

    protected void doComplete(JSONObject values){

    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }
}
