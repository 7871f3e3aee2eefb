/*
 * Binds favorite rows to list items that show an image, name, number and price plus a delete
 * button. A delete button does not touch the database; it posts PRE_DEL_ITEM with its item number
 * to the activity's handler, which in turn calls runQueryOnBackgroundThread. That method adds the
 * number to the adapter's own list and queries the shared database for all favorites outside that
 * list, so rows marked earlier stay hidden. Both the first cursor and the filtered ones expose the
 * t_favorite columns that initData reads by name.
 */
package com.bravimex.mshop.modules.favorite.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.mcommerce.R;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.NumberFormatUtil;
import com.bravimex.mshop.common.utils.imagecache.ImageParams;
import com.bravimex.mshop.entity.ProductEntity;
import com.bravimex.mshop.modules.favorite.biz.FavoriteBiz;
import com.bravimex.mshop.view.ProductImageView;

import java.util.ArrayList;

public class FavoriteEditeListAdapter extends CursorAdapter {

	private static final String TAG = "FavoriteEditeListAdapter";

	// 子项布局资源信息
	private int itemLayourReSource;
	// 数据库连接
	private SQLiteDatabase db;
	// 消息句柄
	private Handler handler;

	// 删除商品编号集合
	private ArrayList<Integer> delItemNumbers;
	/**
	 * 过滤数据用sql语句
	 */
	private static final String SQL_HEAD = "select * from t_favorite where itemNumber not in ( ";
	/**
	 * Keeps the filtered list in the same newest-first order as queryFavoriteTable.
	 */
	private static final String SQL_TAIL = " ) order by favoriteTime desc";

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param c
	 *            收藏列表Cursor
	 * @param itemLayourReSource
	 *            子项布局资源
	 * @param handler
	 *            消息句柄
	 * @param db
	 *            数据库连接
	 */
	public FavoriteEditeListAdapter(Context context, Cursor c,
			int itemLayourReSource, Handler handler, SQLiteDatabase db) {
		super(context, c);
		this.itemLayourReSource = itemLayourReSource;
		this.handler = handler;
		new FavoriteBiz(context);
		this.delItemNumbers = new ArrayList<Integer>();
		// The database is only held here; the activity closes it in onDestroy.
		this.db = db;
	}

	/**
	 * 创建条目视图
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// 获取资源
		View view = LayoutInflater.from(context).inflate(itemLayourReSource,
				null);

		return view;
	}

	// 初始化条目组件及绑定事件
	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		// The entity is final, so each click listener sends the item number of the row it was
		// created for. Rebinding a recycled view replaces the listener.
		final ProductEntity entity = initData(cursor);
		ViewHolder holder = initViews(convertView, entity.itemNumber);
		// 绑定产品小图标
		holder.imvProduct.showProductImg(0,
				new ImageParams(entity.imageUrl, entity.imageUpdateTime),
				context.getResources().getDrawable(R.drawable.ms_product_pic));
		// 绑定商品名称
		holder.tvName.setText(entity.itemName);
		// 绑定商品编号
		holder.tvNumber.setText(entity.itemNumber + "");
		// 商品价格
		if (entity.price == null) {
			// A missing price is shown as a zero amount instead of passing null to the formatter.
			entity.price = "0.00";
		}
		holder.tvPrice.setText(NumberFormatUtil.format(entity.price));
		// 设置删除的点击事件
		View.OnClickListener deListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = FavoriteEditeListActivity.PRE_DEL_ITEM;
				msg.arg1 = entity.itemNumber;
				handler.sendMessage(msg);
			}
		};
		// 绑定删除事件
		holder.btnDel.setOnClickListener(deListener);
	}

	/**
	 * 按已删除的商品编号过滤收藏列表
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

		String sql = SQL_HEAD;
		// Numbers accumulate across calls, so the filter excludes every item marked so far, not
		// just the latest one.
		delItemNumbers.add(Integer.valueOf(constraint.toString()));
		for (Integer itemNumber : delItemNumbers) {
			sql += itemNumber + ",";
		}
		// 去掉尾随的“,”
		sql = sql.trim();
		// For items marked 12 and then 7, the loop builds "... not in ( 12,7,". Cutting at the
		// last comma and appending SQL_TAIL gives "select * from t_favorite where itemNumber not
		// in ( 12,7 ) order by favoriteTime desc". The list is never empty here because the
		// constraint has just been added.
		sql = sql.substring(0, sql.lastIndexOf(","));
		LogUtil.d(TAG, "过滤的SQL语句:",sql);
		sql += SQL_TAIL;
		return db.rawQuery(sql, null);
	}

	// 初始化条目组件
	private ViewHolder initViews(View view, int itemNumber) {
		LogUtil.d(TAG, "初始化条目组件");
		// 创建holder对象
		ViewHolder holder = new ViewHolder();
		// 产品名字
		holder.tvName = (TextView) view.findViewById(R.id.tv_common_item_name);
		// 产品Code
		holder.tvNumber = (TextView) view
				.findViewById(R.id.tv_common_item_number);
		// 产品价格
		holder.tvPrice = (TextView) view.findViewById(R.id.tv_common_item_price);
		// 产品图片
		holder.imvProduct = (ProductImageView) view
				.findViewById(R.id.iv_product_img);
		// 购买数量布局隐藏
		holder.rlBuyArea = (RelativeLayout) view
				.findViewById(R.id.rl_common_item_buy);
		// The item layout holds both a buy area and a delete area, and this list shows only the
		// delete area. A new holder is built on every bind rather than cached on the view.
		holder.rlBuyArea.setVisibility(View.GONE);
		// 删除区域布局显示
		holder.llDel = (LinearLayout) view.findViewById(R.id.ll_common_item_del);
		holder.llDel.setVisibility(View.VISIBLE);
		// 删除按钮
		holder.btnDel = (Button) view.findViewById(R.id.btn_common_item_del);
		return holder;
	}

	/**
	 * 初始化条目数据
	 * 
	 * @param c
	 *            收藏列表Cursor
	 * @return ProductEntity entity
	 */
	private ProductEntity initData(Cursor c) {
		LogUtil.d(TAG, "初始化条目数据");
		// Columns are looked up by name, which works for both the initial cursor and the filtered
		// "select *" cursor.
		ProductEntity entity = new ProductEntity();
		// 商品编号
		entity.itemNumber = c
				.getInt(c.getColumnIndex("itemNumber"));
		// 商品名称
		entity.itemName = c.getString(c
				.getColumnIndex("itemName"));
		// 商品价格
		entity.price = c.getString(c
				.getColumnIndex("price"));
		// 图片更新时间
		entity.imageUpdateTime = c.getString(c
				.getColumnIndex("imageUpdateTime"));
		// 图片URL
		entity.imageUrl = c.getString(c
				.getColumnIndex("imageUrl"));

		return entity;
	}

	/**
	 * 视图容器类
	 */
	private final class ViewHolder {
		public TextView tvName; // 收藏条目名称
		public TextView tvNumber; // 收藏条目编号
		public TextView tvPrice; // 收藏条目价格
		public Button btnDel;// 删除按钮
		public ProductImageView imvProduct;// 产品图片
		public RelativeLayout rlBuyArea; // 购买区域
		public LinearLayout llDel; // 删除区域
	}

}
