// Stand-in for the JPush client SDK's NotificationMessage (a shown notification handed to the receiver).
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
