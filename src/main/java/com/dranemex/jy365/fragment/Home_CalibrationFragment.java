/*
 * Lists announcements of type "13" in a pull-to-refresh list that loads one page at a time, always
 * through request 1008. onActivityCreated fetches page 1 with NetWorkTask and gets the result back
 * in onNetWorkResponse. Pull-down and pull-up each start a thread that signs the filters, calls
 * the connector and sends a message to handler. Only the handler replaces or extends list. Both
 * paths read and change the shared pageNo field.
 */
package com.dranemex.jy365.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.adapter.HomeListViewAdapter;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home_CalibrationFragment extends Fragment implements INetWorkCallBack, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Activity activity;
	private Context context;

	private XListView lvBody;
	private HomeListViewAdapter lvAdapter;
	private NetWorkConnector connector;
	/**
	 * This is the same object passed to HomeListViewAdapter, so all updates mutate it and never
	 * swap in a new list.
	 */
	private List<HomeAllBean.Data> list = new ArrayList<HomeAllBean.Data>();
	private int pageNo = 1;
	private String pageSize;
	private String ggProvince;
	private String ggCity;
	private String guanJianZi;
	private String days;
	/**
	 * Sent as ggType on every request, which is the only parameter that tells this list apart from
	 * the other home lists.
	 */
	private final String TYPE = "13";// 公告类型-定标
	private MyApplication application;
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_calibration, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context = activity;
		connector = NetWorkConnector.getNetWorkConnector();
		// Found through the activity, since the fragment's layout is already in the activity's
		// hierarchy by the time onActivityCreated runs.
		lvBody = (XListView) activity.findViewById(R.id.fragment_home_calibration_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);
		application = (MyApplication) activity.getApplication();
		
		// An empty keyword and an empty days value are sent as-is, which leaves the search and
		// time filters unset.
		pageNo = 1;
		ggProvince = SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		guanJianZi = "";//搜索关键字
		days = "";//时间筛选
		pageSize = "15";//分页 每页数量
		getGongGao(pageNo+"", pageSize, TYPE, ggProvince, ggCity, guanJianZi, days);
	}
	
	/** 获取公告列表*/
	private void getGongGao(String pageNo, String pageSize, String ggType, String ggProvince, String ggCity, String guanJianZi, String days){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);
		// The map is signed with all seven parameters first. signstr is put in afterwards, so the
		// hash does not cover it.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		// The result comes back through onNetWorkResponse under id 1008.
		new NetWorkTask(this, null).execute(1008, map, 1);
	}
	
	/** 下拉刷新*/
	private final int REFRESH = 0;
	 /** 加载更多*/
	private final int LOAD = 1;
	 /** 停止刷新*/
	private final int STOP_REFRESH = 2;
	 /** 停止加载更多*/
	private final int STOP_LOADMORE = 3;
	@Override
	public void onRefresh() {
		 new Thread(new Runnable() {
			 @Override
			 public void run() {
				 // Refresh always starts again from page 1, whatever page load-more has reached.
				 pageNo = 1;
				 HashMap<String, String> map = new HashMap<String, String>();
				 map.put("pageNo", pageNo+"");
				 map.put("pageSize", pageSize);
				 map.put("ggType", TYPE);
				 map.put("ggProvince", ggProvince);
				 map.put("ggCity", ggCity);
				 map.put("guanJianZi", guanJianZi);
				 map.put("days", days);
				 String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
				 String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				 map.put("signstr", encoderPwdByMd5);
				 Object response = connector.sendRequest(1008, 1, UrlStrings.getUrl(1008), map);
				 // When nothing comes back, only the refresh indicator is stopped and the list
				 // stays as it is.
				 if (response == null) {
					 Message msg_stop_refresh = Message.obtain();
					 msg_stop_refresh.what = STOP_REFRESH;
					 handler.sendMessage(msg_stop_refresh);
				} else {
					 HomeAllBean bean = new HomeAllBean();
					 Gson gson = new Gson();
					 try {
						 bean = gson.fromJson(response.toString(), HomeAllBean.class);
					 } catch (Exception e) {
					 }
					 Message msg = Message.obtain();
					 // 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					 msg.what = "200".equals(bean.status) && bean.data != null ? REFRESH : STOP_REFRESH;
					 msg.obj = bean.data;
					 handler.sendMessage(msg);
				}
			}
		 }).start();
	}
	
	/**
	 * This handler runs on the thread whose looper it was given when the fragment was created.
	 * Workers reach it only through sendMessage.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<HomeAllBean.Data> beanList = new ArrayList<HomeAllBean.Data>();
			beanList = (List<HomeAllBean.Data>) msg.obj;
			switch (msg.what) {
			// Refresh throws away every loaded page and keeps only the new first page.
			case REFRESH:
				list.clear();
				list.addAll(beanList);
				lvBody.stopRefresh();
				break;
			// A loaded page is added after the rows already shown.
			case LOAD:
				list.addAll(beanList);
				lvBody.stopLoadMore();
				break;
			case STOP_LOADMORE:
				// 这一页没有取到,下次加载更多再取同一页
				pageNo--;
				lvBody.stopLoadMore();
				break;
			case STOP_REFRESH:
				lvBody.stopRefresh();
				break;
			
			}
			lvAdapter.notifyDataSetChanged();
		};
	};
	

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			 @Override
			 public void run() {
				 // The page number goes up before the request is sent. For example, page 3 is
				 // requested after 2, and a failure sends STOP_LOADMORE, which sets it back to 2.
				 pageNo += 1;
				 HashMap<String, String> map = new HashMap<String, String>();
				 map.put("pageNo", pageNo+"");
				 map.put("pageSize", pageSize);
				 map.put("ggType", TYPE);
				 map.put("ggProvince", ggProvince);
				 map.put("ggCity", ggCity);
				 map.put("guanJianZi", guanJianZi);
				 map.put("days", days);
				 String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
				 String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				 map.put("signstr", encoderPwdByMd5);
				 Object response = connector.sendRequest(1008, 1, UrlStrings.getUrl(1008), map);
				 if (response == null) {
					 Message msg_stop_loadmore = Message.obtain();
					 msg_stop_loadmore.what = STOP_LOADMORE;
					 handler.sendMessage(msg_stop_loadmore);
				} else {
					 HomeAllBean bean = new HomeAllBean();
					 Gson gson = new Gson();
					 try {
						 bean = gson.fromJson(response.toString(), HomeAllBean.class);
					 } catch (Exception e) {
					 }
					 Message msg = Message.obtain();
					 msg.what = "200".equals(bean.status) && bean.data != null ? LOAD : STOP_LOADMORE;
					 msg.obj = bean.data;
					 handler.sendMessage(msg);
				}
			}
		 }).start();
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:
			// A null response, unreadable JSON or a bad status all end here without changing list.
			try {
				String json = response.toString();
				 HomeAllBean bean = new HomeAllBean();
				 Gson gson = new Gson();
				 bean = gson.fromJson(json, HomeAllBean.class);
				 String status = bean.status;
				 if ("200".equals(status) && bean.data != null) {
					 // A good first page replaces whatever the list held.
					 list.clear();
					 list.addAll(bean.data);
					 System.out.println("测试 集合  定标  "+list.size());
					 lvAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			break;
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A missing login flag counts as logged out, so the user goes to the login screen instead
		// of the detail screen.
		if (SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false)) {
			// The guid of the tapped row is passed to GongGaoXQActivity under the key "GUID".
			String guid = list.get(position).guid;
			Intent intent=new Intent(getActivity(),GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			
		}
		
	}
	
}
