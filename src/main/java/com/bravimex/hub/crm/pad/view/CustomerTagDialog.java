/*
 * Shows a tag-picking dialog for a customer and reports the user's choices through
 * IonChooseCallBack. show() splits the customer's current tags, keeping any tag named
 * Constants.SPECIAL_TAG[1] aside in notSelectList and the rest in checkedList. It then calls
 * initView, which must run first because initData sets the adapter on the listView that initView
 * finds. initData loads every stored tag for the current account except the special one and ticks
 * those that exists() finds in checkedList. On confirm, addCustomerTag rebuilds checkedList and
 * deleteList from the checkboxes and may save a typed new tag; deletions are written to storage at
 * once and gathered in del_List for both callbacks.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.adapter.CommAdapter;
import com.bravimex.common.lib.adapter.ViewHolder;
import com.bravimex.common.lib.view.ClearEditText;
import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.common.lib.view.DialogView;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTagTransactionBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTagDto;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.event.CustomerTagMessage;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:(添加标签对话框)
 */

public class CustomerTagDialog {

	private List<MstbCrmCustomerTagDto> list_Tag = new ArrayList<MstbCrmCustomerTagDto>();// 添加标签界面标签组合的数据集(全部已存在的)
	/**
	 * Reused in two roles: after show() it holds the customer's incoming tags for setChecked, and
	 * after confirm it holds the ticked tags plus the special ones, which are handed to
	 * onChooseNew.
	 */
	private List<MstbCrmCustomerTag> checkedList = new ArrayList<MstbCrmCustomerTag>();// 添加标签界面被勾选的全部
	private List<MstbCrmCustomerTag> notSelectList = new ArrayList<MstbCrmCustomerTag>();// 不在列表中显示的特殊标签
	/**
	 * Filled only in addCustomerTag with shown tags left unticked, so it is stale until the first
	 * confirm.
	 */
	private List<MstbCrmCustomerTag> deleteList = new ArrayList<MstbCrmCustomerTag>();// 添加标签界面取消勾选的全部
	private List<MstbCrmCustomerTag> del_List = new ArrayList<MstbCrmCustomerTag>();// 添加标签界面删除的全部

	private ClearEditText ce_add_item;// 添加标签输入框
	private Context context;
	private DialogView dialogView;
	private CommAdapter myCommAdapter;
	private ListView listView;
	private DialogManager dialogManager;
	private LayoutInflater inflater;
	private View cView;
	/**
	 * Set once any tag is deleted during this showing and reset in initData; onCancel receives it.
	 */
	private boolean isDelete;

	public CustomerTagDialog(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		dialogManager = DialogManager.getInstance();
	}

	/**
	 * Inflates a fresh layout on every show(), so earlier input and list state are not carried
	 * over; new tag names are capped at 50 characters.
	 */
	void initView() {
		cView = inflater.inflate(
				R.layout.crm_dialog_customer_group_view, null);
		ce_add_item = (ClearEditText) cView.findViewById(R.id.ce_add_item);
		ce_add_item.setHint(context.getString(R.string.add_tag_hint));
		ce_add_item.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		listView = (ListView) cView.findViewById(R.id.lv_customer_group);
	}

