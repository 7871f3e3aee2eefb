/*
 * Backs a list of shipping addresses, drawing each row's phone and address text, a single-choice
 * checkbox and modify/delete buttons. The adapter keeps the list and a selectedIndex. getView
 * reuses rows through a ViewHolder and attaches new listeners on every bind. Modify opens
 * ShippingAddressModifyActivity for a result through the hosting Activity. Delete asks for
 * confirmation, calls the network biz, and on success removes the row and shifts selectedIndex
 * before redrawing. A checkbox click moves the selection and sends a CHECKBOX_CLICK_EVENT message
 * with the position to the supplied handler.
 */
package com.bravimex.mshop.modules.shippingaddress.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.task.UICallBack;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.net.ResponseResult;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.entity.HomeAddressEntity;
import com.bravimex.mshop.modules.shippingaddress.biz.ShippingAddressNetBiz;

import java.util.ArrayList;

public class ShippingAddressAdapter extends BaseAdapter {
		private static final String TAG = "ShippingAddressAdapter";
		private ArrayList<HomeAddressEntity> data;
		private Handler handler;
		private Context context;
		private ShippingAddressNetBiz shippingAddressNetBiz;
		/**
		 * Passed unchanged to deleteNotDefaultHomeAddress with every delete request.
		 */
		private long curLoginAda;
		/**
		 * Position whose checkbox is drawn checked; it starts at 0 and resetView puts it back
		 * there.
		 */
		private int selectedIndex = 0;
		public ShippingAddressAdapter(Context context, ArrayList<HomeAddressEntity> data, long curLoginAda, Handler handler){
			this.context = context;
			this.data = data;
			this.curLoginAda = curLoginAda;
			this.shippingAddressNetBiz = new ShippingAddressNetBiz();
			this.handler = handler;
		}
		
		/**
		 * Only the list reference is replaced; selectedIndex keeps its value.
		 */
		public void update(ArrayList<HomeAddressEntity> data){
			this.data = data;
			this.notifyDataSetChanged();
		}
		
