/*
 * Lists province names for CustomAreaActivity and shows a check image on each row whose isCheck is
 * set. getView picks rows by position through lmap rather than reusing the convertView it is
 * given. The check state is read from the bean on every call, so a change to isCheck shows once
 * the list is redrawn.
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
import com.dranemex.jy365.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddCustomAreaAdapter extends BaseAdapter {

	private Context context;
	private List<ProvinceBean.Data> list;
	private LayoutInflater linf;
	private CustomAreaActivity mActivity;
	/**
	 * Row cache keyed by list position; getView checks it instead of the recycled convertView.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	private double min = 0f;
	List<String> strings=new ArrayList<>();
	public AddCustomAreaAdapter(CustomAreaActivity activity,Context context, List<ProvinceBean.Data> list) {
		super();
		this.context = context;
		this.list = list;
		this.mActivity=activity;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one here, so zero rows are reported and later
		// getItem calls run on an empty list.
		if (list == null)
			list = new ArrayList<ProvinceBean.Data>();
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
			
			convertview = linf.inflate(R.layout.item_addcustom_area_lv, null);
			vh.iv_select=(ImageView) convertview.findViewById(R.id.cb_lv_area);
			vh.lin_area=(LinearLayout) convertview.findViewById(R.id.lin_lv_area);
			
			vh.tv_area = (TextView) convertview.findViewById(R.id.tv_lv_area);
			
		}else {
			convertview = lmap.get(position);
			vh = (ViewHolder) convertview.getTag();
		}

		vh.tv_area.setText(list.get(position).provinceName);
		// Both branches set the visibility, so a row reflects the current isCheck rather than the
		// value it had when first drawn.
		if(list.get(position).isCheck){
			
			vh.iv_select.setVisibility(View.VISIBLE);
		}else{
			vh.iv_select.setVisibility(View.GONE);
		}
		return convertview;
	}

	private class ViewHolder {
		private TextView tv_area;
		private LinearLayout lin_area;
		private ImageView iv_select;

	}

}
