package com.bravimex.message.center.entity;

/** 消息渠道
 * 0:FT1
 * 1:FT2
 * 2:PD
 * 3:DEV
 */
public class MSChannel {
    /**
     * Channel codes as ints 0 to 3, matching the class comment.
     */
    public static final int FT1 = 0;
    public static final int FT2 = 1;
    public static final int PD = 2;
    public static final int DEV = 3;
}
