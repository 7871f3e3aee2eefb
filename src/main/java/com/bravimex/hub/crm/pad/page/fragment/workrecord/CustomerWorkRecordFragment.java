/*
 * Lists one customer's work records and lets the user open, create or delete them. initData loads
 * every record for the customer in one query into workRecordList, and the inner adapter renders
 * each one as a swipe row. bindItemView fills each row with its text, up to three photo thumbnails
 * and click handlers. Creating or editing a record is done by posting message 10010 to
 * Main_CRM_Activity.mHandler. Photos open ShowPhotoActivity, the row's add icon opens
 * AddSchedulerActivity, and delete runs after a confirmation dialog. emptyDataView switches
 * between the list and the no-data panel after each load or delete.
 */
package com.bravimex.hub.crm.pad.page.fragment.workrecord;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.adapter.ViewHolder;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.common.lib.view.SwipeItemLayout;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmWorkRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.utils.ImageDisplayUtils;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.module.AddSchedulerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户的工作记录
 */
public class CustomerWorkRecordFragment extends Fragment {
  private MstbCrmCustomerInfoDto customerInfo;
  private Main_CRM_Activity mainActivity;
  private Button btn_cancel;
  private ImageView iv_add;
  private ListView lv_workrecord;
  private RelativeLayout rl_nolist;
  /**
   * Backing list shared by the adapter, initData and the delete handler; it is changed in place
   * and never replaced, so the adapter always sees the current contents.
   */
  private List<MstbCrmWorkRecord> workRecordList = new ArrayList<MstbCrmWorkRecord>();

  private BaseAdapter commAdapter;

  public void setCustomerInfo(MstbCrmCustomerInfoDto customerInfo) {
    this.customerInfo = customerInfo;
  }

