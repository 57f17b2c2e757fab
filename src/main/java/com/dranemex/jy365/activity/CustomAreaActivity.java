/*
 * Lets the user pick one province and any number of its cities, and stores the choice in shared
 * preferences. Request 1006 loads the provinces, keeps only the valid ones and re-checks the saved
 * province. Choosing a province stores its name and guid and calls getCityList, which sends signed
 * request 1007. The city response puts a 全省 row at index 0 ahead of the cities and marks the saved
 * ones. Each city tap rewrites CustomCityGuid and CustomCityName, and an empty list there means
 * the whole province.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.AddCustomAreaAdapter;
import com.dranemex.jy365.adapter.AddCustomCityAdapter;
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

/**
 * 定制地区，列表
 */
public class CustomAreaActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {

	private ListView lv_custom_province;
	private ListView lv_custom_city;

	/**
	 * Backs adapter_province by reference, so changes to it only show after notifyDataSetChanged.
	 */
	private List<ProvinceBean.Data> list_province = new ArrayList<ProvinceBean.Data>();
	private List<CityBean.Data> list_city;
	private LinearLayout lin_addcustome_area_back;

	private AddCustomAreaAdapter adapter_province;
	private AddCustomCityAdapter adapter_city;


	/**
	 * Hold at most one province name and its guid, and are saved as CustomAreaName and
	 * CustomAreaGuid.
	 */
	public List<String> listArea = new ArrayList<String>();
	public List<String> listAreaGuid = new ArrayList<String>();

