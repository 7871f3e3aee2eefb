/*
 * Adapts WidgetItem rows for a list in which each row is either a category header or a widget
 * entry with an icon, a name and an install-state button. Tapping that button calls WidgetListener
 * to install or remove the widget, depending on the item's state at that moment. Rows are recycled
 * through a ViewHolder kept in the row's tag. findItemByWidget lets callers find the item that
 * holds a given widget.
 */
package com.bravimex.mcommerce.page.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.mcommerce.R;

public class WidgetListAdapter extends ArrayAdapter<WidgetItem> {

    private Context context;
    private DisplayImageOptions.Builder mOptions;
    private WidgetListener mListener;

    public WidgetListAdapter(Context context, WidgetListener listener) {
        // The resource id is 0 because getView inflates its own row layout.
        super(context, 0);
        this.context = context;
        mListener = listener;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnFail(R.drawable.sa_widget_default_small)
                .showImageOnLoading(R.drawable.sa_widget_default_small).showImageForEmptyUri(R.drawable.sa_widget_default_small);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached once. Recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sa_widget_widget_list_item, null);
            holder.category = (TextView) convertView.findViewById(R.id.sa_widget_categroy_title);
            holder.widget = convertView.findViewById(R.id.sa_widget);
            holder.title = (TextView) convertView.findViewById(R.id.sa_widget_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.sa_widget_icon);
            holder.state = (ImageView) convertView.findViewById(R.id.sa_widget_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WidgetItem bean = getItem(position);
        // Both parts get their visibility set on every bind, because a recycled row may last have
        // shown the other kind.
        if (bean.isCategroy()) {
            holder.category.setVisibility(View.VISIBLE);
            holder.widget.setVisibility(View.GONE);
            holder.category.setText(bean.getName());
        } else {
            holder.widget.setVisibility(View.VISIBLE);
            holder.category.setVisibility(View.GONE);
            holder.title.setText(bean.getName());
            holder.state.setImageResource(bean.isInstalled() ? R.drawable.sa_widget_installed : R.drawable.sa_widget_uninstalled);
            ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon, mOptions.build());
            // A fresh listener is set on each bind so that it captures this row's item. It reads
            // isInstalled at click time, not at bind time.
            holder.state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.isInstalled()) {
                        mListener.removeWidget(bean.getWidget());
                    } else {
                        mListener.installWidget(bean.getWidget());
                    }
                }
            });
            convertView.setContentDescription(bean.getWidget().getIdentifier());
        }

        return convertView;
    }

    /**
     * Linear search that returns the first item whose widget equals widget, or null for a null or
     * absent widget.
     */
    public WidgetItem findItemByWidget(Widget widget) {
        WidgetItem widgetItem = null;
        if (widget == null) {
            return widgetItem;
        }
        for (int i = 0; i < getCount(); i++) {
            WidgetItem itemTmp = getItem(i);
            if (widget.equals(itemTmp.getWidget())) {
                widgetItem = itemTmp;
                break;
            }
        }
        return widgetItem;
    }

    public interface WidgetListener {
        void installWidget(Widget widget);

        void removeWidget(Widget widget);
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    static class ViewHolder {
        View widget;
        TextView category;
        TextView title;
        ImageView icon;
        ImageView state;
    }

}
