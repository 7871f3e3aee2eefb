/*
 * Shows one customer's timeline as a paged list, loading 20 entries at a time from
 * MstbCrmCustomerTimelineBusiness by the customer's business id. setCustomerInfo must be called
 * before the fragment reaches onActivityCreated, because the first load reads customerInfo
 * straight away. initTimeLineList is the single loader: the first call runs from
 * onActivityCreated, a pull-down reloads from page 1, and a pull-up loads the next page and
 * appends it. The load-more listener stays attached only while the last page came back full. An
 * empty first page hides the list, detaches both listeners and shows the no-data panel.
 */
package com.bravimex.hub.crm.pad.page.fragment.timeline;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravimex.common.lib.view.OSRefreshListView;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.page.fragment.index.CustomerTimeLineAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

public class CustomerTimeLineFragment extends Fragment {



  private CustomerTimeLineAdapter customerTimeLineAdapter;
  private Button btn_cancel;
  private OSRefreshListView lv_timeline;
  private MstbCrmCustomerInfoDto customerInfo;
  private Main_CRM_Activity mainActivity;
  private RelativeLayout rl_nolist;
  private List<MstbCrmCustomerTimelineDto> timelineDtoList = new ArrayList<MstbCrmCustomerTimelineDto>();
  /**
   * Page number sent with each query; it starts at 1, the pull-down listener sets it back to 1 and
   * each pull-up adds one.
   */
  public int mCurrentPageNO = 1;//当前查询页码
  private int pageSize = 20;//查询每页条数
  /**
   * Set when the pull-down listener is attached and cleared when it is removed; it also marks that
   * a finished pull-down must be closed with onRefreshComplete.
   */
  private boolean mIsInitOnRefreshListener;
  private boolean mIsPullDownRefresh;
  /**
   * Set by the pull-up listener just before it loads, so the load that follows knows to close the
   * footer with onLoadMoreComplete.
   */
  private boolean mIsPullUpLoadMore;

  public CustomerTimeLineFragment() {

  }

  public void setCustomerInfo(MstbCrmCustomerInfoDto customerInfo) {
    this.customerInfo = customerInfo;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.crm_customer_timeline_info, container, false);
    return view;
  }

  @Override
  public void onAttach(Activity activity) {
    // The host must be a Main_CRM_Activity, because its mHandler and context are used for
    // navigation and queries; any other activity makes this cast throw.
    mainActivity = (Main_CRM_Activity) activity;
    super.onAttach(activity);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views must be bound before the first load, since initTimeLineList writes to lv_timeline,
    // rl_nolist and the adapter.
    initView();
    initTimeLineList();
  }

  void initView() {
    btn_cancel = (Button) getView().findViewById(R.id.btn_cancel);
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Message msg = Message.obtain();
        msg.what = 1006;
        msg.obj = customerInfo;
        // The cancel button posts message 1006 with the current customer to the activity's handler
        // and leaves the reaction to that handler.
        mainActivity.mHandler.sendMessage(msg);
      }
    });
    lv_timeline = (OSRefreshListView) getView().findViewById(R.id.lv_timeline);
    customerTimeLineAdapter = new CustomerTimeLineAdapter(mainActivity, timelineDtoList);
    lv_timeline.setAdapter(customerTimeLineAdapter);
    rl_nolist = (RelativeLayout) getView().findViewById(R.id.rl_nolist);
  }


  void initTimeLineList() {
    List<MstbCrmCustomerTimelineDto> mListData;
    // The query runs synchronously on the calling thread for the page in mCurrentPageNO.
    mListData =
        MstbCrmCustomerTimelineBusiness.queryList(mainActivity, ShellSDK.getInstance().getCurrentAda(), mCurrentPageNO,
            pageSize, customerInfo.getBusinessId());
    if (mIsInitOnRefreshListener) {
      mIsPullDownRefresh = false;
      lv_timeline.onRefreshComplete();
    }
    if (mIsPullUpLoadMore) {
      mIsPullUpLoadMore = false;
      lv_timeline.onLoadMoreComplete();
    }
    // Only an empty first page switches to the no-data panel; an empty later page falls through to
    // the append branch.
    if (mCurrentPageNO == 1 && (mListData == null || mListData.size() == 0)) {
      removeOnRefreshListener();
      removeOnLoadMoreListener();
      lv_timeline.setVisibility(View.GONE);
      rl_nolist.setVisibility(View.VISIBLE);
    } else {
      rl_nolist.setVisibility(View.GONE);
      lv_timeline.setVisibility(View.VISIBLE);
      // Page 1 replaces the backing list so that a refresh does not duplicate entries, and later
      // pages append to it.
      if (mCurrentPageNO == 1) {
        timelineDtoList.clear();
        timelineDtoList.addAll(mListData);
      } else {
        timelineDtoList.addAll(mListData);
      }
      if (!mIsInitOnRefreshListener) {
        initOnRefreshListener();
      }
      // With pageSize 20, a page of 20 rows keeps pull-up active, while a page of 7 removes it, so
      // no further page is requested.
      if (mListData.size() == pageSize) {
        initOnLoadMoreListener();
      } else {
        removeOnLoadMoreListener();
      }
    }
    // The adapter shares timelineDtoList, so this one notify covers both the replace and the
    // append paths.
    customerTimeLineAdapter.notifyDataSetChanged();
  }

  private void initOnRefreshListener() {
    mIsInitOnRefreshListener = true;
    lv_timeline.setOnRefreshListener(new OSRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        mIsPullDownRefresh = true;
        mCurrentPageNO = 1;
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
        mCurrentPageNO += 1;
        mIsPullUpLoadMore = true;
        initTimeLineList();
      }
    });
  }

  private void removeOnLoadMoreListener() {
    lv_timeline.removeOnLoadMoreListener();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
