/*
 * Shows a province and city picker over HomeSearchActivity and writes the chosen area into that
 * activity's fields before calling its getArea. The constructor dims the activity window and
 * requests the province list with code 1006. onNetWorkResponse fills the left list, putting a "全国"
 * row first. Choosing a province requests its cities with code 1007, and the reply rebuilds the
 * right list with a "全省" row first. Three flags shared by both adapters decide whether drawing
 * rows restores the activity's earlier choice, auto-applies the whole-province choice, or leaves a
 * user's click alone.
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
import com.dranemex.jy365.bean.CityBean;
import com.dranemex.jy365.bean.ProvinceBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉搜索地区的PopWindow
 */
public class TopAreaPopWindow extends PopupWindow implements INetWorkCallBack {

	private View view;
	private HomeSearchActivity mActivity;

	private ListView lv_top_area_province;
	private ListView1Adapter lv1adapter;

	private List<ProvinceBean.Data> list = new ArrayList<ProvinceBean.Data>();

	private ListView lv_top_area_city;
	private ListView2Adapter lv2adapter;
	private List<CityBean.Data> listCity = new ArrayList<CityBean.Data>();
	/**
	 * provinceApplied stops the province adapter from re-matching the activity's provinceId once a
	 * province is applied. provincePicked makes the next city list auto-apply its "全省" row.
	 * cityPicked stops the city adapter from re-matching the activity's cityId after a city tap.
	 */
	private boolean provinceApplied,cityPicked,provincePicked;
	@SuppressWarnings("deprecation")
	public TopAreaPopWindow(Activity context) {
		// The cast throws ClassCastException unless the caller is a HomeSearchActivity, whose
		// public fields both adapters write.
		mActivity = (HomeSearchActivity) context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.top_area_top_pop_window, null);
		lv_top_area_province = (ListView) view
				.findViewById(R.id.lv_top_area_province);
		lv_top_area_city = (ListView) view.findViewById(R.id.lv_top_area_city);

		WindowManager.LayoutParams params = context.getWindow()
				.getAttributes();
		// The alpha is set on the whole activity window, not on the popup, so the screen behind
		// the popup is faded.
		params.alpha = 0.7f;
		context.getWindow().setAttributes(params);
		setContentView(view);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		// The adapter holds the same list object that the 1006 reply clears and refills, so
		// notifyDataSetChanged is enough to show new rows.
		lv1adapter = new ListView1Adapter(context, list);
		lv_top_area_province.setAdapter(lv1adapter);

