/*
 * Lists ZbxmgzOrXmgzBean.Data entries in item_zblb rows, with the title field chosen by the list
 * title set through setTag; the subtitle always stays hidden. Each row's TextViews are looked up
 * once and kept in a ViewHolder attached as the view's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.ZbxmgzOrXmgzBean;

import java.util.List;

/**
 * 项目关注 and 项目跟踪 rows: 项目跟踪 (setTag) names the project by xiangMuMingCheng, 项目关注 by xmMingCheng.
 */
public class ZbxmgzOrXmgzAdapter extends BaseAdapter {

	private Context context;
	private List<ZbxmgzOrXmgzBean.Data> list;
	private LayoutInflater linf;
	/** The list's title: it picks the field shown. */
	private String tag;

	/**
	 * Read during each getView, so it should be set before rows are drawn. Rows already on screen
	 * keep their text until they are rebound.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public ZbxmgzOrXmgzAdapter(Context context, List<ZbxmgzOrXmgzBean.Data> list) {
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
		ZbxmgzOrXmgzBean.Data bean = list.get(position);
		// Only the exact title "项目跟踪" selects xiangMuMingCheng. Every other value, including null
		// before setTag is called, selects xmMingCheng.
		holder.tv_name.setText("项目跟踪".equals(tag) ? bean.xiangMuMingCheng : bean.xmMingCheng);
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
