/*
 * Inflates the CRM navigation bar and, once the host activity exists, wires its two buttons. The
 * exit button hides the soft keyboard and sends message 9999 to the host activity's mHandler. The
 * add button opens the add-customer popup with the stored delCustomerCount and records a click
 * event and a page event through ZGCRMTrack. Both handlers cast getActivity() to
 * Main_CRM_Activity, so the fragment must be hosted there.
 */
package com.bravimex.hub.crm.pad.page.fragment.navigation_bar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.bravimex.common.lib.utils.MyShortTimeOnClickListener;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.helper.ZGCRMTrack;
import com.bravimex.hub.crm.pad.page.activity.Main_CRM_Activity;
import com.bravimex.hub.crm.pad.pop.ChooseAddCustomerPopup;

/** 
 * Crm 调整客户- 导航Fragment
 * 
 */
public class NavigationBarFragment extends Fragment {
	private ChooseAddCustomerPopup chooseAddCustomerPopup;// 选择添加客户页面

    /**
     * Zero until setDelCustomerCount is called; each add click passes the current value to the
     * popup.
     */
    private int delCustomerCount = 0;

    public void setDelCustomerCount(int count){
        this.delCustomerCount = count;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 绑定Crm NavigationBar图层
		View v = inflater.inflate(R.layout.crm_navigation_bar, container, false);
		return v;
	}

	/**
	 * Buttons are looked up here because getView() returns the layout inflated in onCreateView;
	 * the popup is also created here, so MyOnClick depends on this having run first.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageButton crm_navigation_ib_exit = (ImageButton) getView().findViewById(R.id.crm_navigation_ib_exit);// 退出
		Button crm_navigation_btn_add = (Button) getView().findViewById(R.id.crm_navigation_btn_add);// 添加
		// 退出
		crm_navigation_ib_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the tapped view's window token so the keyboard is closed before the main
				// activity is notified.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// 通知CRM主页面
				((Main_CRM_Activity)getActivity()).mHandler.sendEmptyMessage(9999);
			}
		});
		// 初始化添加客户弹出页
		chooseAddCustomerPopup = new ChooseAddCustomerPopup(getActivity());

		// 添加
		crm_navigation_btn_add.setOnClickListener(new MyOnClick());
	}
	public class MyOnClick extends MyShortTimeOnClickListener {
		@Override
		public void myOnClick(View v) {
			// 调整客户-弹出新增客户弹窗
			chooseAddCustomerPopup.showPopupWindow(v,((Main_CRM_Activity) getActivity()).mHandler,delCustomerCount);
			// 埋点
			ZGCRMTrack.trackClick("点击管理导航_顾客管理","管理", "按钮","顾客管理");
			ZGCRMTrack.trackPage("顾客管理", "管理_顾客管理", "管理");
		}
	}
}
