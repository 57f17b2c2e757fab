/*
 * Shows each ScjList entry's mingcheng as one row of item_dialog_scj_lv. A row is inflated only
 * when no recycled view is offered; a reused row just has its text replaced.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;

import java.util.List;

/**
 * The folder names of the favourites' title dropdown.
 */
public class DialogScjListViewAdapter extends BaseAdapter {

	private List<GongGaoShouCangJiaBean.Data.ScjList> list;
	private LayoutInflater linf;

	public DialogScjListViewAdapter(List<GongGaoShouCangJiaBean.Data.ScjList> list, Context context) {
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so findViewById runs on every call, whether the row is new or reused.
		if (convertView == null) {
			convertView = linf.inflate(R.layout.item_dialog_scj_lv, null);
		}
		((TextView) convertView.findViewById(R.id.tv_dialog_scj)).setText(list.get(position).mingcheng);
		return convertView;
	}
}
