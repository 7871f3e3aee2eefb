/*
 * Holds CellLayout screens side by side, each exactly the workspace's size, and shows one by
 * scrolling to its index times the width. A sideways move over a tenth of the width is
 * intercepted, and on release a page turns when it exceeds a quarter. In a drag it is source,
 * target and scroller for the DragController given to setDragger: startDrag hides the pressed
 * widget, onDrop moves it to a free cell on the current screen and updates its WidgetInfo, and
 * onDropCompleted shows it again.
 */
package com.bravimex.mcommerce.page.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.mcommerce.R;

/**
 * 桌面：横向分页的多屏 CellLayout。左右滑动翻屏，编辑模式下拖动 widget 到当前屏的空格子。
 */
public class Workspace extends ViewGroup implements DragSource, DropTarget, DragScroller {
    /**
     * Index of the shown screen; it changes only in setCurrentScreen, which clamps it.
     */
    private int mCurrentScreen;
    private DragController mDragger;
    /**
     * The pressed cell during a drag, null otherwise; onDrop and onDropCompleted read it.
     */
    private CellLayout.CellInfo mDragInfo;
    private float mDownX;
    /**
     * True once the current gesture moved far enough sideways to count as a page swipe.
     */
    private boolean mScrolling;

    public Workspace(Context context) {
        super(context);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setCurrentScreen(int currentScreen) {
        // Clamped to existing screens: with 3 screens a request for 5 gives 2 and a scroll of 2 x
        // 1080 = 2160; with no screens it gives 0.
        mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        scrollTo(mCurrentScreen * getWidth(), 0);
        invalidate();
    }

    public void snapToScreen(int whichScreen) {
        // Jumps without animation; it only forwards to setCurrentScreen.
        setCurrentScreen(whichScreen);
    }

    public void snapToDestination() {
        int width = getWidth();
        // Picks the screen holding the viewport's middle: scroll 1700 at width 1080 gives (1700 +
        // 540) / 1080 = 2; before layout, with width 0, the screen stays.
        snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentScreen);
    }

    public void addInScreen(View child, int screen, int x, int y, int spanX, int spanY) {
        // screen must be an existing index holding a CellLayout; the position and span are used as
        // given, with no vacancy check.
        CellLayout group = (CellLayout) getChildAt(screen);
        group.addView(child, new CellLayout.LayoutParams(x, y, spanX, spanY));
    }

    /**
     * 在最后加一个空屏，返回它的序号
     */
    public int generateNewScreen() {
        // Inflated without attaching so addView places it last; the layout's root must be a
        // CellLayout or the cast fails.
        CellLayout cellLayout = (CellLayout) LayoutInflater.from(getContext()).inflate(R.layout.sa_workspace_screen, this, false);
        addView(cellLayout);
        return getChildCount() - 1;
    }

    /**
     * Drops the screens that hold no widget (one screen always stays) and renumbers the page
     * index of the widgets on the screens that follow.
     */
    public void removeVacantCellLayout() {
        // Walks backwards so a removal does not shift screens not yet visited, and stops once one
        // screen is left: three empty screens lose the last two and keep screen 0.
        for (int i = getChildCount() - 1; i >= 0 && getChildCount() > 1; i--) {
            if (((ViewGroup) getChildAt(i)).getChildCount() == 0) {
                removeViewAt(i);
            }
        }
        // Removing a screen shifts later ones down, so each WidgetInfo gets its screen's new
        // index; with screen 1 gone, widgets on old screen 2 get page 1.
        for (int screen = 0; screen < getChildCount(); screen++) {
            ViewGroup cellLayout = (ViewGroup) getChildAt(screen);
            for (int i = 0; i < cellLayout.getChildCount(); i++) {
                Object tag = cellLayout.getChildAt(i).getTag();
                if (tag instanceof WidgetInfo) {
                    ((WidgetInfo) tag).setPageIndex(screen);
                }
            }
        }
        // Re-clamps the current index in case its screen was removed.
        setCurrentScreen(mCurrentScreen);
    }

