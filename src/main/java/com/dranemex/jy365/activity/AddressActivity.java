/*
 * Lets the user pick a province and then a city from two side-by-side lists. Both lists are filled
 * by network requests, and the choice is written to shared preferences and the application object.
 * onCreate copies the saved province id, city id and city name into _temp keys, then requests the
 * province list. When the first list's getView reaches the saved province, it requests that
 * province's cities for the second list. Clicks in either list update the preferences at once; the
 * confirm button keeps them, while the back paths restore the _temp copies before starting
 * MainActivity and finishing.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.CityBean;
import com.dranemex.jy365.bean.ProvinceBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择页面
 *
 */
public class AddressActivity extends Activity implements View.OnClickListener, INetWorkCallBack {
	// 返回按钮
	private ImageView ivBack;
	private ListView lv1Body;
	private ListView lv2Body;
	private TextView tv_address_show;
	// 确定按钮
	private LinearLayout lin_address_ok;
	/**
	 * Ids read from preferences in onCreate; the adapters compare each row's guid against them to
	 * re-check the earlier choice.
	 */
	private String provinceId, cityId;
	private MyApplication application;
	/**
	 * Short names of the current choice; city falls back to the province name for the "全省" row,
	 * and both become "全国" when the first province row is tapped.
	 */
	private String province, city;
	// 这两个标记记录在网络请求回来之前,  用户是否(主动)选择过省市,    以免用户选择之后, 被网络请求覆盖了
	private boolean provinceUserSelected, cityUserSelected;
	/**
	 * Province rows shown by the first list; row 0 is the synthetic "全国" entry inserted on each
	 * successful province response.
	 */
	private List<ProvinceBean.Data> list = new ArrayList<ProvinceBean.Data>();
	private ListView1Adapter lv1adapter;
	/**
	 * Replaced by a new list on each city response, so the adapter built right after holds the
	 * same object, which the "全国" click empties in place.
	 */
	private List<CityBean.Data> listCity = new ArrayList<CityBean.Data>();
	public ListView2Adapter lv2adapter;
	/**
	 * Row index the province list scrolls to after its response.
	 */
	private int position;
	// 用户选择完某省之后，如果直接返回，工具栏应显示为"全省"，
	private boolean provinceJustChanged;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		this.application = (MyApplication) getApplication();
		this.lin_address_ok = (LinearLayout) this.findViewById(R.id.lin_address_ok);
		this.lin_address_ok.setOnClickListener(this);
		
		this.tv_address_show = (TextView) this.findViewById(R.id.tv_address_show);
		tv_address_show.setText(SharedPreferencesUtils.getString(this, "MyCity", ""));
		this.ivBack = (ImageView) findViewById(R.id.activity_address_ivback);
		ivBack.setOnClickListener(this);
		lv1Body = (ListView) findViewById(R.id.activity_address_lv1body);
		lv2Body = (ListView) findViewById(R.id.activity_address_lv2body);
		lv1adapter = new ListView1Adapter(AddressActivity.this, list);
		lv1Body.setAdapter(lv1adapter);
				
		this.provinceId = SharedPreferencesUtils.getString(this, "SaveProvinceId", "");
		this.cityId = SharedPreferencesUtils.getString(this, "SaveCityId", "");
		String city_temp = SharedPreferencesUtils.getString(this, "SaveCity", "");
		
		// 如果用户设置过省和城市，那么保存一份, 在网络请求回来后, 调用一次适配器, 这个值跟着变,
		// 如果用户返回, 就恢复成原来那个
		SharedPreferencesUtils.saveString(this, "SaveProvinceId_temp", provinceId);
		SharedPreferencesUtils.saveString(this, "SaveCityId_temp", cityId);
		SharedPreferencesUtils.saveString(this, "SaveCity_temp", city_temp);
		
