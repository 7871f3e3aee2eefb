/*
 * Callback that fills a fresh SwipeMenu each time SwipeMenuListView opens a row's menu.
 */
package com.bravimex.scheduler.view.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
