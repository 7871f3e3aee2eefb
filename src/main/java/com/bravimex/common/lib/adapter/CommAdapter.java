package com.bravimex.common.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：按布局id创建列表项，由子类绑定数据
 */
public abstract class CommAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> datas;
    private final int layoutId;

    public CommAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        View view = getItemView(position, getItem(position), holder);
        return view != null ? view : convertView;
    }

    /** 绑定一项数据，返回列表项视图（一般为holder.getConvertView()） */
    protected abstract View getItemView(int position, T item, ViewHolder holder);
}