		// The reply arrives in onNetWorkResponse under request id 1006.
		initDataProvince();
	}
	
	private void initDataProvince(){
		Map<String, String> map = new HashMap<String, String>();
		// The province request sends one empty key/value pair and no signature, unlike the city
		// request.
		map.put("", "");
		new NetWorkTask(this, null).execute(1006, map, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_address_ivback:
			setDefaultData();
			startActivity(new Intent(AddressActivity.this, MainActivity.class));
			finish();
			break;
		case R.id.lin_address_ok:
			// Unlike the back paths, setDefaultData is not called, so the preferences written by
			// the list clicks are kept.
			application.setSeclect(true);
			startActivity(new Intent(AddressActivity.this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Signs over the shengId parameter alone: the sorted sign text gets a fixed suffix, is
	 * MD5-hashed and only then added as signstr, so signstr is not part of the signed text.
	 */
	private void getCityByGid(String gid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shengId", gid);
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		
		new NetWorkTask(this, null).execute(1007, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// 适配省市,
		switch (requestId) {
		case 1006://获取省份
			try {
				String json = response.toString();
				Gson gson = new Gson();
				ProvinceBean provinceList = new ProvinceBean();
				provinceList = gson.fromJson(json, ProvinceBean.class);
				// Any other status, or a parse error swallowed below, leaves the province list as
				// it was.
				if ("200".equals(provinceList.status)) {
					list.clear();
					// This row has an empty guid, so an empty saved provinceId matches it in
					// getView, which then skips the city request.
					ProvinceBean.Data datas = new ProvinceBean.Data();
					datas.guid = "";
					datas.provinceName = "全国";
					datas.forShort = "全国";
					datas.isValid = false;
					list.add(datas);
					list.addAll(provinceList.data);
					lv1adapter.notifyDataSetChanged();
					// 先设置哪一项为checked
					position = 0;
					try {
						if(!"".equals(provinceId)){
							// The saved id is used as a row index, e.g. "5" scrolls to row 5; a
							// non-numeric id throws before assignment and position stays 0.
							position = Integer.parseInt(provinceId);
						}else{
							position = 0;
						}
					} catch (Exception e) {
						System.out.println("我是大英雄    难道抛异常了 ");
					}
					lv1Body.setSelection(position);
					// Invalidating sends every row through getView again, which is where the saved
					// province is re-checked and its cities requested.
					lv1adapter.notifyDataSetInvalidated();
				}
			} catch (Exception e) {
			}
			break;
		case 1007://获取市
			try {
				String json = response.toString();
				Gson gson = new Gson();
				CityBean cityList = new CityBean();
				cityList = gson.fromJson(json, CityBean.class);
				if ("200".equals(cityList.status)) {
					// Once set, getView in the first adapter stops re-matching provinceId, so
					// redrawing a province row no longer repeats the city request.
					provinceUserSelected = true;
					listCity = new ArrayList<CityBean.Data>();
					CityBean.Data datas = new CityBean.Data();
					datas.guid = "";
					datas.cityName = "全省";
					datas.forShort = "全省";
					listCity.add(datas);
					listCity.addAll(cityList.data);
					// A new adapter brings a new, empty isSelected map, so checks from an earlier
					// city list are dropped.
					lv2adapter = new ListView2Adapter(AddressActivity.this, listCity);
					lv2Body.setAdapter(lv2adapter);
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Province list adapter; which row is checked lives in isSelected, keyed by the row index as a
	 * string, not in the row views.
	 */
	class ListView1Adapter extends BaseAdapter {
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private double min = 0;
		private LayoutInflater linf;
		private Map<String, Boolean> isSelected;
		private List<ProvinceBean.Data> list;
		private Context context;

		public ListView1Adapter(Context context, List<ProvinceBean.Data> list) {
			this.context = context;
			this.list = list;
			linf = LayoutInflater.from(context);
			if (isSelected != null) {
				isSelected = null;
			}
			isSelected = new HashMap<String, Boolean>();
		}

		@Override
		public int getCount() {
			if (list != null) {

			} else {
				list = new ArrayList<ProvinceBean.Data>();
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
		public View getView(final int position, View view, ViewGroup vg) {
			final int num = position;
			View view1;
			ViewHolder holder;
			// A fresh row is inflated whenever lmap holds no view for this position; the
			// convertView argument is not used.
			if (lmap.get(position) == null) {
				holder = new ViewHolder();
				view1 = linf.inflate(R.layout.address_listview_1, null);
				holder.tv = (TextView) view1.findViewById(R.id.address_listView_1_tv);
				holder.llSpace = (RelativeLayout) view1.findViewById(R.id.address_listView_1_llspace);
			} else {
				view1 = lmap.get(position);
				holder = (ViewHolder) view1.getTag();
			}
			holder.tv.setText(list.get(num).provinceName);
			RadioButton radio = (RadioButton) view1.findViewById(R.id.address_listView_1_rb);
			radio.setFocusable(false);
			holder.address_listView_1_rb = radio;
			
			// Until the user taps a province, the row whose guid equals the saved provinceId is
			// checked and its id pushed to the application and preferences. A non-empty guid also
			// requests its cities, and this repeats on every redraw until a city response arrives.
			if(list.get(position).guid.equals(provinceId)&&provinceUserSelected == false){
				isSelected.put(String.valueOf(position), true);
				String gid = list.get(position).guid;
				application.setProvinceId(gid);
				province = list.get(position).forShort;
				SharedPreferencesUtils.saveString(AddressActivity.this, "SaveProvinceId", gid);
				if(!"".equals(gid)){
					AddressActivity.this.getCityByGid(gid);
				}
			}
			

			holder.llSpace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击事件   第一个listview的点击
					provinceUserSelected = true;
					// Clears every recorded check so only the tapped row stays checked after
					// notifyDataSetChanged.
					for (String p : isSelected.keySet()){
						isSelected.put(p, false);
					}
					isSelected.put(String.valueOf(num), true);
					notifyDataSetChanged();
					
					if(num == 0){
						// 选择全国 
						cityUserSelected = false;
						// 清空市的界面
						listCity.clear();
						// Row 0 writes empty province and city ids and "全国" as the city name, and
						// the emptied shared list makes the second list show nothing.
						city = province = "全国";
						SharedPreferencesUtils.saveString(AddressActivity.this, "SaveProvinceId", "");
						
						SharedPreferencesUtils.saveString(AddressActivity.this, "SaveCityId", "");
						SharedPreferencesUtils.saveString(context, "SaveCity", city);
						
						// With no city adapter yet, one is created on the emptied list so the
						// second list is still bound.
						if(lv2adapter != null){
							lv2adapter.notifyDataSetChanged();
						}else{
							lv2adapter = new ListView2Adapter(context, listCity);
							lv2Body.setAdapter(lv2adapter);
						}
						
					}else{
						String gid = list.get(num).guid;
						application.setProvinceId(gid);
						province = list.get(num).forShort;
						SharedPreferencesUtils.saveString(AddressActivity.this, "SaveProvinceId", gid);
						// 如果用户选完一个省没有选市, 那么应该把address显示为 "全省"
						provinceJustChanged = true;
						cityUserSelected = false;
						// When the reply arrives, the rebuilt second list sees provinceJustChanged
						// and checks its first row.
						AddressActivity.this.getCityByGid(gid);
					}
				}
			});

			// A position seen for the first time is recorded as false, so the map gains one key
			// per row drawn.
			boolean res = false;
			if (isSelected.get(String.valueOf(position)) != null
					&& isSelected.get(String.valueOf(position)) == true) {
				res = true;
			} else {
				isSelected.put(String.valueOf(position), false);
			}
			holder.address_listView_1_rb.setChecked(res);

			return view1;
		}
		private class ViewHolder {
			private TextView tv;
			private RadioButton address_listView_1_rb;
			private RelativeLayout llSpace;
		}
	}
	
	/**
	 * City list adapter for the chosen province; row 0 is the synthetic "全省" entry standing for
	 * the whole province.
	 */
	class ListView2Adapter extends BaseAdapter {
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private double min = 0;
		private LayoutInflater linf;
		private Map<String, Boolean> isSelected;
		private List<CityBean.Data> list;
		private Context context;
		public ListView2Adapter(Context context, List<CityBean.Data> list) {
			this.context = context;
			this.list = list;
			linf = LayoutInflater.from(context);
			if (isSelected != null) {
				isSelected = null;
			}
			isSelected = new HashMap<String, Boolean>();
		}

		@Override
		public int getCount() {
			if (list != null) {

			} else {
				list = new ArrayList<CityBean.Data>();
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
		public View getView(final int position, View view, ViewGroup vg) {
			final int num = position;
			View view1;
			ViewHolder holder;
			if (lmap.get(position) == null) {
				holder = new ViewHolder();
				view1 = linf.inflate(R.layout.address_listview_2, null);
				holder.tv = (TextView) view1.findViewById(R.id.address_listView_2_tv);
			} else {
				view1 = lmap.get(position);
				holder = (ViewHolder) view1.getTag();
			}
			holder.tv.setText(list.get(num).cityName);
			RadioButton radio = (RadioButton) view1.findViewById(R.id.address_listView_2_rb);
			holder.address_listView_2_rb = radio;
			
			// Restores the saved city on first display only; it is skipped once a city is tapped
			// or a new province is chosen. Row 0 has an empty guid, so an empty saved cityId
			// checks it and the province name becomes the city name.
			if(list.get(position).guid.equals(cityId)&&cityUserSelected==false && !provinceJustChanged){
				isSelected.put(String.valueOf(position), true);
				application.setCityId(list.get(num).guid);
				
				SharedPreferencesUtils.saveString(AddressActivity.this, "SaveCityId", list.get(num).guid);
				if(num == 0){
					city = province;
					application.setAddress(city);
					
				}else{
					city = list.get(num).cityName;
					application.setAddress(city);
				}
				SharedPreferencesUtils.saveString(context, "SaveCity", city);
			}
			// 当省发生变化时，取消市选中结果
			if(position == 0 && provinceJustChanged){
				isSelected.put(String.valueOf(position), true);
				city = province;
				
				SharedPreferencesUtils.saveString(context, "SaveCity", city);
				
				SharedPreferencesUtils.saveString(AddressActivity.this, "SaveCityId", "");
			}
			view1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 第二个listview点击事件
					cityUserSelected = true;
					// Clearing the flag stops later redraws from forcing row 0 checked and
					// overwriting the city just tapped.
					provinceJustChanged = false;
					for (String p : isSelected.keySet()){
						isSelected.put(p, false);
					}
					isSelected.put(String.valueOf(num), true);
					notifyDataSetChanged();
					
					if(num == 0){
						// 选择全省
						city = "" + province;
						// Choosing "全省" updates only the preferences; the application's city id
						// and address are left as they were.
						SharedPreferencesUtils.saveString(context, "SaveCity", city);
						SharedPreferencesUtils.saveString(AddressActivity.this, "SaveCityId", "");
					}else{
						application.setCityId(list.get(num).guid);
						application.setAddress(list.get(num).cityName);
						LogUtils.e(list.get(num).cityName + list.get(num).guid);
						// 将cityname保存成我的城市
						SharedPreferencesUtils.saveString(context, "SaveCity", list.get(num).cityName);
						SharedPreferencesUtils.saveString(AddressActivity.this, "SaveCityId", list.get(num).guid);
					}
				}
			});

			boolean res = false;
			if (isSelected.get(String.valueOf(position)) != null
					&& isSelected.get(String.valueOf(position)) == true) {
				res = true;
			} else {
				isSelected.put(String.valueOf(position), false);
			}
			holder.address_listView_2_rb.setChecked(res);

			return view1;
		}
		
		private class ViewHolder {
			private TextView tv;
			private RadioButton address_listView_2_rb;
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling first, then reverts the saved choice and restarts
		// MainActivity, as the back button does.
		super.onBackPressed();
		setDefaultData();
		startActivity(new Intent(AddressActivity.this, MainActivity.class));
		finish();
	}

	/**
	 * Only the three non-temp keys are rewritten; province and city values set on the application
	 * object during this visit are not undone.
	 */
	private void setDefaultData() {
		/**
		 * 恢复进入页面时保存的省、市和城市名
		 */
		String city = SharedPreferencesUtils.getString(this, "SaveCity_temp", "");
		String cityid = SharedPreferencesUtils.getString(this, "SaveCityId_temp", "");
		String provinceid = SharedPreferencesUtils.getString(this, "SaveProvinceId_temp", "");
		
		SharedPreferencesUtils.saveString(this, "SaveCity", city);
		SharedPreferencesUtils.saveString(this, "SaveCityId", cityid);
		SharedPreferencesUtils.saveString(this, "SaveProvinceId", provinceid);
		
	}
}
