package com.bravimex.common.lib.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，便于一次全部关闭
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private final List<Activity> stack = new ArrayList<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * Before adding, drops activities that are finishing or destroyed. It walks backwards so a
     * removal does not shift the indexes still to visit. An activity already in the stack is not
     * added twice.
     */
    public void addToStack(Activity activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity old = stack.get(i);
            if (old.isFinishing() || old.isDestroyed()) {
                stack.remove(i);
            }
        }
        if (!stack.contains(activity)) {
            stack.add(activity);
        }
    }

    /** 关闭并移出栈中全部Activity */
    public void finishAll() {
        // Loops over a copy, so changes to the stack made while finishing cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(stack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        stack.clear();
    }
}
