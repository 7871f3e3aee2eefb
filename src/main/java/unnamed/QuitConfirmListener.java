/*
 * Confirming the quit prompt dismisses the initialising dialog, then finds the dialog's activity
 * and exits the pay plugin from it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.InitDialog;

/**
 * "OK" on the quit-trade prompt: closes the initialising dialog and leaves the pay plugin.
 */
public class QuitConfirmListener implements DialogInterface.OnClickListener
{
    private final InitDialog initDialog;

    public QuitConfirmListener(InitDialog initDialog)
    {
        this.initDialog = initDialog;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        initDialog.dismiss();
        Context context = initDialog.getContext();
        // The dialog's context may be a wrapper around the activity, so base contexts are
        // unwrapped until an Activity appears; if none does, nothing exits.
        while(!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper)context).getBaseContext();
        if(context instanceof Activity)
            PluginUtils.exitPayPlugin((Activity)context);
    }
}
