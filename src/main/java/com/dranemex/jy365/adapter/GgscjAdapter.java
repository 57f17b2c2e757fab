/*
 * Shows GongGaoShouCangJiaBean.Data.ScjGongGao items in home_listview_item rows: name, type, a
 * province-plus-city label and the faBuTime time. Rows are recycled through a ViewHolder kept in
 * the view's tag, and each getView call rewrites every field from the item at that position, so no
 * value from a previous item stays on a reused row.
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

import java.util.List;

public class GgscjAdapter extends BaseAdapter {
	
	private Context context;
	private List<GongGaoShouCangJiaBean.Data.ScjGongGao> list;
	private LayoutInflater linf;

	public GgscjAdapter(Context context, List<GongGaoShouCangJiaBean.Data.ScjGongGao> list) {
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return list==null?0:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = linf.inflate(R.layout.home_listview_item, null);
			holder = new ViewHolder();
			holder.tv_ggMingCheng = (TextView) convertView.findViewById(R.id.tv_ggMingCheng);
			holder.tv_ggType = (TextView) convertView.findViewById(R.id.tv_ggType);
			holder.tv_faBuTime = (TextView) convertView.findViewById(R.id.tv_faBuTime);
			holder.tv_city=(TextView) convertView.findViewById(R.id.tv_ggcity);
			
			// Backgrounds are set once, when the row is created, because they are the same for
			// every item and stay on the view when it is recycled.
			holder.tv_ggType.setBackgroundResource(R.drawable.tv_shape_yzm);
			holder.tv_city.setBackgroundResource(R.drawable.tv_shape_blue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_ggMingCheng.setText(list.get(position).ggMingCheng);
		holder.tv_ggType.setText(list.get(position).ggType);
		String city=list.get(position).ggCity;
		String province=list.get(position).ggProvince;
		// Null province or city becomes an empty string before concatenation; for example,
		// province "X" with city null shows "X".
		city=(city==null?"":list.get(position).ggCity);
		province=(province==null?"":list.get(position).ggProvince);
		if (province==null&&city==null) {
			holder.tv_city.setVisibility(View.GONE);
		}else {
			holder.tv_city.setText(province+city);
		}
		
		// faBuTime is a long converted to display text by TimeUtils.long2string.
		String time=TimeUtils.long2string(list.get(position).faBuTime);
		holder.tv_faBuTime.setText(time);
		return convertView;
	}
	private class ViewHolder {
		TextView tv_ggMingCheng;
		TextView tv_ggType;
		TextView tv_faBuTime;
		TextView tv_city;
	}
}
