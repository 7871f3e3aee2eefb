// Stand-in for the JPush client SDK's JPushLocalNotification (a local notification to be shown at a given time).
package cn.jpush.android.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class JPushLocalNotification implements Serializable {
    private long builderId;
    private long notificationId;
    private String title;
    private String content;
    private String extras;
    private long broadcastTime;

    /**
     * Only stored: a shown notification always takes the default builder's settings, while in the
     * JPush SDK this id picks the builder registered under it.
     */
    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }

    /** month 1-12, wall-clock time of GMT+8 (the SDK's time zone). */
    public void setBroadcastTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        broadcastTime = c.getTimeInMillis();
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
