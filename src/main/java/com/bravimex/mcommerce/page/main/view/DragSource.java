package com.bravimex.mcommerce.page.main.view;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 *
 * {@hide}
 */
public interface DragSource {
    /**
     * This method is called to determine if the DragSource has dropped the DragView
     * at the end of the drag operation to a place that can handle the DragView.
     *
     * @param target The DropTarget that has the DragView
     * @param success Whether the DragView was dropped on a DropTarget that can handle it
     */
    void onDropCompleted(View target, boolean success);
    
    /**
     * Gives the source the controller it should use to start its drags.
     */
    void setDragger(DragController dragger);
}
