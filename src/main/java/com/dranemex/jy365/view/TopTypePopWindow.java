/*
 * Shows a list of notice types over HomeSearchActivity. Tapping a row writes that row's typeCode
 * and typeName into the activity, calls its getType and closes the popup. The constructor dims the
 * activity window, binds the adapter to an empty list and requests the types with code 1009. The
 * reply clears that shared list, puts a "全部公告" row with an empty typeCode before the server's
 * entries and refreshes the adapter.
 */
package com.dranemex.jy365.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.HomeSearchActivity;
import com.dranemex.jy365.bean.HomeSearchTypeBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopTypePopWindow extends PopupWindow implements INetWorkCallBack {

	private View view;
	private HomeSearchActivity mActivity;
	
	private ListView lv_top_type;
	private ListView1Adapter lv1adapter;
	
	private List<HomeSearchTypeBean.Data> list = new ArrayList<HomeSearchTypeBean.Data>();
	
	@SuppressWarnings("deprecation")
	public TopTypePopWindow(Activity context) {
		// The cast throws ClassCastException unless the caller is a HomeSearchActivity, whose type
		// fields the row clicks set.
		mActivity = (HomeSearchActivity) context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.top_type_top_pop_window, null);
		lv_top_type = (ListView) view
				.findViewById(R.id.lv_top_type);

		WindowManager.LayoutParams params = context.getWindow()
				.getAttributes();
		// The alpha is applied to the whole activity window, fading everything behind the popup.
		params.alpha = 0.7f;
		context.getWindow().setAttributes(params);
		setContentView(view);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 刷新状态
		update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		// The adapter shares this list object with the 1009 reply handler, so filling it and
		// calling notifyDataSetChanged is enough to show the types.
		lv1adapter = new ListView1Adapter(context, list);
		lv_top_type.setAdapter(lv1adapter);

		initData();

	}

	
	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries one entry whose key and value are both empty strings.
		map.put("", "");
		new NetWorkTask(this, null).execute(1009, map, 1);
	}
	
	class ListView1Adapter extends BaseAdapter {

		private List<HomeSearchTypeBean.Data> list;
		private LayoutInflater linf;
		private Context context;
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private double min = 0;

		public ListView1Adapter(Context context,
				List<HomeSearchTypeBean.Data> list) {
			this.context = context;
			this.list = list;
			linf = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (list == null) {
				list = new ArrayList<HomeSearchTypeBean.Data>();
			}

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

			View view = null;
			ViewHolder holder = null;

			final int num = position;

			if (lmap.get(position) == null) {
				holder = new ViewHolder();

				view = linf.inflate(R.layout.address_listview_1, null);
				holder.tv = (TextView) view
						.findViewById(R.id.address_listView_1_tv);
				holder.llSpace = (RelativeLayout) view
						.findViewById(R.id.address_listView_1_llspace);
				RadioButton radio = (RadioButton) view
						.findViewById(R.id.address_listView_1_rb);
				holder.address_listView_1_rb = radio;
				// The row layout's radio button is hidden because this list keeps no selection
				// state, and a tap applies the type at once.
				holder.address_listView_1_rb.setVisibility(View.GONE);
				
			} else {
				view = lmap.get(position);
				holder = (ViewHolder) view.getTag();
			}

			holder.tv.setText(list.get(num).typeName);

			holder.llSpace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						// Row 0 carries an empty typeCode, so choosing "全部公告" passes "" as the
						// type.
						mActivity.type = list.get(num).typeCode;
						mActivity.typeName = list.get(num).typeName;
						mActivity.isType = true;
						mActivity.getType();
						dismiss();
				}
			});

			return view;
		}

		private class ViewHolder {
			private TextView tv;
			private RadioButton address_listView_1_rb;
			private RelativeLayout llSpace;
		}
	}

	
	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		switch (requestCode) {
		
		case 1009:
			try {
				// 解析如下
				String str = result.toString();
				Gson gson = new Gson();
				HomeSearchTypeBean info = new HomeSearchTypeBean();
				info = gson.fromJson(str, HomeSearchTypeBean.class);
				
				// Parse failures and non-"200" statuses are swallowed, and the list stays
				// unchanged.
				if ("200".equals(info.status)) {
					list.clear();
					HomeSearchTypeBean.Data data = new HomeSearchTypeBean.Data();
					data.typeCode = "";
					data.typeName = "全部公告";
					list.add(data);
					list.addAll(info.data);
					
					lv1adapter.notifyDataSetChanged();
					
				}
			} catch (Exception e) {
			}
			break;
		}
	}


	
}
