/*
 * Draws purchase records whose look and actions depend on the fragment's type field. Type 0 is
 * read-only with restock and edit icons. In type 1, rows with id 0 are editable new entries and
 * the rest are read-only. In type 2, every row is editable and can be deleted. Edits to the count,
 * the date and the product write straight into the MstbCrmPurchaseRecord objects in list. Deletes
 * remove rows from list, calling deleteOfStatus3 for stored rows, and then pass a new type to the
 * fragment through setType.
 */
package com.bravimex.hub.crm.pad.page.fragment.purchaseRecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.view.CustomDialog;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.view.ShowTimeDialog;
import com.bravimex.hub.crm.pad.view.WheelViewTime;
import com.bravimex.scheduler.module.AddSchedulerActivity;

import java.util.List;

public class PurchaseRecordAdapter extends BaseAdapter {
	PurchaseRecordFragment fragment;
	/**
	 * Edited in place by the row listeners and by del_add and del_edit.
	 */
	List<MstbCrmPurchaseRecord> list;

	public PurchaseRecordAdapter(PurchaseRecordFragment fragment,
			List<MstbCrmPurchaseRecord> list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 时间控件
	 */
	private ShowTimeDialog showTimeDialog = new ShowTimeDialog();
	
	/*
	 * position:代表条目索引,从0开始 convertView:代表每一个条目的视图 parent:listView
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Final so the listeners created below, which run after this method returns, write into
		// this same record.
		final MstbCrmPurchaseRecord purchaseRecord = list.get(position);

		// A new view is inflated on each call, so listeners set for an earlier row never carry
		// over to this one.
		convertView = LayoutInflater.from(this.fragment.getActivity())
				.inflate(R.layout.crm_fragment_purchase_record_item1, parent, false);

		final TextView textView_date = (TextView) convertView
				.findViewById(R.id.textView_date);
		final TextView textView_name = (TextView) convertView
				.findViewById(R.id.textView_name);
		final EditText editText_num = (EditText) convertView
				.findViewById(R.id.editText_num);
		final EditText editText_price = (EditText) convertView
				.findViewById(R.id.editText_price);
		final ImageView imageView_add = (ImageView) convertView
				.findViewById(R.id.imageView_add);
		final ImageView imageView_edit = (ImageView) convertView
				.findViewById(R.id.imageView_edit);

		textView_date.setText(purchaseRecord.purchaseDate);
		textView_name.setText(purchaseRecord.productName);
		// The text is filled before the watcher is added, so this first fill does not change
		// purchaseCount.
		editText_num.setText(purchaseRecord.purchaseCount+"");

		editText_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		/*
		 * 输入数量时同步修改购买记录的数量
		 */
		editText_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text stores a count of 0; other text is parsed with Integer.parseInt,
				// which throws NumberFormatException on non-digit text or a value beyond int
				// range.
				if(s == null || s.length() == 0){
					purchaseRecord.purchaseCount = 0;
				}
				
				if (s != null && s.length() > 0) {
					if("0".equals(s) || "00".equals(s)){
						 purchaseRecord.purchaseCount = 0;
					}else{
						purchaseRecord.purchaseCount = Integer.parseInt(s.toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String s_str = s.toString(); 
				if(s_str == null || s_str.length() == 0){
					purchaseRecord.purchaseCount = 0;
				}
				
				// Text that is exactly "0" or "00" stores 0 and then empties the field with the
				// cursor at the end. That setText runs this watcher again with empty text, which
				// sets the count to 0 once more.
				if (s_str != null && s_str.length() > 0) {
					if("0".equals(s_str) || "00".equals(s_str)){
						purchaseRecord.purchaseCount = 0;
						
						editText_num.setText("");
						
						CharSequence text = editText_num.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						
					}
				}
			}
		});

		// Type 0 shows every row read-only and offers restock and edit actions per row.
		if (fragment.type == 0) {
			Color color = new Color();

			textView_date.setBackgroundResource(color.alpha(0));
			textView_name.setBackgroundResource(R.color.transparent);
			editText_num.setBackgroundResource(R.color.transparent);

			textView_date.setTextColor(fragment.getResources().getColor(
					R.color.gray));
			textView_name.setTextColor(fragment.getResources().getColor(
					R.color.gray));
			editText_num.setTextColor(fragment.getResources().getColor(
					R.color.gray));

			textView_date.setPadding(0, 0, 0, 0);
			textView_name.setPadding(0, 0, 0, 0);
			editText_num.setPadding(0,0,0,0);

			// The count cannot be typed into in this mode, so the watcher above does not run from
			// user input.
			editText_num.setEnabled(false);// 文本框不能修改

			imageView_add.setVisibility(View.VISIBLE);
			imageView_edit.setVisibility(View.VISIBLE);

			imageView_add.setImageResource(R.drawable.selector_purchase_record_add);
			imageView_edit
					.setImageResource(R.drawable.selector_purchase_record_edit);

			imageView_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PurchaseRecordAdapter.this.fragment.getActivity(),AddSchedulerActivity.class);
					// The customer value is the SysConstantUtil owner value, an underscore and the
					// customer name; the memo is the restock marker followed by this row's product
					// name.
					intent.putExtra("customerNames", SysConstantUtil.getOwnerada()+"_" + fragment.customerInfo.name);
					intent.putExtra("memo", "【补货】"+purchaseRecord.productName);
					intent.putExtra("isCrm",true);
					PurchaseRecordAdapter.this.fragment.getActivity().startActivity(intent);	
				}
			});
		
			imageView_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					// Posts message 10010 to the host's handler with a two-element array: the
					// fragment's customer and a new empty Object.
					msg.what = 10010;
					msg.obj = new Object[]{fragment.customerInfo,new Object()};
					fragment.mainActivity.mHandler.sendMessage(msg);
				}
			});
		} else if (fragment.type == 1) {

			// In type 1, only rows with id 0, the ones being added, get the bordered editable
			// style and the date, product and delete handlers. Stored rows fall to the read-only
			// branch below.
			if (purchaseRecord.id == 0) {
				// 修改标记内容背景
				textView_date.setBackgroundResource(R.drawable.et_broder);
				textView_name.setBackgroundResource(R.drawable.et_broder);
				editText_num.setBackgroundResource(R.drawable.et_broder);

				textView_date.setTextColor(fragment.getResources().getColor(
						R.color.bt_unable));
				textView_name.setTextColor(fragment.getResources().getColor(
						R.color.bt_unable));
				editText_num.setTextColor(fragment.getResources().getColor(
						R.color.bt_unable));
				
				textView_date.setPadding(5, 0, 0, 0);
				textView_name.setPadding(5, 0, 0, 0);
				editText_num.setPadding(5,0,0,0);

				imageView_add.setVisibility(View.INVISIBLE);
				
				editText_num.setEnabled(true);// 文本框可以修改
				imageView_edit.setVisibility(View.VISIBLE);
				imageView_edit.setImageResource(R.drawable.cancel_red_btn_2x);

				textView_date.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						String _date = ((TextView)v).getText().toString();
						// The picker opens on the cell's current text. On confirm, the chosen date
						// string is written to both the cell and the record; cancel leaves both
						// unchanged.
						showTimeDialog.show(fragment.getActivity(), _date, new ShowTimeDialog.onTextShow() {
							@Override
							public void onText(WheelViewTime time) {
								String dataStr = time.getDateStr();
								((TextView)v).setText(dataStr);
								purchaseRecord.purchaseDate = dataStr;
							}
							@Override
							public void onCancel() {
								
							}
						});
					}
				});

				textView_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Asks the fragment to open its product search for this row index, so the
						// pick can be applied to this row.
						fragment.showLinearLayout_search_FrameLayout(position);
					}
				});

				// 删除选中条目
				imageView_edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new row is dropped without a prompt.
						del_add(purchaseRecord);
					}
				});
			} else {
				Color color = new Color();

				textView_date.setBackgroundResource(color.alpha(0));
				textView_name.setBackgroundResource(R.color.transparent);
				editText_num.setBackgroundResource(R.color.transparent);

				textView_date.setTextColor(fragment.getResources().getColor(
						R.color.gray));
				textView_name.setTextColor(fragment.getResources().getColor(
						R.color.gray));
				editText_num.setTextColor(fragment.getResources().getColor(
						R.color.gray));
				
				textView_date.setPadding(0, 0, 0, 0);
				textView_name.setPadding(0, 0, 0, 0);
				editText_num.setPadding(0,0,0,0);

				imageView_add.setVisibility(View.INVISIBLE);
				imageView_edit.setVisibility(View.INVISIBLE);

				editText_num.setEnabled(false);// 文本框不能修改
			}
		} else if (fragment.type == 2) {

			// Type 2 makes every row editable, and the right icon deletes the row after a confirm
			// dialog.
			imageView_add.setVisibility(View.INVISIBLE);
			imageView_edit.setVisibility(View.VISIBLE);

			imageView_edit
					.setImageResource(R.drawable.cancel_btn_n);
			editText_num.setEnabled(true);// 文本框可以修改

			// 修改标记内容背景
			textView_date.setTextColor(fragment.getResources().getColor(
					R.color.bt_unable));
			textView_name.setTextColor(fragment.getResources().getColor(
					R.color.bt_unable));
			editText_num.setTextColor(fragment.getResources().getColor(
					R.color.bt_unable));
			
			textView_date.setPadding(5, 0, 0, 0);
			textView_name.setPadding(5, 0, 0, 0);
			editText_num.setPadding(5,0,0,0);
			
			//背景虚线框
			textView_date.setBackgroundResource(R.drawable.et_broder);
			textView_name.setBackgroundResource(R.drawable.et_broder);
			editText_num.setBackgroundResource(R.drawable.et_broder);

			textView_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.showLinearLayout_search_FrameLayout(position);
				}
			});

			// 删除选中条目
			imageView_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					del_edit(purchaseRecord);
				}
			});

			// 日期
			textView_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					String _date = ((TextView)v).getText().toString();
					showTimeDialog.show(fragment.getActivity(), _date, new ShowTimeDialog.onTextShow() {
						@Override
						public void onText(WheelViewTime time) {
							String dataStr = time.getDateStr();
							((TextView)v).setText(dataStr);
							purchaseRecord.purchaseDate = dataStr;
						}
						@Override
						public void onCancel() {
							
						}
					});
				}
			});
			
		}
		return convertView;
	}

	/**
	 * Rows with id 0 or below exist only in memory, so they are removed from the list with no
	 * storage call. Stored rows are deleted through deleteOfStatus3 first and removed only when
	 * that returns true; otherwise a toast is shown and the list is unchanged. After a removal,
	 * the fragment moves to type 1 if any id 0 row remains, and to type 0 if none does. For
	 * example, with two new rows, deleting one keeps type 1 and deleting the second gives type 0.
	 */
	private void del_add(MstbCrmPurchaseRecord purchaseRecord) {
		if (purchaseRecord.id <= 0) {
			list.remove(purchaseRecord);
			boolean isAdd = false;
			//判断是否包含新增的购买记录,如果包含进入新增状态
			for (MstbCrmPurchaseRecord purchaseRecordTmp : list) {
				// Only an id of exactly 0 counts as a pending new row here, while the branch above
				// accepts any id of 0 or below.
				if(purchaseRecordTmp.id == 0)
				{
					isAdd = true;
					break; 
				}
			}
			fragment.setType(isAdd?1:0);
			return;
		}

		if (MstbCrmPurchaseRecordTransactionBusiness.deleteOfStatus3(
				fragment.getActivity(), SysConstantUtil.getOwnerada(), purchaseRecord)) {// 成功
			list.remove(purchaseRecord);
			
			//判断是否包含新增的购买记录,如果包含进入新增状态
			boolean isAdd = false;
			for (MstbCrmPurchaseRecord purchaseRecordTmp : list) {
				if(purchaseRecordTmp.id == 0)
				{
					isAdd = true;
					break; 
				}
			}
			fragment.setType(isAdd?1:0);
		} else {// 失败提示
			Toast.makeText(fragment.getActivity(), "删除失败!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Asks for confirmation before deleting. On confirm, a row with id 0 or below is left
	 * untouched. A stored row is deleted through deleteOfStatus3; on success it is removed from
	 * the list, the fragment is set to type 0 and this adapter is refreshed, and on failure a
	 * toast is shown.
	 */
	private void del_edit(final MstbCrmPurchaseRecord purchaseRecord) {
		new CustomDialog.Builder(fragment.getActivity())
				.setMessage("您确定删除该条购货记录吗?")
				.setNegativeButton(fragment.getActivity().getString(R.string.cancel),null)
				.setPositiveButton(fragment.getActivity().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								
								if (purchaseRecord.id <= 0) {
									return;
								}
								
								if (MstbCrmPurchaseRecordTransactionBusiness.deleteOfStatus3(
										fragment.getActivity(), SysConstantUtil.getOwnerada(), purchaseRecord)) {
									list.remove(purchaseRecord);
									fragment.setType(0);
									// Refreshes after the removal; del_add does not call this
									// itself.
									PurchaseRecordAdapter.this.notifyDataSetChanged();
								}else {// 失败提示
									Toast.makeText(fragment.getActivity(), "删除失败!", Toast.LENGTH_SHORT).show();
								}
								
							}
						})
				.create().show();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
