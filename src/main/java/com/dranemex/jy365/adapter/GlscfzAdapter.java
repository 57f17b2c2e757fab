/*
 * Lists ScjGongGao items in home_listview_item rows with a tappable check icon for choosing
 * several items. Selection lives in each item's isChecked flag rather than in the views. getView
 * paints the icon from the flag, and the click listener flips the flag and the icon together.
 * Because the adapter keeps the caller's list reference, that list carries the selection out of
 * the adapter. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.List;

public class GlscfzAdapter extends BaseAdapter {

	private Context context;
	private List<GongGaoShouCangJiaBean.Data.ScjGongGao> list;
	private LayoutInflater linf;

	public GlscfzAdapter(Context context, List<GongGaoShouCangJiaBean.Data.ScjGongGao> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = linf.inflate(R.layout.home_listview_item, null);
			holder = new ViewHolder();
			holder.tv_ggMingCheng = (TextView) convertView.findViewById(R.id.tv_ggMingCheng);
			holder.tv_ggType = (TextView) convertView.findViewById(R.id.tv_ggType);
			holder.tv_faBuTime = (TextView) convertView.findViewById(R.id.tv_faBuTime);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_glscfz_check);
			holder.tv_city=(TextView) convertView.findViewById(R.id.tv_ggcity);

			holder.tv_ggType.setBackgroundResource(R.drawable.tv_shape_yzm);
			// Forced visible when the row is created; recycled rows keep this setting unless the
			// city label is hidden later.
			holder.tv_city.setVisibility(View.VISIBLE);
			holder.iv_check.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The icon is repainted from the data on every bind, since a recycled row still shows the
		// state of the item it showed before.
		if (list.get(position).isChecked) {
			holder.iv_check.setImageResource(R.drawable.check_press);
		}else{
			holder.iv_check.setImageResource(R.drawable.check_nomal);
		}
		// A new listener is set on every bind, so a recycled icon toggles the item now at this
		// position, not the one the row was first created for.
		holder.iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Logs the state before the flip with the position appended; for example, a
				// checked item at position 3 logs "true3".
				if (list.get(position).isChecked) {//切换选中状态
					LogUtils.e( list.get(position).isChecked+""+position);
					list.get(position).isChecked=false;
					((ImageView)v).setImageResource(R.drawable.check_nomal);
				}else{
					LogUtils.e( list.get(position).isChecked+""+position);
					list.get(position).isChecked=true;
					((ImageView)v).setImageResource(R.drawable.check_press);
				}
			}
		});



		holder.tv_ggMingCheng.setText(list.get(position).ggMingCheng);
		holder.tv_ggType.setText(list.get(position).ggType);
		String city=list.get(position).ggCity;
		String province=list.get(position).ggProvince;
		// Null province or city becomes an empty string so the label never shows "null".
		city=(city==null?"":list.get(position).ggCity);
		province=(province==null?"":list.get(position).ggProvince);
		if (province==null&&city==null) {
			holder.tv_city.setVisibility(View.GONE);
		}else {
			holder.tv_city.setText(province+city);
		}

		String time=TimeUtils.long2string(list.get(position).faBuTime);
		holder.tv_faBuTime.setText(time);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_ggMingCheng;
		TextView tv_ggType;
		TextView tv_faBuTime;
		TextView tv_city;
		ImageView iv_check;
	}
}
