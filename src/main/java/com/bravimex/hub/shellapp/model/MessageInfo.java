/*
 * Serializable data holder for a message amount, a flag and a list of message ids, exposed only
 * through plain getters and setters.
 */
package com.bravimex.hub.shellapp.model;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {
    
    /**
     * Set independently of messageIds; nothing here keeps it equal to that list's size.
     */
    private int amount;
    
    private boolean hasUnRingState;

    private List<String> messageIds;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isHasUnRingState() {
        return hasUnRingState;
    }

    public void setHasUnRingState(boolean hasUnRingState) {
        this.hasUnRingState = hasUnRingState;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(List<String> messageIds) {
        this.messageIds = messageIds;
    }
    
}
