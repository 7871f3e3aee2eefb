// Stand-in for the coolerfall Daemon library (a native watchdog process that restarts a service). No
// native process here: the service is restarted by a repeating alarm at the given interval instead.
package com.coolerfall.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class Daemon {
    public static void run(Context context, Class<?> daemonServiceClazz, int interval) {
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, daemonServiceClazz),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval * 1000L, interval * 1000L, pi);
    }
}
