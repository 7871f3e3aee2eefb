/*
 * Shows and edits the reminders of one customer. onCreate inflates tip_list, binds the list to a
 * TipEditListAdapter and wires the three buttons. initData stores the customer id and starts a
 * RemindSettingsTask for it, and refreshTipList puts a list of RemindMsgObj into the adapter. All
 * navigation goes through the application's AssistantGroup.
 */
package com.bravimex.mcommerce.customer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.TipEditListAdapter;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.model.RemindMsgObj;
import com.bravimex.mcommerce.task.RemindSettingsTask;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.List;

/**
 * 编辑某个客户所有的提醒
 */
public class TipEditList extends BaseActivity {

	/**
	 * Set only by initData; the add button passes it on, so it is null until initData has run.
	 */
	private String mCudId;
	
	private Button addTip;

	private ListView mTipEditList;
	
	private TipEditListAdapter mTipListAdapter;
	
	/**
	 * 两个按钮功能一致
	 */
	private ImageView back,finish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_list);
		findView();
		setListener();
	}

	/**
	 * 页面初始化函数
	 */
	public void findView() {
		mTipEditList = (ListView) findViewById(R.id.mTipEditList);
		mTipListAdapter = new TipEditListAdapter(TipEditList.this);
		mTipEditList.setAdapter(mTipListAdapter);
		addTip = (Button) findViewById(R.id.addTip);
		finish = (ImageView) findViewById(R.id.finish);
		back = (ImageView) findViewById(R.id.back);
	}

	/**
	 * 添加监听事件
	 */
	public void setListener() {
		addTip.setOnClickListener(listener);
		finish.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}

	/**
	 * 初始化数据，在activity中传递进来
	 */
	public void initData(String mCudId){
		this.mCudId = mCudId;
		RemindSettingsTask mRT = new RemindSettingsTask(this);
		mRT.execute(mCudId);
	}

	/**
	 * Replaces the adapter's whole data set and redraws the list.
	 */
	public void refreshTipList(List<RemindMsgObj> modelList){
		mTipListAdapter.setTipEditList(modelList);
		mTipListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 按钮点击监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click plays the shared alpha animation before it is handled.
			v.startAnimation(Constants.Anim_Alpha);
			switch (v.getId()) {
			case R.id.back:
			case R.id.finish:
				// Back and finish share this case and both return to the customer information
				// view.
				ObjectPool.mApplication.getAssistantGroup().showOldCusInfo();
				break;
			case R.id.addTip:
				ObjectPool.mApplication.getAssistantGroup().showNewTip(mCudId);
				break;
			default:
				break;
			}
		}
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Does the same as the back and finish buttons, but reaches the AssistantGroup through
        // getParent instead of ObjectPool.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AssistantGroup parent = (AssistantGroup) getParent();
        	parent.showOldCusInfo();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
