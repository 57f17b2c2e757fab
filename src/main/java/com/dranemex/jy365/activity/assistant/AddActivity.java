/*
 * Provides one screen with two modes, chosen in onCreate by the "title" intent extra: "月度中标企业"
 * shows a subscription form, and any other title shows a paged search list. In search mode, a
 * search, refresh or scroll builds a signed request through getNewAdd, and onNetWorkResponse
 * appends each returned page to list, which backs the adapter. Tapping a row sends an add request
 * for that item. In form mode, the industry and major pickers are separate activities whose picks
 * are read back from SharedPreferences in onRestart, and submit sends the form. Every request
 * comes back through onNetWorkResponse, keyed by its task id, and a "200" status on an add or
 * submit closes the screen.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.CustomHangYeTypeActivity;
import com.dranemex.jy365.activity.CustomZhuanYeTypeActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.adapter.ZblbAdapter;
import com.dranemex.jy365.bean.AddNewBean;
import com.dranemex.jy365.bean.AddResultBean;
import com.dranemex.jy365.bean.EditYdzbyeBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.utils.TimeUtils;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.TimePopupWindow;
import com.dranemex.jy365.view.TimePopupWindow.OnTimeSelectListener;
import com.dranemex.jy365.view.TimePopupWindow.Type;
import com.dranemex.jy365.view.XListView;
import com.dranemex.jy365.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *添加新增
 *
 */

public class AddActivity extends Activity implements OnClickListener,INetWorkCallBack, IXListViewListener{
	private String title;//标题
	private ImageButton back,add;//后退,添加
	private TextView title_text;//标题栏
	/**
	 * Holds every row shown so far across pages and is the same list instance handed to
	 * ZblbAdapter, so it is changed in place and then followed by notifyDataSetChanged.
	 */
	private List<AddNewBean.Data> list = new ArrayList<AddNewBean.Data>();//用于存储后台返回的数据
	/**
	 * Holds only the most recent page; onLoadMore uses its size to decide whether another page can
	 * exist.
	 */
	List<AddNewBean.Data> list_temp = new ArrayList<AddNewBean.Data>();//数据缓存值
	private Button sousuo,submit;//搜索，提交
	private ClearEditText activity_search_input;//搜索框
	private ZblbAdapter adapter;
	private XListView listView;
	/**
	 * Starts at 1 and is reset to 1 on every new search, refresh or cleared input; only onLoadMore
	 * increments it.
	 */
	private int pageNo=1;//页码
	private LoginBean loginBean;//登陆返回参数
	private String authcode;//登录凭证

