/*
 * Builds a vertical list of TextView rows inside one PopupWindow. addItems appends rows and wires
 * each one to dismiss the window and report its index to the single registered listener.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 下拉选择框：每一项一行，点中后关闭并回调所选的序号。
 */
public class PopWindow extends PopupWindow {

    private Context context;
    private LinearLayout itemLayout;
    private OnItemClickListener onItemClickListener;

    public PopWindow(Context context) {
        super(context);
        this.context = context;
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(itemLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An opaque white background; focusable plus outside-touchable lets a tap outside or the
        // back key close the window.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Rows accumulate: a second call appends more rows, and their indexes restart at 0, so two
     * rows can report the same number.
     */
    public void addItems(CharSequence[] items) {
        // 12 dp converted to pixels; for example, a density of 2.0 gives 24 px of padding on every
        // side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            // The click listener captures a final copy of i, so each row reports its own index.
            final int which = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is dismissed before the callback runs, so the listener sees it
                    // already closed.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(which);
                    }
                }
            });
            itemLayout.addView(item);
        }
    }

    /**
     * The listener is read at click time, so setting it after addItems still takes effect, and
     * null silences clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int which);
    }
}
