/*
 * Sizes a ListView to the full height of its items so it can sit inside another scrolling
 * container without scrolling itself.
 */
package com.bravimex.common.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动容器中的ListView按内容设高
 */
public class ListViewHelper {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Width is still 0 before the first layout, so measuring now would be wrong. The call is
        // deferred to the next layout change. The listener removes itself first so it runs only
        // once.
        if (listView.getWidth() == 0) {
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    setListViewHeightBasedOnChildren((ListView) v);
                }
            });
            return;
        }
        int totalHeight = 0;
        // Items are measured with the list's real width as an upper bound and unlimited height.
        // Each item therefore reports its full natural height, and a new view is created per item
        // because convertView is null.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between items. For example, 3 items of 100px with a 2px divider give
        // 300 + 2 × 2 = 304px. An empty adapter yields 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
