/*
 * Lists usable vouchers, one ticket-styled row each, showing face value, name, purpose, expiry
 * date and a check mark driven by the item's isChecked. The adapter only reads the list. Code that
 * changes isChecked on these YhqInfo objects must then call notifyDataSetChanged for the icons to
 * update.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.YhqInfo;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.List;

/**
 * 可使用的代金券：每行显示是否选中（isChecked）；行内控件不取焦点，点击交给列表的 OnItemClickListener
 */
public class CanUseYhqAdapter extends BaseAdapter {

	private Context context;
	private List<YhqInfo> list;
	private LayoutInflater linf;

	public CanUseYhqAdapter(Context context, List<YhqInfo> list) {
		this.context = context;
		this.list = list;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null guard here.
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
		// Backgrounds and check visibility are set once at inflation because every row has the
		// same style, and recycled rows keep them.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = linf.inflate(R.layout.item_yhj, null);
			convertView.findViewById(R.id.ll_yhj_left).setBackgroundResource(R.drawable.ticket_canuse_left);
			convertView.findViewById(R.id.rl_yhj_right).setBackgroundResource(R.drawable.ticket_canuse_right);
			vh.tv_mianzhi = (TextView) convertView.findViewById(R.id.tv_yhj_mianzhi);
			vh.tv_mingcheng = (TextView) convertView.findViewById(R.id.tv_yhj_mingcheng);
			vh.tv_yongtu = (TextView) convertView.findViewById(R.id.tv_yhj_yongtu);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_yhj_time);
			vh.iv_check = (ImageView) convertView.findViewById(R.id.iv_yhj_check);
			vh.iv_check.setVisibility(View.VISIBLE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		YhqInfo info = list.get(position);
		vh.tv_mianzhi.setText("¥" + info.mianZhi);
		vh.tv_mingcheng.setText(info.mingCheng);
		vh.tv_yongtu.setText(info.yongTu);
		// guoQiTime is formatted by TimeUtils and followed by the word for expiry.
		vh.tv_time.setText(TimeUtils.long2string(info.guoQiTime) + "到期");
		// The icon is set on every bind so a recycled row never shows the previous item's state.
		vh.iv_check.setImageResource(info.isChecked ? R.drawable.yuangou_select : R.drawable.yuangou_un);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_mianzhi, tv_mingcheng, tv_yongtu, tv_time;
		private ImageView iv_check;
	}
}
