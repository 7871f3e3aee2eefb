/*
 * Feeds a theme-picker grid from a list of Theme records, plus one trailing "add" cell, and tracks
 * which cell is selected. The list is passed in by the caller and changed in place here, so anyone
 * else holding it sees additions and deletions. Entries at positions 0 to 4 hold a drawable
 * resource id written as a string, and later entries hold an image file path. The add cell starts
 * an image picker through SettingFragmentActivity, which hands the chosen path back to setResult.
 * Delete removes the entry from both the list and ThemeDBUtil.
 */
package com.bravimex.mcommerce.page.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.model.Theme;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.setting.SettingFragmentActivity;
import com.bravimex.mcommerce.util.UnitConvertHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetThemeAdapter extends BaseAdapter {

	private Context context;

	private List<Theme> sa_theme_list;

	/**
	 * Built-in backgrounds, indexed by selection position; only positions 0 to 4 have an entry
	 * here.
	 */
	private int[] sa_img_big = { R.drawable.sa_shell_bg_big, R.drawable.sa_shell_bg1_big,
			R.drawable.sa_shell_bg2_big, R.drawable.sa_shell_bg4_big, R.drawable.sa_shell_bg5_big };

	/**
	 * Selected grid position; -1 means the user has not tapped a cell yet, and getView then checks
	 * the theme whose default flag is 1.
	 */
	private int sa_current_position = -1;

	public SetThemeAdapter(Context context, List<Theme> sa_theme_list) {
		this.context = context;
		this.sa_theme_list = sa_theme_list;
	}

	@SuppressWarnings("unused")
	class Holder {
		public ImageView sa_theme_img, sa_delete_img, sa_right_img;
		public RelativeLayout sa_delete_rell, sa_setting_rell, sa_setting_add_rell;
	}

	public int getCount() {
		return sa_theme_list.size() + 1; // 最后一项为添加按钮
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each selection change redraws the grid so the check mark moves to the new cell.
	 */
	public void setCurrentPosition(int position) {
		this.sa_current_position = position;
		notifyDataSetChanged();
	}

	public int getCurrentPosition() {
		return sa_current_position;
	}

	public int getItemImageId() {
		// Reading the image with no selection commits position 0 as the selection, so a later
		// getCurrentPosition returns 0 rather than -1.
		if (sa_current_position == -1) {
			sa_current_position = 0;
		}
		return sa_img_big[sa_current_position];
	}

	public String getItemImagePath() {
		// Uses the same fallback to position 0 as getItemImageId; for a custom theme this returns
		// the stored file path.
		if (sa_current_position == -1) {
			sa_current_position = 0;
		}
		return sa_theme_list.get(sa_current_position).getThemePath();
	}

	public List<Theme> getThemeList() {
		return sa_theme_list;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		// Views are recycled: the holder is built once per inflated view and kept in its tag, so
		// each branch below must set every visibility it depends on.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sa_fragment_setting_item, null);
			h.sa_theme_img = (ImageView) convertView.findViewById(R.id.sa_theme_img);
			h.sa_delete_img = (ImageView) convertView.findViewById(R.id.sa_delete_img);
			h.sa_delete_rell = (RelativeLayout) convertView.findViewById(R.id.sa_delete_rell);
			h.sa_right_img = (ImageView) convertView.findViewById(R.id.sa_right_img);
			h.sa_setting_rell = (RelativeLayout) convertView.findViewById(R.id.sa_setting_rell);
			h.sa_setting_add_rell = (RelativeLayout) convertView
					.findViewById(R.id.sa_setting_add_rell);
			convertView.setTag(h);
			// Inflating with a null parent drops the layout's own size, so each cell is given full
			// width and a fixed 150dp height here.
			int hight = UnitConvertHelper.dip2px(context, 150.0F);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, hight);
			convertView.setLayoutParams(param);

		} else {
			h = (Holder) convertView.getTag();
		}

		// One past the last theme is the add cell; with 5 themes, position 5 shows the add layout
		// and hides the theme layout.
		if (position == sa_theme_list.size()) {
			h.sa_setting_rell.setVisibility(View.GONE);
			h.sa_setting_add_rell.setVisibility(View.VISIBLE);
		} else {
			h.sa_setting_add_rell.setVisibility(View.GONE);
			h.sa_setting_rell.setVisibility(View.VISIBLE);
		}

		// With no selection yet, the check mark follows the stored default flag; once a cell is
		// tapped, only that position is checked.
		if (sa_current_position == -1 && position < sa_theme_list.size()) {
			if (sa_theme_list.get(position).getThemeDefault() == 1) {
				h.sa_right_img.setVisibility(View.VISIBLE);
			} else {
				h.sa_right_img.setVisibility(View.GONE);
			}
		} else if (sa_current_position == position) {
			h.sa_right_img.setVisibility(View.VISIBLE);
		} else {
			h.sa_right_img.setVisibility(View.GONE);
		}

		if (position < sa_theme_list.size()) {
			// Built-ins have no delete button, and their stored path parses back to the int
			// drawable resource id.
			if (position < 5) {
				h.sa_delete_rell.setVisibility(View.GONE);
				h.sa_theme_img.setImageResource(Integer.valueOf(sa_theme_list.get(position)
						.getThemePath()));
			} else {
				String path = sa_theme_list.get(position).getThemePath();
				// A custom image is decoded from disk each time the cell is bound; its delete
				// button is hidden only when that theme carries the default flag.
				if (new File(path).exists()) {
					Bitmap bm = BitmapFactory.decodeFile(sa_theme_list.get(position).getThemePath());
					h.sa_theme_img.setImageBitmap(bm);

					if (sa_theme_list.get(position).getThemeDefault() == 1) {
						h.sa_delete_rell.setVisibility(View.GONE);
					} else {
						h.sa_delete_rell.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// A fresh listener captures this bind's position, so a recycled view acts on the item it
		// now shows.
		h.sa_setting_add_rell.setOnClickListener(new MyOnClickListener(position));
		h.sa_delete_rell.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	/**
	 * Handles both the add and delete taps, and, as the activity's result callback, receives the
	 * picked image path.
	 */
	class MyOnClickListener implements View.OnClickListener, SettingFragmentActivity.ActivityForResult {

		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			if (v.getId() == R.id.sa_setting_add_rell) {
				Intent intent = new Intent();
				// ACTION_GET_CONTENT 允许用户选择特殊种类的数据并返回
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);

				SettingFragmentActivity sfa = (SettingFragmentActivity) context;
				// Registering first lets the activity route the picker's result back to this
				// listener's setResult.
				sfa.setActivityForResult(this);
				sfa.startActivityForResult(intent, 1); // 1为requestcode
			}
			// 点击叉叉
			if (v.getId() == R.id.sa_delete_rell) {
				List<Theme> categroyList = new ArrayList<Theme>();
				categroyList.add(sa_theme_list.get(position));
				// Keeps the selection on the same theme after removal: with 6 selected, deleting 5
				// gives 5. Deleting the selected item moves the selection to the one before it,
				// clamped at 0, and a -1 selection is left unchanged.
				if (sa_current_position >= position) {
					sa_current_position--;
					if (sa_current_position < 0) {
						sa_current_position = 0;
					}
				}
				sa_theme_list.remove(position);
				// ThemeDBUtil.delete takes a list, so the single removed theme is wrapped in one.
				ThemeDBUtil.delete(categroyList);
				notifyDataSetChanged();
			}
		}

		public void setResult(String path) {
			Theme t = new Theme();
			// The new id is the list size before adding, so 6 existing themes give id 6; the whole
			// list is then saved.
			t.setThemeId(sa_theme_list.size());
			t.setThemeDefault(0);
			t.setThemePath(path);
			sa_theme_list.add(t);
			ThemeDBUtil.save(sa_theme_list);
			notifyDataSetChanged();
		}

	}

}
