/*
 * Shows the list of industries from request 2006 and saves the one the user taps. The request
 * carries the authcode from the stored LoginInfo object. The response fills the list that the
 * inner adapter shares. Tapping a row stores that row's guid and name as a one-element list of
 * maps under "CustomHangYe" and closes the screen.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.AddCustomHangYeBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定制行业
 */
public class CustomHangYeTypeActivity extends Activity implements
		INetWorkCallBack, View.OnClickListener {

	private ListView lv_addcustom_hangye;
	private List<AddCustomHangYeBean.Data.Hy> list = new ArrayList<AddCustomHangYeBean.Data.Hy>();
	private ListView1Adapter adapter;
	private LinearLayout lin_addcustome_hangye_back;

	private LoginBean loginBean;
	private String authcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_hangye_type);

		initView();
	}

	private void initView() {
		lv_addcustom_hangye = (ListView) findViewById(R.id.lv_addcustom_hangye);
		lin_addcustome_hangye_back = (LinearLayout) findViewById(R.id.lin_addcustome_hangye_back);
		lin_addcustome_hangye_back.setOnClickListener(this);

		adapter = new ListView1Adapter(this, list);
		lv_addcustom_hangye.setAdapter(adapter);

		// A LoginInfo object with authInfo must be stored before this screen opens, because
		// authcode is read from it at once.
		loginBean = (LoginBean) SharedPreferencesUtils.getObject(
				CustomHangYeTypeActivity.this, "LoginInfo");

		authcode = loginBean.authInfo.authcode;

		initData();
	}

	private void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("authcode", authcode);

		new NetWorkTask(this, null).execute(2006, map,
				1);

	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		switch (requestCode) {
		case 2006:
			try {

				String jsonResult_addcustome_hangye = response.toString();

				System.out.println("定制行业  " + jsonResult_addcustome_hangye);
				Gson gson_addcustome_hangye = new Gson();
				AddCustomHangYeBean addcustomhangye = new AddCustomHangYeBean();
				addcustomhangye = gson_addcustome_hangye.fromJson(
						jsonResult_addcustome_hangye, AddCustomHangYeBean.class);
				if ("200".equals(addcustomhangye.status)) {
					list.clear();
					// The adapter holds this same list, so clearing it, adding the rows and
					// notifying is enough to redraw.
					list.addAll(addcustomhangye.data.hy);
					adapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
			}
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_addcustome_hangye_back:
			finish();
			break;

		}
	}

	/**
	 * Inflates a row for each industry and turns a tap on it into the saved choice.
	 */
	class ListView1Adapter extends BaseAdapter {
		private Context context;
		private List<AddCustomHangYeBean.Data.Hy> list;
		private LayoutInflater linf;

		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		private double min = 0d;

		public ListView1Adapter(Context context,
				List<AddCustomHangYeBean.Data.Hy> list) {
			this.context = context;
			this.list = list;
			linf = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list is replaced by an empty one, so the count is 0.
			if (list == null)
				list = new ArrayList<AddCustomHangYeBean.Data.Hy>();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A final copy of the position that the click listener below can capture.
			final int num = position;
			View view_whole = null;
			final ViewHolder holder;

			if (lmap.get(position) == null) {
				// 如果没有在map中保存，获取新的View
				holder = new ViewHolder();
				view_whole = linf.inflate(R.layout.address_listview_1, null);
				holder.tv = (TextView) view_whole
						.findViewById(R.id.address_listView_1_tv);
				holder.llSpace = (RelativeLayout) view_whole
						.findViewById(R.id.address_listView_1_llspace);

				holder.address_listView_1_rb = (RadioButton) view_whole
						.findViewById(R.id.address_listView_1_rb);
				// The radio button is hidden, so the row works as a plain one-tap choice rather
				// than a toggle.
				holder.address_listView_1_rb.setVisibility(View.GONE);
			} else {
				// 如果map中保存ListView，则获取之前加载过的View
				view_whole = lmap.get(position);
				holder = (ViewHolder) view_whole.getTag();
			}

			holder.tv.setText(list.get(num).hangYeName);
			// A new listener is set each time the row is bound, so it always uses the position of
			// the current binding.
			holder.llSpace.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // This local list hides the adapter's field, which is why the data is read
	                // through ListView1Adapter.this.list.
	                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	                HashMap<String, String> map = new HashMap<String, String>();
	                map.put("Guid", ListView1Adapter.this.list.get(num).guid);
	                map.put("HangYeName", ListView1Adapter.this.list.get(num).hangYeName);
	                list.add(map);
	                
	                // The saved value always holds one map with the keys Guid and HangYeName. It
	                // replaces any earlier choice, and the screen closes right away.
	                SharedPreferencesUtils.saveObject(CustomHangYeTypeActivity.this, "CustomHangYe", list);
	                finish();
	            }
	        });

			return view_whole;
		}

		private class ViewHolder {
			private RelativeLayout llSpace;
			private TextView tv;
			private RadioButton address_listView_1_rb;
		}
	}
}
