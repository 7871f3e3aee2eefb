/*
 * Shows a list of products as rows with an image, name, item number, price and a put-in-cart
 * control that turns the row into a quantity entry field. Tapping the cart button checks order
 * permission through CustomerBiz for mCurAdaCache, then opens the keyboard and the quantity field,
 * prefilled with the last quantity that was added. Done or Enter parses the number and passes it
 * to ShoppingCartBiz. Results go back to the host screen through the given Handler: one message
 * hides the search keyboard before the detail screen opens, and another carries the image position
 * after a successful add. One adapter-wide flag, isShowPutInCartBtn, lets only one row at a time
 * be in entry mode.
 */
package com.bravimex.mshop.modules.product.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.DialogManager;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.common.utils.ToastUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.AnimationEntity;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.customer.biz.CustomerBiz;
import com.bravimex.mshop.modules.shoppingcart.biz.ShoppingCartBiz;
import com.bravimex.mshop.netbiz.response.ShopStartResponse;
import com.bravimex.mshop.view.CommonItemView;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;

public class ProductSelectedAdapter extends BaseAdapter {

	private static final String TAG = "ProductSelectedAdapter";
	private Context mContext;
	private ArrayList<ProductEntity> mProducts;
	private boolean isShowPutInCartBtn;
	private Handler mHandler;
	private EditText mKeywordsEt;
	/**
	 * Passed to getCustomerRight when the cart button is tapped, and replaced by setResource.
	 */
	private long mCurAdaCache;
	/**
	 * Focus jumps to this field for a moment when the quantity field is tapped, then comes back,
	 * so the quantity text can be selected again.
	 */
	private EditText mHelperEt;
	/**
	 * Runs the delayed focus changes from OnEditClickEvent on the thread that created the adapter.
	 */
	private Handler goneHandler = new Handler();
	private InputMethodManager imm;
	/**
	 * The quantity prefilled when a row enters entry mode. It starts at 1 and then takes the last
	 * added quantity, so after adding 5 of one product the next row opens with 5.
	 */
	private int cacheNum;
	/**
	 * Static, so every adapter instance checks and sets ProductDetailActivity.isCreated as one
	 * step. While that flag is set, taps on the image or the info area do nothing.
	 */
	private static Object lockObj = new Object();

	public ProductSelectedAdapter(Context context,
			ArrayList<ProductEntity> products, Handler handler,
			long curAdaCache, EditText keywordsEt, EditText helperEt) {
		this.mContext = context;
		this.mProducts = products;
		this.isShowPutInCartBtn = true;
		this.mHandler = handler;
		this.mCurAdaCache = curAdaCache;
		this.mHelperEt = helperEt;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.mKeywordsEt = keywordsEt;
		cacheNum = 1;
	}

	/**
	 * Puts back the constructor defaults along with the new data. It does not refresh the list
	 * itself.
	 */
	public void setResource(ArrayList<ProductEntity> products, long cureAda) {
		this.mProducts = products;
		this.mCurAdaCache = cureAda;
		cacheNum = 1;
		isShowPutInCartBtn = true;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mProducts == null ? 0 : mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		HolderView holderView = null;
		if (contentView == null) {
			holderView = new HolderView();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.ms_common_item, null);
			holderView.productImgIv = (ProductImageView) contentView
					.findViewById(R.id.iv_product_img);
			holderView.productInfoV = (CommonItemView) contentView
					.findViewById(R.id.v_product_info);
			holderView.putIncartRl = (RelativeLayout) contentView
					.findViewById(R.id.rl_put_in_cart);
			holderView.putIncartLl = (LinearLayout) contentView
					.findViewById(R.id.ll_put_in_cart);
			holderView.putIncartBtn = (ImageButton) contentView
					.findViewById(R.id.btn_put_in_cart);
			holderView.quantityLl = (LinearLayout) contentView
					.findViewById(R.id.ll_quantity);
			holderView.quantityEt = (EditText) contentView
					.findViewById(R.id.et_quantity);
			holderView.itemLl = (LinearLayout) contentView
					.findViewById(R.id.ll_item);
			// Clears the background so the pressed highlight from TouchEvent starts off.
			holderView.itemLl.setBackgroundDrawable(null);
			contentView.setTag(holderView);
		} else {
			holderView = (HolderView) contentView.getTag();
		}

