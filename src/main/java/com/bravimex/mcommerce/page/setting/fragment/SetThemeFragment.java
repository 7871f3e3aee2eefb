/*
 * Lets the user pick a wallpaper. It loads themes from ThemeDBUtil into a list shared with
 * SetThemeAdapter, seeding five built-ins when the database is empty. Tapping a grid cell sets the
 * adapter's selection. The button then stores the selected theme through ThemeDBUtil.update,
 * broadcasts the new background and closes the screen. Receivers get a drawable id under
 * SET_BACKGROUND_ID_KEY for built-ins, or a file path under SET_BACKGROUND_PATH_KEY for custom
 * images.
 */
package com.bravimex.mcommerce.page.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.model.Theme;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.setting.SettingFragmentActivity;
import com.bravimex.mcommerce.page.setting.adapter.SetThemeAdapter;
import com.bravimex.mcommerce.widget.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 【类名】：SetThemeFragment.java
 * 【功能描述】：设置主题
 */

public class SetThemeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * 设置壁纸的BroadCastAction
	 */
	public static final String BROADCAST_SET_BACKGROUND_ACTION = "broadcast.set.background";

	/**
	 * 内置壁纸传资源id，自定义壁纸传图片路径
	 */
	public static final String SET_BACKGROUND_ID_KEY = "set_background";

	/**
	 * Extra key for a custom image's file path, used for positions 5 and up.
	 */
	public static final String SET_BACKGROUND_PATH_KEY = "set_background1";

	private GridView sa_theme_gridview;
	private Button sa_btn_set_theme;
	private SetThemeAdapter sa_adapter;
	private List<Theme> sa_theme_list;

	/**
	 * Same five drawables in the same order as the adapter's array, so a built-in's index here
	 * matches its grid position.
	 */
	private int[] sa_img_big = { R.drawable.sa_shell_bg_big, R.drawable.sa_shell_bg1_big,
			R.drawable.sa_shell_bg2_big, R.drawable.sa_shell_bg4_big, R.drawable.sa_shell_bg5_big };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sa_fragment_set_theme, container, false);
		initView(v);
		initData();
		return v;
	}

	private void initView(View v) {
		sa_theme_gridview = (GridView) v.findViewById(R.id.sa_gridview);
		sa_btn_set_theme = (Button) v.findViewById(R.id.sa_btn_set_theme);
		sa_btn_set_theme.setOnClickListener(this);

		sa_theme_list = new ArrayList<Theme>();
		// The adapter gets this same list object, so items added in initData appear in the grid
		// once notified.
		sa_adapter = new SetThemeAdapter(getActivity(), sa_theme_list);
		sa_theme_gridview.setAdapter(sa_adapter);

		sa_theme_gridview.setOnItemClickListener(this);
	}

	private void initData() {

		int num = ThemeDBUtil.queryAll().size();
		if (num == 0) {
			sa_theme_list.clear();
			for (int index = 0; index < sa_img_big.length; index++) {
				Theme t = new Theme();
				t.setThemeId(index);
				// The resource id is stored as a string in the path field, and the adapter parses
				// it back with Integer.valueOf; index 0 is flagged as the default.
				t.setThemePath(String.valueOf(sa_img_big[index]));
				if (index == 0) {
					t.setThemeDefault(1);
				} else {
					t.setThemeDefault(0);
				}
				sa_theme_list.add(t);
				// Saves the list as it stands after each addition.
				ThemeDBUtil.save(sa_theme_list);
			}
		} else {
			// Records are copied in order into the shared list rather than replacing it, so the
			// adapter's reference keeps pointing at the filled list.
			List<Theme> categroyList = ThemeDBUtil.queryAll();
			for (int i = 0; i < categroyList.size(); i++) {
				sa_theme_list.add(categroyList.get(i));
			}
		}
		sa_adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sa_adapter.setCurrentPosition(position);
	}

	@Override
	public void onClick(View v) {
		if (sa_adapter != null) {
			ThemeDBUtil.update(sa_adapter.getThemeList().get(sa_adapter.getCurrentPosition()));

			// 发送广播设置新 背景
			Intent intent = new Intent();
			intent.setAction(BROADCAST_SET_BACKGROUND_ACTION);
			// Positions 0 to 4 are built-ins and send the drawable id; any later position sends
			// the image path.
			if (sa_adapter.getCurrentPosition() < 5) {
				intent.putExtra(SET_BACKGROUND_ID_KEY, sa_adapter.getItemImageId());
			} else {
				intent.putExtra(SET_BACKGROUND_PATH_KEY, sa_adapter.getItemImagePath());
			}
			getActivity().sendBroadcast(intent);
			new CommonToast(getActivity(), "已经成功设置新的壁纸", null);
			((SettingFragmentActivity) getActivity()).popFragment();
		}
	}
}
