/*
 * Abstract callbacks that IndexableStickyListView uses to build its rows: it asks for a TextView
 * for each group title, creates item view holders, and binds each entity into a holder's itemView.
 */
package com.bravimex.scheduler.view.indexablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * IndexableStickyListView 的适配器：子类给出分组标题和条目的视图并绑定条目。
 */
public abstract class IndexBarAdapter<T extends IndexEntity> {

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewHolder holder, View itemView, T item);
}