		initDataProvince();

	}

	
	private void initDataProvince() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The province request carries one entry whose key and value are both empty strings.
		map.put("", "");
		new NetWorkTask(this, null).execute(1006, map, 1);
	}

	private void getCityByGid(String gid) {
		HashMap<String, String> map = new HashMap<String, String>(); 
		map.put("shengId", gid);

		// The string SortKeyUtils.getSign returns for the map gets a fixed suffix, is hashed with
		// MD5Utiles.MD5 and is sent as signstr next to shengId.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		// 生成签名
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);

		map.put("signstr", encoderPwdByMd5);
		
		new NetWorkTask(this, null).execute(1007, map, 1);
	}

	class ListView1Adapter extends BaseAdapter {
		/**
		 * Each row position is stored as a decimal string key and maps to that row's radio state.
		 * A click sets every known key to false, then sets the clicked key to true.
		 */
		private Map<String, Boolean> isSelected;

		private List<ProvinceBean.Data> list;
		private LayoutInflater linf;
		private Context context;
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private double min = 0;

		public ListView1Adapter(Context context,
				List<ProvinceBean.Data> list) {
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
			if (list == null) {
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
			} else {
				view = lmap.get(position);
				holder = (ViewHolder) view.getTag();
			}

			holder.tv.setText(list.get(num).provinceName);

			RadioButton radio = (RadioButton) view
					.findViewById(R.id.address_listView_1_rb);
			radio.setFocusable(false);
			holder.address_listView_1_rb = radio;


			// This restores the activity's existing selection: the first drawn row whose guid
			// equals provinceId is checked and applied once. An empty provinceId matches row 0
			// ("全国", guid ""), which applies the nationwide filter at once. Any other match
			// fetches that province's cities.
			if (mActivity.provinceId.equals(list.get(position).guid) && !provinceApplied) {
					isSelected.put(String.valueOf(position), true);
					String gid= list.get(position).guid;
					mActivity.ggProvince = mActivity.provinceId = gid;
					provinceApplied = true;
					if  ("".equals(gid)) {
						mActivity.ggCity = mActivity.cityId = "";//全国时直接打上表记
						mActivity.province= "全国";
						mActivity.city = "全国";
						mActivity.isArea = true;
						mActivity.getArea();
					}else{
						mActivity.province = list.get(position).forShort;
						// With provincePicked false, the city list that follows does not
						// auto-apply "全省". Instead it tries to restore the activity's cityId.
						provincePicked = false;
						getCityByGid(gid);
					}
			} 
			
			holder.llSpace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					provinceApplied = true;
					// 清除其他选中状态
					for (String key : isSelected.keySet()) {
						isSelected.put(key, false);
					}
					isSelected.put(String.valueOf(num), true);
					notifyDataSetChanged();

					// Row 0 is always the "全国" row added by the 1006 reply. It clears both
					// province and city ids, applies the filter and closes the popup without
					// fetching cities.
					if (num == 0) {
						cityPicked = false;
					  mActivity.ggProvince = mActivity.provinceId = "";
					  mActivity.province = "全国";
					  mActivity.ggCity = mActivity.cityId = "";
					  mActivity.city = "全国";
					  mActivity.isArea = true;
					  // listCity is the same object the current city adapter holds, so clearing it
					  // also empties that adapter's data.
					  listCity.clear();
					  mActivity.getArea();
					  dismiss();
					} else {
						String gid = list.get(num).guid;
						mActivity.ggProvince = mActivity.provinceId = gid;
						mActivity.province = list.get(num).forShort;
						// provincePicked makes the city adapter, when it draws row 0 of the new
						// list, apply "全省" for this province and call getArea. So tapping a
						// province already filters by it before any city is tapped.
						provincePicked = true;
						cityPicked = false;
						getCityByGid(gid);
					}
				}
			});

			boolean res;
			if (isSelected.get(String.valueOf(position)) == null
					|| isSelected.get(String.valueOf(position)) == false) {
				res = false;
				isSelected.put(String.valueOf(position), false);
			} else {
				res = true;
			}

			holder.address_listView_1_rb.setChecked(res);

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
		// Parse failures and non-"200" statuses are swallowed, and the lists stay as they were.
		switch (requestCode) {
		// 获取所有省一级地点数据
		case 1006:
			try {

				// 解析如下
				String str = result.toString();
				Gson gson = new Gson();
				ProvinceBean info = new ProvinceBean();
				info = gson.fromJson(str, ProvinceBean.class);

				if ("200".equals(info.status)) {
					
					// For example, a reply with 3 provinces gives 4 rows: "全国" (guid "", which
					// means no province and no city limit) at index 0, then the three server
					// entries at 1 to 3.
					list.clear();
					ProvinceBean.Data data = new ProvinceBean.Data();
					data.guid = "";//“全国”传入空字符串，不限省时也不限市
					data.provinceName = "全国";
					data.forShort = "全国";
					data.isValid = false;
					list.add(data);
					list.addAll(info.data);
					lv1adapter.notifyDataSetChanged();

				}
			} catch (Exception e) {
			}

			break;


		// 获取所选省下的市一级地点数据
		case 1007:

			try {
				// 解析如下
				provinceApplied = true;
				String str = result.toString();
				Gson gson = new Gson();
				CityBean info = new CityBean();
				info = gson.fromJson(str, CityBean.class);

				if ("200".equals(info.status)) {
					
					provinceApplied = true;
					// Each city reply gets a new list and a new adapter, so the previous city
					// radio states are dropped.
					listCity = new ArrayList<CityBean.Data>();
					CityBean.Data data = new CityBean.Data();
					//“全省”传入空字符串，不限市。
					data.guid = "";
					data.cityName = "全省";
					data.forShort = "全省";
					listCity.add(data);
					listCity.addAll(info.data);
					
					lv2adapter = new ListView2Adapter(mActivity,listCity);
					lv_top_area_city.setAdapter(lv2adapter);

					
				}

			} catch (Exception e) {
			}
			
			break;

		}

	}

	
	class ListView2Adapter extends BaseAdapter {
		private Map<String, Boolean> isSelected;

		private List<CityBean.Data> list;
		private LayoutInflater linf;
		private Context context;
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private double min = 0;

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
			if (list == null) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;

			final int num = position;

			if (lmap.get(position) == null) {
				holder = new ViewHolder();

				view = linf.inflate(R.layout.address_listview_2, null);
				holder.tv = (TextView) view
						.findViewById(R.id.address_listView_2_tv);
			} else {
				view = lmap.get(position);
				holder = (ViewHolder) view.getTag();
			}

			holder.tv.setText(list.get(num).cityName);
			
			RadioButton radio = (RadioButton) view
					.findViewById(R.id.address_listView_2_rb);
			holder.address_listView_2_rb = radio;
			
			// This restores the activity's cityId when neither a city tap nor a fresh province tap
			// is pending. It sets the fields but does not call getArea. An empty cityId matches
			// "全省" and makes city equal to the province name.
			if ((mActivity.cityId.equals(listCity.get(position).guid)) && !cityPicked && !provincePicked) {
					isSelected.put(String.valueOf(position), true);
					String guid = list.get(position).guid;
					mActivity.ggCity = mActivity.cityId = guid;
					if ("".equals(guid)) {
						mActivity.city = mActivity.province;
						mActivity.isArea = true;
					}else{
						mActivity.city = listCity.get(position).forShort;
						mActivity.isArea = true;
					}
			}
			
			// This runs once after a province tap: row 0 ("全省", guid "") is checked and applied,
			// and provincePicked is cleared so redraws do not repeat getArea.
			if (position == 0 && provincePicked){
				provincePicked = false;
				isSelected.put(String.valueOf(position), true);
				mActivity.city = mActivity.province;
				mActivity.ggCity = mActivity.cityId = listCity.get(position).guid;
				mActivity.isArea = true;
				mActivity.getArea();
			}
		
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cityPicked = true;
					provincePicked = false;
					for (String key : isSelected.keySet()) {
						isSelected.put(key, false);
					}
					isSelected.put(String.valueOf(num), true);
					notifyDataSetChanged();
					if (num == 0) {
						// Choosing "全省" leaves cityId empty, so only the province limits the
						// search, and the city label shows the province name.
						mActivity.ggCity = mActivity.cityId = "";//"全省"直接赋值cityId,使得不限制市
						mActivity.city = mActivity.province;
						mActivity.isArea = true;
						mActivity.getArea();
						dismiss();
					} else {
						mActivity.ggCity = mActivity.cityId = list.get(num).guid;
						mActivity.city = list.get(num).forShort;
						mActivity.isArea = true;
						mActivity.getArea();
						dismiss();
					}
				}
			});

			boolean res;
			if (isSelected.get(String.valueOf(position)) == null
					|| isSelected.get(String.valueOf(position)) == false) {
				res = false;
				isSelected.put(String.valueOf(position), false);
			} else {
				res = true;
			}

			holder.address_listView_2_rb.setChecked(res);

			return view;
		}

		private class ViewHolder {
			private TextView tv;
			private RadioButton address_listView_2_rb;
		}
	}
	
	
}
