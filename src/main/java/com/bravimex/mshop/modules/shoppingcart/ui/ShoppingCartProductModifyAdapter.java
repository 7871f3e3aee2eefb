/*
 * A list adapter that shows each order item with its name, image, number, price, an editable
 * quantity field and a delete button. It edits the list it is given in place. Delete removes the
 * row and records the item in delProductList. Leaving a quantity field with a positive number
 * writes that number into the item and records the item in modifyData. The owner reads both public
 * collections when saving. An empty quantity or one below 1 opens a confirm dialog and sets
 * isDialogShow, which the owner checks before saving. After each change, the two total labels are
 * recomputed from the list.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.PdaItemDTO;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartProductModifyAdapter extends BaseAdapter {
	
	private static final String TAG = ShoppingCartProductModifyAdapter.class.getSimpleName();
	
	private Context context;
	private ArrayList<PdaItemDTO> productList;
	
	private InputMethodManager imm;
	
	private TextView tvTotalPrice;
	private TextView tvTotalQuantity;
	
	public ArrayList<PdaItemDTO> delProductList;
	/**
	 * Keyed by itemNum, so repeated edits of one item keep a single entry.
	 */
	public HashMap<Long, PdaItemDTO> modifyData;
	/**
	 * Time of the last "alter" tap in the dialog. A focus loss within about 600 ms after it does
	 * not reopen the dialog. Its start value of 0 lets the first check pass.
	 */
	private long lashDialogTime = 0;
	/**
	 * Set by a delete tap and cleared when any quantity field gains focus. While it is set, losing
	 * focus with a positive quantity records nothing.
	 */
	private boolean hasDelBtnClisk = false;
	public boolean isDialogShow = false;
	
	public ShoppingCartProductModifyAdapter(ArrayList<PdaItemDTO> productEntities,
			Context context,TextView tvTotalQuantity,TextView tvTotalPrice){
		this.productList = productEntities;
		this.context = context;
		this.delProductList = new ArrayList<PdaItemDTO>();
		this.modifyData = new HashMap<Long, PdaItemDTO>();
		
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.tvTotalPrice = tvTotalPrice;
		this.tvTotalQuantity = tvTotalQuantity;
	}
	
	public ArrayList<PdaItemDTO> getAfterChangeData(){
		return productList;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty one.
		return productList != null?productList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return productList != null?productList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ms_commom_list_item, null);
			holder = this.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may still hold focus from its previous item, so the focus is cleared
		// before rebinding.
		holder.etvQuantity.clearFocus();
		
		final PdaItemDTO pdaDTO = productList.get(position);
		
		// 绑定数据和事件
		bindDatasAndEvents(holder, pdaDTO, position);
		
		// The listener hides the keyboard and returns false, so the row still receives the touch
		// normally.
		convertView.setOnTouchListener(new ItemTouchListener());
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		return convertView;
	}

	/**
	 * 绑定数据和事件
	 * 
	 * @param pdaItemDTO
	 */
	private void bindDatasAndEvents(final ViewHolder holder, PdaItemDTO pdaItemDTO,
			int position) {
		holder.tvName.setText(pdaItemDTO.itemName);
		holder.imvProduct.showProductImg(0, new ImageParams(pdaItemDTO.imageUrl, pdaItemDTO.imageUpdateTime),
				context.getResources().getDrawable(
						R.drawable.ms_product_pic));
		holder.tvNumber.setText(pdaItemDTO.itemNum+"");
		holder.tvPrice.setText(NumberFormatUtil.format(pdaItemDTO.dp));
		
		// The listener captures the position at bind time. Deleting calls notifyDataSetChanged,
		// which rebinds the rows and refreshes the positions.
		holder.btnDel.setOnClickListener(new DelBtnListener(pdaItemDTO, position));
		
		holder.etvQuantity.setText(pdaItemDTO.quantity+"");
		
		if(TextUtil.isNotEmpty(pdaItemDTO.errorMsg)){
			holder.imvErrorflag.setVisibility(View.VISIBLE);
		}else{
			holder.imvErrorflag.setVisibility(View.INVISIBLE);
		}
		
		// Each bind creates a new listener, and so builds a new dialog.
		holder.etvQuantity.setOnFocusChangeListener(new EtvQuantityFocouseChangeListener(position,holder));
	}
	
	private class DelBtnListener implements View.OnClickListener{
		
		private PdaItemDTO entity;
		private int position;
		
		public DelBtnListener(PdaItemDTO pdaItemDTO, int position){
			this.entity = pdaItemDTO;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LogUtil.d(TAG, "------删除按钮点击，position"+position);
			hasDelBtnClisk = true;
			
			delProductList.add(entity);
			// Guards against a position that no longer exists in the list.
			if (productList != null && position < productList.size()) {
				productList.remove(position);
			}
			// A deleted item is dropped from modifyData, so it is not also saved as modified.
			if (modifyData.get(entity.itemNum) != null) {
				modifyData.remove(entity.itemNum);
			}
			notifyDataSetChanged();
			tvTotalPrice.setText(getTotalPrice());
			tvTotalPrice.requestLayout();
			tvTotalQuantity.setText(context.getString(R.string.msProductAllNum, getTotalQuantity()));
		}
		
	}
	
	/**
	 * Works the same way as the activity's total, but runs over this adapter's list.
	 */
	private int getTotalQuantity(){
		int count = 0;
		if(productList == null){
			count = 0;
		}else{
			for(PdaItemDTO entity:productList){
				count += entity.quantity;
			}
		}
		return count;
	}
	
	/**
	 * Sums quantity times dp, skipping any item that throws. For example, 2 at 1.5 gives 3.0
	 * before formatting.
	 */
	private String getTotalPrice(){
		if(productList != null){
			double totalProceLong = 0;
			for(PdaItemDTO entity:productList){
				try {
					totalProceLong += entity.quantity*entity.dp;
				} catch (Exception e) {}
			}
			return NumberFormatUtil.format(totalProceLong);
		}else{
			return "0.00";
		}
	}
	
	/**
	 * 
	 类描述： 输入框获得失去焦点监听器
	 */
	class EtvQuantityFocouseChangeListener implements View.OnFocusChangeListener{

		private int position;
		private Dialog dialog;
		private Button btnDialogCancle;
		private Button btnDialogAlter;
		
		/**
		 * Builds this row's confirm dialog once, at 0.75 of the screen width; for example, a
		 * 1080-pixel screen gives 810.
		 */
		public EtvQuantityFocouseChangeListener(int position, final ViewHolder holder){
			this.position = position;
			dialog = new Dialog(context, R.style.ms_dialog);
			dialog.setContentView(R.layout.ms_common_dialog);
			//宽度设为屏幕的3/4
			WindowManager wm = ((Activity)context).getWindowManager();
			Display p = wm.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int)(p.getWidth() * 0.75);
			dialog.getWindow().setAttributes(lp);
			
			// Only the two buttons can close the dialog, and each of them clears isDialogShow.
			dialog.setCancelable(false);
			TextView tipInfoTV = (TextView) dialog.findViewById(R.id.tv_dialog_message);
			tipInfoTV.setVisibility(View.GONE);
			btnDialogCancle = (Button)dialog.findViewById(R.id.btn_dialog_left);
			btnDialogCancle.setText(R.string.msCancleALter);
			btnDialogAlter = (Button)dialog.findViewById(R.id.btn_dialog_right);
			//取消按钮点击
			btnDialogCancle.setOnClickListener(new View.OnClickListener() {
				// Cancel puts the stored quantity back into the field and discards what was typed.
				@Override
				public void onClick(View v) {
					// 取消按钮点击
					holder.etvQuantity.setText(productList.get(position).quantity+"");
					dialog.dismiss();
					isDialogShow = false;
				}
			});
			//修改按钮点击
			btnDialogAlter.setOnClickListener(new View.OnClickListener() {
				// Alter returns focus to the field and forces the keyboard open so the user can
				// type a new value.
				@Override
				public void onClick(View v) {
					// 修改按钮点击
					holder.etvQuantity.requestFocus();
					dialog.dismiss();
					isDialogShow = false;
					// The timestamp stops the focus loss that follows from reopening the dialog at
					// once.
					lashDialogTime = System.currentTimeMillis();
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			});
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			LogUtil.d(TAG, "------hasFocus:"+hasFocus+",position:"+position);
			if(hasFocus){
				hasDelBtnClisk = false;
			}
			
			// Values are checked only when focus is lost, and only while rows remain.
			if (!hasFocus && productList.size()>0) {
				EditText quantityEditText = (EditText) v;
				String quantityStr  = quantityEditText.getText().toString();
				if(TextUtil.isNotEmpty(quantityStr)){
					try {
						// A non-numeric or overflowing entry throws here and is caught below. The
						// item is then left unchanged.
						int quantityInt = Integer.parseInt(quantityStr);
						long curTime = System.currentTimeMillis();
						// The elapsed milliseconds are divided by 100 using integer division. For
						// example, 550 ms gives 5, so no dialog; 600 ms gives 6, so the dialog is
						// shown.
						long durTime = (curTime-lashDialogTime)/100;
						
						if(quantityInt<1 && durTime>5){
							// 数量小于1时弹出对话框
							if(imm.isActive()){
								imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							}
							dialog.show();
							isDialogShow = true;
						}else if(quantityInt <= 0 || hasDelBtnClisk){
							// 不操作
						}else{
							(productList.get(position)).quantity = quantityInt ;
							PdaItemDTO entity = (productList.get(position));
							// 保存记录,最后保存至数据库
							modifyData.put(entity.itemNum, entity);
							
							// The label update is posted rather than run inline, so it happens on
							// a later pass of the main loop, after the focus callback returns.
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									tvTotalPrice.setText(getTotalPrice());
									tvTotalQuantity.setText(context.getString(R.string.msProductAllNum, getTotalQuantity()));
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// An empty field is handled like a quantity below 1, with the same 600 ms
					// window.
					long curTime = System.currentTimeMillis();
					long durTime = (curTime-lashDialogTime)/100;
					if(durTime>5){
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						dialog.show();
						isDialogShow = true;
					}
				}
			}
		}
		
	}
	
	/**
	 * 
	 类描述：列表项的TouchListener事件
	 */
	class ItemTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on a row hides the soft keyboard if it is showing.
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			return false;
		}
	}
	
	/**
	 * Hides the add area, shows the quantity and delete areas, and selects all text on focus so
	 * typing replaces the old quantity.
	 */
	private ViewHolder initViews(View view) {
		ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) view.findViewById(R.id.tv_common_item_name);
		holder.tvNumber = (TextView) view.findViewById(R.id.tv_common_item_number);
		holder.tvPrice = (TextView) view.findViewById(R.id.tv_common_item_price);
		holder.etvQuantity = (EditText) view.findViewById(R.id.etv_common_item_quantity);
		holder.etvQuantity.setFocusable(true);
		holder.etvQuantity.setSelectAllOnFocus(true);
		holder.imvProduct = (ProductImageView) view.findViewById(R.id.iv_product_img);
		
		holder.llAddArea = (LinearLayout) view.findViewById(R.id.ll_common_item_add);
		holder.llAddArea.setVisibility(View.INVISIBLE);
		holder.llQuantityArea = (LinearLayout)view.findViewById(R.id.ll_common_item_quantity);
		holder.llQuantityArea.setVisibility(View.VISIBLE);
		holder.llDel = (LinearLayout) view.findViewById(R.id.ll_common_item_del);
		holder.llDel.setVisibility(View.VISIBLE);
		holder.btnDel = (Button) view.findViewById(R.id.btn_common_item_del);
		
		holder.imvErrorflag = (ImageView) view.findViewById(R.id.imv_common_item_error_flag);
		return holder;
	}
	
	private final class ViewHolder {

		public TextView tvName;
		public ProductImageView imvProduct;
		public TextView tvPrice;
		public EditText etvQuantity;
		public TextView tvNumber;
		public Button btnDel;

		public LinearLayout llAddArea;
		public LinearLayout llQuantityArea;
		public LinearLayout llDel;
		public ImageView imvErrorflag;
	}

}
