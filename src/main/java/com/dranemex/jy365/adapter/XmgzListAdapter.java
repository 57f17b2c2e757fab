/*
 * Feeds an ExpandableListView from a list of GroupBean2.Parent. Each parent is one group row
 * showing its name, its child count and an up or down arrow for its expansion state. Each entry of
 * its childDatas is one child row showing that entry's ggMingCheng. Row views are inflated once
 * and then reused through convertView.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.GroupBean2;

import java.util.List;

/**
 * The notices of one tab of a tracked project (Xmgz_detailActivity). Each group is a notice type with its count; its children are the notices' names.
 */
public class XmgzListAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept by reference from the constructor. Only getGroupCount guards against null; every other
	 * method indexes into it directly.
	 */
	private List<GroupBean2.Parent> list;
	private LayoutInflater linf;

	public XmgzListAdapter(Context context, List<GroupBean2.Parent> list) {
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The parent's childDatas must be non-null; getGroupView shows the same size as the
		// group's count.
		return list.get(groupPosition).childDatas.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).childDatas.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids. A child id repeats across groups, so child 0 of every group gets
		// id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent so the layout params apply, but not attached (false),
			// because the list view attaches row views itself.
			convertView = linf.inflate(R.layout.item_gglist_group, parent, false);
		}
		// The name, count and arrow are all set again on each bind, since a recycled convertView
		// still holds the previous group's values. A group with 3 notices shows "3".
		GroupBean2.Parent group = list.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_gglist_group)).setText(group.name);
		((TextView) convertView.findViewById(R.id.tv_gglist_count)).setText(String.valueOf(group.childDatas.size()));
		((ImageView) convertView.findViewById(R.id.iv_gglist_arrow)).setImageResource(isExpanded ? R.drawable.up : R.drawable.down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = linf.inflate(R.layout.item_gglist_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_gglist_child)).setText(list.get(groupPosition).childDatas.get(childPosition).ggMingCheng);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every notice row can be clicked.
		return true;
	}
}
