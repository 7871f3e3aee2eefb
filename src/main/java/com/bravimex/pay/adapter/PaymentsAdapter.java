/*
 * Adapts a list of payment entities to plain TextViews. Each row shows the entity's icon on the
 * left, its name, and an optional arrow on the right. The adapter keeps the selected position and
 * the arrow flag, and each setter redraws the whole list.
 */
package com.bravimex.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.pay.center.model.PaymentEntity;

import java.util.List;

/**
 * 支付方式列表: 图标 + 名称, 选中项高亮, 可显示右箭头
 */
public class PaymentsAdapter extends BaseAdapter {
    private final Context context;
    private final List<PaymentEntity> payments;
    private boolean showArrow;
    /**
     * -1 means nothing is selected; no row has position -1, so no row is highlighted.
     */
    private int currentSelect = -1;

    public PaymentsAdapter(Context context, List<PaymentEntity> payments, boolean showArrow) {
        this.context = context;
        this.payments = payments;
        this.showArrow = showArrow;
    }

    public void setCurrentSelect(int position) {
        currentSelect = position;
        notifyDataSetChanged();
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return payments == null ? 0 : payments.size();
    }

    @Override
    public PaymentEntity getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView; every row this adapter creates is
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PaymentEntity entity = payments.get(position);
        // 12 dp converted to pixels; a density of 2.0 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setCompoundDrawablePadding(pad);
        tv.setText(entity.name);
        // A resource id of 0 leaves that side empty, so the arrow disappears when showArrow is
        // false.
        tv.setCompoundDrawablesWithIntrinsicBounds(entity.imageId, 0,
                showArrow ? android.R.drawable.ic_media_play : 0, 0);
        tv.setTextColor(Color.BLACK);
        // Every row resets its background, so a recycled view doesn't keep an old highlight.
        tv.setBackgroundColor(position == currentSelect ? 0xFFD6EAF8 : Color.TRANSPARENT);
        return tv;
    }
}
