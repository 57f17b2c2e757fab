/*
 * Lists ScjList entries by their mingcheng name in item_scjfz rows, with an optional check icon
 * for picking entries. When isShow is true, every row except the first shows the icon. A tap flips
 * the entry's isChecked flag and the icon, then sends message 123456 to the supplied Handler.
 * isShow and the handler are fixed at construction.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;

import java.util.ArrayList;
import java.util.List;

public class ScjfzAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	private List<GongGaoShouCangJiaBean.Data.ScjList> list = new ArrayList<>();
	private Context context;
	private boolean isShow;
	private Handler handler;

	public ScjfzAdapter(List<GongGaoShouCangJiaBean.Data.ScjList> list, Context context, boolean isShow, Handler handler) {
		this.list = list;
		this.context = context;
		this.isShow = isShow;
		this.handler = handler;

	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		if (convertView == null) {
			vh =new ViewHolder();
			convertView = View.inflate(context, R.layout.item_scjfz, null);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_scjfz);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_scjfz);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


		if (isShow) {
			// Position 0 never gets a check icon, so the first entry cannot be selected here.
			if (position == 0) {
				vh.iv.setVisibility(View.GONE);
			}else {
				// The icon is painted from the entry's flag on each bind, because a recycled row
				// still shows the previous entry's state.
				if (list.get(position).isChecked) {
					vh.iv.setImageResource(R.drawable.check_press);
				}else{
					vh.iv.setImageResource(R.drawable.check_nomal);
				}

				vh.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (list.get(position).isChecked) {//切换选中状态
							list.get(position).isChecked=false;
							((ImageView)v).setImageResource(R.drawable.check_nomal);
						}else{
							list.get(position).isChecked=true;
							((ImageView)v).setImageResource(R.drawable.check_press);
						}
						// Sent after every toggle, in either direction.
						handler.sendEmptyMessage(123456);
					}
				});
				vh.iv.setVisibility(View.VISIBLE);
			}

		}
		vh.tv.setText(list.get(position).mingcheng);

		return convertView;
	}

	class ViewHolder {
		public TextView tv;
		public ImageView iv;
	}


}
