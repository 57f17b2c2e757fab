/*
 * Runs a notice search screen: the keyword box, the area, type and time pickers, and pull gestures
 * on the list all send the same signed request 1008 with the current filters, and the rows that
 * come back fill one shared list. Searches started from the UI go through getGongGao, which shows
 * a load dialog; onNetWorkResponse handles the reply and replaces the list. Pull-to-refresh and
 * load-more build the request on a worker thread and hand the rows to the handler, which changes
 * the list on the main thread. isFirst keeps the pull gestures idle until a first search has run.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.HomeListViewAdapter;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.TopAreaPopWindow;
import com.dranemex.jy365.view.TopTimePopWindow;
import com.dranemex.jy365.view.TopTypePopWindow;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSearchActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack, XListView.IXListViewListener {
	private LinearLayout llBack, llType, llTime;
	private Button activity_search_send;
	private NetWorkConnector connector;
	private XListView lvBody;
	private HomeListViewAdapter lvAdapter;
	private ClearEditText activity_home_search_et;
	/**
	 * The adapter is built on this list, so it is only cleared and refilled in place, and
	 * notifyDataSetChanged follows each change.
	 */
	private List<HomeAllBean.Data> list = new ArrayList<HomeAllBean.Data>();
	/**
	 * 1-based page last requested: new searches and refresh set it to 1, load more raises it, and
	 * a failed load more lowers it again.
	 */
	private int pageNo = 1;
	/**
	 * type, time, ggProvince and ggCity are sent as ggType, days, ggProvince and ggCity; onCreate
	 * sets them to empty strings.
	 */
	public String type = "";
	private String guanJianZi;
	public String time = "";
	// 获得区域
	private LinearLayout ll_area;
	public String ggProvince;
	public   String ggCity;
	private TextView tv_home_search_area;
	private TextView tv_home_search_type;
	private TextView tv_home_search_time;
	private String pageSize;
	private TopAreaPopWindow mPopArea;
	private TopTypePopWindow mPopType;
	private TopTimePopWindow mPopTime;
	/**
	 * Values for Message.what, chosen by the worker threads and handled in handler.handleMessage.
	 */
	private final int REFRESH = 0;
	private final int LOAD = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;
	/**
	 * Stays true until getGongGao runs once; while true, onRefresh and onLoadMore only stop the
	 * list indicator.
	 */
	private boolean isFirst=true;
    public String provinceId="";
    public String cityId="";
    public String province="";
    public String city="";
    /**
     * These flags are read in afterTextChanged but never assigned in this class.
     */
    public boolean isArea=false;
    public String typeName="";
    public boolean isType=false;
    public String timeName="";
    public boolean isTime=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		connector = NetWorkConnector.getNetWorkConnector();
		ll_area = (LinearLayout) findViewById(R.id.activity_home_search_ll_area);
		lvBody = (XListView) findViewById(R.id.activity_home_search_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
		lvAdapter = new HomeListViewAdapter(HomeSearchActivity.this, list);
		lvBody.setAdapter(lvAdapter);
		llBack = (LinearLayout) findViewById(R.id.activity_home_search_ll_back);
		llType = (LinearLayout) findViewById(R.id.activity_home_search_ll_type);
		llTime = (LinearLayout) findViewById(R.id.activity_home_search_ll_time);
		activity_search_send = (Button) findViewById(R.id.activity_search_send);
		activity_search_send.setOnClickListener(this);
		llBack.setOnClickListener(this);
		llType.setOnClickListener(this);
		llTime.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		activity_home_search_et = (ClearEditText) findViewById(R.id.activity_home_search_et);
		activity_home_search_et.addTextChangedListener(new  EditChangedListener());
		tv_home_search_area = (TextView) findViewById(R.id.tv_home_search_area);
		tv_home_search_type = (TextView) findViewById(R.id.tv_home_search_type);
		tv_home_search_time = (TextView) findViewById(R.id.tv_home_search_time);
		type = "";
		guanJianZi = "";
		time = "";
		pageNo = 1;
		ggProvince = "";
		ggCity = "";
		// Kept as a String because every request value is a String; each page asks for 15 rows.
		pageSize = "15";
	}
	/**
	 * Only afterTextChanged does work, and only when the box has just been emptied.
	 */
	class EditChangedListener  implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
		}

		public void afterTextChanged(Editable s) {

			editStart = activity_home_search_et.getSelectionStart();
			editEnd = activity_home_search_et.getSelectionEnd();
			if (s.length() == 0) {
				guanJianZi = "";
				pageNo = 1;
				// Both fetching branches make the same call, so any chosen filter reloads page 1
				// with an empty keyword. With no filter chosen, the screen goes back to its first
				// state.
				if (isArea&&isTime&&isType) {
					getGongGao(pageNo + "", pageSize, type, ggProvince,
							ggCity, guanJianZi, time);
				}else if (!isArea&&!isTime&&!isType) {
					isFirst=true;
					list.clear();
					if (lvAdapter!=null) {
						lvAdapter.notifyDataSetChanged();
					}
					
				}else {
					getGongGao(pageNo + "", pageSize, type, ggProvince,
							ggCity, guanJianZi, time);
				}

			}
		}
	}

	/**
	 * Each argument is sent under its own key, and pageNo comes in as text, e.g. "1". Clearing
	 * isFirst here turns on the pull gestures.
	 */
	private void getGongGao(String pageNo, String pageSize, String ggType,
			String ggProvince, String ggCity, String guanJianZi, String days) {
		isFirst=false;
		DialogUtil.showLoadDialog(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);
		
		// The signature is built from the map before signstr is added, so it covers only the seven
		// request values. Adding signstr first would change the signed text.
		String sign = new StringBuilder().append(SortKeyUtils.getSign(map))
				.append("YOUR_SIGN_KEY").toString();
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		// onNetWorkResponse handles request id 1008, where the dialog shown above is dismissed.
		new NetWorkTask(HomeSearchActivity.this, null).execute(1008, map, 1);
	}

	/**
	 * Only request 1008 is handled, and every reply dismisses the load dialog. Status "200" with
	 * data replaces the whole list; any other reply, no response or one that cannot be parsed leaves
	 * the list as it was and says so in a toast.
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:
			DialogUtil.dismissLoadDialog();
			try {
				String json = response.toString();
				HomeAllBean bean = new HomeAllBean();
				Gson gson = new Gson();
				bean = gson.fromJson(json, HomeAllBean.class);
				// A parsed reply with status "200" but null data goes to the else branch and shows
				// bean.message.
				if ("200".equals(bean.status) && bean.data != null) {
					list.clear();
					list.addAll(bean.data);
					if (list.size() == 0) {
						Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
					}
					lvAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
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
		case R.id.activity_home_search_ll_back:
			finish();
			break;
		case R.id.activity_search_send:
			// The keyword is read only when the button is pressed, so typing alone starts no
			// search.
			guanJianZi = activity_home_search_et.getText().toString();
			if (!TextUtils.isEmpty(guanJianZi)) {
				pageNo = 1;
				getGongGao(pageNo + "", pageSize, type, ggProvince,
						ggCity, guanJianZi, time);
			} else {
				DialogUtil.showForOneButton(HomeSearchActivity.this, "提示",
						"请输入项目名称或关键字", "确定");
			}
			break;
		case R.id.activity_home_search_ll_area:
			// A new popup is built on each tap, and only this one is made touchable outside.
			mPopArea = new TopAreaPopWindow(HomeSearchActivity.this);
			mPopArea.showAsDropDown(ll_area);
			mPopArea.setOutsideTouchable(true);
			// Each popup's dismiss listener sets the window alpha back to 1f.
			mPopArea.setOnDismissListener(new PopupWindow.OnDismissListener() {  
		        // 在dismiss中恢复透明度  
		        public void onDismiss() {  
		            WindowManager.LayoutParams lp = getWindow().getAttributes();  
		            lp.alpha = 1f;  
		            getWindow().setAttributes(lp);  
		        }  
		    });
			break;
		case R.id.activity_home_search_ll_type:
			mPopType = new TopTypePopWindow(HomeSearchActivity.this);
			mPopType.showAsDropDown(llType);
			mPopType.setOnDismissListener(new PopupWindow.OnDismissListener() {  
		        // 在dismiss中恢复透明度  
		        public void onDismiss() {  
		            WindowManager.LayoutParams lp = getWindow().getAttributes();  
		            lp.alpha = 1f;  
		            getWindow().setAttributes(lp);  
		        }  
		    });
			break;
		case R.id.activity_home_search_ll_time:
			mPopTime = new TopTimePopWindow(HomeSearchActivity.this);
			mPopTime.showAsDropDown(llTime);
			mPopTime.setOnDismissListener(new PopupWindow.OnDismissListener() {  
		        // 在dismiss中恢复透明度  
		        public void onDismiss() {  
		            WindowManager.LayoutParams lp = getWindow().getAttributes();  
		            lp.alpha = 1f;  
		            getWindow().setAttributes(lp);  
		        }  
		    });
			break;
		default:
			break;
		}
	}

	/**
	 * The label shows city, while the request sends ggProvince and ggCity, so those fields must be
	 * set before this runs. Like getType and getTime, it restarts at page 1 with every current
	 * filter.
	 */
	public void getArea() {
		tv_home_search_area.setText(city);
		pageNo = 1;
		getGongGao(pageNo + "", pageSize, type, ggProvince, ggCity,
				guanJianZi, time);
	}

	public void getType() {
		tv_home_search_type.setText(typeName);
		pageNo = 1;
		getGongGao(pageNo + "", pageSize, type, ggProvince, ggCity,
				guanJianZi, time);
	}

	public void getTime() {
		tv_home_search_time.setText(timeName);
		pageNo = 1;
		getGongGao(pageNo + "", pageSize, type, ggProvince, ggCity,
				guanJianZi, time);
	}

	/**
	 * Created on the main thread, so handleMessage runs there. That lets the worker threads in
	 * onRefresh and onLoadMore change the list and the XListView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This local variable hides the field, so the field is reached through
			// HomeSearchActivity.this. For the STOP messages obj is not read and the list is not
			// touched.
			List<HomeAllBean.Data> list = new ArrayList<HomeAllBean.Data>();
			// For REFRESH and LOAD, obj holds bean.data, which the workers only choose these codes
			// for when it is not null.
			list = (List<HomeAllBean.Data>) msg.obj;
			switch (msg.what) {
			case REFRESH:
				HomeSearchActivity.this.list.clear();
				HomeSearchActivity.this.list.addAll(list);
				lvBody.stopRefresh();
				break;
			case LOAD:
				HomeSearchActivity.this.list.addAll(list);
				lvBody.stopLoadMore();
				break;
			case STOP_REFRESH:
				lvBody.stopRefresh();
				break;
			case STOP_LOADMORE:
				// 这一页没有取到,下次加载更多再取同一页
				pageNo--;
				lvBody.stopLoadMore();
				break;
			}
			// Runs for every message, including the STOP ones, where the list has not changed.
			lvAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs the request off the main thread and always goes back to page 1. A null, unreadable or
	 * refused response only stops the indicator, so the current rows stay on screen.
	 */
	@Override
	public void onRefresh() {
		if (!isFirst) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request uses the filters as they are when the thread runs, not when the
					// gesture started.
					pageNo = 1;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("pageNo", pageNo + "");
					map.put("pageSize", pageSize);
					map.put("ggType", type);
					map.put("ggProvince", ggProvince);
					map.put("ggCity", ggCity);
					map.put("guanJianZi", guanJianZi);
					map.put("days", time);

					String sign = new StringBuilder().append(SortKeyUtils.getSign(map))
							.append("YOUR_SIGN_KEY").toString();
					String encoderPwdByMd5 = MD5Utiles.MD5(sign);
					map.put("signstr", encoderPwdByMd5);
					Object response = connector.sendRequest(1008, 1,
							UrlStrings.getUrl(1008), map);
					Message msg;
					// A null response means no body came back; this stops the indicator without
					// touching the list or pageNo.
					if (response == null) {
						Message msg_stop_refresh = Message.obtain();
						msg_stop_refresh.what = STOP_REFRESH;
						handler.sendMessage(msg_stop_refresh);
					} else {
						HomeAllBean bean = new HomeAllBean();
						Gson gson = new Gson();
						try {
							bean = gson.fromJson(response.toString(),
									HomeAllBean.class);
						} catch (Exception e) {
						}
						msg = Message.obtain();
						// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
						msg.what = "200".equals(bean.status) && bean.data != null ? REFRESH : STOP_REFRESH;
						msg.obj = bean.data;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else {
			lvBody.stopRefresh();
		}
	

	}

	/**
	 * The page number is increased before the request. With 15 rows per page, page 2 brings rows
	 * 16 to 30, which are appended. A null, unreadable or refused response only stops the
	 * indicator, and the handler steps pageNo back.
	 */
	@Override
	public void onLoadMore() {
		if (!isFirst) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Raised on the worker thread before the map is built. If this page fails, the
					// STOP_LOADMORE branch in the handler lowers it, so the next pull asks for the
					// same page again.
					pageNo++;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("pageNo", pageNo + "");
					map.put("pageSize", pageSize);
					map.put("ggType", type);
					map.put("ggProvince", ggProvince);
					map.put("ggCity", ggCity);
					map.put("guanJianZi", guanJianZi);
					map.put("days", time);

					String sign = new StringBuilder().append(SortKeyUtils.getSign(map))
							.append("YOUR_SIGN_KEY").toString();
					String encoderPwdByMd5 = MD5Utiles.MD5(sign);
					map.put("signstr", encoderPwdByMd5);
					
					Object response = connector.sendRequest(1008, 1,
							UrlStrings.getUrl(1008), map);
					Message msg;
					if (response == null) {
						Message msg_stop_loadmore = Message.obtain();
						msg_stop_loadmore.what = STOP_LOADMORE;
						handler.sendMessage(msg_stop_loadmore);
					} else {
						HomeAllBean bean = new HomeAllBean();
						Gson gson = new Gson();
						try {
							bean = gson.fromJson(response.toString(),
									HomeAllBean.class);
						} catch (Exception e) {
						}
						msg = Message.obtain();
						// Same test as in onRefresh. An unparsed bean keeps the values set by its
						// constructor and fails the status check.
						msg.what = "200".equals(bean.status) && bean.data != null ? LOAD : STOP_LOADMORE;
						msg.obj = bean.data;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else {
			lvBody.stopLoadMore();
		}
	}

}
