/*
 * Binds DyzOrDdlBean.Data entries to item_zblb rows, with name as the title. A subtitle label is
 * picked from the list title given to setTag. The title is read on every getView, so rows bound
 * after setTag use the new label, while rows already on screen keep the old one until they are
 * rebound. Row views are found once and cached in a ViewHolder on the view's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.DyzOrDdlBean;

import java.util.List;

/**
 * 盯业主 and 盯代理 rows: the watched company, with what it is (setTag gives the list's title).
 */
public class DyzOrDdlAdapter extends BaseAdapter {

	private Context context;
	private List<DyzOrDdlBean.Data> list;
	private LayoutInflater linf;
	/** The list's title: it picks the field shown. */
	private String tag;

	/**
	 * This is the adapter's own setter, not View.setTag; the value is consulted only inside
	 * getView.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public DyzOrDdlAdapter(Context context, List<DyzOrDdlBean.Data> list) {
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
		DyzOrDdlBean.Data bean = list.get(position);
		holder.tv_name.setText(bean.name);
		// For example, tag "盯业主" gives "业主单位" and "盯代理" gives "代理机构". Any other tag, or null
		// before setTag is called, gives null, which hides the subtitle below.
		String sub = "盯业主".equals(tag) ? "业主单位" : "盯代理".equals(tag) ? "代理机构" : null;
		holder.tv_sub.setText(sub);
		holder.tv_sub.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_sub;
	}
}
