/*
 * Read-only reminder list: each RemindMsgObj in the list passed to setTipList becomes a
 * customer_remind_listview row showing title, content, date with time, and rate. Rows are recycled
 * through a ViewCache stored in the view tag, so each child view is found once per inflated row
 * and later binds only set text. The adapter has no click handlers and never edits its list.
 */
package com.bravimex.mcommerce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.model.RemindMsgObj;

import java.util.ArrayList;
import java.util.List;

public class TipListAdapter extends BaseAdapter
{

    /**
     * Empty until setTipList runs, so the list shows no rows instead of failing on a null list.
     */
    private List<RemindMsgObj> modelList = new ArrayList<RemindMsgObj>();
    private LayoutInflater mInflater;
    
    
    /**
     * Scratch fields reassigned on each getView call; they carry nothing between rows.
     */
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView contentTextView;
    private TextView rateTextView;
    
    private ViewCache viewCache;

    public TipListAdapter(Context act)
    {
        mInflater = LayoutInflater.from(act);
    }

    /**
     * @param modelList the modelList to set
     */
    public void setTipList(List<RemindMsgObj> modelList)
    {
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
        // A new row is inflated and tagged only when no recycled view is passed in; a recycled
        // view already carries its ViewCache in the tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.customer_remind_listview, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        }
        else
        {
            viewCache = (ViewCache) convertView.getTag();
        }
        
        titleTextView = viewCache.getTitleView();
        // Prefixing "" makes a String from any value, so null shows as "null" and a numeric value
        // is shown as text, not used as a resource id.
        titleTextView.setText(""+modelList.get(position).getTipTitle());
        
        contentTextView = viewCache.getContentView();
        contentTextView.setText(""+modelList.get(position).getTipConment());
        
        timeTextView = viewCache.getTimeView();
        // Date and time are joined by a single space into one line of text.
        timeTextView.setText(""+modelList.get(position).getTipDate()+" "+modelList.get(position).getTipTime());
        
        rateTextView = viewCache.getRateView();
        rateTextView.setText(""+modelList.get(position).getTipRate());

        return convertView;
    }

    /**
     * Each child view is found with findViewById on first request and cached for later binds of
     * the same row.
     */
    class ViewCache
    {

        private View baseView;
        private TextView titleTextView;
        private TextView timeTextView;
        private TextView contentTextView;
        private TextView rateTextView;
        
        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }
        
        public TextView getTitleView()
        {
            if(titleTextView == null){
                titleTextView = (TextView) baseView.findViewById(R.id.remindTitile);
            }
            return titleTextView;
        }

        public TextView getTimeView()
        {
            if (timeTextView == null){
                timeTextView = (TextView) baseView.findViewById(R.id.time);
            }
            return timeTextView;
            
        }

        public TextView getContentView()
        {
            if(contentTextView == null) {
                contentTextView = (TextView) baseView
                        .findViewById(R.id.content);
            }
            return contentTextView;
        }

        public TextView getRateView(){
            if(rateTextView == null) {
                rateTextView = (TextView) baseView
                        .findViewById(R.id.rate);
            }
            return rateTextView;
        }
    }

}
