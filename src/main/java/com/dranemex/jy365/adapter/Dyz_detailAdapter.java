/*
 * Binds Dyz_detailBean.Data.ZdqyList entries to item_zblb rows. xmName is the title, and qyName
 * feeds an optional subtitle line. The TextViews are looked up on first inflation, kept in a
 * ViewHolder on the view's tag, and reused when the list recycles the row.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.Dyz_detailBean;

import java.util.List;

/**
 * A watched owner's projects: the project and its owner.
 */
public class Dyz_detailAdapter extends BaseAdapter {

	private Context context;
	private List<Dyz_detailBean.Data.ZdqyList> list;
	private LayoutInflater linf;

	public Dyz_detailAdapter(Context context, List<Dyz_detailBean.Data.ZdqyList> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = linf.inflate(R.layout.item_zblb, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_sub = (TextView) convertView.findViewById(R.id.item_zblb_sub);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dyz_detailBean.Data.ZdqyList bean = list.get(position);
		holder.tv_name.setText(bean.xmName);
		// A null qyName gives no subtitle; otherwise the name is prefixed, so "A公司" becomes
		// "招标人：A公司". An empty qyName still yields the bare prefix, so the subtitle shows.
		String sub = bean.qyName == null ? null : "招标人：" + bean.qyName;
		holder.tv_sub.setText(sub);
		// GONE rather than INVISIBLE lets a row without a subtitle shrink to one line.
		holder.tv_sub.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_sub;
	}
}
