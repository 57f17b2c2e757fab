/*
 * Binds JyjlBean.Data records to item_jyjl rows with four fields: title, amount with a 元 suffix,
 * payment time formatted from epoch milliseconds, and status text. The four TextViews are found
 * once per inflated row and kept in a ViewHolder on the view's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.JyjlBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 交易记录：名称、金额、支付时间、状态
 */
public class JyjlAdapter extends BaseAdapter {

	private Context context;
	private List<JyjlBean.Data> list;
	private LayoutInflater linf;

	public JyjlAdapter(Context context, List<JyjlBean.Data> list) {
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null-to-zero guard here.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = linf.inflate(R.layout.item_jyjl, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_jyjl_title);
			vh.tv_jine = (TextView) convertView.findViewById(R.id.tv_jyjl_jine);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_jyjl_time);
			vh.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_jyjl_zhuangtai);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		JyjlBean.Data data = list.get(position);
		vh.tv_title.setText(data.title);
		vh.tv_jine.setText(data.jinE + "元");
		// zhiFuSuccessTime 为毫秒数
		String time = "";
		// The formatter is created on each bind and uses the device's time zone, so "60000" shows
		// one minute past the epoch in local time. Any failure, such as a null or non-numeric
		// zhiFuSuccessTime, is caught and leaves the time text empty instead of breaking the row.
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(data.zhiFuSuccessTime)));
		} catch (Exception e) {
		}
		vh.tv_time.setText(time);
		vh.tv_zhuangtai.setText(data.zhuangTai);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title, tv_jine, tv_time, tv_zhuangtai;
	}
}
