/*
 * ListView with pull-to-refresh and load-more. A header TextView is hidden by negative top
 * padding, and a footer TextView starts out GONE. onTouchEvent follows a downward drag that starts
 * with the list at the top and reveals the header by half the finger distance; releasing past
 * headerHeight sets refreshing and calls onRefresh. onScroll calls onLoadMore when the last row
 * comes into view. The refreshing and loadingMore flags block repeats until the caller calls
 * onRefreshComplete or onLoadMoreComplete.
 */
package com.bravimex.common.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。刷新/加载完成后由调用方通知onRefreshComplete/onLoadMoreComplete
 */
public class OSRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 48dp in pixels. It is the hidden header height, the pull distance needed to refresh, and the
     * footer height.
     */
    private final int headerHeight;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no pull from the top is being tracked.
     */
    private float downY = -1;

    public OSRefreshListView(Context context) {
        this(context, null);
    }

    public OSRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        headerView.setPadding(0, -headerHeight, 0, 0);
        headerView.setSingleLine(true);
        // The header is the first list position and is not selectable, so
        // getFirstVisiblePosition() == 0 below means the list is scrolled to its top.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("正在加载...");
        footerView.setHeight(headerHeight);
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);
        // The list is its own scroll listener, registered through super; another
        // setOnScrollListener call would replace it, and load-more would stop firing.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void removeOnRefreshListener() {
        this.onRefreshListener = null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void removeOnLoadMoreListener() {
        this.onLoadMoreListener = null;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText("下拉刷新");
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no refresh listener, or while a refresh runs, touches go straight to ListView.
        if (onRefreshListener != null && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only if the touch begins with the list at its top.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the gesture started lower and the list reached the top during the move,
                    // measuring starts from this point.
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = ev.getY();
                    }
                    if (downY >= 0) {
                        // Half the finger distance gives resistance. Example with headerHeight 144
                        // (density 3): a 200px drag gives pull 100, top padding -44 and the text
                        // "下拉刷新". A drag beyond 288px switches the text to "松开刷新".
                        int pull = (int) ((ev.getY() - downY) / 2);
                        if (pull > 0) {
                            headerView.setPadding(0, pull - headerHeight, 0, 0);
                            headerView.setText(pull > headerHeight ? "松开刷新" : "下拉刷新");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Uses the same threshold as the text switch. On success the header stays
                    // fully shown, with padding 0, until onRefreshComplete().
                    if (downY >= 0 && (ev.getY() - downY) / 2 > headerHeight) {
                        refreshing = true;
                        headerView.setPadding(0, 0, 0, 0);
                        headerView.setText("正在刷新...");
                        onRefreshListener.onRefresh();
                    } else {
                        headerView.setPadding(0, -headerHeight, 0, 0);
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        // Always forwarded, so the list keeps its normal scrolling while the header is being
        // pulled.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts only adapter rows, without the header and footer.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // Fires only when the last row is visible and the first visible position is past the
        // header row. loadingMore and refreshing block it during either operation.
        if (onLoadMoreListener != null && !loadingMore && !refreshing && dataCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > 0) {
            // The flag is set before the callback, so further scroll events during the load do
            // nothing until onLoadMoreComplete().
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
