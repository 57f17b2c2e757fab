/*
 * Shows a list of announcement records of ggType "12" for the saved province and city, with
 * pull-to-refresh and pull-to-load-more, and opens a record's detail screen when one is tapped.
 * onActivityCreated connects the XListView to an adapter built on the list field, then fetches
 * page 1 through NetWorkTask, whose reply arrives in onNetWorkResponse. Pull gestures call
 * onRefresh and onLoadMore, which send the same signed request on a new thread and post the result
 * to the handler. The handler is the only place those two paths change list. pageNo is state
 * shared by all of these: refresh sets it to 1, load-more raises it, and a failed load-more lowers
 * it again.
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
import android.widget.AdapterView.OnItemClickListener;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.adapter.HomeListViewAdapter;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.bean.HomeAllBean.Data;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.XListView;
import com.dranemex.jy365.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home_ControlledPriceFragment extends Fragment
		implements INetWorkCallBack,
		OnItemClickListener,
		IXListViewListener {
	/**
	 * Sent as the ggType parameter in every request this fragment makes.
	 */
	private final String TYPE = "12";
	private Context context;
	private Activity activity;
	private XListView lvBody;
	private HomeListViewAdapter lvAdapter;
	/**
	 * Changed only through clear and addAll and never reassigned, so the instance given to the
	 * adapter in onActivityCreated stays the current one.
	 */
	private List<Data> list = new ArrayList<Data>();
	private NetWorkConnector connector;
	/**
	 * Number of the last page requested. For example, from 1 a load-more asks for page 2; if that
	 * fails the handler sets it back to 1, so the next pull asks for page 2 again.
	 */
	private int pageNo = 1;
	private String pageSize, ggProvince, ggCity, guanJianZi, days;
	private MyApplication application;
	/**
	 * The handler's message codes. REFRESH and LOAD carry a List of Data in obj; the STOP codes
	 * close the pull indicator (STOP_LOADMORE also steps pageNo back to the page that failed).
	 */
	private final int REFRESH = 0, LOAD = 1, STOP_REFRESH = 2, STOP_LOADMORE = 3;
	/**
	 * The worker threads post their results here and never touch list or lvBody themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<Data> mList = new ArrayList<Data>();
			// obj can be null for the STOP codes, but it is read only for REFRESH and LOAD, which
			// are sent only when data was non-null.
			mList = (List<Data>) msg.obj;
			switch (msg.what) {
			case REFRESH:
				list.clear();
				list.addAll(mList);
				lvBody.stopRefresh();
				break;
			case LOAD:
				list.addAll(mList);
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
			default:
				break;
			}
			lvAdapter.notifyDataSetChanged(); // 通知界面刷新
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_controlledprice, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both fields refer to the same host activity, which is already attached by the time
		// onActivityCreated runs.
		context = activity = getActivity();
		connector = NetWorkConnector.getNetWorkConnector();
		// The list view is found through the activity's view hierarchy, so the inflated layout
		// must already be attached to it.
		lvBody = (XListView) activity.findViewById(R.id.fragment_home_controlledprice_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);
		application = (MyApplication) activity.getApplication();
		pageNo = 1;
		// Falls back to "19" and "200" when no province or city id has been saved.
		ggProvince = SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		pageSize = "15";
		guanJianZi = "";
		days = "";
		// The first load goes through NetWorkTask rather than the thread-and-handler path, so its
		// result is handled by onNetWorkResponse.
		getGongGao(pageNo + "", pageSize, TYPE, ggProvince, ggCity, guanJianZi, days);
	}
	private void getGongGao(String pageNo, String pageSize,
			String ggType, String ggProvince, String ggCity,
			String guanJianZi, String days) {
		// 请求参数MAP
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);
		// 排序后的参数加密钥做MD5签名
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		// The sign string is built before signstr is put in the map, so signstr is not part of its
		// own signature. onRefresh and onLoadMore repeat these same steps.
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		// 1008 is the id that the thread paths pass to UrlStrings.getUrl, and onNetWorkResponse
		// acts only on that id.
		new NetWorkTask(this,null).execute(1008, map, 1);
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:
			try {
				// A null response throws here and is dropped by the empty catch, as a parse
				// failure is, which leaves list unchanged.
				String json = response.toString();
				HomeAllBean homeAllBean = new HomeAllBean();
				Gson  jsonParser = new Gson();
			   homeAllBean = jsonParser.fromJson(json, HomeAllBean.class);
				// Replaces list the same way a refresh does, while pageNo stays at 1; any other
				// status, or null data, leaves the list as it was.
				if ("200".equals(homeAllBean.status) && homeAllBean.data != null) {
					// 展示数据
					list.clear();
					list.addAll(homeAllBean.data);
					System.out.println("测试 集合  控制价 "+list.size());
					lvAdapter.notifyDataSetChanged();

				}
			} catch (Exception e) {

			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A missing LoginStatus flag counts as logged out, so the user is sent to LoginActivity
		// instead of the detail screen.
		if(!SharedPreferencesUtils.getBoolean(getActivity(),"LoginStatus", false)){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			// The record's guid is handed to GongGaoXQActivity as the GUID extra.
			String guid = list.get(position).guid;
		
			Intent intent=new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh() {
		// sendRequest below blocks until it has an answer, so the work runs on a new thread; a
		// null answer is treated as a failed request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset before the map is built, so a refresh asks for page 1 even after several
				// load-mores, and the handler then replaces list instead of adding to it.
				pageNo = 1;
				// 请求参数MAP
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);
		
				// 联网 刷新
				Object response = connector.sendRequest(
						1008,
						1,
						UrlStrings.getUrl(1008),
						map);
				if (response == null) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				} else {
					HomeAllBean homeAllBean =  new HomeAllBean();
					Gson  jsonParser = new Gson();
					try {
						// If parsing throws, homeAllBean keeps the fresh instance made above, and
						// the status check that follows decides the message code.
						homeAllBean = jsonParser.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
		
					Message msg = Message.obtain();
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(homeAllBean.status) && homeAllBean.data != null ? REFRESH : STOP_REFRESH;
					// data is attached even for STOP_REFRESH, where the handler ignores it.
					msg.obj = homeAllBean.data;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	@Override
	public void onLoadMore() {	
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Raised on this worker thread, before the request is sent; after two successful
				// load-mores it has gone 1, 2, 3.
				pageNo++;
				// 请求参数MAP
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);
				Object response = connector.sendRequest(
						1008,
						1,
						UrlStrings.getUrl(1008),
						map);
				if (response == null) {
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);
				} else {
				  HomeAllBean homeAllBean =  new HomeAllBean();
					Gson  jsonParser = new Gson();
					try {
						homeAllBean = jsonParser.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// A failed page leads to STOP_LOADMORE, and the handler lowers pageNo so that
					// page is asked for again; a good page goes to LOAD, which adds to list
					// instead of replacing it.
					msg.what = "200".equals(homeAllBean.status) && homeAllBean.data != null ? LOAD : STOP_LOADMORE;
					msg.obj = homeAllBean.data;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}
}
