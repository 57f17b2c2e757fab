/*
 * Shows collected announcements as rows with a name, the first type label and a formatted publish
 * time. Rows are looked up in lmap by position instead of taken from the recycled convertView;
 * when there is no entry, a fresh home_listview_item row is inflated. The time text is
 * TimeUtils.long2string applied to faBuTime.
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
import com.dranemex.jy365.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssistantListViewAdapter extends BaseAdapter{

	private Context context;
	private List<GongGaoShouCangJiaBean.Data.ScjGongGao> list;
	private LayoutInflater linf;
	/**
	 * Row cache keyed by position, checked before inflating.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	private double min = 0f;
	public AssistantListViewAdapter(Context context, List<GongGaoShouCangJiaBean.Data.ScjGongGao> list) {
		super();
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty list, so the count is zero.
		if (list == null)
			list = new ArrayList<GongGaoShouCangJiaBean.Data.ScjGongGao>();
		return list.size();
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
		ViewHolder vh; 
		if (lmap.get(position) == null) {
			vh = new ViewHolder();
			convertview = linf.inflate(R.layout.home_listview_item, null);
			vh.tv_ggMingCheng = (TextView) convertview.findViewById(R.id.tv_ggMingCheng);
			vh.tv_ggType = (TextView) convertview.findViewById(R.id.tv_ggType);
			vh.tv_faBuTime = (TextView) convertview.findViewById(R.id.tv_faBuTime);
		}else {
			convertview = lmap.get(position);
			vh = (ViewHolder) convertview.getTag();
		}
		
		vh.tv_ggMingCheng.setText(list.get(position).ggMingCheng);
		// Only the first zyList entry is shown, so each item needs a non-null zyList with at least
		// one element or this line throws.
		vh.tv_ggType.setText(list.get(position).zyList[0]);
		String time=TimeUtils.long2string(list.get(position).faBuTime);
		vh.tv_faBuTime.setText(time);
		return convertview;
	}

	private class ViewHolder {
		private TextView tv_faBuTime,tv_ggMingCheng, tv_ggType;
	}
}
