/*
 * Shows a short toast for an activity and does nothing when the activity is null.
 */
package com.bravimex.hub.crm.iteration.photo;

import android.app.Activity;
import android.widget.Toast;

public class NYToastUtil {

    public static void show(Activity activity, String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
