/*
 * Shows the CRM home screen: a strip of customer tags above a paged customer timeline, with
 * empty-state panels swapped in when there are no customers or no timeline rows. The public
 * refreshIndexData posts a slightly delayed task on the host activity's handler. That task counts
 * customers, rebuilds the tags and loads timeline page 1. The pull-down and load-more listeners
 * change mCurrentPageNO and then re-enter initTimeLineList. Taps on the search box and on a tag go
 * to the activity handler as messages 1004 and 1005, and EventBus tag messages rebuild only the
 * tag strip. Views are looked up in onActivityCreated, so refreshIndexData must run after it.
 */
package com.bravimex.hub.crm.pad.page.fragment.index;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.utils.UnitConvertHelper;
import com.bravimex.common.lib.view.LineBreakLayout;
import com.bravimex.common.lib.view.OSRefreshListView;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.event.CustomerTagMessage;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class IndexFragment extends Fragment {

    /**
     * Host activity whose mHandler receives every navigation message; onAttach casts to it, so
     * attaching to any other activity type throws ClassCastException.
     */
    private Main_CRM_Activity mainActivity;
    private OSRefreshListView lv_timeline;
    /**
     * One-based page index for the timeline query; pull-down resets it to 1 and load-more
     * increments it.
     */
    public int mCurrentPageNO = 1;
    private RelativeLayout ll_nolist_timeline;
    private RelativeLayout rl_nolist;
    private LineBreakLayout list_tag;
    /**
     * Same list instance the adapter draws from; after a first-page load it holds a synthetic
     * header row at index 0 followed by the query results.
     */
    private List<MstbCrmCustomerTimelineDto> timelineDtoList = new ArrayList<>();
    private CustomerTimeLineAdapter customerTimeLineAdapter;
    private boolean mIsPullDownRefresh;
    private boolean mIsPullUpLoadMore;
    /**
     * True while the pull-down listener is installed; initTimeLineList reads it to end the refresh
     * animation and to avoid installing the listener twice.
     */
    private boolean mIsInitOnRefreshListener;
    private EditText et_search;
    private LinearLayout ll_content;

    /**
     * Rows requested per page; a page that returns exactly this many rows is taken to mean more
     * may follow.
     */
    private int pageSize = 20;

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (Main_CRM_Activity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crm_index_layout, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //注册EventBus
        EventBus.getDefault().register(this);

        ll_content = (LinearLayout) getView().findViewById(R.id.ll_content);


        et_search = (EditText) getView().findViewById(R.id.et_search);
        // TYPE_NULL keeps the soft keyboard from opening, and the touch handler returns true for
        // every event, so the field never takes text and only a finger lift sends message 1004.
        et_search.setInputType(InputType.TYPE_NULL);
        et_search.clearFocus();
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mainActivity.mHandler.sendEmptyMessage(1004);
                }

                return true;
            }
        });

        list_tag = (LineBreakLayout) getView().findViewById(R.id.list_tag);
        lv_timeline = (OSRefreshListView) getView().findViewById(R.id.lv_timeline);
        // The adapter shares timelineDtoList, so edits to that list appear once
        // notifyDataSetChanged is called.
        customerTimeLineAdapter = new CustomerTimeLineAdapter(mainActivity, timelineDtoList);
        // All three edit callbacks are empty, so this fragment takes no action on add, update or
        // delete from a row.
        customerTimeLineAdapter.setEditeListener(new CustomerTimeLineAdapter.IEditeListener() {
            @Override
            public void addCallback(MstbCrmCustomerTimelineDto item) {

            }

            @Override
            public void updateCallback(MstbCrmCustomerTimelineDto item) {

            }

            @Override
            public void deleteCallback(MstbCrmCustomerTimelineDto item) {

            }
        });

        lv_timeline.setAdapter(customerTimeLineAdapter);

        ll_nolist_timeline = (RelativeLayout) getView().findViewById(R.id.ll_nolist_timeline);
        rl_nolist = (RelativeLayout) getView().findViewById(R.id.rl_nolist);

    }


    public void refreshIndexData() {

        // The work is posted with a 50 ms delay on the activity handler, so it runs later on that
        // handler's thread rather than inside this call.
        mainActivity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //查询是否有客户
                long customerCount = MstbCrmCustomerInfoBusiness.getAllCount(mainActivity, ShellSDK.getInstance().getCurrentAda());

                // With zero customers the content is hidden and rl_nolist is shown, but tags and
                // timeline are still reloaded below.
                if (customerCount == 0) {
                    ll_content.setVisibility(View.GONE);
                    rl_nolist.setVisibility(View.VISIBLE);
                } else {
                    ll_content.setVisibility(View.VISIBLE);
                    rl_nolist.setVisibility(View.GONE);
                }

                initTagList();
                initTimeLineList();

            }
        }, 50);

    }


    private void initTagList() {
        List<MstbCrmCustomerTag> tagList = MstbCrmCustomerTagBusiness.getList(getActivity(), ShellSDK.getInstance().getCurrentAda());

        // Clearing first keeps repeated refreshes, including EventBus events, from duplicating tag
        // chips.
        list_tag.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            showTagList(tagList.get(i));
        }

    }

    private void showTagList(final MstbCrmCustomerTag customerTag) {
        TextView text = new TextView(getActivity());
        // Each chip gets 10 dp right and bottom margins, converted to pixels, as its spacing
        // inside the LineBreakLayout.
        LinearLayout.MarginLayoutParams params = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = UnitConvertHelper.dip2px(getActivity(), 10);
        params.bottomMargin = UnitConvertHelper.dip2px(getActivity(), 10);
        text.setLayoutParams(params);

        text.setTextColor(getActivity().getResources().getColorStateList(R.color.text_color_blue_gray_p_selector));
        text.setBackgroundResource(R.drawable.tag_itme_bg);
        // The long literal 14l widens to the float 14, read as sp.
        text.setTextSize(14l);
        text.setGravity(Gravity.CENTER);
        text.setText(customerTag.getName());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked tag object itself travels to the activity as msg.obj under what
                // 1005.
                Message msg = Message.obtain();
                msg.what = 1005;
                msg.obj = customerTag;
                mainActivity.mHandler.sendMessage(msg);
            }
        });
        list_tag.addView(text);

    }

    private void initTimeLineList() {

        // Only page 1 starts from an empty list; a load-more appends to the rows already loaded.
        if (mCurrentPageNO == 1) {
            timelineDtoList.clear();
        }

        List<MstbCrmCustomerTimelineDto> list = MstbCrmCustomerTimelineBusiness.queryList(mainActivity, ShellSDK.getInstance().getCurrentAda(), mCurrentPageNO, pageSize);

        // The refresh animation is completed whenever the pull-down listener is installed, even
        // when this call came from load-more or refreshIndexData.
        if (mIsInitOnRefreshListener) {
            //下拉刷新完成
            mIsPullDownRefresh = false;
            lv_timeline.onRefreshComplete();
        }


        if (mIsPullUpLoadMore) {
            mIsPullUpLoadMore = false;
            lv_timeline.onLoadMoreComplete();
        }

        // Only an empty first page switches to the empty panel and removes both listeners; an
        // empty later page keeps the rows already shown and just drops load-more, since 0 is not
        // pageSize.
        if (mCurrentPageNO == 1 && (list == null || list.size() == 0)) {

            removeOnRefreshListener();
            removeOnLoadMoreListener();

            //说明查询的数据为空
            lv_timeline.setVisibility(View.GONE);
            ll_nolist_timeline.setVisibility(View.VISIBLE);
        } else {
            ll_nolist_timeline.setVisibility(View.GONE);
            lv_timeline.setVisibility(View.VISIBLE);

            boolean isFirstPage = mCurrentPageNO == 1;

            if (isFirstPage) {
                timelineDtoList.clear();
                timelineDtoList.addAll(list);

                // Header row of type -1 carrying the unread count in count0; for example 3 query
                // results give 4 rows, with the header at index 0.
                MstbCrmCustomerTimelineDto timelineDto = new MstbCrmCustomerTimelineDto();
                timelineDto.setType(-1);
                Long count = MstbCrmCustomerTimelineBusiness.getNotReadCount(mainActivity, ShellSDK.getInstance().getCurrentAda());
                timelineDto.count0 = new Long(count).intValue();

                timelineDtoList.add(0, timelineDto);
            } else {
                timelineDtoList.addAll(list);
            }
            if (!mIsInitOnRefreshListener) {
                initOnRefreshListener();
            }

            // With pageSize 20, a page of 20 rows installs the load-more listener, while a page of
            // 7 removes it.
            if (list.size() == pageSize) {
                //说明还可以加载更多
                initOnLoadMoreListener();
            } else {
                removeOnLoadMoreListener();
            }

        }
        customerTimeLineAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread; only the tags are rebuilt, and the timeline is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusRefreshTag(CustomerTagMessage tagMessage) {
        //刷新标签列表
        initTagList();

    }

    private void initOnRefreshListener() {
        mIsInitOnRefreshListener = true;
        lv_timeline.setOnRefreshListener(new OSRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsPullDownRefresh = true;

                //重置索引
                mCurrentPageNO = 1;

                //刷新数据
                initTimeLineList();
            }
        });
    }

    private void removeOnRefreshListener() {
        mIsInitOnRefreshListener = false;
        lv_timeline.removeOnRefreshListener();
    }

    private void initOnLoadMoreListener() {
        lv_timeline.setOnLoadMoreListener(new OSRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is appended, because initTimeLineList clears the list only when
                // the page number is 1.
                mCurrentPageNO++;
                mIsPullUpLoadMore = true;
                initTimeLineList();
            }
        });
    }

    private void removeOnLoadMoreListener() {
        lv_timeline.removeOnLoadMoreListener();
    }

    /**
     * Unregistering here pairs with the register call in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
