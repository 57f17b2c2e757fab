/*
 * Builds and submits a new custom subscription as request 2008 through NetWorkTask. The
 * subscription holds a title plus keywords, areas, notice types, an industry and a specialty. Each
 * choice is made on another activity that writes its result through SharedPreferencesUtils.
 * onCreate first empties all those stored lists, and onRestart reads them back when the user
 * returns: it joins them into comma-separated strings, updates the labels and sets the is* flags.
 * Request 1009 fetches every notice type so that all of them can be sent when no subset was
 * chosen. addCustom checks the flags, signs the parameters with MD5 and sends them;
 * onNetWorkResponse handles both replies.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.AddCustomBean;
import com.dranemex.jy365.bean.HomeSearchTypeBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddCustomActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	private EditText edt_add_custom;
	private TextView tv_set_key;
	private TextView tv_add_custom_area;
	private TextView tv_add_custom_type;
	private TextView tv_add_custom_hangye;
	private TextView tv_add_custom_zhuanye;
	private TextView tv_title_addCustom;
	private LinearLayout llBack;
	private Button btn_add_custom_tj;
	private String title;
	private boolean isKeyWords;
	private String authcode;
	private boolean isZhuanYe;
	private boolean isHangYe;
	private boolean isType;
	private boolean isArea;
	private LoginBean loginBean;
	private String mTypeGuid;
	/**
	 * This and the next StringBuffers are rebuilt in onRestart and stay null until their selection
	 * exists; addCustom reads them only after the matching flag is set.
	 */
	private StringBuffer bufferKey;
	private StringBuffer bufferArea;
	private StringBuffer bufferCity;
	private StringBuffer bufferAreaGuid;
	private StringBuffer bufferType;
	private StringBuffer bufferTypeGuid;
	/**
	 * Comma-joined typeCode of every notice type from request 1009; codes A, B and C give "A,B,C".
	 * It becomes mTypeGuid when no narrower set is chosen.
	 */
	private StringBuffer bufferAllType = new StringBuffer();
	/**
	 * Handed to the type screen as "ListTypeGuid". Request 1009 fills it with every code, and
	 * onRestart replaces it with the chosen subset.
	 */
	ArrayList<String> oldTypeGuids = new ArrayList<String>();
	/**
	 * Names of every notice type; onRestart compares its size with the chosen names to tell a
	 * subset from all types.
	 */
	ArrayList<String> oldTypeName  = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcustom);
		tv_set_key = (TextView) findViewById(R.id.tv_set_key);
		tv_title_addCustom = (TextView) findViewById(R.id.tv_title_addCustom);
		llBack = (LinearLayout) findViewById(R.id.activity_addcustome_llback);
		edt_add_custom = (EditText) findViewById(R.id.edt_add_custom);
		btn_add_custom_tj = (Button) findViewById(R.id.btn_add_custom_tj);
		tv_add_custom_area = (TextView) findViewById(R.id.tv_add_custom_area);
		tv_add_custom_type = (TextView) findViewById(R.id.tv_add_custom_type);
		tv_add_custom_hangye = (TextView) findViewById(R.id.tv_add_custom_hangye);
		tv_add_custom_zhuanye = (TextView) findViewById(R.id.tv_add_custom_zhuanye);
		llBack.setOnClickListener(this);
		tv_set_key.setOnClickListener(this);
		btn_add_custom_tj.setOnClickListener(this);
		tv_add_custom_area.setOnClickListener(this);
		tv_add_custom_type.setOnClickListener(this);
		tv_add_custom_hangye.setOnClickListener(this);
		tv_add_custom_zhuanye.setOnClickListener(this);
		tv_title_addCustom.setText("新增定制");
		// Empties the stored selections first, so the first onRestart sees no choices and shows
		// every prompt.
		initListData();

		// Requires a stored LoginInfo object; its authcode is sent with the add request.
		loginBean = (LoginBean) SharedPreferencesUtils.getObject(this,
				"LoginInfo");
		authcode = loginBean.authInfo.authcode;

		initType();
	}

	private void initType() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Request 1009 is sent with one empty key/value pair.
		map.put("", "");

		NetWorkTask task = new NetWorkTask(this, null);

		// The reply is handled in onNetWorkResponse under id 1009.
		task.execute(1009, map, 1);

	}

	/**
	 * Writes empty lists under every key the selection screens share, so each getObject in
	 * onRestart returns a list rather than an old selection. Industry and specialty are stored as
	 * lists of maps.
	 */
	private void initListData() {

		SharedPreferencesUtils.saveObject(this, "listForKey",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "ListKey",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "CustomAreaName",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "CustomAreaGuid",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "CustomCityGuid",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "CustomTypeName",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "CustomTypeGuid",
				new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this, "CustomHangYe",
				new ArrayList<HashMap<String, String>>());
		SharedPreferencesUtils.saveObject(this, "CustomZhuanYe",
				new ArrayList<HashMap<String, String>>());

	}

	/**
	 * Name and guid of the chosen industry and specialty, taken from the first stored map in
	 * onRestart; an empty hangYeGuid means no industry has been chosen yet.
	 */
	private String hangYeName = "";
	private String hangYeGuid = "";
	private String zhuanYeName = "";
	private String zhuanYeGuid = "";

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_addcustome_llback:
			// Empties the stored selections on leaving so they do not carry into the next visit.
			initListData();
			finish();
			break;
		case R.id.tv_set_key:
			Intent intent = new Intent(AddCustomActivity.this,
					SetAntistopActivity.class);
			// Opens the keyword screen in add mode.
			intent.putExtra("Add", true);
			startActivity(intent);
			break;
		case R.id.tv_add_custom_area:
			Intent intent2 = new Intent(AddCustomActivity.this,
					CustomAreaActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_add_custom_type:
			Intent intent3 = new Intent(AddCustomActivity.this,
					CustomTypeActivity.class);
			Bundle bundle = new Bundle();
			// Passes the type codes currently known on to the type screen.
			bundle.putStringArrayList("ListTypeGuid", oldTypeGuids);
			intent3.putExtras(bundle);
			startActivity(intent3);
			break;
		case R.id.tv_add_custom_hangye:
			Intent intent4 = new Intent(AddCustomActivity.this,
					CustomHangYeTypeActivity.class);
			startActivity(intent4);
			break;
		case R.id.tv_add_custom_zhuanye:
			// The specialty screen needs the industry guid in its "Guid" extra, so it opens only
			// once an industry has been chosen.
			if("".equals(hangYeGuid)){
				DialogUtil.showForOneButton(this, "提示", "请先选择行业类型", "确定");
			} else {
			Intent intent5 = new Intent(AddCustomActivity.this,
					CustomZhuanYeTypeActivity.class);
			intent5.putExtra("Guid", hangYeGuid);
			startActivity(intent5);
			}
			break;
		case R.id.btn_add_custom_tj:
			addCustom();
			break;
		}
	}

	/**
	 * Checks the title, keywords, area, type, industry and specialty in that order and shows a
	 * dialog for the first one missing. Request 2008 is sent only when all of them pass.
	 */
	private void addCustom() {
		title = edt_add_custom.getText().toString().trim().replace(" ", "");
		// With no subset chosen, all codes from request 1009 are used and the type check counts as
		// passed.
		if (!isType) {
			mTypeGuid = bufferAllType.toString();
			isType = true;
		}
		if (!TextUtils.isEmpty(title)) {
			if (isKeyWords) {
				if (isArea) {
					if (isType) {
						if (isHangYe) {
							if (isZhuanYe) {

								// keyWords, area and city are the comma-joined strings from
								// onRestart; gongGaoLeiXing is either the chosen subset or every
								// code.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("mingCheng", title);
								map.put("keyWords", bufferKey.toString());
								map.put("area", bufferAreaGuid.toString());
								map.put("city", bufferCity.toString());
								map.put("gongGaoLeiXing", mTypeGuid);
								map.put("hangYeLeiXing", hangYeGuid);
								map.put("zhuanYeLeiBie", zhuanYeGuid);

								// The signature is the MD5 of the getSign output for the seven
								// fields plus a fixed suffix. It is built before signstr and
								// authcode are added, so neither of them is signed.
								String signstr = SortKeyUtils.getSign(map)
										+ "YOUR_SIGN_KEY";
								String encoderPwdByMd5 = MD5Utiles
										.MD5(signstr);
								map.put("signstr", encoderPwdByMd5);
								map.put("authcode", authcode);

	// Logs each parameter, masking the authcode value.
	for (String key : map.keySet())
	Log.e("MAP", "------key= "+ key + " and value= " + ("authcode".equals(key) ? "***" : map.get(key)));

								NetWorkTask task = new NetWorkTask(this, null);
								task.execute(2008, map, 1);// 执行任务

							} else {
								DialogUtil.showForOneButton(this, "提示",
										"请设置专业类型", "确定");
							}
						} else {
							DialogUtil.showForOneButton(this, "提示", "请设置行业类型",
									"确定");
						}
					} else {
						DialogUtil.showForOneButton(this, "提示", "请设置公告类型",
								"确定");
					}
				} else {
					DialogUtil.showForOneButton(this, "提示", "请设置定制区域",
							"确定");
				}
			} else {
				DialogUtil.showForOneButton(this, "提示", "请设置关键词", "确定");
			}

		} else {
			DialogUtil.showForOneButton(this, "提示", "请输入定制标题", "确定");
		}
	}

	/**
	 * Handles both request ids. For 1009 a status other than "200" leaves the type lists
	 * unchanged, and JSON errors are printed and ignored.
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1009:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				HomeSearchTypeBean typeBean = new HomeSearchTypeBean();
				typeBean = gson.fromJson(json, HomeSearchTypeBean.class);

				if ("200".equals(typeBean.status)) {
				
					// Rebuilds the code and name lists in the same order, so index i of each
					// refers to the same type.
					oldTypeGuids.clear();
					oldTypeName.clear();
					for (int i = 0; i < typeBean.data.size(); i++) {
						oldTypeGuids.add(typeBean.data.get(i).typeCode);
						oldTypeName.add(typeBean.data.get(i).typeName);
						bufferAllType.append(typeBean.data.get(i).typeCode)
								.append(",");
					}
					
					// Drops the trailing comma left by the loop: "A,B," becomes "A,B".
					bufferAllType.deleteCharAt(bufferAllType.length() - 1);

				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			break;
		case 2008:

			try {
				String json = response.toString();
				Log.e("新增定制  ", json);
				Gson gson = new Gson();
				AddCustomBean addCustomBean = new AddCustomBean();
				addCustomBean = gson.fromJson(json, AddCustomBean.class);
				// On "200" the server message is toasted and the screen closes. Otherwise the
				// message is shown in a dialog and the user stays on the screen; a parse failure
				// only logs the raw reply.
				if ("200".equals(addCustomBean.status)) {
					Toast.makeText(this, addCustomBean.message,
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					DialogUtil.showForOneButton(this, "提示",
							addCustomBean.message, "确定");
				}
			} catch (Exception e) {
				String json = response.toString();
				Log.e("新增定制  ", json);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		List<String> Listkeys = new ArrayList<String>();
		Listkeys = (List<String>) SharedPreferencesUtils.getObject(this,
				"ListKey");
		// Joins the stored keywords with commas, e.g. ["x","y"] gives "x,y", and shows the result
		// as the label.
		if (Listkeys.size() != 0) {
			bufferKey = new StringBuffer();
			for (int i = 0; i < Listkeys.size(); i++) {
				bufferKey.append(Listkeys.get(i).toString()).append(",");
			}
			bufferKey.deleteCharAt(bufferKey.length() - 1);
			tv_set_key.setText(bufferKey.toString());
			tv_set_key.setTextColor(getResources().getColor(R.color.black));
			isKeyWords = true;
		} else {
			tv_set_key.setText("请设置关键词");
			isKeyWords = false;
		}

		// 定制区域
		List<String> listArea = new ArrayList<String>();
		List<String> listAreaGuid = new ArrayList<String>();
		List<String> listCityGuid = new ArrayList<String>();
		listArea = (List<String>) SharedPreferencesUtils.getObject(this,
				"CustomAreaName");
		listAreaGuid = (List<String>) SharedPreferencesUtils.getObject(this,
				"CustomAreaGuid");
		listCityGuid = (List<String>) SharedPreferencesUtils.getObject(this,
				"CustomCityGuid");
		// Area names and guids are read with the same index, so both lists must be the same
		// length. City guids are optional, and bufferCity stays empty when none are stored.
		if (listArea.size() != 0) {
			bufferAreaGuid = new StringBuffer();
			bufferArea = new StringBuffer();
			for (int i = 0; i < listArea.size(); i++) {
				bufferArea.append(listArea.get(i).toString()).append(",");
				bufferAreaGuid.append(listAreaGuid.get(i).toString())
						.append(",");
			}
			bufferCity = new StringBuffer();
			if (listCityGuid.size() != 0) {
				for (int i = 0; i < listCityGuid.size(); i++) {
					bufferCity.append(listCityGuid.get(i).toString()).append(
							",");
				}
				bufferCity.deleteCharAt(bufferCity.length() - 1);
			}
			bufferArea.deleteCharAt(bufferArea.length() - 1);
			bufferAreaGuid.deleteCharAt(bufferAreaGuid.length() - 1);
			tv_add_custom_area.setText(bufferArea.toString());

			tv_add_custom_area
					.setTextColor(getResources().getColor(R.color.black));
			isArea = true;
		} else {
			tv_add_custom_area.setText("请设置定制地区");
			isArea = false;
		}

		// 公告类型
		List<String> gonggaoGuids = new ArrayList<String>();
		List<String> listType = new ArrayList<String>();

		gonggaoGuids = (List<String>) SharedPreferencesUtils.getObject(this,
				"CustomTypeGuid");
		listType = (List<String>) SharedPreferencesUtils.getObject(this,
				"CustomTypeName");

		// If fewer names are chosen than exist, the choice is a subset: its codes become mTypeGuid
		// and replace oldTypeGuids. Choosing as many as exist counts as all and uses
		// bufferAllType. With 5 types known, choosing 2 sends those 2 codes, while choosing 5
		// shows the "all" label.
		if (listType.size() != 0) {
			
			if (listType.size() < oldTypeName.size()) {
				oldTypeGuids = new ArrayList<String>();
				oldTypeGuids.addAll(gonggaoGuids);
				bufferType = new StringBuffer();
				bufferTypeGuid = new StringBuffer();
				for (int i = 0; i < listType.size(); i++) {
					bufferType.append(listType.get(i).toString()).append(",");
					bufferTypeGuid.append(gonggaoGuids.get(i).toString())
							.append(",");
				}   
				bufferType.deleteCharAt(bufferType.length() - 1);
				bufferTypeGuid.deleteCharAt(bufferTypeGuid.length() - 1);
				mTypeGuid = bufferTypeGuid.toString();
				tv_add_custom_type.setText(bufferType.toString());
			} else {
				mTypeGuid = bufferAllType.toString();
				tv_add_custom_type.setText("全部");
			}

			tv_add_custom_type.setTextColor(getResources().getColor(
					R.color.black));

			isType = true;
		} else {
			// With nothing stored the label shows "all" and isType is false; addCustom then sends
			// every code.
			tv_add_custom_type.setText("全部");
			tv_add_custom_type.setTextColor(getResources().getColor(
					R.color.black));
			isType = false;
		}

		// 行业类型
		List<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		listItem = (List<HashMap<String, String>>) SharedPreferencesUtils
				.getObject(this, "CustomHangYe");
		// Only the first stored map is used. If its name differs from the label's current text,
		// the industry has changed, so the stored specialty is emptied before it is read below.
		if (listItem.size() != 0) {
			hangYeName = listItem.get(0).get("HangYeName");
			hangYeGuid = listItem.get(0).get("Guid");
			if(!hangYeName.equals(tv_add_custom_hangye.getText().toString())){
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				SharedPreferencesUtils.saveObject(this, "CustomZhuanYe", list);
			}
			tv_add_custom_hangye.setText(hangYeName);

			tv_add_custom_hangye
					.setTextColor(getResources().getColor(R.color.black));
			isHangYe = true;
		} else {
			tv_add_custom_hangye.setText("请设置行业类型");
			isHangYe = false;
		}

		// 专业类型
		List<HashMap<String, String>> listItemZhuanYe = new ArrayList<HashMap<String, String>>();
		listItemZhuanYe = (List<HashMap<String, String>>) SharedPreferencesUtils
				.getObject(this, "CustomZhuanYe");
		// Read after the industry step, so a specialty just cleared shows the gray prompt and
		// leaves isZhuanYe false.
		if (listItemZhuanYe.size() != 0) {

			zhuanYeName = listItemZhuanYe.get(0).get("ZhuanYeName");
			zhuanYeGuid = listItemZhuanYe.get(0).get("Guid");
			tv_add_custom_zhuanye.setText(zhuanYeName);
			tv_add_custom_zhuanye.setTextColor(getResources().getColor(
					R.color.black));
			isZhuanYe = true;
		} else {
			tv_add_custom_zhuanye.setText("请设置专业类型");
			tv_add_custom_zhuanye.setTextColor(getResources().getColor(
					R.color.tv_gray));
			isZhuanYe = false;
		}
	}

}