	/**
	 * Guids and names of the checked cities, not counting the 全省 row.
	 */
	public List<String> listCityGuid = new ArrayList<String>();
	public List<String> listCityName = new ArrayList<String>();

	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_area);

		initView();
	}

	private void initView() {
		lv_custom_province = (ListView) findViewById(R.id.lv_custom_province);
		lv_custom_city = (ListView) findViewById(R.id.lv_custom_city);
		lin_addcustome_area_back = (LinearLayout) findViewById(R.id.lin_addcustome_area_back);

		lin_addcustome_area_back.setOnClickListener(this);

		initData();
	}

	private void initData() {
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("", "");
		new NetWorkTask(this, null).execute(1006, map1, 1);

		lv_custom_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only a tap on a province that is not already checked resets the checks and the
				// saved city choice. A tap on the checked one skips this block.
				if(!list_province.get(position).isCheck){
					isFirst = true;
				for (ProvinceBean.Data province : list_province) {
					province.isCheck = false;
				}
				list_province.get(position).isCheck = true;

				listArea.clear();// 存地区名称的集合
				listAreaGuid.clear();// 存地区guid的集合

				listArea.add(list_province.get(position).provinceName.toString());
				listAreaGuid.add(list_province.get(position).guid.toString());

				listCityGuid.clear();// 存城市guid的集合
				// The old province's cities are dropped from preferences, so the new province starts
				// at 全省; the city response replaces this in-memory field with the stored list.
				SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
						"CustomCityGuid", new ArrayList<String>());
				listCityGuid.add("");

				SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
						"CustomAreaName", listArea);

				SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
						"CustomAreaGuid", listAreaGuid);

				// Stores the guid so the next province response can check this row again.
				SharedPreferencesUtils.saveString(CustomAreaActivity.this, "customprovince", list_province.get(position).guid);

				}
				// After a new choice listArea has one entry, so the city list is fetched. A repeat
				// tap on the checked row fetches it again only if listArea was filled earlier.
				if (listArea.size() == 0) {
					list_province.get(position).isCheck = true;
				} else {

					getCityList(list_province.get(position).guid);

				}

				adapter_province.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		switch (requestCode) {
		case 1006:
			try {

				String jsonResult_shifenList = response.toString();

				System.out.println("省列表   " + jsonResult_shifenList);
				Gson gson_shifenList = new Gson();
				ProvinceBean provinceBean = new ProvinceBean();
				provinceBean = gson_shifenList.fromJson(jsonResult_shifenList,
						ProvinceBean.class);
				if ("200".equals(provinceBean.status)) {

					list_province.clear();
					list_province.addAll(provinceBean.data);
					/**
					 * isValid 判断地区
					 **/
					List<ProvinceBean.Data> list = new ArrayList<ProvinceBean.Data>();
					// Keeps only provinces whose isValid flag is set. For example, five rows with
					// two invalid leave three.
					for (int i = 0; i < list_province.size(); i++) {
						if (list_province.get(i).isValid) {
							list.add(list_province.get(i));
						}
					}

					// list_province is emptied here and refilled from the filtered copy after the
					// checks are set.
					list_province.clear();
					for (ProvinceBean.Data data : list) {
						// Checks the row whose guid matches the saved "customprovince" and clears
						// the rest.
						if (data.guid.equals(SharedPreferencesUtils.getString(CustomAreaActivity.this, "customprovince", ""))) {
							data.isCheck = true;
						} else {
							data.isCheck = false;
						}

					}

					list_province.addAll(list);

					adapter_province = new AddCustomAreaAdapter(this, this,
							list_province);
					lv_custom_province.setAdapter(adapter_province);

					// 已保存的省份：重新保存并加载它的市列表
					for (ProvinceBean.Data data : list) {
						if (data.isCheck) {
							listArea.clear();
							listAreaGuid.clear();
							listArea.add(data.provinceName);
							listAreaGuid.add(data.guid);

							SharedPreferencesUtils.saveObject(
									CustomAreaActivity.this, "CustomAreaName",
									listArea);
							SharedPreferencesUtils.saveObject(
									CustomAreaActivity.this, "CustomAreaGuid",
									listAreaGuid);

							getCityList(data.guid);
						}
					}
				}

			} catch (Exception e) {
			}
			break;
		case 1007:
			try {

				String jsonResult_shiList = response.toString();

				System.out.println("市列表   " + jsonResult_shiList);
				Gson gson_shiList = new Gson();
				CityBean cityBean = new CityBean();
				cityBean = gson_shiList.fromJson(jsonResult_shiList,
						CityBean.class);
				if ("200".equals(cityBean.status)) {

					list_city = new ArrayList<CityBean.Data>();
					list_city.clear();

					// The 全省 row has an empty guid and always sits at index 0, which the city
					// click handler relies on.
					CityBean.Data quanShengData = new CityBean.Data();
					quanShengData.guid = "";
					quanShengData.cityName = "全省";
					quanShengData.forShort = "全省";
					quanShengData.isCheck = false;

					// Replaces the in-memory list with the stored one, so the marks below match
					// what was last saved.
					listCityGuid = (List<String>) SharedPreferencesUtils
							.getObject(CustomAreaActivity.this,
									"CustomCityGuid");

					if (listCityGuid.size() == 0) {
						quanShengData.isCheck = true;// 当list长度为0时，表示没有选择市，默认选中全省
					}

					// Checks each city whose guid appears in the stored list. For example, stored
					// [g2] with cities g1, g2, g3 checks only g2.
					for (CityBean.Data cityBean2 : cityBean.data) {

						for (String guid : listCityGuid) {
							if (cityBean2.guid.equals(guid)) {
								cityBean2.isCheck = true;
							}
						}
					}

					list_city.add(quanShengData);
					list_city.addAll(cityBean.data);

					adapter_city = new AddCustomCityAdapter(this, this,
							list_city);
					lv_custom_city.setAdapter(adapter_city);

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
		switch (v.getId()) {
		case R.id.lin_addcustome_area_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void getCityList(String guid) {
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("shengId", guid);

		// Signs the request by appending a fixed suffix to the string SortKeyUtils.getSign builds
		// from map2, then hashing it with MD5.
		String sign2 = SortKeyUtils.getSign(map2) + "YOUR_SIGN_KEY";

		String encoderPwdByMd5_2 = MD5Utiles.MD5(sign2);
		// signstr is added after hashing, so it is not part of the signed data.
		map2.put("signstr", encoderPwdByMd5_2);

		new NetWorkTask(this, null).execute(1007, map2, 1);

		// Set again on each call, which replaces the previous listener on this ListView.
		lv_custom_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping 全省 checks it, unchecks every other row and saves empty city lists, which
				// means the whole province.
				if(position == 0){
					list_city.get(0).isCheck = true;
					for (CityBean.Data city : list_city) {
						// Rows are matched by name, so a city whose name equals the 全省 row's name
						// would stay checked.
						if(!city.cityName.equals(list_city.get(0).cityName)){
							city.isCheck = false;
						}
					}

					listCityGuid.clear();// 存放选择城市guid的集合
					listCityName.clear();
					SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
							"CustomCityGuid", listCityGuid);

					SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
							"CustomCityName", listCityName);
					adapter_city.notifyDataSetChanged();
					return;
				}

				// Any other row toggles, and then both lists are rebuilt from all checked rows.
				if (list_city.get(position).isCheck) {
					list_city.get(position).isCheck = false;
				} else {
					list_city.get(position).isCheck = true;

				}

				listCityGuid.clear();// 存放选择城市guid的集合
				listCityName.clear();

				for (CityBean.Data city : list_city) {
					if(city.isCheck){
						// Skips the 全省 row by name so that it never enters the saved lists.
						if(city.cityName.equals(list_city.get(0).cityName)){
						}else{
							listCityGuid.add(city.guid);
							listCityName.add(city.cityName);
						}
					}
				}
				Log.e("aaa",listCityGuid.size()+"aaaaaa");
				// With no city left, 全省 is checked again. For example, unchecking the only checked
				// city empties the lists and re-checks row 0.
				if(listCityGuid.size() == 0){
					list_city.get(0).isCheck = true;
				}else{
					list_city.get(0).isCheck = false;
				}
				adapter_city.notifyDataSetChanged();

				// Saved on each tap, so leaving with the back button needs no extra save step.
				SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
						"CustomCityGuid", listCityGuid);

				SharedPreferencesUtils.saveObject(CustomAreaActivity.this,
						"CustomCityName", listCityName);
			}

		});

	}
}
