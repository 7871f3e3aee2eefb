/*
 * Detects a leftward drag on a row and shows that row's menu in a PopupWindow lined up with the
 * row's right edge. Down events record the start point and row in both touch paths. A move that
 * counts as a swipe makes the list take over the gesture, and the matching up event cancels the
 * list's own press handling and opens the menu. openMenu builds buttons from a SwipeMenu filled by
 * the creator, and each button closes the popup before calling the listener.
 */
package com.bravimex.scheduler.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 左滑某一行，在行的右侧弹出该行的菜单按钮；点按钮回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

    public static abstract class OnMenuItemClickListener {
        public abstract void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private PopupWindow menuWindow;
    private float downX;
    private float downY;
    /**
     * Adapter position under the last down event, header rows included; INVALID_POSITION when the
     * touch missed every row.
     */
    private int downPosition = INVALID_POSITION;
    private final int swipeDistance;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three times the touch slop, used both as the minimum leftward distance and as the
        // maximum vertical drift.
        swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here as well because a child may consume it, in which case
        // onTouchEvent would not see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            // Returning true takes the rest of the gesture from the child, so the later up event
            // reaches onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && isSwipe(ev) && downPosition != INVALID_POSITION
                && downPosition >= getHeaderViewsCount() && downPosition < getCount() - getFooterViewsCount()) {
            // Only data rows between the header and footer ranges open a menu. A cancel copy is
            // sent first so the list drops its pressed state instead of treating the up as a
            // click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // Removes header rows to get a data index, e.g. a down at position 3 with 1 header
            // opens menu 2.
            openMenu(downPosition - getHeaderViewsCount());
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        // Leftward only: downX minus the current x must exceed swipeDistance while vertical drift
        // stays under it; with a slop of 8 the limit is 24, so a 30px left drag with 10px drift
        // counts.
        return downX - ev.getX() > swipeDistance && Math.abs(ev.getY() - downY) < swipeDistance;
    }

    /**
     * 打开某个数据行（不含表头）的菜单。
     */
    public void openMenu(final int position) {
        if (menuCreator == null) {
            return;
        }
        // The child index is relative to the first visible row; row is null when that position is
        // off screen.
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        final SwipeMenu menu = new SwipeMenu();
        // A new SwipeMenu is built on each open, and the button listeners below capture it.
        menuCreator.create(menu);
        LinearLayout layout = new LinearLayout(getContext());
        int totalWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            // Final copy of the loop index for the anonymous listener.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            totalWidth += item.getWidth();
        }
        // Dismisses any earlier popup so only one menu is open at a time.
        closeMenu();
        int height = row != null ? row.getHeight() : LinearLayout.LayoutParams.WRAP_CONTENT;
        // Focusable popup as wide as the sum of the button widths and as tall as the row.
        menuWindow = new PopupWindow(layout, totalWidth, height, true);
        menuWindow.setOutsideTouchable(true);
        if (row != null) {
            // The x offset moves the popup's right edge onto the row's right edge; a y offset of
            // minus the row height lifts it from below the row to over it.
            menuWindow.showAsDropDown(row, row.getWidth() - totalWidth, -row.getHeight());
        } else {
            // Used when the row is not visible: placed at the list's right edge, centred
            // vertically.
            menuWindow.showAtLocation(this, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    public void closeMenu() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        // Cleared even when the popup was not showing, so the next open starts fresh.
        menuWindow = null;
    }
}
