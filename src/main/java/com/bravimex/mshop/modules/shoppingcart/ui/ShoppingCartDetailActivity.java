/*
 * Shows one sub-order passed in the intent as "childOrder": one list line per item, plus a summary
 * of the buyer's name with DP, PV and BV. Confirming copies the totals and the order's transaction
 * id into the payment screen's extras, reports the cart-detail result code and closes this screen.
 * initView must run before initDatas, because initDatas fills the views that initView looks up.
 */
package com.bravimex.mshop.modules.shoppingcart.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.intf.ui.BaseActivity;
import com.bravimex.mshop.entity.PdaChildOrderDTO;
import com.bravimex.mshop.entity.PdaItemDTO;
import com.bravimex.mshop.modules.payment.ui.PaymentActivity;

import java.util.ArrayList;

/**
 * 子订单详情：订货人、商品与数量、金额合计；确认后进入支付，返回购物车时清空子订单缓存。
 */
public class ShoppingCartDetailActivity extends BaseActivity {

	private PdaChildOrderDTO childOrder;

	private ListView productsLv;

	private TextView summaryTv;

	private Button confirmBtn;

	@Override
	protected void initView() {
		setActivityStyle(0);
		setTitleStyle(1);
		setTitleValue(R.string.msTitleCartDetail);
		setContentLayout(R.layout.ms_shoppingcart_detail);
		productsLv = (ListView) findViewById(R.id.lv_cart_detail);
		summaryTv = (TextView) findViewById(R.id.tv_cart_detail_sum);
		confirmBtn = (Button) findViewById(R.id.btn_cart_detail_confirm);
	}

	@Override
	protected void initDatas() {
		// The order may be null; the list then stays empty and the summary keeps its layout text.
		childOrder = (PdaChildOrderDTO) getIntent().getSerializableExtra("childOrder");
		ArrayList<String> lines = new ArrayList<String>();
		if (childOrder != null && childOrder.items != null) {
			for (PdaItemDTO item : childOrder.items) {
				// Each line reads like "Tea (A12) x 3".
				lines.add(item.itemName + " (" + item.itemNum + ") x " + item.quantity);
			}
		}
		productsLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		if (childOrder != null) {
			summaryTv.setText(childOrder.orderAdaName + "  DP " + childOrder.dp + "  PV " + childOrder.pv
					+ "  BV " + childOrder.bv);
		}
	}

	@Override
	protected void bindEvents() {
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingCartDetailActivity.this, PaymentActivity.class);
				// Amounts are passed as strings. The payment screen receives DP, BV and OP, but
				// not PV.
				intent.putExtra("sumDP", String.valueOf(childOrder.dp));
				intent.putExtra("sumBV", String.valueOf(childOrder.bv));
				intent.putExtra("sumOP", String.valueOf(childOrder.op));
				// The extra is an array even though it holds a single order.
				intent.putExtra("tranIds", new String[] {childOrder.tranId});
				startActivity(intent);
				// The result is set before finish so that the calling cart list receives it.
				setResult(ShoppingCartListActivity.RESPONSE_CODE_CART_DETAIL);
				finish();
			}
		});
	}
}
