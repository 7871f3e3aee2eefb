/*
 * Shows a paged desktop of widget tiles. A loader delivers the stored WidgetInfo list, which is
 * copied into mWidgetInfoList and laid out as one CellLayout screen per page index inside a
 * Workspace that a DragLayer wraps. installWidget and removeWidget change that list and the views
 * at run time, and a tile's delete icon does the same from the tile itself. Long-pressing a tile
 * enters edit mode and starts a drag, and the finish button leaves it. Each change is reported to
 * the host through Callback.
 */
package com.bravimex.mcommerce.page.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellapp.util.TrackingHelper;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.page.main.view.CellLayout;
import com.bravimex.mcommerce.page.main.view.DragLayer;
import com.bravimex.mcommerce.page.main.view.ImageLoadingListenerImpl;
import com.bravimex.mcommerce.page.main.view.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesktopFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<WidgetInfo>>, View.OnLongClickListener, View.OnClickListener {
	private static final String TAG = "DesktopFragment";
	public static final String WIDGET_TYPE_WEB = "web";
	public static final String WIDGET_TYPE_NATIVE = "native";
	public static final String WIDGET_TYPE_APP = "app";
	public static final String WIDGET_TYPE_PACKAGED = "packaged";
	public static final String WIDGET_TYPE_JUMP = "jump";
	public static final String WIDGET_TYPE_DYNAMIC_WEB = "dynamic_web";
	/**
	 * Delay in milliseconds before the posted relayout of the workspace runs.
	 */
	private static final int DELAY_REFRESH = 500;
	/**
	 * Marks an unset page, column or row. WidgetInfo positions and mTmpXY both use it.
	 */
	private static final int INVALIDE_INDEX = -1;
	private static final int MSG_REFRESH_WORKSPACE = 1;
	private Workspace mWorkspace;
	private LayoutInflater mLayoutInflater;
	private DragLayer mDragLayer;
	private Callback mCallback;
	private List<WidgetInfo> mWidgetInfoList = new ArrayList<WidgetInfo>();
	/**
	 * Runs the deferred relayouts. It is created with the no-argument constructor, so it is bound
	 * to the looper of the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_WORKSPACE:
				mWorkspace.requestLayout();
				break;
			}
		}
	};
	/**
	 * Image options for one-column tiles. m2Options below differs only in its placeholder drawable
	 * and serves two-column tiles. Both are builders, so setupWidgetView calls build() for each
	 * tile.
	 */
	private DisplayImageOptions.Builder mOptions;
	private DisplayImageOptions.Builder m2Options;
	/**
	 * Scratch cell coordinates as {column, row}. Searches fill it and addViewToScreen reads it, so
	 * it must hold the current widget's cell at the moment that method is called.
	 */
	private final int[] mTmpXY = new int[2];
	/**
	 * Reused result of getValidWidgetInfos. Every call clears and refills this same list, so a
	 * caller holding it sees its contents change on the next call.
	 */
	private List<WidgetInfo> mTmpList = new ArrayList<WidgetInfo>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.sa_desktop_item_non_product_bg)
				.showImageOnLoading(R.drawable.sa_desktop_item_non_product_bg).showImageForEmptyUri(R.drawable.sa_desktop_item_non_product_bg);
		m2Options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.sa_desktop_item_bg_default)
				.showImageOnLoading(R.drawable.sa_desktop_item_bg_default).showImageForEmptyUri(R.drawable.sa_desktop_item_bg_default);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView: ");
		mLayoutInflater = inflater;
		View view = inflater.inflate(R.layout.sa_fragment_workspace, container, false);
		mDragLayer = (DragLayer) view.findViewById(R.id.sa_drag_layer);
		mWorkspace = (Workspace) view.findViewById(R.id.sa_workspace);
		mWorkspace.setOnLongClickListener(this);
		mWorkspace.setDragger(mDragLayer);
		mDragLayer.setDragScoller(mWorkspace);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relayouts the workspace 500 ms after each resume rather than at once.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_WORKSPACE, DELAY_REFRESH);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.d(TAG, "onDestroyView: ");
	}

	@Override
	public Loader<List<WidgetInfo>> onCreateLoader(int id, Bundle args) {
		return new WidgetInfoListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<WidgetInfo>> loader, List<WidgetInfo> data) {
		updateWidgetItems(data);
	}

	@Override
	public void onLoaderReset(Loader<List<WidgetInfo>> loader) {

	}

	/**
	 * Starts loader 0 on the first call and restarts it on later calls, so the list is read again.
	 * The result arrives in onLoadFinished.
	 */
	public void initData() {
		Loader<List<WidgetInfo>> loader = getLoaderManager().getLoader(0);
		if (loader == null) {
			getLoaderManager().initLoader(0, null, this);
		} else {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	/**
	 * Rebuilds every screen from data. Entries are copied, old screens are dropped, and one empty
	 * screen is inflated for each page index from 0 up to the highest. For example, page indexes
	 * {0, 2, -1} give three screens.
	 */
	private void updateWidgetItems(List<WidgetInfo> data) {
		mWidgetInfoList.clear();
		mWidgetInfoList.addAll(data);

		mWorkspace.removeAllViews();
		List<WidgetInfo> widgetInfoList = mWidgetInfoList;

		int maxPageIndex = getMaxPageIndex(widgetInfoList);
		LogUtil.d(TAG, "onLoadFinished: maxPageIndex=" + maxPageIndex);

		for (int i = 0; i <= maxPageIndex; i++) {
			CellLayout cellLayout = (CellLayout) mLayoutInflater.inflate(R.layout.sa_workspace_screen, null);
			mWorkspace.addView(cellLayout);
		}
		// non-app widgets are bound first, app widgets afterwards
		List<WidgetInfo> tmpList;
		tmpList = filterItem(widgetInfoList, WIDGET_TYPE_APP);
		bindItems(tmpList);
		tmpList = filterItemByType(widgetInfoList, WIDGET_TYPE_APP);
		bindItems(tmpList);
		// Shows the first screen once all tiles are bound.
		mWorkspace.setCurrentScreen(0);

		if (mCallback != null) {
			mCallback.onWidgetItemsBinded(mWidgetInfoList);
		}
		// The relayout is deferred, and then screens left without tiles are removed.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_WORKSPACE, DELAY_REFRESH);
		mWorkspace.removeVacantCellLayout();
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Returns the index of the first screen, from screenIndex onward, that has room for spanX by
	 * spanY, and writes the cell into xy. When none fits, a new screen is generated and searched
	 * instead.
	 */
	private int findScreenForSpanXY(int screenIndex, int spanX, int spanY, int[] xy) {
		int ret = -1;
		Workspace workspace = mWorkspace;
		int i;
		CellLayout cellLayout;
		for (i = screenIndex; i < workspace.getChildCount(); i++) {
			cellLayout = (CellLayout) workspace.getChildAt(i);
			// Runs the vacancy scan on each screen before findSlot queries that screen's tag.
			cellLayout.findAllVacantCells(cellLayout.getOccupiedCells(), null);
			if (findSlot(cellLayout.getTag(), xy, spanX, spanY)) {
				ret = i;
				LogUtil.i(TAG, "findScreenForSpanXY: find it!! screenIndex=" + i + ", cellX=" + xy[0] + ", cellY=" + xy[1]);
				break;
			}
		}
		if (ret == -1) {
			ret = workspace.generateNewScreen();
			findSlot(((CellLayout) workspace.getChildAt(ret)).getTag(), xy, spanX, spanY);
		}
		return ret;
	}

	/**
	 * Places one tile for widgetInfo. The width must be 1 or 2 columns and the height is always
	 * one row. An entry whose page index is -1 first gets the first fitting cell, searching from
	 * the current screen, and that position is written back into the entry.
	 */
	private boolean installWidgetInternal(Widget widget, WidgetInfo widgetInfo) {
		Workspace workspace = mWorkspace;
		int currentScreen = workspace.getCurrentScreen();
		int spanX = widget.getWidth();
		int spanY = 1;
		View view;
		if (spanX != 1 && spanX != 2) {
			throw new IllegalArgumentException("width is out of range. width=" + widget.getWidth());
		}
		Arrays.fill(mTmpXY, INVALIDE_INDEX);
		if (widgetInfo.getPageIndex() == INVALIDE_INDEX) {
			currentScreen = findScreenForSpanXY(currentScreen, spanX, spanY, mTmpXY);
			widgetInfo.setPageIndex(currentScreen);
			widgetInfo.setColumnIndex(mTmpXY[0]);
			widgetInfo.setRowIndex(mTmpXY[1]);
		}
		// Two-column widgets use the wide tile layout.
		if (spanX == 2) {
			view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item_2, null);
		} else {
			view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item, null);
		}
		view.setContentDescription(widget.getIdentifier());
		// This uses the stored page index, the same screen that addInScreen below uses.
		CellLayout cellLayout = (CellLayout) workspace.getChildAt(widgetInfo.getPageIndex());
		cellLayout.setWidgetType(widget.getType());
		setupWidgetView(spanX, view, widgetInfo);
		view.setOnLongClickListener(this);
		LogUtil.i(TAG, "installWidgetInternal: screen=" + widgetInfo.getPageIndex() + ", x=" + widgetInfo.getColumnIndex() + ", y=" + widgetInfo.getRowIndex());
		workspace.addInScreen(view, widgetInfo.getPageIndex(), widgetInfo.getColumnIndex(), widgetInfo.getRowIndex(), spanX, 1);
		return true;
	}

	/**
	 * Binds tiles in list order, so earlier entries without a stored position claim vacant cells
	 * first.
	 */
	private void bindItems(List<WidgetInfo> list) {
		for (WidgetInfo widgetInfoTmp : list) {
			installWidgetInternal(widgetInfoTmp.getWidget(), widgetInfoTmp);
		}
	}

	/**
	 * Keeps only entries whose widget type equals type. filterItem below returns the complement.
	 */
	private List<WidgetInfo> filterItemByType(List<WidgetInfo> list, String type) {
		List<WidgetInfo> tmp = new ArrayList<WidgetInfo>();
		for (WidgetInfo widgetInfo : list) {
			if (TextUtils.equals(type, widgetInfo.getWidget().getType())) {
				tmp.add(widgetInfo);
			}
		}
		return tmp;
	}

	private List<WidgetInfo> filterItem(List<WidgetInfo> list, String type) {
		List<WidgetInfo> tmp = new ArrayList<WidgetInfo>();
		for (WidgetInfo widgetInfo : list) {
			if (!TextUtils.equals(type, widgetInfo.getWidget().getType())) {
				tmp.add(widgetInfo);
			}
		}
		return tmp;
	}

	/**
	 * Fills a tile. The WidgetInfo is tagged on both the tile and its delete icon, and both click
	 * through onClick, which tells them apart by view id. Width 2 uses m2Options for the icon.
	 */
	private void setupWidgetView(int width, View view, WidgetInfo model) {
		view.setTag(model);
		view.setOnClickListener(this);
		ImageView icon = (ImageView) view.findViewById(R.id.sa_widget_icon);
		TextView title = (TextView) view.findViewById(R.id.sa_widget_title);
		ImageView del = (ImageView) view.findViewById(R.id.sa_widget_delete_icon);
		Widget widget = model.getWidget();
		title.setText(widget.getName());
		if (width == 2) {
			ImageLoader.getInstance().displayImage(getIcon(widget), icon, m2Options.build(), new ImageLoadingListenerImpl(title));
		} else {
			ImageLoader.getInstance().displayImage(getIcon(widget), icon, mOptions.build(), new ImageLoadingListenerImpl(title));
		}
		del.setOnClickListener(this);
		del.setTag(model);
		Log.d(TAG, "setupWidgetView: title=" + widget.getName() + ", icon=" + widget.getIcon() + ", icon2x=" + widget.getIcon2x() + ", baseIconUrl=" + widget.getBaseIconUrl());
	}

	/**
	 * Builds the icon URL from the base URL, then the fixed segment zh_CN/, then the 2x icon name.
	 */
	private String getIcon(Widget widget) {
		return widget.getBaseIconUrl() + "zh_CN/" + widget.getIcon2x();
	}

	/**
	 * Returns the highest page index. An empty list, or one holding only -1, gives 0, so at least
	 * one screen is always inflated.
	 */
	private int getMaxPageIndex(List<WidgetInfo> list) {
		int ret = 0;
		for (WidgetInfo item : list) {
			LogUtil.d(TAG, "getMaxPageIndex: pageIndex=" + item.getPageIndex());
			if (item.getPageIndex() > ret) {
				ret = item.getPageIndex();
			}
		}
		return ret;
	}

	/**
	 * Searches only the given screen, so a hit always lies on the screen the caller records.
	 */
	private boolean findSlot(CellLayout.CellInfo cellInfo, int[] xy, int spanX, int spanY) {
		boolean found = cellInfo.findCellForSpan(xy, spanX, spanY);
		return found;
	}

	/**
	 * Always consumes the long press. A tile hands over its parent screen, and that screen's tag
	 * CellInfo is used. Edit mode and dragging start only when the workspace allows a long press
	 * and a cell lies under it.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (!(v instanceof CellLayout)) {
			v = (View) v.getParent();
		}
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) v.getTag();
		if (cellInfo == null) {
			return true;
		}
		if (mWorkspace.allowLongPress() && cellInfo.cell != null) {
			enterEditMode();
			mWorkspace.startDrag(cellInfo);
			TrackingHelper.trackCustomEvents("bravimexHub.widget.edit");
		}
		return true;
	}

	/**
	 * Returns the first entry whose widget equals widget, or null for a null or unknown widget.
	 */
	public WidgetInfo findWidgetInfoByWidget(Widget widget) {
		WidgetInfo widgetInfo = null;
		if (widget == null) {
			return widgetInfo;
		}
		List<WidgetInfo> list = mWidgetInfoList;
		for (int i = 0; i < list.size(); i++) {
			WidgetInfo itemTmp = list.get(i);
			if (widget.equals(itemTmp.getWidget())) {
				widgetInfo = itemTmp;
				break;
			}
		}
		return widgetInfo;
	}

	/**
	 * Adds or moves widget to the first screen that has room and accepts its type, creating a new
	 * screen when needed. It then shows the tile and reports the positioned entries. An existing
	 * entry keeps its object but loses its old tile and position. Always returns true.
	 */
	public boolean installWidget(Widget widget) {
		WidgetInfo widgetInfo = findWidgetInfoByWidget(widget);
		if (widgetInfo == null) {
			widgetInfo = new WidgetInfo();
			widgetInfo.setWidget(widget);
			mWidgetInfoList.add(widgetInfo);
		} else {
			View old = mWorkspace.getViewForTag(widgetInfo);
			if (old != null && old.getParent() instanceof CellLayout) {
				((CellLayout) old.getParent()).removeView(old);
			}
		}
		widgetInfo.reset();
		int spanX = widget.getWidth();
		int spanY = 1;
		int screenIndex = 0;
		int cellX = INVALIDE_INDEX;
		int cellY = INVALIDE_INDEX;
		int pageIndex = INVALIDE_INDEX;

		// Screens are tried in order and the loop breaks at the first one with a free cell.
		// Without a break, cellX and cellY stay -1.
		for (screenIndex = 0; screenIndex < mWorkspace.getChildCount(); screenIndex++) {
			Arrays.fill(mTmpXY, INVALIDE_INDEX);
			CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(screenIndex);
			cellLayout.resetWidgetTypeIfNeeded(widget);
			// screens holding app widgets only accept app widgets
			if (TextUtils.equals(cellLayout.getWidgetType(), WIDGET_TYPE_APP) && !TextUtils.equals(widget.getType(), WIDGET_TYPE_APP)) {
				continue;
			}
			cellLayout.findAllVacantCells(cellLayout.getOccupiedCells(), null).findCellForSpan(mTmpXY, spanX, spanY);
			cellX = mTmpXY[0];
			cellY = mTmpXY[1];
			if (cellX == INVALIDE_INDEX || cellY == INVALIDE_INDEX) {
				LogUtil.i(TAG, "installWidget: cellX=" + mTmpXY[0] + ", cellY=" + mTmpXY[1] + ", spanX=" + widget.getWidth());
				continue;
			}
			break;
		}
		// When no screen fit, screen 0 is used only to run the checks below, and those checks then
		// force a new screen.
		if (screenIndex >= mWorkspace.getChildCount()) {
			screenIndex = 0;
		}
		{
			CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(screenIndex);
			cellLayout.resetWidgetTypeIfNeeded(widget);
			String widgetType = cellLayout.getWidgetType();
			// A new screen is needed when no cell was found, or when an app widget meets a screen
			// of another type. For example, an app widget whose only free cell is on a screen
			// typed "web" gets a new screen.
			if (cellX == INVALIDE_INDEX || cellY == INVALIDE_INDEX || screenIndex == INVALIDE_INDEX) {
				pageIndex = -1;
			} else if (TextUtils.equals(widgetType, widget.getType()) || !TextUtils.equals(widget.getType(), WIDGET_TYPE_APP)) {
				pageIndex = screenIndex;
			} else {
				pageIndex = -1;
			}
			// The generated screen is searched for a cell and given this widget's type. If that
			// type is app, later non-app widgets skip the screen.
			if (pageIndex == -1) {
				pageIndex = mWorkspace.generateNewScreen();
				CellLayout cellLayoutTmp = (CellLayout) mWorkspace.getChildAt(pageIndex);
				cellLayoutTmp.findAllVacantCells(cellLayoutTmp.getOccupiedCells(), null).findCellForSpan(mTmpXY, spanX, spanY);
				cellLayoutTmp.setWidgetType(widget.getType());
				cellX = mTmpXY[0];
				cellY = mTmpXY[1];
			}
		}
		widgetInfo.setPageIndex(pageIndex);
		widgetInfo.setColumnIndex(cellX);
		widgetInfo.setRowIndex(cellY);
		// view在指定的屏幕页，指定的位置显示出来
		addViewToScreen(widgetInfo);
		// Shows the screen that was searched, then snaps to the widget's page if it differs, as it
		// does after a new screen was generated.
		mWorkspace.setCurrentScreen(screenIndex);
		if (mWorkspace.getCurrentScreen() != widgetInfo.getPageIndex()) {
			mWorkspace.snapToScreen(widgetInfo.getPageIndex());
			mWorkspace.setCurrentScreen(widgetInfo.getPageIndex());
		}
		if (mCallback != null) {
			mCallback.onInstalledWidget(getValidWidgetInfos(), widget);
		}
		return true;
	}

	/**
	 * Inflates and attaches a tile on the widget's page but takes the column and row from mTmpXY,
	 * so it relies on installWidget having just filled that buffer.
	 */
	private void addViewToScreen(WidgetInfo widgetInfo) {
		View view;
		int spanX = widgetInfo.getWidget().getWidth();
		if (spanX == 2) {
			view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item_2, null);
		} else {
			view = mLayoutInflater.inflate(R.layout.sa_widget_desktop_item, null);
		}
		setupWidgetView(spanX, view, widgetInfo);
		view.setOnLongClickListener(this);
		mWorkspace.addInScreen(view, widgetInfo.getPageIndex(), mTmpXY[0], mTmpXY[1], spanX, 1);
	}

	/**
	 * Returns true only if a tile view for widget was found and removed. In that case the entry is
	 * cleared and dropped from the list, empty screens are removed and the host is told.
	 */
	public boolean removeWidget(Widget widget) {
		boolean ret = false;
		WidgetInfo widgetInfo = findWidgetInfoByWidget(widget);
		View master = mWorkspace.getViewForTag(widgetInfo);
		if (master != null && !(master instanceof CellLayout)) {
			ret = true;
			((CellLayout) master.getParent()).removeView(master);
			master.setVisibility(View.GONE);
			widgetInfo.reset();
			mWidgetInfoList.remove(widgetInfo);
			mWorkspace.removeVacantCellLayout();
			if (mCallback != null) {
				mCallback.onRemoveWidget(getValidWidgetInfos(), widget);
			}
		}
		return ret;
	}

	/**
	 * Keeps only entries whose page, column and row are all different from -1.
	 */
	private List<WidgetInfo> getValidWidgetInfos() {
		mTmpList.clear();
		for (WidgetInfo item : mWidgetInfoList) {
			if (item.getPageIndex() != -1 && item.getColumnIndex() != -1 && item.getRowIndex() != -1) {
				mTmpList.add(item);
			}
		}
		return mTmpList;
	}

	/**
	 * Shows the delete icon on every tile of every screen, then tells the host. exitEditMode hides
	 * the icons and passes the positioned entries.
	 */
	private void enterEditMode() {
		int screenTotal = mWorkspace.getChildCount();
		for (int screenIndex = 0; screenIndex < screenTotal; screenIndex++) {
			CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(screenIndex);
			for (int i = 0; i < cellLayout.getChildCount(); i++) {
				showOrHideDelIcon(cellLayout.getChildAt(i), View.VISIBLE);
			}
		}
		if (mCallback != null) {
			mCallback.onEnterEditMode();
		}
	}

	private void exitEditMode() {
		int screenTotal = mWorkspace.getChildCount();
		for (int screenIndex = 0; screenIndex < screenTotal; screenIndex++) {
			CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(screenIndex);
			for (int i = 0; i < cellLayout.getChildCount(); i++) {
				showOrHideDelIcon(cellLayout.getChildAt(i), View.GONE);
			}
		}
		if (mCallback != null) {
			mCallback.onExitEditMode(getValidWidgetInfos());
		}
	}

	/**
	 * Requires each child of a screen to contain the sa_widget_delete_icon view.
	 */
	private void showOrHideDelIcon(View item, int visibility) {
		ImageView del = (ImageView) item.findViewById(R.id.sa_widget_delete_icon);
		del.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sa_widget_delete_icon: {
			// The entry is cleared and dropped from the list before its tile is looked up. The
			// host is told only when the tile still sits in a screen.
			WidgetInfo widgetInfo = (WidgetInfo) v.getTag();
			widgetInfo.reset();
			mWidgetInfoList.remove(widgetInfo);
			View master = mWorkspace.getViewForTag(widgetInfo);
			if (master != null) {
				master.setVisibility(View.GONE);
				View parent = (View) master.getParent();
				if (parent instanceof CellLayout) {
					((CellLayout) parent).removeView(master);
					mWorkspace.removeVacantCellLayout();
					if (mCallback != null) {
						mCallback.onRemoveWidget(getValidWidgetInfos(), widgetInfo.getWidget());
					}
				}
			}
		}
			break;
		case R.id.sa_finish:
			exitEditMode();
			break;
		default:
			// Any other view that reaches here is a tile, whose tag is its WidgetInfo.
			WidgetInfo widgetInfo = (WidgetInfo) v.getTag();
			if (mCallback != null) {
				mCallback.onClickWidget(widgetInfo.getWidget());
				Log.i(TAG, "onClickWidget: widget_url=" + widgetInfo.getWidget().getUrl());
			}
			break;
		}
	}

	/**
	 * Relayouts the workspace at once, without the 500 ms delay used after resume and binding,
	 * then calls snapToDestination.
	 */
	public void requestLayout() {
		LogUtil.d(TAG, "requestLayout: ");
		mWorkspace.requestLayout();
		mWorkspace.snapToDestination();
	}

	/**
	 * Host hooks for desktop changes. Install, removal and leaving edit mode pass only entries
	 * with a full position, while binding passes the whole list.
	 */
	public interface Callback {
		void onInstalledWidget(List<WidgetInfo> list, Widget widget);

		void onRemoveWidget(List<WidgetInfo> list, Widget widget);

		void onWidgetItemsBinded(List<WidgetInfo> list);

		void onClickWidget(Widget widget);

		void onEnterEditMode();

		void onExitEditMode(List<WidgetInfo> list);
	}

}
