package com.bravimex.mcommerce.intf;

import android.content.Context;
import android.content.Intent;

import com.bravimex.message.center.intf.AbstractUnReadMessageUpdateListener;

/**
 * Turns unread-count updates into a broadcast that any registered receiver of
 * UPDATE_MSG_COUNT_ACTION gets.
 */
public class UnReadMsgListener extends AbstractUnReadMessageUpdateListener {
  private Context context;
  public static final String UPDATE_MSG_COUNT_ACTION = "UPDATE_MSG_COUNT_ACTION";

  public UnReadMsgListener(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public void onReceiverUnreadCount(int count) {
    Intent intent = new Intent();
    intent.setAction(UPDATE_MSG_COUNT_ACTION);
    // Receivers read the count from the "msgCount" extra.
    intent.putExtra("msgCount",count);
    context.sendBroadcast(intent);
  }
}
