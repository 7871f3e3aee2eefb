package com.bravimex.hub.sr.pad.view;

import android.content.Context;

/**
 * SR 页面的对话框: 沿用公共 DialogManager, loading 不可取消
 */
public class DialogManager extends com.bravimex.common.lib.DialogManager {

    /**
     * The one-argument form always passes false; the inherited two-argument form can still be
     * called.
     */
    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, false);
    }
}
