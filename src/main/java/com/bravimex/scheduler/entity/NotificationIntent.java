/*
 * Serializable class with no fields, holding only an empty IntentType enum.
 */
package com.bravimex.scheduler.entity;

import java.io.Serializable;

public class NotificationIntent implements Serializable {

    enum IntentType {

    }

}
