/*
 * Binds XjGgListBean.Data notices to item_second_xj_list rows showing the name, the short type
 * label and the publish date. The three TextViews are found once per inflated row and reused
 * through a ViewHolder on the view's tag. The date string comes from TimeUtils rather than from
 * this class.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.XjGgListBean;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.List;

/**
 * 询价公告列表：名称、类型简称、发布日期
 */
public class XjGgListAdapter extends BaseAdapter {

	private Context context;
	private List<XjGgListBean.Data> list;
	private LayoutInflater linf;

	public XjGgListAdapter(Context context, List<XjGgListBean.Data> list) {
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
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
			convertView = linf.inflate(R.layout.item_second_xj_list, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.item_second_xj_tv_name);
			vh.tv_type = (TextView) convertView.findViewById(R.id.item_second_xj_tv_type);
			vh.tv_time = (TextView) convertView.findViewById(R.id.item_second_xj_tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		XjGgListBean.Data data = list.get(position);
		vh.tv_name.setText(data.name);
		vh.tv_type.setText(data.ggTypeShort);
		// The date text is whatever TimeUtils.long2string returns for faBuTime; this adapter does
		// no formatting of its own.
		vh.tv_time.setText(TimeUtils.long2string(data.faBuTime));
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name, tv_type, tv_time;
	}
}
