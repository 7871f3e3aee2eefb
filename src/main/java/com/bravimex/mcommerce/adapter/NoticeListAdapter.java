/*
 * Binds a list of NoticeModel entries to notice_item rows that show title, content and date, an
 * optional blue link and a delete button. setDataList swaps the list in, and getCount and getView
 * read it by position. Row views are recycled through a ViewCache stored in each row's tag, so
 * each child view is looked up once per inflated row. Clicking the link opens its URL through
 * ScreenManager. Clicking delete passes the row position to DialogManager, which needs the
 * adapter's Context to be a ShowTipMsgActivity.
 */
package com.bravimex.mcommerce.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.ShowTipMsgActivity;
import com.bravimex.mcommerce.model.NoticeModel;
import com.bravimex.mcommerce.ui.DialogManager;
import com.bravimex.mcommerce.ui.ScreenManager;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter
{
    /**
     * Starts empty so getCount returns 0 before setDataList is called; setDataList stores the
     * caller's list reference, so the adapter reads that list directly afterwards.
     */
    private List<NoticeModel> mNoticeDataList = new ArrayList<NoticeModel>();
    private LayoutInflater mInflater;
    private Context mCon;

    /**
     * These view and URL fields are scratch values overwritten on every getView call; they hold no
     * per-row state between calls.
     */
    private ViewCache mViewCache;
    private TextView mNoticeTitleView;
    private TextView mNoticeContentView;
    private TextView mNoticeDateView;
    private TextView mNoticeDetailView;
    private TextView mTextView;
    private Button mNoticeDeleteView;
    /**
     * Valid only during one getView call; the link listener reads the URL from the view tag
     * instead, because this field is overwritten when the next row is bound.
     */
    private String mUrl;

    public NoticeListAdapter(Context con)
    {
        mInflater = LayoutInflater.from(con);
        mCon = con;
    }

    public void setDataList(List<NoticeModel> nDatas)
    {
        mNoticeDataList = nDatas;
    }

    @Override
    public int getCount()
    {
        return mNoticeDataList.size();
    }

    @Override
    public Object getItem(int postion)
    {
        // Returns the whole backing list for any position, not the row's NoticeModel.
        return mNoticeDataList;
    }

    @Override
    public long getItemId(int postion)
    {
        // The row id is just its position, so an entry's id changes when entries before it are
        // removed.
        return postion;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A null convertView means no recycled row is available, so a new row is inflated and gets
        // a fresh ViewCache as its tag; otherwise the cache already stored on the recycled row is
        // reused.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.notice_item, null);
            mViewCache = new ViewCache(convertView);
            convertView.setTag(mViewCache);
        }
        else
        {
            mViewCache = (ViewCache) convertView.getTag();
        }

        /*--------------Title-------------*/
        mNoticeTitleView = mViewCache.getTitleView();
        mNoticeTitleView.setText(mNoticeDataList.get(position).getNoticeTitle());

        /*-----------------Content-------------------*/
        mNoticeContentView = mViewCache.getConmentView();
        mNoticeContentView.setText(mNoticeDataList.get(position).getNoticeContent());

        /*-----------------Date-------------------*/
        mNoticeDateView = mViewCache.getDateView();
        mNoticeDateView.setText(mNoticeDataList.get(position).getNoticeDate());

        /*-----------------LinkUrl---------------*/
        mNoticeDetailView = mViewCache.getUrlView();
        mUrl = mNoticeDataList.get(position).getNoticeUrl();
        // Reset to visible on every bind because a recycled row may still have the link hidden
        // from an earlier entry with no URL.
        mNoticeDetailView.setVisibility(View.VISIBLE);

        mTextView = mViewCache.getTextView();
        // The mTest view stays hidden but keeps its space while a link is shown, and is removed
        // from layout together with the link when there is none.
        mTextView.setVisibility(View.INVISIBLE);
        // A null or exact empty string hides the link; any other URL falls through to the
        // else branch.
        if (mUrl == null || "".equalsIgnoreCase(mUrl))
        {
            mNoticeDetailView.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }
        else
        {
            mNoticeDetailView.setTextColor(Color.BLUE);
            // Storing the URL on the view lets each row's listener open its own link; rows 0 and 1
            // keep distinct tags even though mUrl ends up holding only the last bound URL.
            mNoticeDetailView.setTag(mUrl);
            mNoticeDetailView.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    v.startAnimation(Constants.Anim_Alpha);
                    ScreenManager.Instance().loadUrlAct(mCon, v.getTag().toString());
                }

            });
        }

        mNoticeDeleteView = mViewCache.getDeleteButtonView();
        mNoticeDeleteView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // position is captured as final at bind time; the cast throws ClassCastException
                // on click if the adapter was built with a Context other than a
                // ShowTipMsgActivity.
                DialogManager.getInstance().showDeleteNoticeAlert((ShowTipMsgActivity) mCon, position);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views, each found with findViewById on first use and reused on later
     * binds of the same row view.
     */
    class ViewCache
    {
        private TextView mNoticeTitle;
        private TextView mNoticeConment;
        private TextView mNoticeDate;
        private TextView mNoticeLinkUrl;
        private Button mNoticeDelete;
        private TextView mTest;
        private View baseView;

        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public TextView getTitleView()
        {
            if (mNoticeTitle == null)
            {
                mNoticeTitle = (TextView) baseView.findViewById(R.id.mTitle);
            }
            return mNoticeTitle;
        }

        public TextView getConmentView()
        {
            if (mNoticeConment == null)
            {
                mNoticeConment = (TextView) baseView.findViewById(R.id.mContent);
            }
            return mNoticeConment;
        }

        public TextView getDateView()
        {
            if (mNoticeDate == null)
            {
                mNoticeDate = (TextView) baseView.findViewById(R.id.mDate);
            }
            return mNoticeDate;
        }

        public TextView getUrlView()
        {
            if (mNoticeLinkUrl == null)
            {
                mNoticeLinkUrl = (TextView) baseView.findViewById(R.id.mDetail);
            }
            return mNoticeLinkUrl;
        }

        public Button getDeleteButtonView()
        {
            if (mNoticeDelete == null)
            {
                mNoticeDelete = (Button) baseView.findViewById(R.id.mDelete);
            }
            return mNoticeDelete;
        }

        public TextView getTextView()
        {
            if (mTest == null)
            {
                mTest = (TextView) baseView.findViewById(R.id.mTest);
            }
            return mTest;
        }
    }
}
