package com.bravimex.mcommerce.page.main.view;

import android.graphics.Rect;

/**
 * Interface defining an object that can receive a drag.
 *
 * {@hide}
 */
public interface DropTarget {
    /**
     * Handle an object being dropped on the DropTarget.
     * Drag状态，抬起手指
     *
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param dragInfo Data associated with the object being dragged
     */
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * A drag has entered this DropTarget.
     * 拖动进入，做边界处理
     */
    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called while a drag is happening on this DropTarget. This might be a
     * good place to do some animation, for example.
     * 拖动在掌中，做动画
     *
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param dragInfo Data associated with the object being dragged
     */
    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called when we are no longer targetting this DropTarget.
     * 拖动完全退出的时候
     *
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param dragInfo Data associated with the object being dragged
     */
    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo);

    /**
     * Check if a drop action can occur at, or near, the requested location.
     * 检查放下位置是否可行
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the
     *            original touch happened
     * @param yOffset Vertical offset with the object being dragged where the
     *            original touch happened
     * @param dragInfo Data associated with the object being dragged
     * @return True if the drop will be accepted, false otherwise.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo);

    /**
     * Estimate the surface area where this object would land if dropped at the
     * given location.
     *
     * @param source DragSource where the drag started
     * @param x X coordinate of the drop location
     * @param y Y coordinate of the drop location
     * @param xOffset Horizontal offset with the object being dragged where the original
     *          touch happened
     * @param yOffset Vertical offset with the object being dragged where the original
     *          touch happened
     * @param dragInfo Data associated with the object being dragged
     * @param recycle {@link Rect} object to be possibly recycled.
     * @return Estimated area that would be occupied if object was dropped at
     *         the given location. Should return null if no estimate is found,
     *         or if this target doesn't provide estimations.
     */
    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo, Rect recycle);
}
