/*
 * Lets the user check several types from request 1009 and saves their names and codes. The caller
 * passes the codes chosen before in the "ListTypeGuid" extra, and matching rows start out checked.
 * Taps toggle rows and set isClick. setTypes runs on the back button or on any key press, and it
 * rebuilds the lists from the rows only when isClick is set. The names go under CustomTypeName and
 * the codes under CustomTypeGuid.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.AddCustomTypeAdapter;
import com.dranemex.jy365.bean.HomeSearchTypeBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定制类型
 */
public class CustomTypeActivity extends Activity implements INetWorkCallBack,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_addcustom_type;
	private List<HomeSearchTypeBean.Data> list = new ArrayList<HomeSearchTypeBean.Data>();
	private AddCustomTypeAdapter adapter;
	private LinearLayout lin_addcustome_type_back;

	ArrayList<String> oldTypeGuids = new ArrayList<String>();

	List<String> listGuids = new ArrayList<String>();// 定制类型guid集合
	List<String> listType = new ArrayList<String>();// 定制类型名称集合
	
	private boolean isClick = false;// 判断是否点击条目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_type);

		// The intent must carry extras. The codes chosen before are compared with each type's
		// typeCode.
		oldTypeGuids = getIntent().getExtras().getStringArrayList(
				"ListTypeGuid");

		initView();
	}

	private void initView() {
		lv_addcustom_type = (ListView) findViewById(R.id.lv_addcustom_type);
		lin_addcustome_type_back = (LinearLayout) findViewById(R.id.lin_addcustome_type_back);
		lv_addcustom_type.setOnItemClickListener(this);
		lin_addcustome_type_back.setOnClickListener(this);

		adapter = new AddCustomTypeAdapter(this, this, list);
		lv_addcustom_type.setAdapter(adapter);
		initData();
	}

	private void initData() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("", "");
		new NetWorkTask(this, null).execute(1009, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		switch (requestCode) {
		case 1009:
			try {

				String jsonResult_type = response.toString();

				Gson gson_type = new Gson();
				HomeSearchTypeBean typeBean = new HomeSearchTypeBean();
				typeBean = gson_type.fromJson(jsonResult_type,
						HomeSearchTypeBean.class);
				if ("200".equals(typeBean.status)) {
					list.clear();
					list.addAll(typeBean.data);
					// Each row is checked if its code is in oldTypeGuids, and the loop stops at
					// the first match. For example, with old codes [a, b], a row with code b is
					// unchecked at j=0 and then checked at j=1. With no old codes the flags stay
					// as parsed.
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < oldTypeGuids.size(); j++) {
							if (list.get(i).typeCode
									.equals(oldTypeGuids.get(j).toString())) {
								list.get(i).isCheck = true;
								break;
							} else {
								list.get(i).isCheck = false;
							}
						}
					}
					// Fills the lists from the restored checks, so that leaving without a tap
					// saves the same choice again.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isCheck) {
							listType.add(list.get(i).typeName);
							listGuids.add(list.get(i).typeCode);
						}
					}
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
		switch (v.getId()) {
		case R.id.lin_addcustome_type_back:
			setTypes();
			finish();
			break;
		}
	}
	
	/**
	 * 保存选中的类型
	 */
	public void setTypes() {
		// Lists are rebuilt from the rows only after a tap. If the user leaves before the response
		// arrives, nothing is saved and the choice made before stays.
		if (list.size() == 0) {
			return;
		}
		if (isClick) {
			// Uses new lists so that the rows checked now fully replace the codes restored from
			// the intent.
			listGuids = new ArrayList<String>();
			listType = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck) {
					listType.add(list.get(i).typeName);
					listGuids.add(list.get(i).typeCode);
				}
			}
		}

		SharedPreferencesUtils.saveObject(this, "CustomTypeName",
				listType);
		SharedPreferencesUtils.saveObject(this, "CustomTypeGuid",
				listGuids);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks that the rows now hold the user's choice, so setTypes rebuilds the lists from
		// them.
		isClick = true;
		if (list.get(position).isCheck) {
			list.get(position).isCheck = false;
		} else {
			list.get(position).isCheck = true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves on every key press, not only on back. super then handles the key, and for back it
		// closes the screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			setTypes();
		}
		return super.onKeyDown(keyCode, event);
	}
}
