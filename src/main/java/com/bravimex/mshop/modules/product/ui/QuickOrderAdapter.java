/*
 * Binds a list of products to rows of a quick-order screen, each row showing the product image,
 * name, item number, price and an editable quantity field. When a quantity field loses focus after
 * having had it, the entry is checked. A blank or zero entry is rejected at once. Otherwise a
 * background thread asks ProductDao whether the quantity is too large, and a per-check Handler
 * brings the answer back to the UI thread. A rejection shows a shared two-button dialog and
 * disables the put-into-cart button. An acceptance stores the quantity on the product, re-enables
 * the button and reports both to the screen through the Handler passed in.
 */
package com.bravimex.mshop.modules.product.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.product.dao.ProductDao;
import com.bravimex.mshop.view.CommonItemView;
import com.bravimex.mshop.view.MshopDialog;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class QuickOrderAdapter extends BaseAdapter {
    private Context    mContext;
    private ArrayList<ProductEntity> mProducts;//商品列表
    private Handler    mHandler;
    private ProductDao productDao;
    /**
     * Passed with the item number and quantity to ProductDao.isQuantityFull; setResource can
     * replace it together with mDeliveryType.
     */
    private long       mAda;
    private int        mDeliveryType;
    private EditText   mKeywordsEt;
    private Button     mPutIntoCartBtn;
    private InputMethodManager imm;
    /**
     * One dialog instance is reused by every row; showDialog only fills it in when it is not
     * already open.
     */
    private MshopDialog dialog;
    
    public QuickOrderAdapter(Context context,  ArrayList<ProductEntity> products, Handler handler,long ada,int deliveryType,EditText keywordsEt,Button putIntoCartBtn) {
        mContext = context;
        mProducts = products;
        mHandler = handler;
        productDao = new ProductDao();
        mAda = ada;
        mDeliveryType = deliveryType;
        mKeywordsEt = keywordsEt;
        mPutIntoCartBtn = putIntoCartBtn;
        imm = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        dialog = new MshopDialog(context,R.style.ms_dialog);
        dialog.show();
        dialog.dismiss();
    }
    
    /**
     * Replaces the data used by later getView calls and quantity checks but does not refresh the
     * list itself, so the caller must notify the adapter afterwards.
     */
    public void setResource(ArrayList<ProductEntity> products,long ada, int deliveryType){
    	mProducts = products;   
        mAda = ada;
        mDeliveryType = deliveryType;
    }
    
    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return mProducts == null ?0:mProducts.size();
      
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HolderView holderView;
        // Standard view-holder reuse: child views are looked up once per inflated row and cached
        // in the tag, and recycled rows only get rebound below.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ms_common_item, null);
            holderView.productImgIv = (ProductImageView) convertView.findViewById(R.id.iv_product_img);
            holderView.productInfoV = (CommonItemView) convertView.findViewById(R.id.v_product_info);
            holderView.putIncartRl = (RelativeLayout) convertView.findViewById(R.id.rl_put_in_cart);
            holderView.putIncartLl = (LinearLayout) convertView.findViewById(R.id.ll_put_in_cart);
            holderView.putIncartLl.setVisibility(View.GONE);
            holderView.putIncartBtn = (ImageButton) convertView.findViewById(R.id.btn_put_in_cart);
            holderView.quantityLl = (LinearLayout) convertView.findViewById(R.id.ll_quantity);
            holderView.quantityLl.setVisibility(View.VISIBLE);
            holderView.quantityEt = (EditText) convertView.findViewById(R.id.et_quantity);
            holderView.itemLl = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holderView);//绑定ViewHolder对象
        } else {
            holderView = (HolderView) convertView.getTag();//取出ViewHolder对象
        }
        
        ProductEntity product = mProducts.get(position);
        if(product != null) {
            // Out of stock takes priority: a product with no stock gets style 1 even if it is
            // already in the cart, an in-stock product in the cart gets 2, and anything else gets
            // 0.
            int style = 0;
            if(!product.hasStocks){
                style = 1;
            }else if(product.isPutInCart){
                style = 2;
            }
            
            holderView.productImgIv.showProductImg(style, new ImageParams(product.imageUrl, product.imageUpdateTime),mContext.getResources().getDrawable(R.drawable.ms_product_pic));
            holderView.productInfoV.setProductName(product.itemName);
            holderView.productInfoV.setProductItemNum(String.valueOf(product.itemNumber));   
            // A missing price is shown as "0.00" rather than being formatted.
            holderView.productInfoV.setProductPrice(product.price == null ? "0.00" : NumberFormatUtil.format(product.price));
            
            // The field's id is set to the row position on every bind, so a recycled field always
            // points at its current product; LeftClickEvent reads it back to find that product in
            // mProducts.
            holderView.quantityEt.setId(position);
            holderView.quantityEt.setText(String.valueOf(product.quantity));
            holderView.quantityEt.setSelectAllOnFocus(true);
            // Places the cursor after the last character of the quantity text.
            holderView.quantityEt.setSelection(holderView.quantityEt.getText().toString().trim().length());
            
            // A fresh listener replaces the recycled row's old one, so each field's focus state
            // and product reference start over with the current binding.
            holderView.quantityEt.setOnFocusChangeListener(new OnFoucsChangeEvent(product,holderView));
        }
        
        return convertView;
    }
    
    /**
     * Runs the quantity check on focus loss. hasFocusCache records that the field gained focus
     * through this listener, so a focus loss that was never preceded by a gain is ignored.
     */
    class OnFoucsChangeEvent implements View.OnFocusChangeListener{
        private ProductEntity mProduct;
        private boolean hasFocusCache;
        private HolderView mHolder;
        public OnFoucsChangeEvent(ProductEntity product,HolderView holder){
            mProduct = product;
            hasFocusCache = false;
            mHolder = holder;
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Example: entering "0" and tapping elsewhere takes the first branch below; entering
            // "5" takes the server-side limit check.
            if(!hasFocus && hasFocusCache){//失去焦点且之前有焦点，则判断输入框数量是否为空或者等于0
               final EditText et = (EditText)v;
               final String quantity = et.getText().toString().trim();
               if("".equals(quantity) || Integer.parseInt(quantity) == 0){
            	   // Focus moves to the keyword field and the keyboard is hidden before the dialog
            	   // opens, so the field does not regain focus behind it.
            	   mKeywordsEt.requestFocus();
        			if (imm.isActive()) {
        				imm.hideSoftInputFromWindow(mKeywordsEt.getApplicationWindowToken(), 0);
        			}
            	   // Only the displayed text is reset here; the product's stored quantity is set
            	   // to 1 only if the user picks the dialog's left button.
            	   mHolder.quantityEt.setText("1");
            	   
            	   showDialog(R.string.msFavQuantityLargeMSG, R.string.msFavoriteCancleIN, new LeftClickEvent(mHolder), R.string.msFavoriteAlterNumber, new RightClickEvent(mHolder)); 
                   mPutIntoCartBtn.setEnabled(false);
                   hasFocusCache = false;
                   Message message = new Message();
    			   message.what = ProductQuickOrderActivity.CODE_CHANGED_PUT_INTO_CART_STATUS;
    			   message.obj = false;
    			   mHandler.sendMessage(message);
                   
               }else{
            	   
            	   // Created inside the focus callback, which runs on the UI thread, so
            	   // handleMessage also runs on the UI thread and may touch views.
            	   final Handler handler = new Handler(){   
	                   @Override
	                   public void handleMessage(android.os.Message msg) {
	                       // msg.obj carries the Boolean result from the worker thread below.
	                       boolean isExceed = (Boolean)msg.obj;
	                       if(isExceed){
	                    	   mKeywordsEt.requestFocus();
	       					   if (imm.isActive()) {
	       						imm.hideSoftInputFromWindow(mKeywordsEt.getApplicationWindowToken(), 0);
	       					   }

	                    	   showDialog(R.string.msFavQuantityLargeMSG, R.string.msFavoriteCancleIN, new LeftClickEvent(mHolder), R.string.msFavoriteAlterNumber, new RightClickEvent(mHolder)); 

		                       mPutIntoCartBtn.setEnabled(false);
		                       hasFocusCache = false;
		                       Message message = new Message();
		       			       message.what = ProductQuickOrderActivity.CODE_CHANGED_PUT_INTO_CART_STATUS;
		       			       message.obj = false;
		       			       mHandler.sendMessage(message);
	                       }else{
	                    	    //更新对象
		                       mProduct.quantity = Integer.parseInt(quantity);
			                   mPutIntoCartBtn.setEnabled(true);
			                   Message message = new Message();
			       			   message.what = ProductQuickOrderActivity.CODE_CHANGED_PUT_INTO_CART_STATUS;
			       			   message.obj = true;
			       			  mHandler.sendMessage(message);
			       			  
			                   // Sent after the quantity is written to the product, so whatever
			                   // handles this message sees the new value.
			                   mHandler.sendEmptyMessage(ProductQuickOrderActivity.CODE_UPDATE_PRODUCTS_NUM_AND_PRICE);
	                       }
	                   };
	                };
	                
	                new Thread(){
	                	public void run() {
	                		// The database query runs off the UI thread; quantity is the trimmed
	                		// text captured when focus was lost.
	                		boolean isQuantityFull = productDao.isQuantityFull(mContext, mProduct.itemNumber, Integer.parseInt(quantity),mAda,mDeliveryType);
                        
	                		Message msg = new Message();
	                		msg.what = 0;
	                		msg.obj = isQuantityFull;
	                		handler.sendMessage(msg);//发送消息给主线程更新UI
	                		hasFocusCache = false;
	                	}
	                }.start();
               }
            }else{
                hasFocusCache = true;
            }
        }
        
    }
    
    /**
     * The context must be an Activity for the window-manager cast. The dialog is made 75% of the
     * display width, e.g. 1080 px becomes 810 px. It is not cancelable, so only its two buttons
     * close it.
     */
    private void showDialog(int message, int left_value, View.OnClickListener clickListenr, int right_value,View.OnClickListener rightClickListener){
		if(!dialog.isShowing()) {
			WindowManager wm = ((Activity)mContext).getWindowManager();
			Display p = wm.getDefaultDisplay(); 
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int)(p.getWidth() * 0.75);
			dialog.getWindow().setAttributes(lp);
			dialog.setMessageValue(message);
			dialog.setLeftButton(left_value, clickListenr);
			dialog.setRightButton(right_value, rightClickListener);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
    
    /**
     * Cached child views of one row, stored as the row view's tag.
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
    
    /**
     * Lets the user retype the quantity. The keyboard is forced open at once, and after 500 ms the
     * field is refocused with all its text selected, so the next keystroke replaces it.
     */
    class RightClickEvent implements View.OnClickListener{
    	private HolderView mHolder;
    	public RightClickEvent(HolderView holder){
    		mHolder = holder;
    	}
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			String num = mHolder.quantityEt.getText().toString().trim();
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					mHolder.quantityEt.requestFocus();
					mHolder.quantityEt.selectAll();
					mHolder.quantityEt.setSelectAllOnFocus(true);
					
					// Re-enables the button without notifying the screen; the next focus loss runs
					// the check again.
					mPutIntoCartBtn.setEnabled(true);
				}
				
			},500);
		}
    	
    }
    
    /**
     * Accepts a quantity of 1. Both the field and the product found through the field's id (its
     * row position) are set to 1, and the button state is reported as enabled.
     */
    class LeftClickEvent implements View.OnClickListener{
    	private HolderView mHolder;
    	public LeftClickEvent(HolderView holder){
    		mHolder = holder;
    	}
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			mHolder.quantityEt.setText("1");
			mProducts.get(mHolder.quantityEt.getId()).quantity = 1;
			mPutIntoCartBtn.setEnabled(true);
	
			Message message = new Message();
			message.what = ProductQuickOrderActivity.CODE_CHANGED_PUT_INTO_CART_STATUS;
			message.obj = true;
			mHandler.sendMessage(message);
			
		}
		
	}
    
    /**
     * Toggles the keyboard for key-down actions and returns true to mark those as handled; other
     * actions return false.
     */
    class OnEditorActionEvnt implements TextView.OnEditorActionListener {
    	private HolderView mHolder;
    	public OnEditorActionEvnt(HolderView holder){
    		mHolder = holder;
    	}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;     
			int action = event.getAction();     
			switch (action) {     
			case KeyEvent.ACTION_DOWN:                   
			case 6:                   
				InputMethodManager imm = (InputMethodManager)QuickOrderAdapter.this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				flag = true;     
				break;   
			default:                   
				break;     
			}     
			return flag; 
		}
    }
    
}