		ProductEntity product = mProducts.get(position);
		if (product != null) {
			// image style: 0 = normal, 1 = out of stock, 2 = already in cart
			int style = 0;
			// The button is enabled only for products in stock. Out of stock gives style 1 with
			// the button disabled, and in stock and already in the cart gives style 2 with it
			// enabled.
			boolean isBtnEnable = false;
			if (!product.hasStocks) {
				style = 1;
			} else {
				if (product.isPutInCart) {
					style = 2;
					isBtnEnable = true;
				} else {
					style = 0;
					isBtnEnable = true;
				}
			}
			holderView.productImgIv
					.showProductImg(style, new ImageParams(
									product.imageUrl
									, product.imageUpdateTime)
									, mContext.getResources().getDrawable(R.drawable.ms_product_pic));
			holderView.putIncartBtn.setEnabled(isBtnEnable);
			holderView.productInfoV.setProductName(product.itemName);
			holderView.productInfoV.setProductItemNum(""
					+ product.itemNumber);
			// A null price shows as "0.00". Any other price goes through NumberFormatUtil.
			holderView.productInfoV
					.setProductPrice(product.price == null ? "0.00"
							: NumberFormatUtil.format(product.price));

			// New listeners are made on each bind, so a recycled row acts on the product and
			// holder it shows now.
			holderView.productInfoV.setOnClickListener(new OnClickEvent(
					holderView, product));
			holderView.putIncartBtn.setOnClickListener(new OnClickEvent(
					holderView, product));
			// Recycled rows always start out of entry mode, so a row that scrolls away while being
			// edited shows the cart button again. The isShowPutInCartBtn flag is reset when this
			// row was in entry mode.
			if (holderView.putIncartLl.getVisibility() == View.INVISIBLE) {
				isShowPutInCartBtn = true;
			}
			holderView.putIncartLl.setVisibility(View.VISIBLE);
			holderView.quantityLl.setVisibility(View.INVISIBLE);
			holderView.quantityEt.setOnEditorActionListener(
					new OnEditorActionEvnt(product, holderView));
			holderView.quantityEt.setOnClickListener(new OnEditClickEvent(holderView));
			holderView.productImgIv.setOnClickListener(new OnClickEvent(
					holderView, product));
			holderView.productImgIv.setOnTouchListener(new TouchEvent(
					holderView));
			holderView.productInfoV.setOnTouchListener(new TouchEvent(
					holderView));
		}
		return contentView;

	}

	/**
	 * Highlights the row while it is pressed and clears it on up or cancel.
	 */
	class TouchEvent implements View.OnTouchListener {

		private HolderView holderView;

		public TouchEvent(HolderView holderView) {
			this.holderView = holderView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				holderView.itemLl
						.setBackgroundResource(R.drawable.ms_hotlistbg_checked);
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				holderView.itemLl.setBackgroundDrawable(null);
			} else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
				holderView.itemLl.setBackgroundDrawable(null);
			}
			// Returns false so the touch still reaches the click listeners.
			return false;
		}

	}

	class OnClickEvent implements View.OnClickListener {

		private HolderView mHolderView;
		private ProductEntity mProduct;

		public OnClickEvent(HolderView mHolderView, ProductEntity product) {
			this.mHolderView = mHolderView;
			this.mProduct = product;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves the image, the info view and the cart button, so it
			// branches on the view id.
			int id = v.getId();
			Intent i;
			switch (id) {
			case R.id.iv_product_img:
			case R.id.v_product_info:
				synchronized (lockObj) {
					if(ProductDetailActivity.isCreated){
						LogUtil.d(TAG, "ProductDetailActivity isCreated...");
						// This break leaves the switch from inside the synchronized block, so no
						// detail screen is started.
						break;
					}
					ProductDetailActivity.isCreated = true;
					// The host is told to hide the search keyboard before the detail screen
					// starts.
					mHandler.sendEmptyMessage(ProductSearchActivity.CODE_HIDE_SEARCH_INPUT_KEYBOARD);
					i = new Intent();
					i.setClass(mContext, ProductDetailActivity.class);
					i.putExtra("product_item_number", mProduct.itemNumber);
					mContext.startActivity(i);
				}
				break;
			case R.id.btn_put_in_cart:
				// Ignored while any row is in entry mode, because the flag is shared.
				if (isShowPutInCartBtn) {
					CustomerBiz customerBiz = new CustomerBiz(mContext);
					ShopStartResponse response = customerBiz
							.getCustomerRight(mCurAdaCache);
					// A missing response is treated as no permission.
					if (response == null) {
						ToastUtil.toastOnUiThread(
								(Activity) mContext,
								R.string.msErrorNoAuthority);
					} else {
						// Only "Y" grants ordering. For any other value the server message is
						// shown if there is one, and otherwise the default no-permission text.
						if ("Y".equals(response.orderCompetence)) {
							imm.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							// Entry mode hides the button container, shows the quantity field with
							// cacheNum and selects it all, so typing replaces the number.
							isShowPutInCartBtn = false;
							mHolderView.putIncartLl
									.setVisibility(View.INVISIBLE);
							mHolderView.quantityLl.setVisibility(View.VISIBLE);
							mHolderView.quantityEt.requestFocus();
							mHolderView.quantityEt
									.setText(String.valueOf(cacheNum));
							mHolderView.quantityEt.setSelectAllOnFocus(true);
							mHolderView.quantityEt.selectAll();
						} else {
							if(response.message != null && !"".equals(response.message)) {
								ToastUtil.toastOnUiThread(
										(Activity)mContext, response.message);
							} else {
								ToastUtil.toastOnUiThread((Activity) mContext,
										R.string.msErrorNoAuthority);
							}
						}
					}
				}
				break;
			}

		}

	}

	class OnEditClickEvent implements View.OnClickListener{
        
	    private HolderView mHolder;
		public OnEditClickEvent(HolderView holder) {
	        mHolder = holder;
        }

		@Override
        public void onClick(View v) {
			// At 200 ms focus moves to the helper field, and at 500 ms it comes back and selects
			// all. A tap therefore selects the whole number again instead of placing the cursor.
			goneHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mHelperEt.requestFocus();
				}
			}, 200);
			goneHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mHolder.quantityEt.requestFocus();
					mHolder.quantityEt.selectAll();
				}
			}, 500);
        }
	}
	
	class OnEditorActionEvnt implements TextView.OnEditorActionListener {

		private ProductEntity mProduct;
		private HolderView mHolderView;

		public OnEditorActionEvnt(ProductEntity product, HolderView holderView) {
			this.mProduct = product;
			this.mHolderView = holderView;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL covers Enter from a key event and IME_ACTION_DONE covers the soft
			// keyboard's Done key. Other actions fall through to return false.
			switch (actionId) {
			case EditorInfo.IME_NULL:
			case EditorInfo.IME_ACTION_DONE:
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				if (mProduct != null) {
					String quaString = v.getText().toString().trim();
					// Non-numeric or overflowing input that is not empty is handled like an
					// empty entry.
					Integer quantity = null;
					try {
						quantity = Integer.valueOf(quaString);
					} catch (NumberFormatException e) {
					}
					// For example, "" or "abc" goes to the quantity dialog, while "3" sets
					// quantity to 3.
					if (!TextUtil.isNotEmpty(quaString) || quantity == null) {
						mKeywordsEt.requestFocus();
						if(imm.isActive()) {
							imm.hideSoftInputFromWindow(mKeywordsEt.getApplicationWindowToken(), 0);
						}
						// Focus and the keyboard first move to the keyword field, then the dialog
						// gets the row's field and both containers.
						DialogManager.showQuantityDialog(mContext, mHolderView.quantityEt, mHolderView.putIncartLl, mHolderView.quantityLl);
						// Set back right away, so the cart buttons respond again while the dialog
						// is showing.
						isShowPutInCartBtn = true;
						return false;
					} else {
						mProduct.quantity = quantity;
					}
					ShoppingCartBiz cartBiz = new ShoppingCartBiz(mContext);
					// Result 0 means added and 1 takes the same dialog path as bad input. Any
					// other code reaches the break and leaves the row as it is.
					int resultCode = cartBiz
							.addProduct2Cart(mProduct.ada,
									mProduct.deliveryType,
									mProduct.itemNumber, mProduct.quantity,
									mProduct.price, mProduct.itemName,
									mProduct.imageUpdateTime,
									mProduct.imageUrl);
					switch (resultCode) {
						case 0:
							// The animation message is sent before the visibility changes, while
							// the row's image is still laid out where it was.
							showAnimal(mHolderView, mProduct, mHandler);
							mHolderView.putIncartLl.setVisibility(View.VISIBLE);
							mHolderView.quantityLl.setVisibility(View.INVISIBLE);
							// The image switches to style 2 (in cart) without waiting for the list
							// to rebind.
							mHolderView.productImgIv
									.showProductImg(
											2,
											new ImageParams(mProduct.imageUrl
											, mProduct.imageUpdateTime),
											mContext.getResources().getDrawable(R.drawable.ms_product_pic));
							isShowPutInCartBtn = true;
							// The next row to enter entry mode starts with this quantity.
							cacheNum = mProduct.quantity;
							mKeywordsEt.requestFocus();
							if(imm.isActive()) {
								imm.hideSoftInputFromWindow(mKeywordsEt.getApplicationWindowToken(), 0);
							}
							return false;
						case 1:
							mKeywordsEt.requestFocus();
							if(imm.isActive()) {
								imm.hideSoftInputFromWindow(mKeywordsEt.getApplicationWindowToken(), 0);
							}
							DialogManager.showQuantityDialog(mContext, mHolderView.quantityEt, mHolderView.putIncartLl, mHolderView.quantityLl);
							isShowPutInCartBtn = true;
							return false;
					}
				}
				break;
			}
			// Returning false lets the editor's default action handling go on.
			return false;
		}
	}

	/**
	 * Packs the image view's on-screen position, its size and its inner image into an
	 * AnimationEntity, then sends it as CODE_PUT_IN_CART_SUCCESS. If the view has not been laid
	 * out, the width and height are 0.
	 */
	private void showAnimal(HolderView holder, ProductEntity entity,
			Handler handler) {
		AnimationEntity animationEntity = new AnimationEntity();
		int[] fromeLoaction = new int[2];
		holder.productImgIv.getLocationOnScreen(fromeLoaction);
		animationEntity.fromX = fromeLoaction[0];
		animationEntity.fromY = fromeLoaction[1];
		animationEntity.height = holder.productImgIv.getHeight();
		animationEntity.width = holder.productImgIv.getWidth();
		animationEntity.image = holder.productImgIv.prodcutIv;
		Message msg = new Message();
		msg.obj = animationEntity;
		msg.what = ProductSearchActivity.CODE_PUT_IN_CART_SUCCESS;
		handler.sendMessage(msg);
	}

	/**
	 * Holds the child views looked up once per inflated row. It is stored as the row's tag and
	 * captured by that row's listeners.
	 */
	class HolderView {
		public ProductImageView productImgIv;
		public CommonItemView productInfoV;
		public RelativeLayout putIncartRl;
		public LinearLayout putIncartLl;
		public ImageButton putIncartBtn;
		public LinearLayout quantityLl;
		public EditText quantityEt;
		public LinearLayout itemLl;
	}

}
