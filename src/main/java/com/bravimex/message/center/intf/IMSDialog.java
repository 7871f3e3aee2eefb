/*
 * Callbacks a dialog invokes: cancel, a click identified by an int, and dismissal.
 */
package com.bravimex.message.center.intf;

/**
 * MSDialog 的按钮回调
 */
public interface IMSDialog {
    void onCancel();

    void onClick(int which);

    void dismiss();
}