		public void resetView(){
			selectedIndex = 0;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			// When data is non-null this delegates to the list, so an index out of range throws.
			return data != null ? data.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.ms_shipping_address_item, null);
				holder = initViews(view);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// Reads data directly; with a null list getCount returns 0, so no row is requested.
			bindDatasAndEvents(holder, data.get(i),i);
			return view;
		}
		
		private void bindDatasAndEvents(ViewHolder holder, HomeAddressEntity entity, int position) {
			// Row 0 never shows a delete button, so the first entry cannot be removed from this
			// list.
			if(position == 0){
				holder.btnDelete.setVisibility(View.GONE);
			}else{
				holder.btnDelete.setVisibility(View.VISIBLE);
			}
			if(position == selectedIndex){
				holder.checkBox.setChecked(true);
			}else {
				holder.checkBox.setChecked(false);
			}
			// Listeners are rebuilt on every bind because a recycled row would otherwise keep the
			// entity and position of the row it last showed.
			holder.btnModify.setOnClickListener(new ModifyListener(entity));
			holder.btnDelete.setOnClickListener(new DelListener(entity, position));
			holder.tvPhone.setText(collectPhoneText(entity));
			holder.tvAddress.setText(collectAddressText(entity));
			holder.checkBox.setOnClickListener(new CheckBoxClickListener(position));
	}

	/**
	 * Joins province, city, district and detail with no separator and skips empty parts, e.g. "A",
	 * "", "C", "D" gives "ACD".
	 */
	private String collectAddressText(HomeAddressEntity entity) {
			StringBuilder sb = new StringBuilder();
			if(TextUtil.isNotEmpty(entity.masterProvince)){
				sb.append(entity.masterProvince);
			}
			if(TextUtil.isNotEmpty(entity.cityName)){
				sb.append(entity.cityName);
			}
			if(TextUtil.isNotEmpty(entity.districtName)){
				sb.append(entity.districtName);
			}
			if(TextUtil.isNotEmpty(entity.deliveryAddr)){
				sb.append(entity.deliveryAddr);
			}
			return sb.toString().trim();
		}

		/**
		 * With a phone number this gives "prefix-number" or just the number, then ",mobile" if a
		 * mobile exists, e.g. "020", "12345678", "13800000000" gives "020-12345678,13800000000";
		 * without a phone number only the mobile is appended as is.
		 */
		private String collectPhoneText(HomeAddressEntity entity) {
			StringBuilder sb = new StringBuilder();
			if(TextUtil.isNotEmpty(entity.phoneNumber)){
				if(TextUtil.isNotEmpty(entity.phonePrefix)){
					sb.append(entity.phonePrefix).append("-").append(entity.phoneNumber);
				}else{
					sb.append(entity.phoneNumber);
				}
				if(TextUtil.isNotEmpty(entity.mobileNumber)){
					sb.append(",").append(entity.mobileNumber);
				}
			}else{
				sb.append(entity.mobileNumber);
			}
			return sb.toString().trim();
		}

		private ViewHolder initViews(View view){
			ViewHolder holder = new ViewHolder();
			holder.btnDelete = (Button) view.findViewById(R.id.btn_shipping_address_delete);
			holder.btnModify = (Button) view.findViewById(R.id.btn_shipping_address_modify);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_shipping_address_item);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_shipping_address_item_address);
			holder.tvPhone = (TextView) view.findViewById(R.id.tv_shipping_address_item_phone);
			return holder;
		}
		
		private final class ViewHolder{
			public Button btnDelete;
			public Button btnModify;
			public CheckBox checkBox;
			public TextView tvAddress;
			public TextView tvPhone;
		}
		class ModifyListener implements View.OnClickListener{
			private HomeAddressEntity entity;
			
			public ModifyListener(HomeAddressEntity entity){
				this.entity = entity;
			}
			@Override
			public void onClick(View v) {
				// The cast needs an Activity as context; the result comes back to that activity
				// under REQUEST_CODE_MODIFY.
				Intent intent = new Intent(context, ShippingAddressModifyActivity.class);
				intent.putExtra("intent_data_modify_entity", entity);
				((Activity) context).startActivityForResult(intent, ShippingAddressActivity.REQUEST_CODE_MODIFY);
			}
			
		}
		class DelListener implements View.OnClickListener{
			private HomeAddressEntity entity;
			private int position;
			public DelListener(HomeAddressEntity entity, int position){
				this.entity = entity;
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				DialogManager dialogManager = new DialogManager(context);
				// The cancel button runs no code of its own.
				DialogManager.DialogOnclickLinstener leftLinstener = dialogManager.new DialogOnclickLinstener() {
					@Override
					public void clickEvent(View v) {
						
					}
				};
				DialogManager.DialogOnclickLinstener rightListener = dialogManager.new DialogOnclickLinstener() {
					@Override
					public void clickEvent(View v) {
						// The request is sent first and the loading dialog is shown right after;
						// DeleteAddressResponseCallBack dismisses it whatever the outcome.
						shippingAddressNetBiz.deleteNotDefaultHomeAddress(curLoginAda, entity, new DeleteAddressResponseCallBack(position));
						DialogManager.showLoadingDialog(context);
					}
				};
				dialogManager.showCommonDialog(context.getString(R.string.msShippingDelQequest), null,
						leftLinstener, rightListener,
						context.getString(R.string.msCancle), context.getString(R.string.msDelete));
			}
			
		}
		/**
		 * Holds the row position captured when the row was bound, and removes that index on
		 * success.
		 */
		class DeleteAddressResponseCallBack implements UICallBack<ResponseResult>{
				private int position;
				public  DeleteAddressResponseCallBack(int position){
					this.position = position;
				}	
				@Override
				public void callInMain(ResponseResult e) {
					DialogManager.dismissLoadingDialog();
					if(e.isNoNet()){
						LogUtil.e(TAG, "删除送货地址时网络异常");
					}else if(!e.isSuccess()){
						LogUtil.e(TAG, "删除送货地址失败");
					}else{
						LogUtil.i(TAG, "删除地址成功");
						// Keeps the selection on the same entry where possible. If the deleted row
						// was above it, the index drops by one (selected 3, delete 1 gives 2).
						// Otherwise, if the index now falls past the end, it moves to the last row
						// (3 rows, selected 2, delete 2 gives 1).
						ShippingAddressAdapter.this.data.remove(position);
						if(position < selectedIndex){
							selectedIndex--;
						}else if(selectedIndex >= ShippingAddressAdapter.this.data.size()){
							selectedIndex = ShippingAddressAdapter.this.data.size() - 1;
						}
						ShippingAddressAdapter.this.notifyDataSetChanged();
					}
				}
			};
		private class CheckBoxClickListener implements View.OnClickListener{
			private int position;
			
			public CheckBoxClickListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// Row 0 is forced back to checked, so tapping the first row cannot leave it
				// unchecked. Other rows are redrawn by notifyDataSetChanged.
				if(position == 0){
					((CheckBox)v).setChecked(true);
				}
				selectedIndex = position;
				notifyDataSetChanged();
				// what tells the handler this is a checkbox click, and arg1 carries the chosen
				// position.
				Message msg = new Message();
				msg.what = ShippingAddressActivity.CHECKBOX_CLICK_EVENT;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
			
		}
}
