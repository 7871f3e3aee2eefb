/*
 * Shows the products passed in under the "selected_products" extra, lets the user delete them row
 * by row or hide them all with the delete-all button, and returns what is left when the completion
 * button is pressed. Per-row deletions change the very list the adapter was given, so getDelResult
 * holds the user's edits. If delete-all was pressed, an empty list is returned instead. The result
 * goes back with ProductQuickOrderActivity.INTENT_RESPONSE_CODE.
 */
package com.bravimex.mshop.modules.product.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.entity.ProductEntity;

import java.util.ArrayList;

public class ProductQuickOrderDelActivity extends BaseActivity {

	// 数据
	private ArrayList<ProductEntity> productList;

	private ProductQuickOrderDelAdapter adapter;

	// ListView控件
	private ListView mListView;
	
	//判断是否点击了删除所有
	private boolean isDelAllCLick = false;
	
	@Override
	protected void initView() {

		setActivityStyle(0);
		setTitleStyle(2);
		setTitleValue(R.string.msTitleQuickOrder);
		setContentLayout(R.layout.ms_common_listview);

		mListView = (ListView) this.findViewById(R.id.lv_common);
		mListView.setSelector(R.drawable.ms_sl_transparent);
		rightBtn.setContent(R.string.msCompleted);
		editBtn.setContent(R.string.msDeleteAll);

		// 接收列表数据
		productList = (ArrayList<ProductEntity>) getIntent()
				.getSerializableExtra("selected_products");
		// The adapter keeps this same list object and removes rows from it; a missing extra gives
		// a null list and an empty screen.
		adapter = new ProductQuickOrderDelAdapter(productList, this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initDatas() {
		// 不需要加载数据

	}

	@Override
	protected void bindEvents() {

		rightBtn.setOnClickListener(new SaveClickListener());
		editBtn.setOnClickListener(new DelAllListener());

	}

	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			// Delete-all wins over row-level edits: a fresh empty list is returned rather than the
			// adapter's list.
			if(isDelAllCLick){
				ArrayList<ProductEntity> temp = new ArrayList<ProductEntity>();
				i.putExtra("selected_products", temp);
			}else{
				i.putExtra("selected_products", adapter.getDelResult());
			}
			
			setResult(ProductQuickOrderActivity.INTENT_RESPONSE_CODE, i);
			finish();

		}

	}
	
	
	class DelAllListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isDelAllCLick = true;
			// Only hides the list; its rows are not removed here, and the empty result is built
			// when the completion button is pressed.
			mListView.setVisibility(View.GONE);
		}

	}

}
