package unnamed;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.plugin.ui.InitDialog;

/**
 * "No" on the quit-trade prompt: only the prompt closes, the initialising dialog stays.
 */
public class QuitCancelListener implements DialogInterface.OnClickListener
{
    /**
     * The dialog argument is not kept; this listener only closes the prompt it is attached to.
     */
    public QuitCancelListener(InitDialog initDialog)
    {
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
