/*
 * Wraps a ListView whose rows are a flat mix of group-title strings and entities. bindDatas copies
 * the data and sorts it by group title, then by name. searchTextChange rebuilds the row list from
 * that copy, inserting a title string before each run of entities that share a title. RowAdapter
 * draws strings with the adapter's title view and entities with its view holders. No rows show
 * until setAdapter is called.
 */
package com.bravimex.scheduler.view.indexablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按首字母分组的列表（"#" 组在最后），可按名字过滤。
 */
public class IndexableStickyListView extends FrameLayout {
    private final ListView listView;
    private IndexBarAdapter adapter;
    /**
     * Sorted copy of the last bound list; searchTextChange always filters from this, never from
     * rows.
     */
    private List<IndexEntity> datas = new ArrayList<>();
    /**
     * Flattened rows: String entries are group titles and IndexEntity entries are items.
     */
    private final List<Object> rows = new ArrayList<>();
    private final RowAdapter rowAdapter = new RowAdapter();

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setAdapter(rowAdapter);
    }

    public void setAdapter(IndexBarAdapter adapter) {
        this.adapter = adapter;
        // getCount depends on adapter being non-null, so the list must refresh once it is set.
        rowAdapter.notifyDataSetChanged();
    }

    public <T extends IndexEntity> void bindDatas(List<T> list) {
        // Copying keeps the sort from reordering the caller's list.
        datas = new ArrayList<IndexEntity>(list);
        Collections.sort(datas, new Comparator<IndexEntity>() {
            @Override
            public int compare(IndexEntity a, IndexEntity b) {
                String ta = a.getIndexTitle();
                String tb = b.getIndexTitle();
                if (!ta.equals(tb)) {
                    // Titles differ: "#" sorts after every other title, and other titles use plain
                    // String order, e.g. "A" < "B" < "#".
                    return "#".equals(ta) ? 1 : "#".equals(tb) ? -1 : ta.compareTo(tb);
                }
                // Same title: order by name; String.valueOf turns a null name into "null" so it
                // still compares.
                return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
            }
        });
        // Empty text matches every entity, so the whole sorted list is shown.
        searchTextChange("");
    }

    public void searchTextChange(String text) {
        rows.clear();
        String title = null;
        for (IndexEntity entity : datas) {
            // Skips entities whose name does not contain the text; a null or empty text keeps all,
            // and a null name is dropped whenever a filter is active.
            if (text != null && !text.isEmpty() && (entity.getName() == null || !entity.getName().contains(text))) {
                continue;
            }
            // The data is sorted by title, so each title is added once per run, e.g. A1, A2, B1
            // gives rows "A", A1, A2, "B", B1.
            if (!entity.getIndexTitle().equals(title)) {
                title = entity.getIndexTitle();
                rows.add(title);
            }
            rows.add(entity);
        }
        rowAdapter.notifyDataSetChanged();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows while adapter is null, so getView never calls into a null adapter.
            return adapter == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 is a title and 1 is an item, matching getViewTypeCount, so ListView only hands
            // back recycled views of the same kind.
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof String) {
                TextView title = convertView instanceof TextView ? (TextView) convertView : adapter.onCreateTitleViewHolder(parent);
                title.setText((String) row);
                return title;
            }
            IndexBarAdapter.ViewHolder holder;
            // Item views carry their holder as a tag, set below on creation, so a recycled view
            // gives its holder back.
            if (convertView != null && convertView.getTag() instanceof IndexBarAdapter.ViewHolder) {
                holder = (IndexBarAdapter.ViewHolder) convertView.getTag();
            } else {
                holder = adapter.onCreateViewHolder(parent);
                holder.itemView.setTag(holder);
            }
            adapter.onBindViewHolder(holder, holder.itemView, (IndexEntity) row);
            return holder.itemView;
        }
    }
}
