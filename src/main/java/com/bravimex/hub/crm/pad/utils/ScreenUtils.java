/*
 * Static screen helpers: display size and status-bar height, decor-view snapshots with or without
 * the status bar, soft keyboard control, and sizing a ListView to its items. The three measuring
 * methods fall back to ShellSDK's current context when given null; the snapshot methods build the
 * drawing cache, copy a region from it and then destroy the cache.
 */
package com.bravimex.hub.crm.pad.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravimex.hub.shellsdk.ShellSDK;

public class ScreenUtils {

	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private ScreenUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static int getScreenWidth(Context context) {
		if (context == null) {
			context = ShellSDK.getInstance().getCurrentContext();
		}
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		if (context == null) {
			context = ShellSDK.getInstance().getCurrentContext();
		}
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	public static int getStatusHeight(Context context) {
		if (context == null) {
			context = ShellSDK.getInstance().getCurrentContext();
		}

		// Stays -1 when the reflective lookup fails.
		int statusHeight = -1;
		try {
			// Reads the status_bar_height id from the platform's internal dimen class by
			// reflection, then resolves it to pixels through the context's resources.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public static Bitmap snapShotWithStatusBar(Activity activity) {
		if (activity == null) {
			return null;
		}
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		Bitmap bp;
		// Crops from the top-left to the display size; createBitmap throws if that region exceeds
		// the cached bitmap.
		bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
		view.destroyDrawingCache();
		return bp;
	}

	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		if (activity == null) {
			return null;
		}
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Uses the visible frame's top as the status-bar height instead of getStatusHeight; e.g. a
		// 1080x1920 display with top 60 gives a 1080x1860 bitmap starting at y 60.
		int statusHeight = rect.top;
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		Bitmap bp;
		bp = Bitmap.createBitmap(bmp, 0, statusHeight, width, height - statusHeight);

		view.destroyDrawingCache();
		return bp;
	}

	public static void hideSoftInput(Activity activity) {
		// activity must be non-null here, unlike in showSoftInput.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = activity.getWindow().getDecorView();
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Activity activity) {
		if (activity != null) {
			// Only changes the window's soft input mode; no view is given focus.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	/** 动态设置listView的高度 */
    public static void setListViewHeight(ListView listView) {

        // 获取listView的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;

        // measure(0, 0) passes UNSPECIFIED specs, so each freshly created item reports its natural
        // height; e.g. three 100px items and a 2px divider give 300 + 2*2 = 304.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 获取listView的每一个item
            View listViewItem = listAdapter.getView(i, null, listView);
            // 获取item的高度和
            listViewItem.measure(0, 0);
            // 获取item的高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        // 获取listView的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        // item总高度 + 各分隔线高度和
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        // 为listView设置布局参数
        listView.setLayoutParams(params);

    }
}
