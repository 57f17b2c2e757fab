/*
 * Lists city names for CustomAreaActivity and shows a check image for each city whose isCheck is
 * true. Rows follow the usual ListView recycling: a convertView is reused together with the
 * ViewHolder stored in its tag. Each bind resets both the text and the check visibility from the
 * bean.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.CustomAreaActivity;
import com.dranemex.jy365.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class AddCustomCityAdapter extends BaseAdapter {

	private Context context;
	private List<CityBean.Data> list;
	private CustomAreaActivity mActivity;
	List<String> strings=new ArrayList<>();
	public AddCustomCityAdapter(CustomAreaActivity activity,Context context, List<CityBean.Data> list) {
		super();
		this.context = context;
		this.list = list;
		this.mActivity=activity;
		
	}

	@Override
	public int getCount() {
		// A null list becomes an empty list, so the adapter reports zero rows instead of throwing
		// on size().
		if (list == null)
			list = new ArrayList<CityBean.Data>();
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
		// 检查是否提供初始的视图布局来 Inflate，若有，则可重用它，避免重复调用 Inflate 的成本 
		// 检查 ListView 储存项目视图的 Tag 是否是我们需要的那一个 ViewHolder，这样我们便能重用项目的视图 
		ViewHolder vh; 
		if (convertview == null) {
			vh = new ViewHolder();
			
			// Inflated without a parent, so the root's XML layout params are not applied. The
			// holder goes into the tag so that reused rows skip the view lookups.
			convertview = LayoutInflater.from(context).inflate(R.layout.item_addcustom_city_lv, null);
			vh.iv_select=(ImageView) convertview.findViewById(R.id.cb_lv_city);
			vh.lin_city=(LinearLayout) convertview.findViewById(R.id.lin_lv_city);
			
			vh.tv_city = (TextView) convertview.findViewById(R.id.tv_lv_city);
			convertview.setTag(vh);
		}else {
			vh = (ViewHolder) convertview.getTag();
		}

		vh.tv_city.setText(list.get(position).cityName);
		
		// Both branches set the visibility, because a recycled row may still show the check from
		// the city it displayed before.
		if(list.get(position).isCheck){
			vh.iv_select.setVisibility(View.VISIBLE);
		}else{
		vh.iv_select.setVisibility(View.GONE);
		}
		return convertview;
	}

	private class ViewHolder {
		private TextView tv_city;
		private LinearLayout lin_city;
		private ImageView iv_select;
	
	}
	
}
