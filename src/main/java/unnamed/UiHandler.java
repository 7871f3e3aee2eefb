package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.IndexActivity;

/**
 * Main-thread handler of the plugin's tab screen: on MSG_RESIZE the bottom tab bar hides while the
 * window is SMALLER (keyboard up) and shows again when it is BIGGER.
 */
public class UiHandler extends Handler
{
    private final IndexActivity indexActivity;

    public UiHandler(IndexActivity indexActivity)
    {
        // Bound to the main looper, so messages sent from any thread touch views on the UI thread.
        super(Looper.getMainLooper());
        this.indexActivity = indexActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Other messages are ignored, and so is a tab bar not yet created. Any arg1 other than
        // SMALLER shows the bar.
        if(msg.what == IndexActivity.MSG_RESIZE && indexActivity.main_radio != null)
            indexActivity.main_radio.setVisibility(msg.arg1 == IndexActivity.SMALLER ? View.GONE : View.VISIBLE);
    }
}
