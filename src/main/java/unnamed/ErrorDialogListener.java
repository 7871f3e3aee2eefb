/*
 * Confirming the plugin's error dialog leaves the pay plugin: the activity returns RESULT_CANCELED
 * with pay_result set to "cancel" and then finishes.
 */
package unnamed;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.IndexActivity;

/**
 * OK on the plugin's error dialog: the plugin closes.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener
{
    private final IndexActivity indexActivity;

    public ErrorDialogListener(IndexActivity indexActivity)
    {
        this.indexActivity = indexActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        PluginUtils.exitPayPlugin(indexActivity);
    }
}
