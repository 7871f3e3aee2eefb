/*
 * Stand-in for the Getui push SDK's GTNotificationMessage.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String messageId;
    private final String content;

    public GTNotificationMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
