/*
 * Lays out children on a fixed 4-column, 3-row grid, sizing and placing each by the cell position
 * and span in its LayoutParams. onInterceptTouchEvent records which cell or widget a press landed
 * on without consuming the event; findAllVacantCells replaces that record with an occupancy map
 * from occupiedCells, which CellInfo.findCellForSpan and isVacant then search. The screen number
 * reported in CellInfo is this view's index in its parent.
 */
package com.bravimex.mcommerce.page.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravimex.hub.shellapp.model.Widget;

/**
 * 桌面的一屏：COLUMNS x ROWS 的格子，每个 widget 占 spanX x spanY 个格子。
 * 按下时 tag 为被按的格子（CellInfo），findAllVacantCells 之后 tag 为空闲格子信息。
 */
public class CellLayout extends ViewGroup {
    public static final int COLUMNS = 4;
    public static final int ROWS = 3;

    /**
     * 屏中全部 widget 的类型（app 屏只放 app widget）；空屏没有类型
     */
    private String widgetType;

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * 屏中已没有 widget 时清除它的类型，使它能再放任何 widget
     */
    public void resetWidgetTypeIfNeeded(Widget widget) {
        // Only an empty screen is cleared; while any child remains the type stays as set.
        if (getChildCount() == 0) {
            widgetType = null;
        }
    }

    public boolean[][] getOccupiedCells() {
        return occupiedCells(null);
    }

    private boolean[][] occupiedCells(View ignoreView) {
        // Indexed [column][row], so occupied[3][2] is the bottom-right cell.
        boolean[][] occupied = new boolean[COLUMNS][ROWS];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == ignoreView) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Spans running past the grid are cut at the edge and negative positions are skipped,
            // so out-of-range LayoutParams never index outside the array; a 2x1 widget at column 3
            // marks only column 3.
            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < COLUMNS; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < ROWS; y++) {
                    if (x >= 0 && y >= 0) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
        return occupied;
    }

    /**
     * Collects the free cells of this screen (occupied may be null: then this screen's own
     * children count, leaving out ignoreView), and keeps the result as the tag.
     */
    public CellInfo findAllVacantCells(boolean[][] occupied, View ignoreView) {
        CellInfo info = new CellInfo();
        // A caller-supplied map is kept as is; otherwise the map is built from this screen's
        // children, leaving out ignoreView.
        info.occupied = occupied != null ? occupied : occupiedCells(ignoreView);
        // -1 when this view is not inside a ViewGroup.
        info.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
        // Overwrites any press record that onInterceptTouchEvent stored.
        setTag(info);
        return info;
    }

    /**
     * Tags here must be CellInfo or null; any other tag makes this cast throw ClassCastException.
     */
    @Override
    public CellInfo getTag() {
        return (CellInfo) super.getTag();
    }

    public int[] pointToCell(int x, int y) {
        // Math.max(1, ...) keeps the division defined before layout, when the size is still 0.
        int cellW = Math.max(1, getWidth() / COLUMNS);
        int cellH = Math.max(1, getHeight() / ROWS);
        // Clamped to the grid: at width 1080 a cell is 270 wide, so x 600 gives column 2, x 2000
        // gives 7 clamped to 3, and x -10 truncates to 0.
        return new int[]{Math.max(0, Math.min(COLUMNS - 1, x / cellW)), Math.max(0, Math.min(ROWS - 1, y / cellH))};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Starts as the empty cell under the finger: cell null, span 1x1.
            CellInfo info = new CellInfo();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            info.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
            int[] cell = pointToCell(x, y);
            info.cellX = cell[0];
            info.cellY = cell[1];
            // Scans from the last child, which draws on top, so the top-most widget under the
            // finger wins; invisible children, such as a widget hidden by Workspace.startDrag, are
            // skipped.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    info.cell = child;
                    // A hit reports the widget's own top-left cell and span, not the cell that was
                    // touched.
                    info.cellX = lp.cellX;
                    info.cellY = lp.cellY;
                    info.spanX = lp.cellHSpan;
                    info.spanY = lp.cellVSpan;
                    break;
                }
            }
            setTag(info);
        }
        // Never intercepts; the press is only recorded and the event still reaches the children.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer cell size: 1080x900 gives 270x300 cells, so a 2x1 widget is measured exactly
        // 540x300; pixels left over by the division stay empty at the right and bottom.
        int cellW = width / COLUMNS;
        int cellH = height / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The width and height in the children's LayoutParams are ignored; only the spans
            // count.
            child.measure(MeasureSpec.makeMeasureSpec(cellW * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = (r - l) / COLUMNS;
        int cellH = (b - t) / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Position is the cell index times the cell size, so column 2 starts at x 540 with
            // 270-wide cells.
            int left = lp.cellX * cellW;
            int top = lp.cellY * cellH;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so addView with any other params goes through
        // generateLayoutParams below.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign params are replaced by a 1x1 cell at (0,0), dropping their values.
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            // MATCH_PARENT only satisfies the base class; measuring and layout here use the cell
            // fields.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }

    /**
     * 一个格子（cell 为其中的 widget 视图，空格子时为 null），或一屏的空闲格子
     */
    public static final class CellInfo {
        public View cell;
        /**
         * -1 marks a position not set, as in a CellInfo built by findAllVacantCells.
         */
        public int cellX = -1;
        public int cellY = -1;
        public int spanX = 1;
        public int spanY = 1;
        /**
         * -1 until set from the parent's child index.
         */
        public int screen = -1;
        /**
         * Set only by findAllVacantCells; in a CellInfo from a press it stays null and
         * findCellForSpan returns false.
         */
        boolean[][] occupied;

        /**
         * Writes into xy the first free cell (row by row) where spanX x spanY fits; false when
         * none does.
         */
        public boolean findCellForSpan(int[] xy, int spanX, int spanY) {
            if (occupied == null) {
                return false;
            }
            // Rows top to bottom, columns left to right within each row; a span larger than the
            // grid runs no loop and returns false. With (0,0), (0,1), (0,2) and (1,0) taken, a 2x1
            // span fits first at (2,0).
            for (int y = 0; y + spanY <= ROWS; y++) {
                for (int x = 0; x + spanX <= COLUMNS; x++) {
                    if (isVacant(x, y, spanX, spanY)) {
                        xy[0] = x;
                        xy[1] = y;
                        return true;
                    }
                }
            }
            return false;
        }

        boolean isVacant(int cellX, int cellY, int spanX, int spanY) {
            // The bounds check runs first so the array reads below stay inside the 4x3 map; a
            // 2-wide span at column 3 fails here.
            if (cellX < 0 || cellY < 0 || cellX + spanX > COLUMNS || cellY + spanY > ROWS) {
                return false;
            }
            for (int x = cellX; x < cellX + spanX; x++) {
                for (int y = cellY; y < cellY + spanY; y++) {
                    if (occupied[x][y]) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