    public View getViewForTag(Object tag) {
        for (int screen = 0; screen < getChildCount(); screen++) {
            ViewGroup cellLayout = (ViewGroup) getChildAt(screen);
            for (int i = 0; i < cellLayout.getChildCount(); i++) {
                View child = cellLayout.getChildAt(i);
                // Matches by identity (==), not equals.
                if (child.getTag() == tag) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 当前屏的空闲格子
     */
    public CellLayout.CellInfo findAllVacantCells(boolean[][] occupied) {
        CellLayout current = (CellLayout) getChildAt(mCurrentScreen);
        // A null map means the screen's own widgets are counted; the result also becomes that
        // screen's tag.
        return current.findAllVacantCells(occupied, null);
    }

    public boolean allowLongPress() {
        // Long presses are refused while the current gesture is a swipe.
        return !mScrolling;
    }

    public void startDrag(CellLayout.CellInfo cellInfo) {
        // cellInfo.cell must be the pressed widget view, as recorded by CellLayout on a press, and
        // setDragger must have run; the widget is hidden while DragLayer draws it under the
        // finger, and its tag travels as the drag info.
        View child = cellInfo.cell;
        mDragInfo = cellInfo;
        // The drag is recorded as starting from the screen now shown.
        mDragInfo.screen = mCurrentScreen;
        child.setVisibility(INVISIBLE);
        mDragger.startDrag(child, this, child.getTag(), DragController.DRAG_ACTION_MOVE);
    }

    @Override
    public void setDragger(DragController dragger) {
        mDragger = dragger;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
        // The widget is shown again whether or not the drop moved it, so a refused move leaves it
        // visible in its old cell.
        if (mDragInfo != null && mDragInfo.cell != null) {
            mDragInfo.cell.setVisibility(VISIBLE);
        }
        mDragInfo = null;
    }

    /**
     * x, y are in this view's coordinates. The widget moves to the cell under the point on the
     * current screen when its span is free there; its WidgetInfo takes the new place.
     */
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // Drops not started by this workspace's startDrag are ignored.
        if (mDragInfo == null || mDragInfo.cell == null) {
            return;
        }
        View cell = mDragInfo.cell;
        CellLayout target = (CellLayout) getChildAt(mCurrentScreen);
        // Converts to the current screen's own coordinates: after snapping, the screen's left
        // equals the scroll, so on screen 1 at width 1080 both are 1080 and x 300 stays 300,
        // column 1 with 270-wide cells.
        int[] xy = target.pointToCell(x - target.getLeft() + getScrollX(), y - target.getTop());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) cell.getLayoutParams();
        // Leaving the dragged widget out lets it move onto cells it covers now; a 2x1 widget at
        // (0,0) can shift to (1,0).
        CellLayout.CellInfo vacant = target.findAllVacantCells(null, cell);
        // The pointed cell becomes the widget's new top-left; if its span does not fit there, as a
        // 2-wide widget at column 3, nothing moves.
        if (!vacant.isVacant(xy[0], xy[1], lp.cellHSpan, lp.cellVSpan)) {
            return;
        }
        ((ViewGroup) cell.getParent()).removeView(cell);
        // The old parent may be another screen, so the widget can change screens; its span is
        // kept.
        target.addView(cell, new CellLayout.LayoutParams(xy[0], xy[1], lp.cellHSpan, lp.cellVSpan));
        // A WidgetInfo tag follows the move with page, column and row.
        if (cell.getTag() instanceof WidgetInfo) {
            WidgetInfo info = (WidgetInfo) cell.getTag();
            info.setPageIndex(mCurrentScreen);
            info.setColumnIndex(xy[0]);
            info.setRowIndex(xy[1]);
        }
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // Every drop is accepted here; onDrop itself decides whether anything moves.
        return true;
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle) {
        // No drop location estimate is given.
        return null;
    }

    @Override
    public void scrollLeft() {
        // Out-of-range indices are clamped by setCurrentScreen, so turning past the first or last
        // screen leaves it in place.
        snapToScreen(mCurrentScreen - 1);
    }

    @Override
    public void scrollRight() {
        snapToScreen(mCurrentScreen + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sideways movement over a tenth of the width, 108 px at 1080, takes the gesture
                // from the children.
                if (Math.abs(ev.getX() - mDownX) > getWidth() / 10) {
                    mScrolling = true;
                }
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event; after an interception the down x
                // stored by onInterceptTouchEvent stays in use.
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = ev.getX() - mDownX;
                // A release more than a quarter width away turns the page: at 1080 wide, dx below
                // -270 goes right, above 270 goes left, anything between stays.
                if (dx < -getWidth() / 4) {
                    scrollRight();
                } else if (dx > getWidth() / 4) {
                    scrollLeft();
                }
                mScrolling = false;
                return true;
        }
        // All events are consumed so the gesture stays with the workspace.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each screen gets exactly the workspace's size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Screen i sits at x = i times the width, one screen-width apart.
            child.layout(i * width, 0, i * width + width, b - t);
        }
        // Scrolling again after layout keeps the current screen in view when the size changes.
        scrollTo(mCurrentScreen * width, 0);
    }
}
