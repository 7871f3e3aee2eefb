/*
 * Backs a one-column list of first-pinyin letters, where each row shows its FirstPinyinIndexDto's
 * firstPinyin in upper case. The adapter keeps its own copy of the list, and setData replaces it
 * whole and redraws.
 */
package com.bravimex.hub.crm.pad.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.pad.R;

import java.util.ArrayList;
import java.util.List;

public class IndexListAdapter extends BaseAdapter {
	private Context context;
	private List<FirstPinyinIndexDto> indexList = new ArrayList<FirstPinyinIndexDto>();

	public IndexListAdapter(Context context, List<FirstPinyinIndexDto> indexList) {
		super();
		this.context = context;
		this.indexList.addAll(indexList);
	}

	@Override
	public int getCount() {
		return indexList.size();
	}

	@Override
	public Object getItem(int position) {
		return indexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.index_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.index_tv = (TextView) convertView.findViewById(R.id.index_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// firstPinyin must be non-null for every row. A value "a" is shown as "A".
		viewHolder.index_tv.setText(indexList.get(position).firstPinyin.toUpperCase());
		return convertView;
	}
	
	/**
	 * The caller's list is copied in, so editing it afterwards has no effect until setData is
	 * called again.
	 */
	public void setData(List<FirstPinyinIndexDto> indexList){
		this.indexList.clear();
		this.indexList.addAll(indexList);
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView index_tv;
	}

}
