/*
 * A dialog that answers key presses with an alert asking whether to quit the transaction. Confirm
 * and cancel go to QuitConfirmListener and QuitCancelListener, each given this dialog.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.unionpay.upomp.lthj.link.PluginLink;

import unnamed.QuitCancelListener;
import unnamed.QuitConfirmListener;

public class InitDialog extends Dialog
{
	private Context context;

	public InitDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public InitDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	public InitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        (new AlertDialog.Builder(context)).setTitle("退出交易").setMessage(PluginLink.getStringupomp_lthj_app_quitNotice_msg()).setPositiveButton(PluginLink.getStringupomp_lthj_str_ok(), new QuitConfirmListener(this)).setNegativeButton(PluginLink.getStringupomp_lthj_str_no(), new QuitCancelListener(this)).show();
		// Default Dialog key handling still runs after the alert appears, so a key keeps its
		// normal effect, such as back cancelling a cancelable dialog.
		return super.onKeyDown(keyCode, event);
	}
	
}
