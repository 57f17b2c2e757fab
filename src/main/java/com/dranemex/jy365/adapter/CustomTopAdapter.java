/*
 * Backs the drop-down list at the top of the custom page, one row per entry showing its mingCheng.
 * A null list counts as empty.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.CustomMangerBean;

import java.util.List;

/**
 * 定制页顶部弹出框：列出用户的定制器名称，点击由CustomFragment处理。
 */
public class CustomTopAdapter extends BaseAdapter {
	private Context context;
	private List<CustomMangerBean.Data> list;
	private LayoutInflater linf;

	public CustomTopAdapter(Context context, List<CustomMangerBean.Data> list) {
		super();
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertview, ViewGroup parent) {
		// Rows are reused as they are, and only the name is rebound. Without a holder,
		// findViewById runs on every bind.
		if (convertview == null) {
			convertview = linf.inflate(R.layout.item_custom_top_lv, null);
		}
		TextView tv_name = (TextView) convertview.findViewById(R.id.tv_custom_top_name);
		tv_name.setText(list.get(position).mingCheng);
		return convertview;
	}
}