  public CustomerWorkRecordFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.crm_customer_workrecord, container, false);
    return view;
  }

  /**
   * Adapter over workRecordList whose item id is the position; all row content is set in
   * bindItemView.
   */
  public class MyWorRecordListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return workRecordList.size();
    }

    @Override
    public Object getItem(int position) {
      return workRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {
      ViewHolder holder = null;
      // A new row pairs a front layout with a back layout inside a SwipeItemLayout, and the
      // ViewHolder stored in the tag lets recycled rows skip inflation.
      if (convertView == null) {
        View frontView =
            LayoutInflater.from(mainActivity).inflate(R.layout.crm_customer_workrecord_list_item, null);
        View backView =
            LayoutInflater.from(mainActivity).inflate(R.layout.crm_customer_workrecord_list_item_modify,
                null);

        final SwipeItemLayout swipeItemLayout = new SwipeItemLayout(frontView, backView, null, null);

        convertView = swipeItemLayout;
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      bindItemView(position, workRecordList.get(position), holder);
      return convertView;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // The host must be a Main_CRM_Activity because its mHandler receives the navigation messages;
    // another activity makes this cast throw.
    mainActivity = (Main_CRM_Activity) activity;
    super.onAttach(activity);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initView must run first, since initData notifies commAdapter and emptyDataView toggles the
    // bound views.
    initView();
    initData();
  }

  void initView() {
    btn_cancel = (Button) getView().findViewById(R.id.btn_cancel);
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Message msg = Message.obtain();
        msg.what = 1006;
        msg.obj = customerInfo;
        mainActivity.mHandler.sendMessage(msg);
      }
    });
    iv_add = (ImageView) getView().findViewById(R.id.iv_add);
    iv_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //新建
        Message msg = Message.obtain();
        msg.what = 10010;
        // New-record message: the second slot holds a plain Object, whereas the title click sends
        // the MstbCrmWorkRecord itself in that slot.
        Object[] obj = new Object[]{customerInfo, new Object()};
        msg.obj = obj;
        mainActivity.mHandler.sendMessage(msg);
      }
    });
    lv_workrecord = (ListView) getView().findViewById(R.id.lv_workrecord);
    commAdapter = new MyWorRecordListAdapter();
    lv_workrecord.setAdapter(commAdapter);
    //工作记录为空时的提示
    rl_nolist = (RelativeLayout) getView().findViewById(R.id.rl_nolist);
  }

  /**
   * Binds one record into a recycled or new row, resetting every photo view and rebinding every
   * listener so that nothing from a previously shown record remains.
   */
  View bindItemView(int position,
                    final MstbCrmWorkRecord workRecord,
                    ViewHolder holder) {

    TextView tv_title = holder.getView(R.id.tv_title);
    TextView tv_date = holder.getView(R.id.tv_date);
    TextView tv_content = holder.getView(R.id.tv_content);
    //工作记录的照片列表
    LinearLayout ll_img_panel = holder.getView(R.id.ll_img_panel);
    final ImageView iv_1 = holder.getView(R.id.iv_1);
    final ImageView iv_2 = holder.getView(R.id.iv_2);
    final ImageView iv_3 = holder.getView(R.id.iv_3);
    // Rows are recycled, so the three thumbnails are hidden and cleared first and are shown again
    // only as the photo count requires.
    iv_1.setVisibility(View.GONE);
    iv_2.setVisibility(View.GONE);
    iv_3.setVisibility(View.GONE);
    iv_1.setImageBitmap(null);
    iv_2.setImageBitmap(null);
    iv_3.setImageBitmap(null);
    ImageView iv_add = holder.getView(R.id.iv_add);
    ImageView iv_delete = holder.getView(R.id.iv_delete);
    tv_title.setText(workRecord.getTitle());
    tv_title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Object[] obj = new Object[]{customerInfo, workRecord};
        //编辑工作记录
        Message msg = Message.obtain();
        msg.what = 10010;
        msg.obj = obj;
        mainActivity.mHandler.sendMessage(msg);
      }
    });
    tv_date.setText(workRecord.getWorkDate());
    tv_content.setText(workRecord.getContent());
    // Photos are looked up per row on every bind, by the record's business id.
    final List<MstbCrmCustomerPic> listPic = MstbCrmCustomerPicBusiness.getListByRelateBusId(mainActivity, workRecord.getBusinessId());
    if (listPic == null || listPic.size() == 0) {
      //没有图片列表
      ll_img_panel.setVisibility(View.GONE);
      // Listeners are dropped so that a recycled row without photos cannot open an earlier
      // record's photo.
      iv_1.setOnClickListener(null);
      iv_2.setOnClickListener(null);
      iv_3.setOnClickListener(null);
    } else {
      //有图片列表
      ll_img_panel.setVisibility(View.VISIBLE);
      //1个
      if (listPic.size() == 1) {
        iv_1.setVisibility(View.VISIBLE);
        String url = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(0));
        // URLs starting with "file:" are passed with isFix false and any other URL with true; for
        // example "file:/x.jpg" gives false.
        boolean isFix = url.startsWith("file:") ? false : true;
        ImageDisplayUtils.displayImg(iv_1, url, isFix);
      } else {
        iv_2.setVisibility(View.GONE);
        iv_3.setVisibility(View.GONE);
      }
      //2个
      if (listPic.size() == 2) {
        iv_1.setVisibility(View.VISIBLE);
        String url = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(0));
        boolean isFix = url.startsWith("file:") ? false : true;
        ImageDisplayUtils.displayImg(iv_1, url, isFix);
        iv_2.setVisibility(View.VISIBLE);
        String url2 = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(1));
        boolean isFix2 = url2.startsWith("file:") ? false : true;
        ImageDisplayUtils.displayImg(iv_2, url2, isFix2);
      } else {
        iv_3.setVisibility(View.GONE);
      }
      //3个
      if (listPic.size() == 3) {
        iv_1.setVisibility(View.VISIBLE);
        String url = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(0));
        boolean isFix = url.startsWith("file:") ? false : true;
        ImageDisplayUtils.displayImg(iv_1, url, isFix);
        iv_2.setVisibility(View.VISIBLE);
        String url2 = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(1));
        boolean isFix2 = url2.startsWith("file:") ? false : true;
        ImageDisplayUtils.displayImg(iv_2, url2, isFix2);
        iv_3.setVisibility(View.VISIBLE);
        String url3 = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(2));
        // Only the third URL is null-checked; a null url3 gives isFix3 true.
        boolean isFix3 = url3 != null && url3.startsWith("file:") ? false : true;
        ImageDisplayUtils.displayImg(iv_3, url3, isFix3);
      }
      // Each thumbnail reads its URL again at click time from the list captured for this bind and
      // passes it to ShowPhotoActivity as "photoUrl".
      iv_1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String photoUrl = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(0));
          Intent intent = new Intent(mainActivity, ShowPhotoActivity.class);
          intent.putExtra("photoUrl", photoUrl);
          mainActivity.startActivity(intent);
        }
      });
      iv_2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String photoUrl = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(1));
          Intent intent = new Intent(mainActivity, ShowPhotoActivity.class);
          intent.putExtra("photoUrl", photoUrl);
          mainActivity.startActivity(intent);
        }
      });
      iv_3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String photoUrl = MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(listPic.get(2));
          Intent intent = new Intent(mainActivity, ShowPhotoActivity.class);
          intent.putExtra("photoUrl", photoUrl);
          mainActivity.startActivity(intent);
        }
      });
    }
    iv_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mainActivity, AddSchedulerActivity.class);
        // The extra is the customer's Ada and name joined by "_", together with the flag isCrm set
        // to true.
        intent.putExtra("customerNames", customerInfo.getAda() + "_" + customerInfo.getName());
        intent.putExtra("isCrm", true);
        startActivity(intent);
      }
    });
    iv_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deletion happens only on the positive button; the negative button has no listener and
        // just closes the dialog.
        new CustomDialog.Builder(mainActivity).setMessage("您确定要删除该条工作记录吗?")
            .setNegativeButton(mainActivity.getString(R.string.cancel),
                null)
            .setPositiveButton(mainActivity.getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog,
                                      int which) {
                    // The stored record is deleted first, then it is removed from the in-memory
                    // list by equality, and the row disappears after the notify.
                    MstbCrmWorkRecordTransactionBusiness.deleteOfStatus3(mainActivity, ShellSDK.getInstance().getCurrentAda(), workRecord);
                    workRecordList.remove(workRecord);
                    commAdapter.notifyDataSetChanged();
                    // A delete can empty the list, so the no-data panel is re-evaluated here as
                    // well as after loading.
                    emptyDataView();
                  }
                }).create().show();
      }
    });
    return holder.getConvertView();
  }

  void initData() {
    // Without a customer nothing is loaded and emptyDataView is not called, so the list and panel
    // keep their layout visibility.
    if (customerInfo == null) {
      return;
    }
    workRecordList.clear();
    // All records are fetched at once with no paging; addAll on the next line requires the query
    // to return a list rather than null.
    List<MstbCrmWorkRecord> tempList = MstbCrmWorkRecordBusiness.getListByCustomerBusId(mainActivity, ShellSDK.getInstance().getCurrentAda(), customerInfo.getBusinessId());
    workRecordList.addAll(tempList);
    commAdapter.notifyDataSetChanged();
    emptyDataView();
  }

  void emptyDataView() {
    if (workRecordList.size() == 0) {
      rl_nolist.setVisibility(View.VISIBLE);
      lv_workrecord.setVisibility(View.GONE);
    } else {
      rl_nolist.setVisibility(View.GONE);
      lv_workrecord.setVisibility(View.VISIBLE);
    }
  }
}
