package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.unionpay.upomp.lthj.link.PluginLink;
import com.unionpay.upomp.lthj.plugin.ui.IndexActivity;

public class PluginUtils
{
    /**
     * Leaves the pay plugin; nothing was paid, so the caller gets "cancel".
     */
    public static void exitPayPlugin(Activity activity)
    {
        // The result must be set before finish, because it is handed to the caller when the
        // activity finishes.
        activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        activity.finish();
    }

    public static void exitUserPlugin(Activity activity)
    {
        // No result is set, so the caller sees RESULT_CANCELED with no data.
        activity.finish();
    }

    /**
     * Hides the middle of a mobile number, e.g. 13812345678 shows as 138****5678; a number of
     * seven characters or fewer shows as it is, null as "".
     */
    public static String formatMobileNumber(String mobileNumber)
    {
        if(mobileNumber == null)
            return "";
        if(mobileNumber.length() <= 7)
            return mobileNumber;
        // There are always exactly four stars. An 8-character 12345678 becomes 123****5678, longer
        // than the input.
        return mobileNumber.substring(0, 3) + "****" + mobileNumber.substring(mobileNumber.length() - 4);
    }

    /**
     * Started for user management only, the plugin has no trade: say so and stay on the account tab.
     */
    public static void handleTradeTab(IndexActivity indexActivity)
    {
        Toast.makeText(indexActivity, "用户管理模式下没有交易", Toast.LENGTH_SHORT).show();
        // The toast shows first, then selection returns to the account tab.
        indexActivity.main_radio.check(PluginLink.getIdupomp_lthj_radio_button1());
    }
}
