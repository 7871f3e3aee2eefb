/*
 * ListView with a pull-down refresh header and an automatic load-more footer. onTouchEvent tracks
 * a drag that starts while the first row is visible; if the pull exceeds REFRESH_DISTANCE on
 * release, it sets isRefreshing and calls the refresh listener. onScrollStateChanged triggers
 * load-more when scrolling stops on the last row. Each flag stays set until the caller reports
 * onRefreshComplete or onLoadMoreComplete, which blocks repeat triggers in the meantime. The view
 * is its own scroll listener and forwards scroll events to any listener set from outside.
 */
package com.bravimex.mshop.common.intf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** 下拉超过此距离（px）松开即刷新 */
    private static final int REFRESH_DISTANCE = 120;

    private TextView headTv;

    private TextView footTv;

    private OnRefreshListener onRefreshListener;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Holds the outside listener, because setOnScrollListener is overridden to store it here
     * instead of replacing the view's own listener.
     */
    private OnScrollListener outerScrollListener;

    private boolean isRefreshing;

    private boolean isLoadingMore;

    /**
     * False by default, so load-more stays off until setHasMore(true) is called.
     */
    private boolean hasMore;

    private String lastUpdate = "";

    /**
     * Y of the touch-down when the list is at its top; -1 means the current gesture cannot
     * refresh.
     */
    private float downY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View head = LayoutInflater.from(context).inflate(R.layout.ms_def_list_head, this, false);
        View foot = LayoutInflater.from(context).inflate(R.layout.ms_def_list_foot, this, false);
        headTv = (TextView) head.findViewById(R.id.head_tipsTextView);
        footTv = (TextView) foot.findViewById(R.id.foot_tipsTextView);
        headTv.setVisibility(View.GONE);
        // Header and footer are added as non-selectable rows and count in getCount, which makes
        // the footer the last position.
        addHeaderView(head, null, false);
        addFooterView(foot, null, false);
        // Calls super because the override below only stores an outside listener.
        super.setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter, String updateTime) {
        lastUpdate = updateTime;
        setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * onLoadMoreComplete also calls this to replace the loading text in the footer.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        footTv.setText(hasMore ? R.string.list_foot_up_update_str : R.string.list_foot_nodata);
    }

    /**
     * Must be called after each refresh; while isRefreshing stays true, later pulls are ignored.
     */
    public void onRefreshComplete(String updateTime) {
        isRefreshing = false;
        lastUpdate = updateTime;
        headTv.setText(getContext().getString(R.string.list_head_least_update_str) + lastUpdate);
        headTv.setVisibility(View.GONE);
    }

    /**
     * Must be called after each load; until it is, onScrollStateChanged never fires load-more
     * again.
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        setHasMore(hasMore);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A drag counts only if position 0, the header row, was visible at touch-down.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // While pulling down, the header shows list_head_up_update_str beyond 120 px and
            // list_head_down_update_str otherwise; e.g. 80 px shows the latter and 150 px the
            // former.
            if (downY >= 0 && !isRefreshing && ev.getY() - downY > 0) {
                headTv.setVisibility(View.VISIBLE);
                headTv.setText(ev.getY() - downY > REFRESH_DISTANCE ? R.string.list_head_up_update_str
                        : R.string.list_head_down_update_str);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so a long pull that is cancelled still refreshes. A short
            // pull hides the header unless a refresh is already running.
            if (downY >= 0 && !isRefreshing && ev.getY() - downY > REFRESH_DISTANCE && onRefreshListener != null) {
                isRefreshing = true;
                headTv.setText(R.string.list_head_waitting_update_str);
                onRefreshListener.onRefresh();
            } else if (!isRefreshing) {
                headTv.setVisibility(View.GONE);
            }
            // Reset so the next gesture needs its own DOWN to qualify.
            downY = -1;
            break;
        default:
            break;
        }
        // The event is always passed on, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer; e.g. 10 items give a count of 12, so load-more
        // needs position 11, the footer, visible when scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && hasMore && !isLoadingMore && onLoadMoreListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            isLoadingMore = true;
            footTv.setText(R.string.list_foot_waitting_update_str);
            onLoadMoreListener.onLoadMore();
        }
        // Forwarding happens after the load check, whether or not load-more fired.
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
