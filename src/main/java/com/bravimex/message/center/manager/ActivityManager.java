/*
 * Keeps a list of open Android activities, oldest first, so callers can add and remove them,
 * return to the first one, close all of them, or read the newest. The list is static, and each
 * constructor call replaces it with an empty one.
 */
package com.bravimex.message.center.manager;

import android.app.Activity;

import com.bravimex.message.center.component.SingleInstanceComponent;

import java.util.Iterator;
import java.util.LinkedList;

public class ActivityManager extends SingleInstanceComponent {

    private static LinkedList<Activity> stacks;

    public ActivityManager() {
        stacks = new LinkedList<>();
    }

    public boolean add(Activity activity) {
        return stacks.add(activity);
    }

    public boolean remove(Activity activity) {
        return stacks.remove(activity);
    }

    /**
     * 返回收件箱
     */
    public void backToTop() {
        // With one entry or none there is nothing above the first, so nothing happens; for example
        // [Main, A, B] ends as [Main] once A and B are finished.
        if (stacks.size() > 1) { // 存在两个以上
            int size = stacks.size();
            Activity index = stacks.get(0); // 保留主页
            for (int i = 0; i < size; i++) {
                Activity activity = stacks.get(i);
                if (i != 0) {
                    if (!activity.isDestroyed()) {
                        activity.finish();
                    }
                }
            }
            stacks.clear();
            stacks.add(index);
        }
    }

    public void exit() {
        Iterator<Activity> iterator = stacks.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            if (next != null) {
                next.finish();
            }
        }
        stacks.clear();
    }

    public Activity getCurrentActivity() {
        // Throws NoSuchElementException when the list is empty.
        Activity activity = stacks.getLast();
        return activity;
    }
}
