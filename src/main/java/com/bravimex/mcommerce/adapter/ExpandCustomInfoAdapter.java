/*
 * Feeds an expandable list from two parallel lists: groups[i] is a group row and children[i] holds
 * its rows. Every row view is built fresh by CustomViewFactory from its node. Ids are plain
 * positions, which is why hasStableIds reports false.
 */
package com.bravimex.mcommerce.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.view.CustomViewFactory;

import java.util.List;

/**
 * 客户分组列表：组与客户的视图都由 CustomViewFactory 按节点类型生成。
 */
public class ExpandCustomInfoAdapter extends BaseExpandableListAdapter {

	private Activity mActivity;

	private List<CustomNode> mGroups;

	private List<List<CustomNode>> mChildren;

	public ExpandCustomInfoAdapter(Activity activity, List<CustomNode> groups, List<List<CustomNode>> children) {
		mActivity = activity;
		mGroups = groups;
		mChildren = children;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no matching child list counts as having no children, so 3 groups and 2
		// child lists give 0 for group 2.
		return groupPosition < mChildren.size() ? mChildren.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position is the id, so ids shift when groups are inserted or removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since only the child position is used.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is ignored, so each row shown gets a newly built view.
		return CustomViewFactory.getCVFInstance().createView(mActivity, mGroups.get(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return CustomViewFactory.getCVFInstance().createView(mActivity,
				mChildren.get(groupPosition).get(childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
