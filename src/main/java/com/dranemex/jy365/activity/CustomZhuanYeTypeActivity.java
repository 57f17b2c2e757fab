/*
 * Fetches a list of entries for the Guid passed in the launching Intent and saves the tapped one
 * for the caller. onCreate runs initView, which wires the views, reads the Guid extra and the
 * authcode from the stored LoginInfo object, and then calls initData to sign and send request
 * 2007. onNetWorkResponse parses the reply and refills the list that the adapter shares. Tapping a
 * row saves a one-element list holding a map with the keys Guid and ZhuanYeName under the
 * preference key CustomZhuanYe, then finishes, so the caller reads its result from preferences
 * rather than from an Intent.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dranemex.jy365.bean.AddCustomZhuanYeBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomZhuanYeTypeActivity extends Activity implements
		INetWorkCallBack, View.OnClickListener {

	private LinearLayout lin_addcustome_zhuanye_back;
	private ListView lv_addcustom_zhuanye;
	/**
	 * The adapter keeps a reference to this same list instance, so responses must change it in
	 * place with clear and addAll; assigning a new list here would leave the ListView showing the
	 * old rows.
	 */
	private List<AddCustomZhuanYeBean.Data> list = new ArrayList<AddCustomZhuanYeBean.Data>();
	private ListView1Adapter adapter;
	private Intent intent;
	private String HYGuid;
	private String authcode;
	private LoginBean loginBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_zhuanye_type);
		initView();
	}

	private void initView() {
		lin_addcustome_zhuanye_back = (LinearLayout) findViewById(R.id.lin_addcustome_zhuanye_back);
		lin_addcustome_zhuanye_back.setOnClickListener(this);
		lv_addcustom_zhuanye = (ListView) findViewById(R.id.lv_addcustom_zhuanye);
		// The adapter is attached while the list is still empty, so the screen shows no rows until
		// the 2007 reply arrives.
		adapter = new ListView1Adapter(this, list);
		lv_addcustom_zhuanye.setAdapter(adapter);
		
		intent=getIntent();
		HYGuid= intent.getStringExtra("Guid");
		
		// This needs a LoginInfo object already saved with a non-null authInfo; without one,
		// reading authcode throws before any request is sent.
		loginBean = (LoginBean) SharedPreferencesUtils.getObject(this,
				"LoginInfo");
		authcode = loginBean.authInfo.authcode;
		
		initData(HYGuid,authcode);
	}

	private void initData(String HYGuid,String authcode) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hangYeId", HYGuid);
		// The signature covers only hangYeId: the key string built by SortKeyUtils gets the suffix
		// appended and is then MD5-hashed into signstr.
		String sign = SortKeyUtils.getSign(map)+"YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		// authcode is added after signing, so it is sent with the request but is not part of the
		// signature.
		map.put("authcode", authcode);
		// The reply comes back through onNetWorkResponse with requestId 2007.
		new NetWorkTask(this, null).execute(2007, map,
				1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 2007:
			try {
				String responseData = response.toString();
				System.out.println("新增定制 专业类型   "+responseData);
				AddCustomZhuanYeBean addCustomHangYeBean = new AddCustomZhuanYeBean();
				Gson gson = new Gson();
				addCustomHangYeBean=gson.fromJson(responseData,AddCustomZhuanYeBean.class);
				// Only status "200" replaces the rows; any other status, or a parse exception
				// swallowed below, leaves the current list unchanged without telling the user.
				if("200".equals(addCustomHangYeBean.status)){
					list.clear();
					list.addAll(addCustomHangYeBean.data);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lin_addcustome_zhuanye_back:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 适配器
	 * 
	 */
	class ListView1Adapter extends BaseAdapter {
		private Context context;
		private List<AddCustomZhuanYeBean.Data> list;
		private LayoutInflater linf;
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private double min = 0;

		public ListView1Adapter(Context context,
				List<AddCustomZhuanYeBean.Data> list) {
			this.context = context;
			this.list = list;
			linf = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns the list size, so an empty list gives zero rows and getView is not called.
			return list.size() == 0 ? 0 : list.size();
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
			final int num = position;
			View view;
			ViewHolder vh;
			// When no view is stored in lmap for this position, a fresh row is inflated and its
			// radio button is hidden, so the row shows only text.
			if (lmap.get(position) == null) {
				vh = new ViewHolder();
				view = linf.inflate(R.layout.address_listview_1, null);
				vh.tv = (TextView) view.findViewById(R.id.address_listView_1_tv);
				vh.llSpace = (RelativeLayout) view
						.findViewById(R.id.address_listView_1_llspace);
				vh.address_listView_1_rb = (RadioButton) view
						.findViewById(R.id.address_listView_1_rb);
				vh.address_listView_1_rb.setVisibility(View.GONE);
			} else {
				view = lmap.get(position);
				vh = (ViewHolder) view.getTag();
			}
			if (list.size() != 0) {
				// num is the row position, so the text comes from the entry at the same index that
				// the click handler saves.
				vh.tv.setText(list.get(num).zhuanYeName);
			}else{
				vh.tv.setText("无");
			}

			// The click is handled on the row's llSpace layout instead of through the ListView
			// item listener; the listener captures num to know which entry was tapped.
			vh.llSpace.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.size() != 0) {
						List<HashMap<String, String>> DataList = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> DataMap = new HashMap<String, String>();
						DataMap.put("Guid", list.get(num).guid);
						DataMap.put("ZhuanYeName",
								list.get(num).zhuanYeName);
						DataList.add(DataMap);
						// Saving the result as a one-element list replaces any earlier choice
						// stored under CustomZhuanYe.
						SharedPreferencesUtils.saveObject(
								CustomZhuanYeTypeActivity.this,
								"CustomZhuanYe", DataList);
						CustomZhuanYeTypeActivity.this.finish();
					}else{
						List<HashMap<String, String>> DataList = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> DataMap = new HashMap<String, String>();
						DataMap.put("Guid", list.get(num).guid);
						DataMap.put("ZhuanYeName",
								list.get(num).zhuanYeName);
						DataList.add(DataMap);
						SharedPreferencesUtils.saveObject(
								CustomZhuanYeTypeActivity.this,
								"CustomZhuanYe", DataList);
						CustomZhuanYeTypeActivity.this.finish();
					}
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
}
