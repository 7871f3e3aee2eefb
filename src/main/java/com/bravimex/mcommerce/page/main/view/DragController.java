package com.bravimex.mcommerce.page.main.view;

import android.view.View;

/**
 * <p>Interface to control a drag operation. Classes implementing this interface
 * are able to initiate a drag operation and to respond to drop events.</p>
 *
 * {@hide}
 */
public interface DragController {
    /**
     * These are plain static fields with no final, so any code can change them; dragAction values
     * are compared against whatever they hold.
     */
    public static int DRAG_ACTION_MOVE = 0;
    public static int DRAG_ACTION_COPY = 1;

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    interface DragListener {

        /**
         * A drag has begun
         *
         * @param source An object representing where the drag originated
         * @param info The data associated with the object that is being dragged
         * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
         *        or {@link DragController#DRAG_ACTION_COPY}
         */
        void onDragStart(View tag,DragSource source, Object info, int dragAction);

        /**
         * The drag has eneded
         */
        void onDragEnd();
    }

    /**
     * Starts a drag.
     *
     * @param v The view that is being dragged
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link #DRAG_ACTION_MOVE} or
     *        {@link #DRAG_ACTION_COPY}
     */
    void startDrag(View v, DragSource source, Object dragInfo, int dragAction);

    /**
     * Add a DragListener
     *
     * @param l The DragListener
     */
    void setDragListener(DragListener l);

    /**
     * Remove a previously installed DragListener.
     *
     * @param l The DragListener
     */
    void removeDragListener(DragListener l);
}
