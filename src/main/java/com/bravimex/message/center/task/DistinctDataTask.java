/*
 * Checks on the calling thread whether stored messages need deduplication, and if so runs
 * distinctData on a new thread; exceptions from construction or the check are printed and
 * swallowed.
 */
package com.bravimex.message.center.task;

import android.content.Context;
import android.util.Log;

import com.bravimex.message.center.business.MsgBusiness;

public class DistinctDataTask {

    public static void startDistinctData(Context context) {
        try {
            final MsgBusiness business = new MsgBusiness(context);
            if (business.isNeedDistinct()) {
                Log.i("startDistinctData", "----start-----");
                new Thread(()-> business.distinctData()).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
