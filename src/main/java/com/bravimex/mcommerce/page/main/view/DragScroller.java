package com.bravimex.mcommerce.page.main.view;

/**
 * A class that is notified to scroll a view either left or right.
 *
 * {@hide}
 */
public interface DragScroller {
    /**
     * Scroll the view to the left.
     */
    void scrollLeft();

    /**
     * Scroll the view to the right.
     */
    void scrollRight();
}