	//月度中标企业订阅
	private EditText dyWord,keyWord;//订阅词，关键词
	private TextView tv_month,tv_business,tv_major;//月份，行业类型，专业类型
	private RelativeLayout  rl_month,rl_business,rl_major;//月份，行业，专业
	private String hangYeName;//行业名称
	/**
	 * Starts as "" rather than null because the major picker is only opened when this is not "",
	 * which forces an industry to be chosen first.
	 */
	private String hangYeGuid="";//行业类型
	private String zhuanYeName;//专业名称
	/**
	 * Stays null until onRestart reads a picked major or the edit response (3043) fills it, and it
	 * is sent as it stands on submit.
	 */
	private String zhuanYeGuid;//专业类型
	/**
	 * Set only in onRestart: true when a picker left at least one stored entry, which lets submit
	 * accept the field even if its text is empty.
	 */
	private boolean isHangYe,isZhuanYe;//行业专业判断
	/**
	 * Read from the intent only in form mode; "编辑" means an existing subscription is being edited,
	 * and any other value means a new one is being added.
	 */
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");//获取标题
		// Reads the login result saved under "LoginInfo"; every request below sends its authcode
		// alongside the signature.
		loginBean = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");//获取登录凭证
		authcode = loginBean.authInfo.authcode;
		// The title decides the layout, so only one group of view fields is set: form mode leaves
		// the search fields null, and search mode leaves the form fields null.
		if(title.equals("月度中标企业")){//如果是月度中标，则显示订阅界面
			setContentView(R.layout.add_dy);
			title_text = (TextView) findViewById(R.id.tv_titlebar);// 标题
			back = (ImageButton) findViewById(R.id.ib_finish);
			back.setOnClickListener(this);
			add= (ImageButton) findViewById(R.id.add);
			add.setVisibility(View.INVISIBLE);
			initTjdy();
		}else{
			setContentView(R.layout.activity_add_detail);
			title_text = (TextView) findViewById(R.id.tv_titlebar);// 标题
			if(title.equals("项目跟踪")){
				title_text.setText("新增"+title);
			}else{
				// Every search title except "项目跟踪" gets "专" inserted after "新增" in the heading.
				title_text.setText("新增专"+title);
			}
			back = (ImageButton) findViewById(R.id.ib_finish);
			back.setOnClickListener(this);
			add = (ImageButton) findViewById(R.id.add);
			add.setVisibility(View.INVISIBLE);
			sousuo = (Button) findViewById(R.id.add_detail_search_button);//搜索按钮
			sousuo.setOnClickListener(this);
			activity_search_input = (ClearEditText) findViewById(R.id.add_detail_et_input);//搜索框
			// Clearing the input empties the result list, so stale results from an earlier keyword
			// are never left on screen.
			activity_search_input.addTextChangedListener(new EditTextChangedListener());// 搜索框清空时清空列表
			initSearchList();
		}
	}

	/**
	 * 添加/编辑订阅界面
	 */
	private void initTjdy() {
		dyWord = (EditText) findViewById(R.id.add_dy_et_dy_word);//订阅词
		keyWord = (EditText) findViewById(R.id.add_dy_et_keyword);//关键词
		tv_month = (TextView) findViewById(R.id.add_dy_tv_month);//月份
		tv_business = (TextView) findViewById(R.id.add_dy_tv_business);//行业
		tv_major = (TextView) findViewById(R.id.add_dy_tv_major);//专业
		rl_month = (RelativeLayout)findViewById(R.id.add_dy_relativelayout_month);//月份
		rl_business = (RelativeLayout)findViewById(R.id.add_dy_relativelayout_business);//行业
		rl_major = (RelativeLayout)findViewById(R.id.add_dy_relativelayout_major);//专业
		submit = (Button) findViewById(R.id.add_dy_submit_button);//提交
		rl_month.setOnClickListener(this);
		rl_business.setOnClickListener(this);
		rl_major.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Both picker keys are reset to empty lists on entry, so picks left over from an earlier
		// visit are not read back by onRestart.
		List<HashMap<String, String>> hashMaps_null = new ArrayList<HashMap<String,String>>();
		SharedPreferencesUtils.saveObject(AddActivity.this, "CustomHangYe", hashMaps_null);
		SharedPreferencesUtils.saveObject(AddActivity.this, "CustomZhuanYe", hashMaps_null);

		tag = getIntent().getStringExtra("tag");
		// In edit mode the stored subscription is fetched by guid (task 3043), and its response
		// fills the form fields and both guids.
		if("编辑".equals(tag)){//订阅词编辑
			title_text.setText("编辑订阅");			

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("guid", getIntent().getStringExtra("guid"));
			// The signature is an MD5 of the sorted map contents plus a fixed suffix, and it is
			// computed before authcode is added, so authcode is not part of the signed text.
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3043,map,1);
		}else{
			title_text.setText("添加订阅");
		}
	}

	/**
	 * 添加界面
	 */
	private void initSearchList() {
		listView = (XListView) findViewById(R.id.add_detail_listView1);
		// Both pull gestures are enabled, and they call onRefresh and onLoadMore through the
		// listener set below.
		listView.setPullLoadEnable(true);//是否可以上拉加载
		listView.setPullRefreshEnable(true);//是否可以下拉刷新
		listView.setXListViewListener(this);
		listView.setDividerHeight(1);
		adapter = new ZblbAdapter(AddActivity.this,list);
		adapter.setTag(title);
		listView.setAdapter(adapter);
		if("项目跟踪".equals(title))
			activity_search_input.setHint("请输入项目名称或关键字");
		else if("盯对手".equals(title))
			activity_search_input.setHint("请输入竞争对手名称");
		else if("盯业主".equals(title))
			activity_search_input.setHint("请输入业主名称关键字");
		else if("盯代理".equals(title))
			activity_search_input.setHint("请输入代理名称关键字");
		// Each title maps to its own add request: 3032 for "项目跟踪" keyed by guid, 3071 for "盯对手"
		// keyed by danWeiName, and 3052 for the other two keyed by qyName.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				if("项目跟踪".equals(title)){
					// List positions are one ahead of list indexes here, so the row at pos 1 reads
					// list.get(0).
					map.put("xmGuid",list.get(pos-1).guid);
					map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
					map.put("authcode", authcode);
					new NetWorkTask(AddActivity.this, null).execute(3032,map,1);
				}else if("盯对手".equals(title)){
					map.put("qiYeMingCheng", list.get(pos-1).danWeiName);
					map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
					map.put("authcode", authcode);
					new NetWorkTask(AddActivity.this, null).execute(3071,map,1);
				}else{
					map.put("qyName", list.get(pos-1).qyName);
					// "盯业主" and "盯代理" share task 3052 and differ only in flag: "0" for the first
					// and "1" for the second.
					if("盯业主".equals(title))
						map.put("flag", "0");
					else
						map.put("flag", "1");
					map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
					map.put("authcode", authcode);
					new NetWorkTask(AddActivity.this, null).execute(3052,map,1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			this.finish();
			// The slide-right transition is applied right after finish, which is when
			// overridePendingTransition takes effect.
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.add_detail_search_button:
			// A new search discards all earlier pages before checking the input, so an empty
			// keyword still clears the list and only shows the hint toast.
			pageNo=1;
			list.clear();
			adapter.notifyDataSetChanged();
			if("".equals(activity_search_input.getText().toString().trim())){
				if("项目跟踪".equals(title))
					Toast.makeText(AddActivity.this, "请输入项目名称或关键字", Toast.LENGTH_SHORT).show();
				else if("盯对手".equals(title))
					Toast.makeText(AddActivity.this, "请输入竞争对手名称", Toast.LENGTH_SHORT).show();
				else if("盯业主".equals(title))
					Toast.makeText(AddActivity.this, "请输入业主名称关键字", Toast.LENGTH_SHORT).show();
				else if("盯代理".equals(title))
					Toast.makeText(AddActivity.this, "请输入代理名称关键字", Toast.LENGTH_SHORT).show();
			}else{
				getNewAdd(pageNo);
			}
			break;
		case R.id.add_dy_relativelayout_month:
			TimePopupWindow mpWindow = new TimePopupWindow(this, Type.YEAR_MONTH);
			mpWindow.setOnTimeSelectListener(new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// The date is formatted as "yyyy年MM月", which is the shape the submit handler
					// later slices by character position.
					String time = new SimpleDateFormat("yyyy年MM月").format(date);
					tv_month.setText(time);
				}
			});
			mpWindow.showAtLocation(tv_month, Gravity.BOTTOM, 0, 0, new Date());//时间滚动对话框
			break;
		case R.id.add_dy_relativelayout_business:
			startActivity(new Intent(AddActivity.this,CustomHangYeTypeActivity.class));//跳转到自定义行业对话框
			break;
		case R.id.add_dy_relativelayout_major:
			// A major can only be chosen within an industry, so the major picker receives the
			// chosen industry guid.
			if(!"".equals(hangYeGuid)){//判断是否已选择行业
				Intent intent = new Intent(AddActivity.this,CustomZhuanYeTypeActivity.class);//跳转到自定义专业对话框
				intent.putExtra("Guid", hangYeGuid);
				startActivity(intent);
			}else{
				Toast.makeText(AddActivity.this, "请先选择行业类型", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.add_dy_submit_button:
			final String dyWordStr = dyWord.getText().toString().trim();
			String month = tv_month.getText().toString().trim();
			final String keyWordStr = keyWord.getText().toString().trim();
			// Checks run in order, and only the first failing field shows a toast; nothing is sent
			// until every check passes.
			if(TextUtils.isEmpty(dyWordStr))
				Toast.makeText(this, "请输入订阅词", Toast.LENGTH_SHORT).show();
			else if(TextUtils.isEmpty(month))
				Toast.makeText(this, "请选择月份", Toast.LENGTH_SHORT).show();
			else if(!isHangYe&&TextUtils.isEmpty(tv_business.getText().toString()))
				Toast.makeText(this, "请设置行业类型", Toast.LENGTH_SHORT).show();
			else if(!isZhuanYe&&TextUtils.isEmpty(tv_major.getText().toString()))
				Toast.makeText(this, "请设置专业类型", Toast.LENGTH_SHORT).show();
			else if(TextUtils.isEmpty(keyWordStr))
				Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
			else{
				//"yyyy年MM月" 转为 "yyyyMM"
				String resultTime = month.substring(0,4)+month.substring(5,month.length()-1);
				HashMap<String, String> params = new HashMap<String, String>();
				// An empty guid asks for a new subscription, while the intent's guid updates the
				// one being edited.
				if("编辑".equals(tag)){
					params.put("guid", getIntent().getStringExtra("guid"));
				}else{
					params.put("guid", "");
				}
				params.put("mingCheng", dyWordStr);
				// The month is sent as the value TimeUtils.str2time returns for the "yyyyMM" text,
				// turned into a string.
				params.put("yueFen", TimeUtils.str2time(resultTime)+"");
				params.put("hangYeGuid", hangYeGuid);
				params.put("zhuanYeGuid", zhuanYeGuid);
				params.put("keywors", keyWordStr);
				params.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(params) + "YOUR_SIGN_KEY"));
				params.put("authcode", authcode);
				new NetWorkTask(AddActivity.this, null).execute(3041,params,1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 *搜索列表数据
	 */
	private void getNewAdd(int myPageNo) {
		// Each page asks for 20 rows; onLoadMore treats a page of exactly 20 as a sign that more
		// may follow.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", myPageNo+"");
		map.put("pageSize","20");
		// "盯对手" sends its keyword as danWeiMingCheng to task 3073, while the other titles send it
		// as nameKey to 3031, 3051 or 3061.
		if("盯对手".equals(title)){
			map.put("danWeiMingCheng", activity_search_input.getText().toString());
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3073,map,1);
		}else{
			map.put("nameKey",activity_search_input.getText().toString());
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
			map.put("authcode", authcode);
			// A title that matches none of these branches builds the map but sends no request.
			if("项目跟踪".equals(title))
				new NetWorkTask(this, null).execute(3031,map,1);
			else if("盯业主".equals(title))
				new NetWorkTask(this, null).execute(3051,map,1);
			else if("盯代理".equals(title))
				new NetWorkTask(this, null).execute(3061,map,1);
		}	
	}

	@Override
	public void onNetWorkResponse(int taskId, Object result) {
		// The task id given to NetWorkTask.execute comes back here and selects how the JSON result
		// is parsed.
		switch (taskId) {
		case 3043:
			// A parse failure or a missing field is caught and only printed, so the screen stays
			// as it was.
			try {
				String json = result.toString();
				Gson gson = new Gson();
				EditYdzbyeBean bean = new EditYdzbyeBean();
				bean = gson.fromJson(json, EditYdzbyeBean.class);
				if ("200".equals(bean.status)) {
					dyWord.setText(bean.data.mingCheng);
					String yuefen = TimeUtils.long2monthStr(bean.data.yueFen);
					tv_month.setText(yuefen);
					tv_business.setText(bean.data.hangYeName);
					tv_major.setText(bean.data.zhuanYeName);
					keyWord.setText(bean.data.keywors);
					hangYeGuid = bean.data.hangYeGuid;
					zhuanYeGuid = bean.data.zhuanYeGuid;
					// Puts the cursor after the loaded subscription word rather than at its start.
					dyWord.setSelection(dyWord.getText().toString().length());
				} else {
					Toast.makeText(AddActivity.this, bean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3031:
		case 3051:
		case 3061:
		case 3073:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				AddNewBean addNewBean = new AddNewBean();
				addNewBean = gson.fromJson(json,AddNewBean.class);
				// Each successful page is appended to rows already shown, so paging grows the
				// list; list_temp keeps just this page for the size check in onLoadMore.
				if("200".equals(addNewBean.status)){
					list_temp.clear();
					list_temp.addAll(addNewBean.data);
					list.addAll(list_temp);
					adapter.notifyDataSetChanged();
				}else if("-1".equals(addNewBean.status)){
					Toast.makeText(AddActivity.this, addNewBean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3032:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				AddResultBean resultBean = new AddResultBean();
				resultBean = gson.fromJson(json, AddResultBean.class);

				// The four add and submit tasks (3032, 3071, 3052, 3041) share one pattern: "200"
				// shows the message and closes the screen; otherwise a null vipStatus shows a
				// one-button dialog, and a non-null one shows a two-button dialog.
				if ("200".equals(resultBean.status)) {
					Toast.makeText(AddActivity.this, resultBean.message,Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					if(resultBean.vipStatus==null){
						DialogUtil.showForOneButton(this, "提示", resultBean.message, "确定");
					}else{
						DialogUtil.showForTwoButton(this, resultBean.message, "取消", "立即续费", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The second dialog button opens LjhyActivity and then dismisses
                                // the dialog by its stored id.
                                ActivityTools.goNextActivity(AddActivity.this, LjhyActivity.class);
                                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                            }
                        });
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3071:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				AddResultBean resultBean = new AddResultBean();
				resultBean = gson.fromJson(json, AddResultBean.class);

				if ("200".equals(resultBean.status)) {
					Toast.makeText(AddActivity.this, resultBean.message,Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					if(resultBean.vipStatus==null){
						DialogUtil.showForOneButton(this, "提示", resultBean.message, "确定");
					}else{
						DialogUtil.showForTwoButton(this, resultBean.message, "取消", "立即续费", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ActivityTools.goNextActivity(AddActivity.this, LjhyActivity.class);
								DialogUtil.dismissDialog(DialogUtil.twoButtonId);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3052:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				AddResultBean resultBean = new AddResultBean();
				resultBean = gson.fromJson(json, AddResultBean.class);

				if ("200".equals(resultBean.status)) {
					Toast.makeText(AddActivity.this, resultBean.message,Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					if(resultBean.vipStatus==null){
						DialogUtil.showForOneButton(this, "提示", resultBean.message, "确定");
					}else{
						DialogUtil.showForTwoButton(this, resultBean.message, "取消", "立即续费", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ActivityTools.goNextActivity(AddActivity.this, LjhyActivity.class);
								DialogUtil.dismissDialog(DialogUtil.twoButtonId);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3041:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				AddResultBean resultBean = new AddResultBean();
				resultBean = gson.fromJson(json, AddResultBean.class);
				if ("200".equals(resultBean.status)) {
					Toast.makeText(AddActivity.this, resultBean.message,Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					if(resultBean.vipStatus==null){
						DialogUtil.showForOneButton(this, "提示", resultBean.message, "确定");
					}else{
						DialogUtil.showForTwoButton(this, resultBean.message, "取消", "立即续费", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ActivityTools.goNextActivity(AddActivity.this, LjhyActivity.class);
								DialogUtil.dismissDialog(DialogUtil.twoButtonId);
							}
						});
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart also runs in search mode, where the form views were never looked up, so it
		// returns early there.
		if(tv_business==null){//搜索界面没有订阅相关控件
			return;
		}
		List<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String,String>>();
		// Only the first stored map is used, with its "HangYeName" and "Guid" entries.
		hashMaps = (List<HashMap<String, String>>) SharedPreferencesUtils.getObject(this, "CustomHangYe");
		if(hashMaps.size()!=0){//已选择行业类型
			hangYeName = hashMaps.get(0).get("HangYeName");
			hangYeGuid = hashMaps.get(0).get("Guid");
			// When the newly picked industry differs from the one shown, the stored major is
			// cleared, so the read below finds it empty and a major from the old industry is not
			// kept.
			if(!hangYeName.equals(tv_business.getText().toString())){//如果行业名称和存储的行业名称不同，则清空专业
				List<HashMap<String, String>> hashMaps_null = new ArrayList<HashMap<String,String>>();
				SharedPreferencesUtils.saveObject(AddActivity.this, "CustomZhuanYe", hashMaps_null);
			}
			tv_business.setText(hangYeName);
			isHangYe = true;
		}else{
			// In edit mode, text loaded from the server is kept when nothing was picked, so an
			// untouched field is not blanked.
			if(!"编辑".equals(tag))
				tv_business.setText("");
			isHangYe = false;
		}
		hashMaps = new ArrayList<HashMap<String,String>>();
		hashMaps = (List<HashMap<String, String>>) SharedPreferencesUtils.getObject(this, "CustomZhuanYe");
		if(hashMaps.size()!=0){
			zhuanYeName = hashMaps.get(0).get("ZhuanYeName");
			zhuanYeGuid = hashMaps.get(0).get("Guid");
			tv_major.setText(zhuanYeName);
			isZhuanYe = true;
		}else{
			// In edit mode the major text is cleared only if an industry was just picked, which
			// covers the case where the industry change above reset the stored major.
			if(!"编辑".equals(tag)||isHangYe)
				tv_major.setText("");
			isZhuanYe = false;
		}
	}
	/*** 编辑框内容改变监听 */
	class EditTextChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = activity_search_input.getSelectionStart();
			editEnd = activity_search_input.getSelectionEnd();
			// Only a fully empty input resets the list; editing down to a shorter keyword keeps
			// the current rows until the next search.
			if(s.length()==0){
				pageNo=1;
				list.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 *刷新加载
	 */
	@Override
	public void onRefresh() {
		// Performs the same reset-and-search as the search button, so a pull-down always restarts
		// from page 1.
		pageNo=1;
		list.clear();
		adapter.notifyDataSetChanged();
		if("".equals(activity_search_input.getText().toString().trim())){
			if("项目跟踪".equals(title))
				Toast.makeText(AddActivity.this, "请输入项目名称或关键字", Toast.LENGTH_SHORT).show();
			else if("盯对手".equals(title))
				Toast.makeText(AddActivity.this, "请输入竞争对手名称", Toast.LENGTH_SHORT).show();
			else if("盯业主".equals(title))
				Toast.makeText(AddActivity.this, "请输入业主名称关键字", Toast.LENGTH_SHORT).show();
			else if("盯代理".equals(title))
				Toast.makeText(AddActivity.this, "请输入代理名称关键字", Toast.LENGTH_SHORT).show();
		}else{
			getNewAdd(pageNo);
		}
		// Stops the refresh indicator right after the request is issued, without waiting for the
		// response.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		if(!"".equals(activity_search_input.getText().toString().trim())){
			// With a page size of 20, a last page of 20 rows requests page pageNo+1, while a page
			// of 13 rows shows "已加载全部" instead; an empty keyword does neither.
			if(list_temp.size()==20){
				pageNo++;
				getNewAdd(pageNo);
			}else{
				Toast.makeText(this, "已加载全部", Toast.LENGTH_SHORT).show();
			}
		}
		// Stops the load-more indicator on every call, whether or not a request was sent.
		listView.stopLoadMore();		
	}
}
