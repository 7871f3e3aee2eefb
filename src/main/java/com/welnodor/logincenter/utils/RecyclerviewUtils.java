/*
 * Caps a RecyclerView's height at a given number of rows.
 */
package com.welnodor.logincenter.utils;

import android.support.v7.widget.RecyclerView;

public class RecyclerviewUtils {
    /**
     * 最多显示几行
     */
    public static final void setFolderHeight(RecyclerView recyclerView, int max, int itemHeight) {
        // With no adapter, or an adapter with no items, the height is left unchanged.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            int count = Math.min(max, recyclerView.getAdapter().getItemCount());
            // For example, 10 items, max 3, item height 100 and padding 8 top and bottom give 316.
            // Only the params field is set, so the new height shows at the next layout pass.
            recyclerView.getLayoutParams().height = (itemHeight * (count)) + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        }
    }
}
