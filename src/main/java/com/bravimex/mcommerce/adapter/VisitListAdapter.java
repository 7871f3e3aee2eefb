/*
 * Binds CustomerBean entries to tip_item rows showing name, a date from getCustBirthday, content
 * and a rate. mTipType, set together with the list in setTipDataList, decides how content and rate
 * are filled. Rows are recycled through a ViewCache kept in each view's tag, so child lookups run
 * once per inflated row. The Context is used to read string resources for type 1 text.
 */
package com.bravimex.mcommerce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.model.CustomerBean;

import java.util.ArrayList;
import java.util.List;

public class VisitListAdapter extends BaseAdapter
{

    private List<CustomerBean> mTipDataList = new ArrayList<CustomerBean>();
    private LayoutInflater mInflater;
    /**
     * Kind of tip list: 1 uses fixed string resources for rate and content, 2 to 4 take the rate
     * from each bean, and any other value, including the default 0, sets no rate.
     */
    private int mTipType = 0;
    private Context mCon;

    private TextView mTipNameView;
    private TextView mTipContentView;
    private TextView mTipRateView;
    /**
     * Scratch fields reassigned on every getView call; no per-row state lives in them.
     */
    private ViewCache mViewCache;
    private TextView timeTextView;

    public VisitListAdapter(Context con)
    {
        mInflater = LayoutInflater.from(con);
        mCon = con;
    }

    public void setTipDataList(List<CustomerBean> datas, int tipType)
    {
        // Both values are replaced together; rows that are already bound change only when getView
        // runs for them again.
        mTipDataList = datas;
        mTipType = tipType;
    }
   
    @Override
    public int getCount()
    {
        return mTipDataList.size();
    }

    @Override
    public Object getItem(int postion)
    {
        // Returns the whole list for any position, not the row's bean.
        return mTipDataList;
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
            convertView = mInflater.inflate(R.layout.tip_item, null);
            mViewCache = new ViewCache(convertView);
            convertView.setTag(mViewCache);
        }
        else
        {
            mViewCache = (ViewCache) convertView.getTag();
        }

        /* 顾客姓名 */
        mTipNameView = mViewCache.getTipCusNameView();
        mTipNameView.setText(mTipDataList.get(position).getName());

        timeTextView = mViewCache.getTimeView();
        timeTextView.setText(mTipDataList.get(position).getCustBirthday());
        
        mTipContentView = mViewCache.getTipContentView();
        // Content is set from the bean first so that type 1 can overwrite it in the switch below.
        mTipContentView.setText(mTipDataList.get(position).getTipConment());

        /*----------Rate-------*/
        mTipRateView = mViewCache.getTipRateView();
        // For types other than 1 to 4 no case matches, so a recycled row keeps the rate text of
        // whatever entry it showed before; with mTipType 0, for example, the rate view keeps its
        // old or layout text.
        switch (mTipType)
        {
            case 1:
                mTipRateView.setText(mCon.getString(R.string.mOnceAYear));
                // Every type 1 row shows the same rate and description strings and ignores the
                // bean's own content and rate.
                mTipContentView.setText(mCon.getString(R.string.mBirDes));
                break;
            case 2:
            case 3:
            case 4:
                mTipRateView.setText(mTipDataList.get(position).getTipRate());
                break;
        }

        return convertView;
    }

    class ViewCache
    {
        private TextView mTipCusName;
        private TextView timeTextView;
        private TextView mTipContent;
        private TextView mTipRateText;
        private LinearLayout mRateLayout;
        private View baseView;

        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        /**
         * Finds the mRate layout on the first call and caches it, like the other getters.
         */
        public LinearLayout getRateLayout()
        {
            if (mRateLayout == null)
            {
                mRateLayout = (LinearLayout) baseView.findViewById(R.id.mRate);
            }
            return mRateLayout;
        }

        public TextView getTimeView()
        {
            if (null == timeTextView) {
                timeTextView = (TextView) baseView
                        .findViewById(R.id.time);
            }

            return timeTextView;
        }
        
        public TextView getTipCusNameView()
        {
            if (mTipCusName == null){
                mTipCusName = (TextView) baseView.findViewById(R.id.mTipCusName);
            }
            return mTipCusName;

        }

        public TextView getTipContentView()
        {
            if (mTipContent == null)
            {
                mTipContent = (TextView) baseView.findViewById(R.id.mTipContent);
            }
            return mTipContent;
        }

        public TextView getTipRateView()
        {
            if (mTipRateText == null)
            {
                mTipRateText = (TextView) baseView.findViewById(R.id.mTipRateText);
            }
            return mTipRateText;
        }
    }
}
