/*
 * Shows each string of a fixed array as one option_item row. getItem returns the string itself,
 * and getItemId returns its index.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;

/**
 * 下拉选项列表（修改密码的验证方式）
 */
public class OptionsAdapter extends BaseAdapter {
	private Context context;
	private String[] list;

	public OptionsAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The array must be non-null; its length is the row count.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new inflater is fetched from context on each inflation, since none is cached.
			// Inflating against parent without attaching keeps the root's layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.option_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_option_item)).setText(list[position]);
		return convertView;
	}
}
