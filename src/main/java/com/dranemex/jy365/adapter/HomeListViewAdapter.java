/*
 * Fills home_listview_item rows with HomeAllBean.Data items and makes each row open that item's
 * detail screen, or the login screen when the stored login flag is off. getView checks lmap for a
 * row stored at that position before inflating a new one. It then fills name, type, region and
 * publish time, and attaches a click listener bound to the row's position.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private double min = 0;
	private Context context;
	private List<HomeAllBean.Data> list;
	private LayoutInflater linf;

	public HomeListViewAdapter(Context context, List<HomeAllBean.Data> list) {
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so getCount returns 0 and later calls see a
		// non-null list.
		if (list==null) {
			list = new ArrayList<>();
		}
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final int num = position;
		ViewHolder holder;
		View itemView;
		if (lmap.get(position) == null) {
			holder = new ViewHolder();

			itemView = linf.inflate(R.layout.home_listview_item, null);
			holder.tv_ggMingCheng = (TextView) itemView.findViewById(R.id.tv_ggMingCheng);
			holder.tv_ggType = (TextView) itemView.findViewById(R.id.tv_ggType);
			holder.tv_faBuTime = (TextView) itemView.findViewById(R.id.tv_faBuTime);
			holder.tv_ggcity=(TextView) itemView.findViewById(R.id.tv_ggcity);

		} else {
			itemView = lmap.get(position);
			holder = (ViewHolder) itemView.getTag();
		}
		holder.tv_ggMingCheng.setText(list.get(position).ggMingCheng);
		holder.tv_ggType.setText(list.get(position).ggType);
		String province = list.get(position).ggProvince;
		String city = list.get(position).ggCity;
		// Only city is defaulted to an empty string; a null province hides the region label
		// instead.
		city = (city == null ? "" : list.get(position).ggCity);
		if (province == null) holder.tv_ggcity.setVisibility(View.GONE);
		else holder.tv_ggcity.setVisibility(View.VISIBLE);
		holder.tv_ggcity.setText(province + city);
		// faBuTime is a long formatted by TimeUtils.long2string.
		String time=TimeUtils.long2string(list.get(position).faBuTime);
		holder.tv_faBuTime.setText(time);



		// num is a final copy of position, so the listener reads the item for this row when it is
		// tapped.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// LoginStatus defaults to false, so when no value has been saved the tap goes to
				// LoginActivity.
				if (!SharedPreferencesUtils.getBoolean(context,"LoginStatus",false)) {
					context.startActivity(new Intent(context, LoginActivity.class));
				}else {
					String guid = list.get(num).guid;
					// Sets canRefresh to false in the shared preferences before GongGaoXQActivity
					// opens; the item's guid travels as the "GUID" extra.
					SharedPreferencesUtils.saveBoolean(context,"canRefresh",false);
					Intent intent = new Intent(context, GongGaoXQActivity.class);
					intent.putExtra("GUID", guid);
					context.startActivity(intent);
				}

			}
		});

		return itemView;
	}

	private class ViewHolder {
		TextView tv_ggMingCheng;
		TextView tv_ggType;
		TextView tv_faBuTime;
		TextView tv_ggcity;
	}
}
