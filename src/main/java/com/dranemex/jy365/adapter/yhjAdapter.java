/*
 * Binds YhqInfo vouchers to item_yhj rows showing face value, name, use and expiry date. A single
 * usable flag fixed at construction styles every row alike: the ticket_canuse backgrounds when
 * true, the ticket_cannotuse ones when false. A list needing both looks therefore takes two
 * adapters. The views, including the two background halves, are cached in a ViewHolder on the
 * row's tag.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.YhqInfo;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.List;

/**
 * 代金券列表：面值、名称、用途、到期日；可用的券为橙色，过期、已用或不可用的为灰色
 */
public class yhjAdapter extends BaseAdapter {

	private Context context;
	private List<YhqInfo> list;
	/**
	 * Chosen per adapter, not per voucher; it selects the background pair used for every row.
	 */
	private boolean usable;
	private LayoutInflater linf;

	public yhjAdapter(Context context, List<YhqInfo> list, boolean usable) {
		this.context = context;
		this.list = list;
		this.usable = usable;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is read directly.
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
			convertView = linf.inflate(R.layout.item_yhj, null);
			vh.left = convertView.findViewById(R.id.ll_yhj_left);
			vh.right = convertView.findViewById(R.id.rl_yhj_right);
			vh.tv_mianzhi = (TextView) convertView.findViewById(R.id.tv_yhj_mianzhi);
			vh.tv_mingcheng = (TextView) convertView.findViewById(R.id.tv_yhj_mingcheng);
			vh.tv_yongtu = (TextView) convertView.findViewById(R.id.tv_yhj_yongtu);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_yhj_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		YhqInfo info = list.get(position);
		vh.left.setBackgroundResource(usable ? R.drawable.ticket_canuse_left : R.drawable.ticket_cannotuse_left);
		vh.right.setBackgroundResource(usable ? R.drawable.ticket_canuse_right : R.drawable.ticket_cannotuse_right);
		vh.tv_mianzhi.setText("¥" + info.mianZhi);
		vh.tv_mingcheng.setText(info.mingCheng);
		vh.tv_yongtu.setText(info.yongTu);
		// The date from TimeUtils.long2string gets a 到期 suffix, just as mianZhi gets a ¥ prefix,
		// so a face value of 50 shows "¥50".
		vh.tv_time.setText(TimeUtils.long2string(info.guoQiTime) + "到期");
		return convertView;
	}

	private class ViewHolder {
		private View left, right;
		private TextView tv_mianzhi, tv_mingcheng, tv_yongtu, tv_time;
	}
}
