/*
 * Shows editable reminder entries (RemindMsgObj) in tip_edit_list_item rows with content, time,
 * rate and a delete icon. Row views are recycled through a ViewCache kept in each row's tag. A
 * delete click passes the adapter and the clicked entry to the page activity obtained from
 * ObjectPool.mApplication, and records the row in mPos. refreshTipList later removes that row from
 * the list and redraws, so it depends on that click having happened first.
 */
package com.bravimex.mcommerce.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.TipEditList;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.model.RemindMsgObj;

import java.util.ArrayList;
import java.util.List;

public class TipEditListAdapter extends BaseAdapter
{

    private List<RemindMsgObj> modelList = new ArrayList<RemindMsgObj>();
    private LayoutInflater mInflater;

    private TextView timeTextView;
    private TextView contentTextView;
    private TextView rateTextView;

    private ImageView deleteImgView;

    private ViewCache viewCache;

    /**
     * Position of the last delete click; it stays 0 until a click happens, so calling
     * refreshTipList with no prior click removes the first entry.
     */
    private int mPos;

    public TipEditListAdapter(TipEditList act)
    {
        mInflater = LayoutInflater.from(act);
    }

    /**
     * @param modelList
     *            the modelList to set
     */
    public void setTipEditList(List<RemindMsgObj> modelList)
    {
        // Keeps the caller's list itself, so refreshTipList removes entries from that same list,
        // which must support remove.
        this.modelList = modelList;
    }

    @Override
    public int getCount()
    {
        return modelList.size();
    }

    @Override
    public Object getItem(int postion)
    {
        // Returns the whole list for any position, not the row's entry.
        return modelList;
    }

    @Override
    public long getItemId(int postion)
    {
        return postion;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.tip_edit_list_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        }
        else
        {
            viewCache = (ViewCache) convertView.getTag();
        }

        contentTextView = viewCache.getContentView();
        // Concatenating with "" turns the value into a String, so null shows as "null" and a
        // number is shown as text instead of being taken by setText as a resource id.
        contentTextView.setText("" + modelList.get(position).getTipConment());

        timeTextView = viewCache.getTimeView();
        timeTextView.setText("" + modelList.get(position).getTipTime());

        rateTextView = viewCache.getRateView();
        rateTextView.setText("" + modelList.get(position).getTipRate());

        deleteImgView = viewCache.getDelImgView();
        deleteImgView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ObjectPool.mApplication.getPageAct().showTipDelDialog(TipEditListAdapter.this, modelList.get(position));
                // Set after the dialog call returns; refreshTipList reads this value, so it must
                // run only after this handler has run.
                mPos = position;
            }
        });

        return convertView;
    }

    public void refreshTipList()
    {
        // List.remove(int) removes by index; an index at or past the list size throws
        // IndexOutOfBoundsException, for example after the list was replaced with a shorter one.
        modelList.remove(mPos);
        // Makes the list view call getCount and getView again so the removed row disappears.
        notifyDataSetChanged();
    }

    public class ViewCache
    {

        private View baseView;
        private ImageView deleteImg;
        private TextView timeTextView;
        private TextView contentTextView;
        private TextView rateTextView;

        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public ImageView getDelImgView()
        {
            if (deleteImg == null)
            {
                deleteImg = (ImageView) baseView.findViewById(R.id.deleteTip);
            }
            return deleteImg;
        }

        public TextView getTimeView()
        {
            if (timeTextView == null)
            {
                timeTextView = (TextView) baseView.findViewById(R.id.time);
            }
            return timeTextView;

        }

        public TextView getContentView()
        {
            if (contentTextView == null)
            {
                contentTextView = (TextView) baseView.findViewById(R.id.content);
            }
            return contentTextView;
        }

        public TextView getRateView()
        {
            if (rateTextView == null)
            {
                rateTextView = (TextView) baseView.findViewById(R.id.rate);
            }
            return rateTextView;
        }
    }
}
