/*
 * Binds a list of coupons to selectable rows, keeps a shared total text view in step with the
 * amount each selected coupon uses, and checks amounts typed into editable rows. getView fills a
 * recycled row from a CouponDTO and attaches a click listener and a focus listener bound to that
 * coupon and row. The coupon's costDP field is the shared state: -1.0 marks an unselected coupon,
 * and any other value is the amount already added to the total. Selecting adds to the total and
 * deselecting subtracts costDP. Leaving an editable amount field either applies the difference or
 * opens the shared error dialog, whose buttons reset or refocus the field.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.entity.CouponDTO;
import com.bravimex.mshop.view.CommonButton;
import com.bravimex.mshop.view.MshopDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CouponDTO> mCoupons;
	/**
	 * Running sum of used amounts; every handler parses it, changes it and writes it back, so its
	 * text must stay in a form NumberFormatUtil.parse accepts.
	 */
	private TextView mSumOfCouponsTv;
	/**
	 * Receives focus when a row is deselected or an amount is rejected, which pulls focus off the
	 * row's amount field.
	 */
	private EditText mHelpEt;
	private InputMethodManager imm;
	/**
	 * Single dialog for amount errors, reused by showDialog for every row.
	 */
	private MshopDialog dialog;
	/**
	 * Disabled while a typed amount is rejected, and enabled again once an amount passes the
	 * checks.
	 */
	private CommonButton mSaveBtn;

	public CouponAdapter(Context context, ArrayList<CouponDTO> coupons, TextView sumOfCouponsTv,
			CommonButton saveBtn, EditText helpEt) {
		this.mContext = context;
		this.mCoupons = coupons;
		this.mSumOfCouponsTv = sumOfCouponsTv;
		this.mSaveBtn = saveBtn;
		this.mHelpEt = helpEt;

		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		dialog = new MshopDialog(context, R.style.ms_dialog);
		dialog.show();
		dialog.dismiss();
	}

	@Override
	public int getCount() {
		// A null coupon list shows as an empty list.
		return (null == mCoupons) ? 0 : mCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("getView()..., position = " + position);
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ms_coupon_item, null);
			holder = new ViewHolder();
			holder.isCheckedBtn = (Button) convertView.findViewById(R.id.btn_coupon_item);
			holder.etvUseMoney = (EditText) convertView.findViewById(R.id.etv_coupon_item_use_money);
			holder.llUseMoney = (LinearLayout) convertView.findViewById(R.id.ll_coupon_item_use_money);
			holder.tvId = (TextView) convertView.findViewById(R.id.tv_coupon_item_id);
			holder.tvRemain = (TextView) convertView.findViewById(R.id.tv_coupon_item_remain);
			holder.tvValidity = (TextView) convertView.findViewById(R.id.tv_coupon_item_validity);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponDTO coupon = mCoupons.get(position);
		if (null != coupon) {
			// Row views carry the position as their id, and the listeners compare this id with the
			// position they were created for before acting.
			holder.isCheckedBtn.setId(position);
			holder.etvUseMoney.setId(position);
			holder.tvRemain.setId(position);

			// A checkCondition of "0" disables the selection button for that coupon.
			if ("0".equals(coupon.checkCondition)) {
				// 不支持使用
				holder.isCheckedBtn.setEnabled(false);
			} else {
				holder.isCheckedBtn.setEnabled(true);
			}
			// A costDP of -1.0 marks the coupon as not in use, so the row shows unselected with
			// the amount area hidden.
			if (-1.0 == coupon.costDP) {
				// 未使用
				holder.isCheckedBtn.setSelected(false);
				holder.llUseMoney.setVisibility(View.GONE);
				// When redeem is not "I", the coupon uses its whole remainder when selected, so
				// the field is read-only and shows remainDP; redeem "I" allows typing an amount,
				// starting from 0.00.
				if (!"I".equals(coupon.redeem)) {

					holder.etvUseMoney.setEnabled(false);
					holder.etvUseMoney.setText(NumberFormatUtil.format(coupon.remainDP));
				} else {
					// 允许输入使用金额
					holder.etvUseMoney.setEnabled(true);
					holder.etvUseMoney.setText("0.00");
				}
			} else {
				// 已使用
				holder.isCheckedBtn.setSelected(true);
				holder.llUseMoney.setVisibility(View.VISIBLE);
				// A selected editable coupon shows the amount already applied, costDP.
				if (!"I".equals(coupon.redeem)) {
					holder.etvUseMoney.setEnabled(false);
					holder.etvUseMoney.setText(NumberFormatUtil.format(coupon.remainDP));
				} else {
					holder.etvUseMoney.setEnabled(true);
					holder.etvUseMoney.setText(NumberFormatUtil.format(coupon.costDP));
				}
			}

			holder.tvId.setText(coupon.cpnnum);
			holder.tvRemain.setText(NumberFormatUtil.format(coupon.remainDP));
			String effectiveDate = "";
			// The validity string holds a start and an end date joined by a separator; each part
			// is parsed from yyyyMMdd and written as yyyy-MM-dd, and the separator is put back
			// after the first part.
			String[] dateStrs = coupon.effectiveDate.split("至");
			try {
				for (int i = 0; i < dateStrs.length; i++) {
					effectiveDate += new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(dateStrs[i]));
					if (i == 0) {
						effectiveDate += "至";
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.tvValidity.setText(effectiveDate);

			// New listeners are attached on every call because a recycled row may now show a
			// different coupon.
			holder.isCheckedBtn.setOnClickListener(new OnClickEvent(coupon, holder, position));

			holder.etvUseMoney.setOnFocusChangeListener(new OnFocusChangeEvent(coupon, holder));
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public Button isCheckedBtn;
		public EditText etvUseMoney;
		public TextView tvId;
		public TextView tvRemain;
		public TextView tvValidity;
		public LinearLayout llUseMoney;
	}

	/**
	 * Handles a checked-state change with the same steps as OnClickEvent, using the isChecked flag
	 * instead of the view's selected state.
	 */
	class OnCheckedChangeEvent implements CompoundButton.OnCheckedChangeListener {
		private int mPosition;
		private CouponDTO mCoupon;
		private ViewHolder mHolder;

		public OnCheckedChangeEvent(CouponDTO coupon, ViewHolder holder, int position) {
			this.mHolder = holder;
			this.mCoupon = coupon;
			this.mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mPosition == buttonView.getId()) {
				// 防止对其他项的影响
				if (isChecked) {
					mHolder.llUseMoney.setVisibility(View.VISIBLE);
					if (!"I".equals(mCoupon.redeem)) {
						mHolder.etvUseMoney.setEnabled(false);
						double sumOfCoupon = NumberFormatUtil.parse(mSumOfCouponsTv.getText().toString().trim());
						if (0.0 != mCoupon.remainDP) {
							mCoupon.costDP = mCoupon.remainDP;
							sumOfCoupon += mCoupon.remainDP;
						}
						mSumOfCouponsTv.setText(NumberFormatUtil.format(sumOfCoupon));
					} else {
						mHolder.etvUseMoney.setEnabled(true);

						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(mHolder.etvUseMoney.getApplicationWindowToken(), 0);
						}
						imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mHolder.etvUseMoney.setEnabled(true);
								mHolder.etvUseMoney.requestFocus();
								// 让获焦框中的内容全选中
								mHolder.etvUseMoney.setSelectAllOnFocus(true);
								mHolder.etvUseMoney.selectAll();
							}
						}, 500);
					}
				} else {

					mHolder.etvUseMoney.setEnabled(false);
					mHelpEt.requestFocus();
					mHolder.llUseMoney.setVisibility(View.GONE);

					double sumOfCoupon = NumberFormatUtil.parse(mSumOfCouponsTv.getText().toString());
					System.out.println("bbb = sumOfCoupon    " + sumOfCoupon + ",isChecked = " + isChecked);
					if ("I".equals(mCoupon.redeem)) {
						mHolder.etvUseMoney.setText(NumberFormatUtil.format("0.00"));
					}
					if (-1.0 != mCoupon.costDP) {
						sumOfCoupon -= mCoupon.costDP;
					}
					mCoupon.costDP = -1.0;
					mSumOfCouponsTv.setText(NumberFormatUtil.format(sumOfCoupon));
				}
			}
		}
	}

	/**
	 * Toggles a coupon's use when its selection button is clicked, deciding by the button's
	 * selected state.
	 */
	class OnClickEvent implements View.OnClickListener {
		private int mPosition;
		private CouponDTO mCoupon;
		private ViewHolder mHolder;

		public OnClickEvent(CouponDTO coupon, ViewHolder holder, int position) {
			this.mHolder = holder;
			this.mCoupon = coupon;
			this.mPosition = position;
		}

		@Override
		public void onClick(final View v) {
			// 防止对其他项的影响
			if (mPosition == v.getId()) {
				if (!v.isSelected()) {
					mHolder.llUseMoney.setVisibility(View.VISIBLE);
					// Fixed-amount coupon: the full remainder is applied at once. Example: a total
					// of 50.00 and remainDP 30 give costDP 30 and a total of 80.00. A remainder of
					// 0 leaves costDP at -1.0 and the total unchanged.
					if (!"I".equals(mCoupon.redeem)) {
						mHolder.etvUseMoney.setEnabled(false);
						double sumOfCoupon = NumberFormatUtil.parse(mSumOfCouponsTv.getText().toString().trim());
						if (0.0 != mCoupon.remainDP) {
							mCoupon.costDP = mCoupon.remainDP;
							sumOfCoupon += mCoupon.remainDP;
						}
						mSumOfCouponsTv.setText(NumberFormatUtil.format(sumOfCoupon));
						v.setSelected(true);
					} else {
						// Editable coupon: the total is not touched here; costDP and the total
						// change only when the focus handler accepts a typed amount.
						mHolder.etvUseMoney.setEnabled(true);

						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(mHolder.etvUseMoney.getApplicationWindowToken(), 0);
						}
						imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
						// The keyboard is hidden first; after 500 ms the field takes focus with
						// its text selected, and only then is the button marked selected.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mHolder.etvUseMoney.setEnabled(true);
								mHolder.etvUseMoney.requestFocus();
								// 让获焦框中的内容全选中
								mHolder.etvUseMoney.setSelectAllOnFocus(true);
								mHolder.etvUseMoney.selectAll();
								v.setSelected(true);
							}
						}, 500);
					}
				} else {
					// The field is disabled before focus moves to mHelpEt, so the focus handler
					// sees a disabled view and skips its checks.
					mHolder.etvUseMoney.setEnabled(false);
					mHelpEt.requestFocus();
					mHolder.llUseMoney.setVisibility(View.GONE);

					double sumOfCoupon = NumberFormatUtil.parse(mSumOfCouponsTv.getText().toString());
					if ("I".equals(mCoupon.redeem)) {
						mHolder.etvUseMoney.setText(NumberFormatUtil.format("0.00"));
					}
					// Only an applied amount is taken back. Example: a total of 80.00 with costDP
					// 30 gives 50.00, and costDP returns to -1.0.
					if (-1.0 != mCoupon.costDP) {
						sumOfCoupon -= mCoupon.costDP;
					}
					mCoupon.costDP = -1.0;
					mSumOfCouponsTv.setText(NumberFormatUtil.format(sumOfCoupon));
					v.setSelected(false);
				}
			}
		}
	}

	/**
	 * Checks a typed amount when its field loses focus, then applies the change to costDP and to
	 * the total.
	 */
	class OnFocusChangeEvent implements View.OnFocusChangeListener {

		private CouponDTO mCoupon;
		private ViewHolder mHolder;
		/**
		 * Set on any focus event that does not run the checks, so the checks run only on a focus
		 * loss that follows one; each check clears it again.
		 */
		private boolean hasFocusCache;

		public OnFocusChangeEvent(CouponDTO coupon, ViewHolder holder) {
			this.mCoupon = coupon;
			this.mHolder = holder;
			this.hasFocusCache = false;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;
			if (!hasFocus && hasFocusCache && v.isEnabled()) {
				// An empty field opens the error dialog, disables saving and ends the check.
				if ("".equals(et.getText().toString().trim() )) {
					// 输入框的值为空
					mHelpEt.requestFocus();
					if (imm.isActive()) {
						imm.hideSoftInputFromInputMethod(mHelpEt.getApplicationWindowToken(), 0);
					}
					showDialog(R.string.msErrorCouponOutOfUsingPrice, R.string.msCancleALter, new LeftClickEvent(
							mHolder), R.string.msUpdatePrice, new RightClickEvent(mHolder, mCoupon));
					mSaveBtn.setEnabled(false);
					hasFocusCache = false;
					return;
				}
				final double usingPrice = NumberFormatUtil.parse(et.getText().toString().trim());
				// When redeemMethod followed by srcType reads "D8", amounts must be multiples of
				// 10; otherwise they must be multiples of 100. Example: 250 passes the first rule
				// and fails the second. Negative amounts skip this check and fail the range check
				// below.
				if ("D8".equals(mCoupon.redeemMethod + mCoupon.srcType)) {
					if (usingPrice >= 0 && 0.0 != usingPrice % 10) {
						mHelpEt.requestFocus();
						if (imm.isActive()) {
							imm.hideSoftInputFromInputMethod(mHelpEt.getApplicationWindowToken(), 0);
						}
						showDialog(R.string.msErrorCouponNotTenTimes, R.string.msCancleALter, new LeftClickEvent(
								mHolder), R.string.msUpdatePrice, new RightClickEvent(mHolder, mCoupon));
						mSaveBtn.setEnabled(false);
						hasFocusCache = false;
						return;
					}
				} else {
					if (usingPrice >= 0 && 0.0 != usingPrice % 100) {
						mHelpEt.requestFocus();
						if (imm.isActive()) {
							imm.hideSoftInputFromInputMethod(mHelpEt.getApplicationWindowToken(), 0);
						}
						showDialog(R.string.msErrorCouponNotHundredTimes, R.string.msCancleALter, new LeftClickEvent(
								mHolder), R.string.msUpdatePrice, new RightClickEvent(mHolder, mCoupon));
						mSaveBtn.setEnabled(false);
						hasFocusCache = false;
						return;
					}
				}
				// The amount must lie between 0 and remainDP, both included.
				if (mCoupon.remainDP < usingPrice || usingPrice < 0) {
					mHelpEt.requestFocus();
					if (imm.isActive()) {
						imm.hideSoftInputFromInputMethod(mHelpEt.getApplicationWindowToken(), 0);
					}
					showDialog(R.string.msErrorCouponOutOfUsingPrice, R.string.msCancleALter, new LeftClickEvent(
							mHolder), R.string.msUpdatePrice, new RightClickEvent(mHolder, mCoupon));
					mSaveBtn.setEnabled(false);
					hasFocusCache = false;
				} else {
					// 让保存按钮可用
					mSaveBtn.setEnabled(true);

					// The previously applied amount is taken back and the new one added. Example:
					// a total of 300.00, an old costDP of 100 and a new amount of 200 give 400.00.
					final double lastUsingPrice = (mCoupon.costDP == -1.0) ? 0.0 : mCoupon.costDP;
					mCoupon.costDP = usingPrice;

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							double sumOfCoupon = NumberFormatUtil.parse(mSumOfCouponsTv.getText().toString());
							sumOfCoupon = sumOfCoupon - lastUsingPrice + usingPrice;
							mSumOfCouponsTv.setText(NumberFormatUtil.format(sumOfCoupon));
							hasFocusCache = false;
						}
					});
				}
			} else {
				hasFocusCache = true;
			}

		}
	}

	/**
	 * Cancel button: closes the dialog and resets the field text to a formatted zero; costDP and
	 * the total stay as they were.
	 */
	class LeftClickEvent implements View.OnClickListener {
		private ViewHolder mHolder;

		public LeftClickEvent(ViewHolder holder) {
			this.mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			mHolder.etvUseMoney.setText(NumberFormatUtil.format("0"));
		}
	}

	/**
	 * Edit button: closes the dialog and returns focus to the amount field with its text selected.
	 */
	class RightClickEvent implements View.OnClickListener {
		private ViewHolder mHolder;
		private CouponDTO mCoupon;

		public RightClickEvent(ViewHolder holder, CouponDTO coupon) {
			this.mHolder = holder;
			this.mCoupon = coupon;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// The listener is detached while focus is requested, so the refocus does not reach the
			// old handler; a new handler with a cleared cache is attached afterwards.
			mHolder.etvUseMoney.setOnFocusChangeListener(null);
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			mHolder.etvUseMoney.requestFocus();
			// 让获焦框中的内容全选中
			mHolder.etvUseMoney.setSelectAllOnFocus(true);
			mHolder.etvUseMoney.selectAll();
			mHolder.etvUseMoney.setOnFocusChangeListener(new OnFocusChangeEvent(mCoupon, mHolder));
		}
	}

	/**
	 * Shows the shared dialog as non-cancelable, so a button must be pressed; a request made while
	 * it is already showing is dropped and the first message stays.
	 */
	private void showDialog(int messageId, int leftBtn, View.OnClickListener leftClickEvent, int rightBtn,
			View.OnClickListener rightClickEvent) {
		if (!dialog.isShowing()) {
			dialog.setMessageValue(messageId);
			dialog.setLeftButton(leftBtn, leftClickEvent);
			dialog.setRightButton(rightBtn, rightClickEvent);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