	/**
	 * Clears the per-showing state before reloading, so a second show() does not keep deletions or
	 * rows from the first.
	 */
	private void initData() {
		isDelete = false;
		del_List.clear();
		list_Tag.clear();// 添加标签界面标签列表
		List<MstbCrmCustomerTag> list = MstbCrmCustomerTagBusiness.getList(context,
				ShellSDK.getInstance().getCurrentAda());
		if (list != null && list.size() > 0) {
			for (MstbCrmCustomerTag item : list) {
				if(item.getName().equals(Constants.SPECIAL_TAG[1])){
					continue;
				}
				MstbCrmCustomerTagDto dto = new MstbCrmCustomerTagDto().parseType(item);
				list_Tag.add(dto);
			}
		}
		// Needs list_Tag filled and checkedList set by show(), so it must run after the loop and
		// after show() has split the incoming tags.
		setChecked();
		// The adapter wraps list_Tag itself, so removing an item in the delete handler shows up
		// after notifyDataSetChanged.
		myCommAdapter = new CommAdapter<MstbCrmCustomerTagDto>(
				context, list_Tag,R.layout.crm_dialog_customer_tag_list_item) {

			@Override
			protected View getItemView(int position,
					MstbCrmCustomerTagDto item, ViewHolder holder) {
				return getContentView(position, item, holder);
			}
		};
		listView.setAdapter(myCommAdapter);
		myCommAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds one row; a null item yields a null view.
	 */
	View getContentView(final int position, final MstbCrmCustomerTagDto item, ViewHolder holder) {
		
		if(item == null){
			return null;
		}
		
		LinearLayout llCustomerPanel = holder.getView(R.id.ll_customer_panel);
		final CheckBox ck_customer_tag = holder.getView(R.id.ck_customer_tag);
		
		TextView tvName = holder.getView(R.id.tv_name);
		llCustomerPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ck_customer_tag.setChecked(!item.isChecked);
				item.isChecked = ck_customer_tag.isChecked();
			}
		});
		ck_customer_tag.setChecked(item.isChecked);
		tvName.setText(item.name);
		ImageView ivDelete = holder.getView(R.id.iv_delete);
		// The delete icon shows only for tags with isSystem 0, the value addCustomerTag gives to
		// new tags.
		ivDelete.setVisibility(item.isSystem.intValue() ==0?View.VISIBLE : View.GONE);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CustomDialog.Builder(context).setMessage("与之关联的顾客都将删除此标签,是否删除?")
						.setNegativeButton(context.getString(R.string.cancel), null).setPositiveButton(
								context.getString(R.string.sure), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										isDelete = true;
										// The tag is removed from storage at once, before the
										// outer dialog is confirmed or cancelled, which is why
										// del_List goes to both callbacks.
										MstbCrmCustomerTagTransactionBusiness.deleteOfStatus3(context,ShellSDK.getInstance().getCurrentAda(),item);
										// 在没有修改或取消的时候，直接把标签从列表中移除
										list_Tag.remove(item);
										myCommAdapter.notifyDataSetChanged();
										del_List.add(item);
										EventBus.getDefault().post(new CustomerTagMessage());
									}
								}).create().show();
			}
		});
		return holder.getConvertView();
	}

	/**
	 * 显示
	 * @param view
	 * @param lists
	 * @param callBack
	 */
	public void show(View view, List<MstbCrmCustomerTag> lists,
					 final IonChooseCallBack callBack) {
		// The special tag is held aside so it never appears as a row, yet it is added back to
		// checkedList on confirm.
		checkedList.clear();
		notSelectList.clear();
		if (lists != null && lists.size() > 0) {
			for (MstbCrmCustomerTag item : lists) {
				if(item.name.equals(Constants.SPECIAL_TAG[1])){
					notSelectList.add(item);
					continue;
				}
				checkedList.add(item);
			}
		}
		initView();// 界面初始化
		initData();
		dialogView = dialogManager.showChooseDialog(context, "添加标签", cView,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When addCustomerTag returns false, this listener returns without calling
						// back or dismissing, and the duplicate-name warning stays up.
						if (!addCustomerTag()) {
							return;
						}

						if (callBack != null) {
							callBack.onChooseNew(checkedList, deleteList,del_List);
						}
						dialogView.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports only deletions; tick changes made in this showing are not passed
						// on.
						if (callBack != null) {
							callBack.onCancel(isDelete,del_List);
						}
					}
				});
		ZGCRMTrack.trackPage("顾客管理","添加标签_" + "顾客管理","添加标签");
	}

	/**
	 * Example: rows A (ticked) and B (unticked), special tag S held aside, and "C" typed as a new
	 * name give checkedList [A, S, C] and deleteList [B]. The method returns false when the name
	 * already exists or equals the special name; the warning's button clears the input.
	 */
	private boolean addCustomerTag() {
		checkedList.clear();
		deleteList.clear();
		for (int i = 0; i < list_Tag.size(); i++) {
			MstbCrmCustomerTagDto tag = list_Tag.get(i);
			if (tag.isChecked) {
				checkedList.add(tag);
			} else {
				deleteList.add(tag);
			}
		}
		if (notSelectList.size() > 0) {
			checkedList.addAll(notSelectList);
		}
		String name = ce_add_item.getText().toString().trim();
		// Empty or whitespace-only input means no new tag, and the rebuilt lists are still used.
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		if (MstbCrmCustomerTagBusiness.getByName(context,
				ShellSDK.getInstance().getCurrentAda(), name) != null
				||name.equals(Constants.SPECIAL_TAG[1])) {
			new CustomDialog.Builder(context).setMessage(context.
					getString(R.string.crm_customer_add_tag)).setPositiveButton(
					context.getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ce_add_item.setText(null);
						}
					}).create().show();
			return false;
		} else {
			MstbCrmCustomerTagDto dto = new MstbCrmCustomerTagDto();
			dto.setName(name);
			dto.setIsSystem(0);
			// The business id is built from the current account.
			dto.setBusinessId(dto.createBuziness_id(ShellSDK.getInstance().getCurrentAda()));
			MstbCrmCustomerTagBusiness.saveOfNotMd5(context, dto);
			checkedList.add(dto);
			EventBus.getDefault().post(new CustomerTagMessage());
		}
		return true;
	}

	// 判断这个标签是否已经存在
	private boolean exists(String businessId) {
		// Matches by business id against checkedList; a tag there named SPECIAL_TAG[1] also gives
		// true.
		for (int i = 0; i < checkedList.size(); i++) {
			MstbCrmCustomerTag tag = checkedList.get(i);
			if(tag.name.equals(Constants.SPECIAL_TAG[1])){
				return true;
			}
			if (tag.getBusinessId().equals(businessId)) {
				return true;
			}
		}
		return false;
	}

	/* 设置标签组合是否被选中 */
	private void setChecked() {
		// Ticks each listed tag whose business id exists() finds among the customer's tags.
		for (int i = 0; i < list_Tag.size(); i++) {
			MstbCrmCustomerTagDto tag = list_Tag.get(i);
			tag.isChecked = exists(tag.getBusinessId());
		}
	}

	/**
	 * onChooseNew receives the ticked tags (including the special ones and any new tag), the
	 * unticked ones and the deleted ones; onCancel receives whether a deletion happened plus the
	 * deleted tags.
	 */
	public interface IonChooseCallBack {
		void onChooseNew(List<MstbCrmCustomerTag> checkList, List<MstbCrmCustomerTag> unCheckList, List<MstbCrmCustomerTag> delList);

		void onCancel(boolean delOperating, List<MstbCrmCustomerTag> delList);
	}

}
