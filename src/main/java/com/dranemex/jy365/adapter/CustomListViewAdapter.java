/*
 * Shows custom subscription results as rows of announcement name, type, area and publish time;
 * tapping a row opens GongGaoXQActivity with that row's guid. getView takes a cached row from lmap
 * by position when one exists, and otherwise inflates custom_listview_item with a ViewHolder in
 * its tag. Every call rebinds all the text and sets a fresh click listener, so a tap always
 * targets the position being drawn.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.bean.DingZhiBean;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomListViewAdapter extends BaseAdapter {
	private Context context;
	private List<DingZhiBean.Data.GgPage> list;
	private LayoutInflater linf;
	/**
	 * Position-keyed row cache checked before inflating; any view stored here must carry a
	 * ViewHolder tag, because getView reads it back from the tag.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private double min = 0f;

	public CustomListViewAdapter(Context context,
			List<DingZhiBean.Data.GgPage> list) {
		super();
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list turns into an empty one, so the count is zero.
		if (list == null)
			list = new ArrayList<DingZhiBean.Data.GgPage>();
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		final int num = position;
		ViewHolder vh;
		if (lmap.get(position) == null) {
			vh = new ViewHolder();

			convertview = linf.inflate(R.layout.custom_listview_item, null);
			vh.tv_dz_ggMingCheng = (TextView) convertview
					.findViewById(R.id.tv_dz_ggMingCheng);
			vh.tv_dz_ggType = (TextView) convertview
					.findViewById(R.id.tv_dz_ggType);
			vh.tv_dz_ggArea = (TextView) convertview
					.findViewById(R.id.tv_dz_ggArea);
			vh.tv_dz_faBuTime = (TextView) convertview
					.findViewById(R.id.tv_dz_faBuTime);
			vh.lin_custom_lv = (LinearLayout) convertview
					.findViewById(R.id.lin_custom_lv);
			convertview.setTag(vh);
		} else {
			convertview = lmap.get(position);
			vh = (ViewHolder) convertview.getTag();
		}

		vh.tv_dz_ggMingCheng.setText(list.get(position).ggMingCheng);
		vh.tv_dz_ggType.setText(list.get(position).ggType);
		String provincename = list.get(position).ggProvince;
		String cityname = list.get(position).ggCity;
		// A null city becomes an empty string so the area reads as the province alone; for
		// province P and city null the text is just P.
		if (cityname == null) {
			cityname = "";
		} else {
			cityname = list.get(position).ggCity;
		}
		// The area view is hidden whenever the province is missing, whatever the city holds.
		if (provincename == null) {
			vh.tv_dz_ggArea.setVisibility(View.GONE);
		} else {
			vh.tv_dz_ggArea.setVisibility(View.VISIBLE);
		}
		vh.tv_dz_ggArea.setText(provincename + cityname);
		vh.tv_dz_faBuTime.setText(TimeUtils
				.long2string(list.get(position).faBuTime));

		// A new listener is set on every bind, so a reused row opens the guid at num, the position
		// it now shows.
		vh.lin_custom_lv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen gets the announcement guid under the extra key "GUID".
				Intent intent = new Intent(context, GongGaoXQActivity.class);
				intent.putExtra("GUID", list.get(num).guid);
				context.startActivity(intent);
			}
		});
		return convertview;
	}

	private class ViewHolder {
		private TextView tv_dz_faBuTime, tv_dz_ggMingCheng, tv_dz_ggType,
				tv_dz_ggArea;
		private LinearLayout lin_custom_lv;
	}
}
