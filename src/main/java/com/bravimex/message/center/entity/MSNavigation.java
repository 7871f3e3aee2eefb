/*
 * Serializable holder pairing a url with a msgId string.
 */
package com.bravimex.message.center.entity;

import java.io.Serializable;

/**
 * 推动点击进入的navigation
 */
public class MSNavigation implements Serializable {
    public String url;
    public String msgId;
}
