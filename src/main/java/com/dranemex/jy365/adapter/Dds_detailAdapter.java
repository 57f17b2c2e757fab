/*
 * Binds Dds_detailBean.Data records to rows inflated from item_dds_detail, reusing recycled rows
 * through a ViewHolder stored as the view's tag. getView reads the record at each position and
 * fills the xm, bd, region, amount and time fields. The company block depends on the showCompany
 * flag, which callers change through setTag(boolean); the flag takes effect on rows bound after
 * the change.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.Dds_detailBean;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.List;

/**
 * 
 * @Description: 适配器
 */
public class Dds_detailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;

	private List<Dds_detailBean.Data> list;
	//标记企业名称的显示
	private boolean showCompany=false;

	public Dds_detailAdapter(Context context, List<Dds_detailBean.Data> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back through getTag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_dds_detail,null);
			vh.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			vh.gsmc = (TextView) convertView.findViewById(R.id.dds_detail_item_tv_gsmc);
			vh.xm_text = (TextView) convertView.findViewById(R.id.dds_detail_item_tv_zbxm);
			vh.bd_text = (TextView) convertView.findViewById(R.id.dds_detail_item_tv_zbbd);
			vh.dq_text = (TextView) convertView.findViewById(R.id.dds_detail_item_tv_zbdq);
			vh.money_text = (TextView) convertView.findViewById(R.id.dds_detail_item_tv_zbje);
			vh.time_text = (TextView) convertView.findViewById(R.id.dds_detail_item_tv_zbsj);

			convertView.setTag(vh);
			
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		//标记企业名称的显示
		if(!showCompany){
			vh.layout.setVisibility(View.GONE);
		}else{
			vh.gsmc.setText(list.get(position).qiYeMingCheng);
		}

		vh.xm_text.setText(list.get(position).xmMingCheng);
		vh.bd_text.setText(list.get(position).bdMingCheng);
		String city = list.get(position).ggCity;
		String province = list.get(position).ggProvince;
		// Null region parts become empty strings so the concatenation never prints "null"; for
		// example, province "X" with city null shows "X".
		city = (city == null ? "" : list.get(position).ggCity);
		province = (province == null ? "" : list.get(position).ggProvince);
		vh.dq_text.setText(province + city);
		vh.money_text.setText(list.get(position).zbJinE);
		// zbTime is a long that TimeUtils.long2string turns into display text.
		String time = TimeUtils.long2string(list.get(position).zbTime);
		vh.time_text.setText(time);

		return convertView;
	}

	//设置是否显示公司名称
	public void setTag(boolean show){
		this.showCompany=show;
	}

	static class ViewHolder {
		public TextView gsmc;
		public TextView xm_text;
		public TextView bd_text;
		public TextView dq_text;
		public TextView money_text;
		public TextView time_text;
		public LinearLayout layout;
	}
	
}
