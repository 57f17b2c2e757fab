/*
 * Binds AddNewBean.Data search results to item_zblb rows. The list title given through setTag
 * decides which name field becomes the row text. The subtitle is never filled, so each row is one
 * line. Row views are cached in a ViewHolder on the view's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.AddNewBean;

import java.util.List;

/**
 * Search results of AddActivity: projects (项目跟踪), companies (盯对手) or owner and agent names, by the title given to setTag.
 */
public class ZblbAdapter extends BaseAdapter {

	private Context context;
	private List<AddNewBean.Data> list;
	private LayoutInflater linf;
	/** The list's title: it picks the field shown. */
	private String tag;

	/**
	 * The title is read on every getView, so only rows bound after a change show the newly chosen
	 * field.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public ZblbAdapter(Context context, List<AddNewBean.Data> list) {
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
		AddNewBean.Data bean = list.get(position);
		// For example, tag "项目跟踪" shows xiangMuMingCheng and "盯对手" shows danWeiName. Any other
		// tag, null included, falls back to qyName.
		holder.tv_name.setText("项目跟踪".equals(tag) ? bean.xiangMuMingCheng : "盯对手".equals(tag) ? bean.danWeiName : bean.qyName);
		String sub = null;
		holder.tv_sub.setText(sub);
		holder.tv_sub.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_sub;
	}
}
