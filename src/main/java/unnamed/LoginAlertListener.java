package unnamed;

import android.content.DialogInterface;

import com.unionpay.upomp.lthj.link.PluginLink;
import com.unionpay.upomp.lthj.plugin.ui.IndexActivity;

/**
 * OK on the "log in first" prompt: goes to the account tab, where the user logs in.
 */
public class LoginAlertListener implements DialogInterface.OnClickListener
{
    private final IndexActivity indexActivity;

    public LoginAlertListener(IndexActivity indexActivity)
    {
        this.indexActivity = indexActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Checking through main_radio fires the group's checked-change listener, as a tap would.
        // The dialog is not dismissed here.
        indexActivity.main_radio.check(PluginLink.getIdupomp_lthj_radio_button1());
    }
}
