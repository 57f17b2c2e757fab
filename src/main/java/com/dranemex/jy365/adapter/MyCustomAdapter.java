/*
 * Lists MyCustomBean.Data entries in mycustom_listview_item rows, each with a one-based running
 * number and the entry's mingCheng. Both TextViews are looked up once per inflated row and kept in
 * a ViewHolder on the view's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.MyCustomBean;

import java.util.List;

/**
 * 我的定制列表：序号（从1开始）和定制器名称；编辑、删除由MyCustomActivity的侧滑菜单处理。
 */
public class MyCustomAdapter extends BaseAdapter {
	private Context context;
	private List<MyCustomBean.Data> list;
	private LayoutInflater linf;

	public MyCustomAdapter(Context context, List<MyCustomBean.Data> list) {
		super();
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder vh;
		if (convertview == null) {
			vh = new ViewHolder();
			convertview = linf.inflate(R.layout.mycustom_listview_item, null);
			vh.tv_num = (TextView) convertview.findViewById(R.id.mycustom_listview_item_num);
			vh.tv_con = (TextView) convertview.findViewById(R.id.mycustom_listview_item_con);
			convertview.setTag(vh);
		} else {
			vh = (ViewHolder) convertview.getTag();
		}
		// The number comes from the row position, not from the data: position 0 shows "1",
		// position 1 shows "2". Removing an entry therefore renumbers every row below it on the
		// next bind.
		vh.tv_num.setText((position + 1) + "");
		vh.tv_con.setText(list.get(position).mingCheng);
		return convertview;
	}

	private class ViewHolder {
		private TextView tv_num, tv_con;
	}
}
