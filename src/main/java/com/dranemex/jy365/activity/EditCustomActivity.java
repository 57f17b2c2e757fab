/*
 * Loads one saved subscription record by the GUID passed in the launching intent, shows its title,
 * keywords, regions, notice types, industry and specialty, and lets the user change each part on a
 * separate picker screen before resubmitting it. onCreate empties the SharedPreferences lists that
 * the pickers share, then sends request 2004. onNetWorkResponse fills the labels from the reply
 * and keeps the loaded values as old* fields. After each picker returns, onRestart reads the
 * shared lists back, rewrites the labels and sets the is* flags. modifyCustom combines those flags
 * with the label text to choose new or loaded values, and sends request 2005 only when all six
 * parts are valid.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.AddCustomBean;
import com.dranemex.jy365.bean.EditCustomBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditCustomActivity extends Activity implements View.OnClickListener ,INetWorkCallBack{
	
	private LinearLayout llBack;
	private TextView tv_title_editCustom,tv_edit_custom_key,tv_edit_custom_area,tv_edit_custom_type,
	                 tv_edit_custom_type_hangye,tv_edit_custom_type_zhuanye;
	private Intent intent;
	private EditText edt_custom_edit;
	private Button btn_edit_custom_tj;
	/**
	 * Identifies the record being edited. It is read from the "GUID" extra and sent, signed, in
	 * both the load request and the save request.
	 */
	private String guid = "";
	/**
	 * Lookup tables filled from the load reply. They turn stored codes and GUIDs into display
	 * names, and the size of ggLists also decides when the type label reads as "all".
	 */
	private List<EditCustomBean.Data.GgList> ggLists = new ArrayList<EditCustomBean.Data.GgList>();
	private List<EditCustomBean.Data.ShengList> shengLists = new ArrayList<EditCustomBean.Data.ShengList>();
	private List<EditCustomBean.Data.HangYeList> hangYeLists = new ArrayList<EditCustomBean.Data.HangYeList>();
	private List<EditCustomBean.Data.ZhuanYeList> zhuanYeLists = new ArrayList<EditCustomBean.Data.ZhuanYeList>();
	/**
	 * City GUIDs parsed from the loaded comma-separated city string. They are saved under
	 * CustomCityGuid and then read back by onRestart.
	 */
	public List<String> listCityGuid = new ArrayList<String>();
	/**
	 * Keywords of the loaded record. onRestart replaces this list with the stored OldKeys list
	 * whenever no new keywords are saved under ListKey.
	 */
	List<String> oldKeys = new ArrayList<String>();
	/**
	 * Type GUIDs handed to the type picker as "ListTypeGuid". They start as the loaded codes and
	 * are replaced in onRestart once the type picker saves a selection.
	 */
	ArrayList<String> oldTypeGuids = new ArrayList<String>();
	private StringBuilder bufferKey,bufferArea,bufferType,bufferAreaGuid,bufferTypeGuid,bufferCityGuid;
	private String hangYeName = "",hangYeGuid = "",zhuanYeName = "",zhuanYeGuid = "";
	private LoginBean loginBean; 
	/**
	 * Each old* field holds the value the server returned. Each new* field holds either a picker
	 * result built in onRestart or the old value copied across in modifyCustom.
	 */
	private String authcode,oldAreaGuid,newAreaGuid,newTypeGuid,oldTypeGuid,oldCityGuid,newCityGuid;
	
	private String keyWords,area,city,type,hangye_type,zhuanye_type,title;
	/**
	 * The is* flags mark each part as valid for submission. isZhuanyeModify turns true once the
	 * industry changes and is never cleared in this class.
	 */
	private boolean  isTitle,isKeyWords,isArea,isType,isHangYe,isZhuanYe,isZhuanyeModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcustom);
		edt_custom_edit = (EditText)findViewById(R.id.edt_custom_edit);
		btn_edit_custom_tj = (Button)findViewById(R.id.btn_edit_custom_tj);
		tv_title_editCustom = (TextView)findViewById(R.id.tv_title_editCustom);
		llBack = (LinearLayout)findViewById(R.id.activity_editcustome_llback);
		tv_edit_custom_key = (TextView)findViewById(R.id.tv_edit_custom_key);
		tv_edit_custom_area = (TextView)findViewById(R.id.tv_edit_custom_area);
		tv_edit_custom_type = (TextView)findViewById(R.id.tv_edit_custom_type);
		tv_edit_custom_type_hangye = (TextView)findViewById(R.id.tv_edit_custom_type_hangye);
		tv_edit_custom_type_zhuanye = (TextView)findViewById(R.id.tv_edit_custom_type_zhuanye);
		llBack.setOnClickListener(this);
		btn_edit_custom_tj.setOnClickListener(this);
		tv_edit_custom_key.setOnClickListener(this);
		tv_edit_custom_area.setOnClickListener(this);
		tv_edit_custom_type.setOnClickListener(this);
		tv_edit_custom_type_hangye.setOnClickListener(this);
		tv_edit_custom_type_zhuanye.setOnClickListener(this);
		intent = getIntent();
		guid  = intent.getStringExtra("GUID");
		tv_title_editCustom.setText("编辑定制");
		initListData();
		loginBean = (LoginBean) SharedPreferencesUtils.getObject(this,"LoginInfo");
		// The auth code comes from the login object stored under "LoginInfo". It is added to every
		// request after the signature is computed, so it is not covered by the signature.
		authcode = loginBean.authInfo.authcode;
		initData(guid,authcode);
	}
	/**
	 * Writes an empty list under every key that the pickers and onRestart share, so selections
	 * left from an earlier screen do not appear in this edit. The back button calls it again so
	 * the next screen starts clean. Both industry keys receive the same empty list instance.
	 */
	private void initListData(){
		SharedPreferencesUtils.saveObject(this,"listForKey",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"ListKey",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"OldKeys",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"CustomAreaName",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"CustomAreaGuid",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"CustomCityGuid",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"CustomTypeName",new ArrayList<String>());
		SharedPreferencesUtils.saveObject(this,"CustomTypeGuid",new ArrayList<String>());
		List<HashMap<String,String>> hashMaps_null = new ArrayList<HashMap<String,String>>();
		SharedPreferencesUtils.saveObject(this, "CustomHangYe",hashMaps_null);
		SharedPreferencesUtils.saveObject(this, "CustomZhuanYe",hashMaps_null);
	}
	/**
	 * Signs the request by passing the parameter map to SortKeyUtils.getSign, appending a fixed
	 * suffix and taking the MD5 of the result. Only guid is signed here. Request id 2004 routes
	 * the reply to the matching case in onNetWorkResponse.
	 */
	private void initData(String guid,String authcode){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("guid", guid);
		String sign=SortKeyUtils.getSign(map)+"YOUR_SIGN_SALT";
		String signStr=MD5Utiles.MD5(sign);
		map.put("signstr", signStr);
		map.put("authcode", authcode);
		new NetWorkTask(this,null).execute(2004,map,1);
		}
    
	@Override
	public void onClick(View v) {
		   switch (v.getId()) {
		   //返回
		   case R.id.activity_editcustome_llback:
			   initListData();
			   finish();
			   
				break;
			//关键词
			case R.id.tv_edit_custom_key:
				Intent intent_key = new Intent(this,SetAntistopActivity.class);
				intent_key.putExtra("Add", false);
				startActivity(intent_key);
				break;
			//定制地区  
			case R.id.tv_edit_custom_area:
				Intent intent_area = new Intent(this,CustomAreaActivity.class);
				startActivity(intent_area);
				break;
				//公告类型
			case R.id.tv_edit_custom_type:
				Intent intent_type = new Intent(this,CustomTypeActivity.class);
				Bundle bundle = new Bundle();
				// Preselects the types of the loaded record, or the types from the last pick once
				// onRestart has replaced the list.
				bundle.putStringArrayList("ListTypeGuid", oldTypeGuids);
				intent_type.putExtras(bundle);
				startActivity(intent_type);
				break;
			//行业   
			case R.id.tv_edit_custom_type_hangye:
				Intent intent_hangye = new Intent(this,CustomHangYeTypeActivity.class);
				startActivity(intent_hangye);
				
				break;
			//专业
			case R.id.tv_edit_custom_type_zhuanye:
				// The specialty picker needs an industry GUID, which comes either from the loaded
				// record or from the industry picker through onRestart. It is passed on as "Guid".
				if ("".equals(hangYeGuid)) {
					Toast.makeText(EditCustomActivity.this, "请先选择行业类型", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent_zhuanye = new Intent(this,CustomZhuanYeTypeActivity.class);
					intent_zhuanye.putExtra("Guid", hangYeGuid);
					startActivity(intent_zhuanye);
				}
				break;
			//确定 
			case R.id.btn_edit_custom_tj:
				modifyCustom();
				break;

		default:break;
	  }
	}
	//修改数据提交
	private void modifyCustom(){
		// Removes every space, inner ones included, so " my title " becomes "mytitle". Text equal
		// to the placeholder counts as empty.
		title = edt_custom_edit.getText().toString().trim().replace(" ", "");
		if (TextUtils.isEmpty(title)||"请输入定制标题".equals(title)) {
			isTitle = false;
			Toast.makeText(EditCustomActivity.this, "请输入定制标题", Toast.LENGTH_SHORT).show();
		} else {
			isTitle = true;
		}
		// Each is* flag is true when onRestart took a new value from a picker, or when an earlier
		// pass kept the loaded value (area and type then copy it into their new* fields). Otherwise
		// the label is checked. If it still shows its placeholder, the part is invalid. If not, the
		// value loaded from the server is kept.
		if (isKeyWords) {
			keyWords = tv_edit_custom_key.getText().toString();
		} else {
			if ("请设置关键词".equals(tv_edit_custom_key.getText().toString())) {
				isKeyWords = false;
				Toast.makeText(EditCustomActivity.this, "请设置关键词", Toast.LENGTH_SHORT).show();
			} else {
				isKeyWords = true;
			}
		}
		if (isArea) {
			area = newAreaGuid;
			city = newCityGuid;
			Log.e("新地区   ", newAreaGuid);
		} else {
			if ("请设置定制地区".equals(tv_edit_custom_area.getText().toString())) {
				isArea = false;
				Toast.makeText(EditCustomActivity.this, "请设置定制区域", Toast.LENGTH_SHORT).show();
			} else {
				// The chained assignment copies the loaded GUIDs into the new* fields and sets the
				// flag. A second submit then takes the isArea branch and sends the same values.
				area = newAreaGuid = oldAreaGuid;
				city = newCityGuid = oldCityGuid;
				isArea = true;
				Log.e("旧地区   ", oldAreaGuid);
			}
		}
		if (isType) {
			type = newTypeGuid;
		} else {
			if ("请设置公告类型".equals(tv_edit_custom_type.getText().toString())) {
				isType = false;
				Toast.makeText(EditCustomActivity.this, "请设置公告类型", Toast.LENGTH_SHORT).show();
			} else {
				type = newTypeGuid = oldTypeGuid;
				isType = true;
			}
		}
		if (isHangYe) {
			hangye_type = hangYeGuid;
		} else {
			if ("请设置行业类型".equals(tv_edit_custom_type_hangye.getText().toString())) {
				isHangYe = false;
				Toast.makeText(EditCustomActivity.this, "请设置行业类型", Toast.LENGTH_SHORT).show();
			} else {
				isHangYe = true;
			}
		}
		if (isZhuanYe) {
			zhuanye_type = zhuanYeGuid;
		} else {
			if ("请设置专业类型".equals(tv_edit_custom_type_zhuanye.getText().toString())) {
				isZhuanYe = false;
				Toast.makeText(EditCustomActivity.this, "请设置专业类型", Toast.LENGTH_SHORT).show();
			} else {
				isZhuanYe = true;
			}
		}
		Log.e("名称    ", title);
		Log.e("keyWords    ", keyWords);
		Log.e("guid    ", guid);
		Log.e("area    ", area);
		Log.e("city    ", city);
		Log.e("gongGaoLeiXing    ", type);
		Log.e("hangYeLeiXing    ", hangYeGuid);
		Log.e("zhuanYeLeiBie    ", zhuanYeGuid);
		// All six flags must be true. Each invalid part has already shown its own toast, so
		// several toasts can queue up from one tap.
		if (isArea&&isHangYe&&isKeyWords&&isTitle&&isType&&isZhuanYe) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("mingCheng", title);
			map.put("keyWords", keyWords);
			map.put("guid", guid);
			map.put("area", area);
			map.put("city", city);
			map.put("gongGaoLeiXing", type);
			map.put("hangYeLeiXing", hangYeGuid);
			map.put("zhuanYeLeiBie", zhuanYeGuid);
			// The signature covers all eight fields. authcode is added afterwards and stays
			// outside it, as in initData.
			String sign=SortKeyUtils.getSign(map)+"YOUR_SIGN_SALT";
			String signStr=MD5Utiles.MD5(sign);
			map.put("signstr", signStr);
			map.put("authcode", authcode);
			// Request 2005 is the save. Its reply is handled in the 2005 case below.
			new NetWorkTask(this,null).execute(2005,map,1);
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response){
		switch (requestId) {
		//编辑定制 
		case 2004:
			try {
				String json=response.toString();
				Log.e("编辑定制    ", json);
				Gson gson=new Gson();
				EditCustomBean editCustomBean=new EditCustomBean();
				editCustomBean=gson.fromJson(json, EditCustomBean.class);
				// Status is compared as the string "200". Any other status leaves the screen
				// unfilled.
				if("200".equals(editCustomBean.status)){
					title = editCustomBean.data.mingCheng;
					// Null fields become "" so that the split and equals calls below work on
					// strings.
					keyWords = editCustomBean.data.keyWords == null ? "" : editCustomBean.data.keyWords;
					if (editCustomBean.data.area == null) {
						area = "";
					} else {
						area = editCustomBean.data.area;
						Log.e("area    ", area);
					}
					oldAreaGuid = area;
					if (editCustomBean.data.city == null) {
						city = "";
					} else {
						city = editCustomBean.data.city;
						Log.e("city    ", city);
					}
					// Empty pieces are skipped. For example, "c1,,c2" gives [c1, c2], and "" gives
					// an empty list, because split returns one empty piece and it is dropped.
					String[] cities = city.split(",");
					listCityGuid.clear();
					for (String c : cities) {
						if (!"".equals(c)) {
							listCityGuid.add(c);
						}
					}
					Log.e("city", "city+" + listCityGuid.size());
					SharedPreferencesUtils.saveObject(this,"CustomCityGuid",listCityGuid);
					// The raw comma-separated province GUID string is stored under
					// "customprovince".
					SharedPreferencesUtils.saveString(this,"customprovince",area);
					oldCityGuid = city;
					if (editCustomBean.data.hangYeLeiXing == null) {
						hangye_type = "";
					} else {
						hangye_type = editCustomBean.data.hangYeLeiXing;
					}
					hangYeGuid = hangye_type;
					if (editCustomBean.data.gongGaoLeiXing == null) {
						type = "";
					} else {
						type = editCustomBean.data.gongGaoLeiXing;
					}
					oldTypeGuid = type;
					if (editCustomBean.data.zhuanYeLeiBie == null) {
						zhuanye_type = "";
					} else {
						zhuanye_type = editCustomBean.data.zhuanYeLeiBie;
					}
					zhuanYeGuid = zhuanye_type;
					ggLists.clear();
					ggLists.addAll(editCustomBean.data.ggList);
					shengLists.clear();
					shengLists.addAll(editCustomBean.data.shengList);
					hangYeLists.clear();
					hangYeLists.addAll(editCustomBean.data.hangYeList);
					zhuanYeLists.clear();
					zhuanYeLists.addAll(editCustomBean.data.zhuanYeList);
					if (TextUtils.isEmpty(title)&&title==null) {
						edt_custom_edit.setText("请输入定制标题");
					} else {
						edt_custom_edit.setText(title);
						// Places the cursor after the loaded title so typing continues at the end.
						Editable etext = edt_custom_edit.getText();
						if(etext instanceof Spannable){
							Spannable spanText = (Spannable)etext;
							Selection.setSelection(spanText, etext.length());
						}
					}
					//关键词
					if (!TextUtils.isEmpty(keyWords)) {
						tv_edit_custom_key.setText(keyWords);
						tv_edit_custom_key.setTextColor(0xFF130C0E);
						// The loaded keywords go into oldKeys and are saved under "OldKeys".
						// onRestart can then rebuild the label from them when the keyword picker
						// leaves ListKey empty.
						String[] keyss = keyWords.split(",");
						for (int i = 0; i <keyss.length; i++) {
							oldKeys.add(keyss[i]);
						}
						SharedPreferencesUtils.saveObject(this, "OldKeys", oldKeys);
					} else {
						tv_edit_custom_key.setText("请设置关键词");
					}
					//定制地区
					if (!TextUtils.isEmpty(area)) {
						// Names are produced in shengLists order, not in stored order, and GUIDs
						// with no match are dropped. For example, "g2,g1" against [g1 A, g2 B]
						// gives "A,B".
						String[] ggArea = area.split(",");
						StringBuilder bufferArea = new StringBuilder();
						for (int i = 0; i < shengLists.size(); i++) {
							for (int j = 0; j < ggArea.length; j++) {
								if (shengLists.get(i).guid.toString().equals(ggArea[j])) {
								    bufferArea.append(shengLists.get(i).provinceName).append(",");
								}
							}
						}
						// Removes the trailing comma added after the last name.
						bufferArea.deleteCharAt(bufferArea.length()-1);
						tv_edit_custom_area.setText(bufferArea.toString());
						tv_edit_custom_area.setTextColor(0xFF130C0E);
					} else {
						tv_edit_custom_area.setText("请设置定制地区");
					}
					//公告类型
					if (!TextUtils.isEmpty(type)) {
						String[] ggType = type.split(",");
						StringBuilder bufferType = new StringBuilder();
						for (int i = 0; i < ggLists.size(); i++) {
							for (int j = 0; j < ggType.length; j++) {
								// Matching is done on typeCode. The codes are also copied into
								// oldTypeGuids for the type picker.
								if (ggType[j].equals(ggLists.get(i).typeCode)) {
									bufferType.append(ggLists.get(i).typeName).append(",");
								}
							}
						}
						for (int i = 0; i <ggType.length; i++) {
							oldTypeGuids.add(ggType[i].toString());
						}
						bufferType.deleteCharAt(bufferType.length()-1);
						// Only the counts are compared. For example, three stored codes and three
						// available types show "all", whatever the codes are.
						if (ggType.length == ggLists.size()) {
							tv_edit_custom_type.setText("全部");
							tv_edit_custom_type.setTextColor(0xFF130C0E);
						} else {
							tv_edit_custom_type.setText(bufferType.toString());
							tv_edit_custom_type.setTextColor(0xFF130C0E);
						}
						
					} else {
						tv_edit_custom_type.setText("请设置公告类型");
					}
					//行业类型  
					for (int i = 0; i < hangYeLists.size(); i++) {
						if (hangye_type.equals(hangYeLists.get(i).guid)) {
							tv_edit_custom_type_hangye.setText(hangYeLists.get(i).hangYeName);
							tv_edit_custom_type_hangye.setTextColor(0xFF130C0E);
							break;
						} else {
							tv_edit_custom_type_hangye.setText("请设置行业类型");
						}
					}
					//专业类型   
					for (int i = 0; i < zhuanYeLists.size(); i++) {
						if (zhuanye_type.equals(zhuanYeLists.get(i).guid)) {
							tv_edit_custom_type_zhuanye.setText(zhuanYeLists.get(i).zhuanYeName);
							tv_edit_custom_type_zhuanye.setTextColor(0xFF130C0E);
							break;
						} else {
							tv_edit_custom_type_zhuanye.setText("请设置专业类型");
						}
					}
				}
				
				
			} catch (Exception e) {
				
			}
			break;
		//修改定制
		case 2005:
			try {
				String json =response.toString();
				Log.e("修改定制   ", json);
				Gson gson = new Gson();
				AddCustomBean addCustomBean =new AddCustomBean();
				addCustomBean = gson.fromJson(json, AddCustomBean.class);
				// On success the flags are reset after finish is requested. On failure they are
				// kept, so a resubmit reuses the picked values.
				if ("200".equals(addCustomBean.status)) {
					Toast.makeText(this, addCustomBean.message, Toast.LENGTH_SHORT).show();
					finish();
					//重置标记，为下次修改做准备
					isKeyWords = false;
					isType = false;
					isArea = false;
					isHangYe = false;
					isZhuanYe = false;
				} else {
					// 保存失败时保留标记,再次提交仍用新选的地区和类型
					Toast.makeText(this, addCustomBean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				
			}
			break;
		default: break;
		}
	}
	//修改信息   
	@SuppressWarnings({ "unused", "deprecation", "unchecked" })
	@Override
	protected void onRestart() {
		// Runs when the user returns from a picker. Each part is rebuilt from the lists that the
		// pickers saved in SharedPreferences.
		super.onRestart();
		//关键词  
		List<String> listForKey = new ArrayList<String>();
		List<String> listKey = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this,"ListKey");
		// A non-empty ListKey means the keyword picker saved new keywords. They are joined with
		// commas, so [a, b] becomes "a,b".
		if (listKey.size() != 0 ) {
			bufferKey = new StringBuilder();
			for (int k = 0; k < listKey.size(); k++) {
				bufferKey.append(listKey.get(k).toString()).append(",");
			}
			bufferKey.deleteCharAt(bufferKey.length()-1);
			tv_edit_custom_key.setText(bufferKey.toString());
			tv_edit_custom_key.setTextColor(getResources().getColor(R.color.black));
			isKeyWords = true;
		} else {
			// Otherwise the label falls back to the loaded keywords stored under OldKeys. If those
			// are empty too, the part becomes invalid.
			oldKeys = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "OldKeys");
			if (oldKeys.size() != 0) {
				bufferKey = new StringBuilder();
				for (int i = 0; i < oldKeys.size(); i++) {
					bufferKey.append(oldKeys.get(i).toString()).append(",");
				}
				bufferKey.deleteCharAt(bufferKey.length()-1);
				tv_edit_custom_key.setText(bufferKey.toString());
				tv_edit_custom_key.setTextColor(getResources().getColor(R.color.black));
				isKeyWords = true;
			}else{
				tv_edit_custom_key.setText("请设置关键词");
				isKeyWords = false;
			}
		}
		//定制区域
		List<String> listAreaGuid = new ArrayList<String>();
		List<String> listCityGuid = new ArrayList<String>();
		List<String> listArea = new ArrayList<String>();
		listArea = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomAreaName");
		listAreaGuid = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomAreaGuid");
		listCityGuid = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomCityGuid");
		// The name list and the GUID list are walked by the same index, so listAreaGuid must be at
		// least as long as listArea.
		if (listArea.size() != 0) {
			bufferAreaGuid = new StringBuilder();
			bufferArea = new StringBuilder();
			for (int i = 0; i < listArea.size(); i++) {
				bufferArea.append(listArea.get(i).toString()).append(",");
				bufferAreaGuid.append(listAreaGuid.get(i).toString()).append(",");
			}
			// City GUIDs are joined on their own. An empty list gives "" as the new city value.
			if (listCityGuid.size() != 0) {
				bufferCityGuid = new StringBuilder();
				for (int i = 0; i < listCityGuid.size(); i++) {
					bufferCityGuid.append(listCityGuid.get(i).toString()).append(",");
				}
				bufferCityGuid.deleteCharAt(bufferCityGuid.length()-1);
				newCityGuid =  bufferCityGuid.toString();
			} else {
				newCityGuid = "";
			}
			bufferArea.deleteCharAt(bufferArea.length()-1);
			bufferAreaGuid.deleteCharAt(bufferAreaGuid.length()-1);
			newAreaGuid = bufferAreaGuid.toString();
			tv_edit_custom_area.setText(bufferArea.toString());
			tv_edit_custom_area.setTextColor(getResources().getColor(R.color.black));
			isArea = true;
		}else{
			// Setting isArea to false here makes modifyCustom fall back to the label check and the
			// loaded GUIDs.
			isArea = false;
		}
		//公告类型
		List<String> listType = new ArrayList<String>();
		List<String> listGuids = new ArrayList<String>();
		listGuids = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomTypeGuid");
		// The preselection for the next CustomTypeActivity launch is replaced by what the type
		// picker saved; after any other picker CustomTypeGuid is empty and the preselection stays.
		if (listGuids.size() != 0) {
			oldTypeGuids = new ArrayList<String>();
			oldTypeGuids.addAll(listGuids);
		}
		// Type names and listGuids are walked by one index, so they must be aligned. The label
		// reads "all" when every available type is picked.
		listType = (List<String>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomTypeName");
		if (listType.size() != 0) {
			bufferType = new StringBuilder();
			bufferTypeGuid = new StringBuilder();
			for (int k = 0; k < listType.size(); k++) {
				bufferType.append(listType.get(k).toString()).append(",");
				bufferTypeGuid.append(listGuids.get(k).toString()).append(",");
			}
			bufferType.deleteCharAt(bufferType.length()-1);
			bufferTypeGuid.deleteCharAt(bufferTypeGuid.length()-1);
			newTypeGuid = bufferTypeGuid.toString();
			if (listType.size() != ggLists.size()) {
				tv_edit_custom_type.setText(bufferType.toString());
			} else {
				tv_edit_custom_type.setText("全部");
			}
			tv_edit_custom_type.setTextColor(getResources().getColor(R.color.black));
			isType = true;
		}else{
			isType = false;
		}
		
		// 行业的数据
		List<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
		hashMaps = (List<HashMap<String, String>>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomHangYe");
		// The industry picker stores a list of maps, and only the first entry is read, using the
		// keys "HangYeName" and "Guid".
		if (hashMaps.size() != 0) {
			hangYeName = hashMaps.get(0).get("HangYeName");
			hangYeGuid = hashMaps.get(0).get("Guid");
			// A different industry name from the current label clears the stored specialty and
			// sets isZhuanyeModify, so the specialty label is reset below.
			if (!hangYeName.equals(tv_edit_custom_type_hangye.getText().toString())) {
				List<HashMap<String,String>> hashMaps_null = new ArrayList<HashMap<String,String>>();
				SharedPreferencesUtils.saveObject(this, "CustomZhuanYe",hashMaps_null);
				isZhuanyeModify = true;
			}
			tv_edit_custom_type_hangye.setText(hangYeName);
			tv_edit_custom_type_hangye.setTextColor(getResources().getColor(R.color.black));
		    isHangYe = true;
		} else {
			isHangYe = false;
		}
		List<HashMap<String, String>> hashMaps2 = new ArrayList<HashMap<String, String>>();
		hashMaps2 = (List<HashMap<String, String>>) SharedPreferencesUtils.getObject(EditCustomActivity.this, "CustomZhuanYe");
		// A specialty picked on the picker screen replaces the loaded one, both for the label and
		// for zhuanYeGuid, which modifyCustom sends.
		if (hashMaps2.size() != 0) {
			zhuanYeName = hashMaps2.get(0).get("ZhuanYeName");
			zhuanYeGuid = hashMaps2.get(0).get("Guid");
			tv_edit_custom_type_zhuanye.setText(zhuanYeName);
			tv_edit_custom_type_zhuanye.setTextColor(getResources().getColor(R.color.black));
			isZhuanYe = true;
		} else {
			// The specialty label is reset only after an industry change. Otherwise the loaded
			// label stays, and modifyCustom validates it through the label text because isZhuanYe
			// is false.
			if (isZhuanyeModify) {
				tv_edit_custom_type_zhuanye.setText("请设置专业类型");
				tv_edit_custom_type_zhuanye.setTextColor(getResources().getColor(R.color.gray));
			}
			isZhuanYe = false;
		}
	}

}
