/*
 * Shows a pull-to-refresh, pageable list of announcements of type "9" for the province and city
 * ids saved in preferences, and opens a detail screen for a tapped row when logged in. The first
 * page is fetched asynchronously through NetWorkTask, and its result comes back in
 * onNetWorkResponse. Refresh and load-more instead call the connector on their own worker threads
 * and post the outcome to the handler. The handler then edits the shared list, stops the XListView
 * animation and notifies the adapter. Every request carries the same parameter map plus an MD5
 * signature.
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

/**
 * 首页 集合 中标
 * 
 *
 */
public class Home_WinBidFragment extends Fragment implements INetWorkCallBack, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	//全局变量
	private Activity activity;
	private Context context;
	private MyApplication application;
	private NetWorkConnector connector;

	/**
	 * Backing list of lvAdapter. Every change to it is followed by notifyDataSetChanged.
	 */
	private List<HomeAllBean.Data> list = new ArrayList<HomeAllBean.Data>();
	private HomeListViewAdapter lvAdapter;

	//布局相关
	private XListView lvBody;

	//传递的参数
	private String ggProvince;
	private String ggCity;
	private String guanJianZi;
	private String days;
	private String pageSize;
	/**
	 * Last page asked for. Refresh resets it to 1, load-more increments it before sending, and a
	 * failed load-more decrements it. Example: with pages 1 and 2 shown, load-more asks for 3; if
	 * that fails pageNo returns to 2, so the next load-more asks for 3 again.
	 */
	private int pageNo = 1;
	private final String TYPE = "9";

	/**
	 * Message codes the worker threads send to handler.
	 */
	private final int REFRESH = 0;
	private final int LOAD = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_winbid, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		context = activity;
		connector = NetWorkConnector.getNetWorkConnector();

		// Looked up through the activity, so the fragment's view must already be attached to the
		// activity's hierarchy at this point.
		lvBody = (XListView) activity.findViewById(R.id.fragment_home_winbid_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);

		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);

		application = (MyApplication) activity.getApplication();

		//获取中标公告
		pageNo = 1;
		// Saved ids, or these fallback ids when nothing has been saved yet.
		ggProvince = SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		guanJianZi = "";
		days = "";
		pageSize = "15";
		// Asynchronous; the response is handled in onNetWorkResponse under request id 1008.
		getGongGao(pageNo + "", pageSize, TYPE, ggProvince, ggCity, guanJianZi, days);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Not logged in: open the login screen and show no detail.
		boolean loginStatus = SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false);
		if (!loginStatus) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		} else {
			// The click position is used directly as an index into list.
			String guid = list.get(position).guid;
			Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);

		}
	}

	/**
	 * 获取所有的公告
	 * @param pageNo
	 * @param pageSize
	 * @param ggType
	 * @param ggProvince
	 * @param ggCity
	 * @param guanJianZi
	 * @param days
	 */
	private void getGongGao(String pageNo, String pageSize, String ggType, String ggProvince, String ggCity,
			String guanJianZi, String days) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);
		// The string SortKeyUtils builds from the seven parameters gets a fixed suffix before
		// hashing. signstr is added only afterwards, so it is not part of its own signature.
		String sign = SortKeyUtils.getSign(map) + "SIGN_KEY_PLACEHOLDER";
		sign = MD5Utiles.MD5(sign);
		// 加签名
		map.put("signstr", sign);
		// Same request id and second argument that onRefresh and onLoadMore pass to
		// connector.sendRequest.
		new NetWorkTask(this, null).execute(1008, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:
			try {

				// Any parsing error, a status other than "200" or missing data leaves the list as
				// it was, and the exception is swallowed.
				String json = response.toString();
				HomeAllBean homeAllBean = new HomeAllBean();
				Gson gson = new Gson();
				homeAllBean = gson.fromJson(json, HomeAllBean.class);
				if ("200".equals(homeAllBean.status) && homeAllBean.data != null) {
					// The initial load is page 1, so it replaces the rows rather than appending.
					list.clear();
					list.addAll(homeAllBean.data);
					System.out.println("测试 集合中标 " + list.size());
					lvAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		// Falling through here only reaches the break.
		default:
			break;
		}
	}

	/**
	 * Runs on the looper of the thread that builds the fragment, which is where list and lvBody
	 * are touched after a worker thread finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<HomeAllBean.Data> mList = new ArrayList<HomeAllBean.Data>();
			switch (msg.what) {
			case REFRESH:
				// REFRESH replaces all rows, while LOAD appends the new page to the end.
				mList = (List<HomeAllBean.Data>) msg.obj;
				list.clear();
				list.addAll(mList);
				lvBody.stopRefresh();
				break;
			case LOAD:
				mList = (List<HomeAllBean.Data>) msg.obj;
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

			// Runs for every message, including the stop-only ones.
			lvAdapter.notifyDataSetChanged();

		};
	};

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Executes on the worker thread, so pageNo is changed off the handler's thread.
				pageNo = 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String sign = SortKeyUtils.getSign(map) + "SIGN_KEY_PLACEHOLDER";
				sign = MD5Utiles.MD5(sign);
				// 加签名
				map.put("signstr", sign);
				// Blocking call, hence the separate thread; a null response only stops the refresh
				// animation.
				Object response = connector.sendRequest(1008, 1, UrlStrings.getUrl(1008), map);
				if (null == response) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				} else {
					// If fromJson throws, this freshly built bean is what the status check below
					// inspects.
					HomeAllBean homeAllBean = new HomeAllBean();
					Gson gson = new Gson();
					try {
						homeAllBean = gson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(homeAllBean.status) && homeAllBean.data != null ? REFRESH : STOP_REFRESH;
					// Also set for STOP_REFRESH, where the handler ignores obj.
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
				// Incremented before the request; the handler undoes it on STOP_LOADMORE.
				pageNo++;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String sign = SortKeyUtils.getSign(map) + "SIGN_KEY_PLACEHOLDER";
				sign = MD5Utiles.MD5(sign);
				// 加签名
				map.put("signstr", sign);
				Object response = connector.sendRequest(1008, 1, UrlStrings.getUrl(1008), map);
				if (null == response) {
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);
				} else {
					HomeAllBean homeAllBean = new HomeAllBean();
					Gson gson = new Gson();
					try {
						homeAllBean = gson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// Parse failure, a non-"200" status or null data all send STOP_LOADMORE, which
					// rolls pageNo back.
					msg.what = "200".equals(homeAllBean.status) && homeAllBean.data != null ? LOAD : STOP_LOADMORE;
					msg.obj = homeAllBean.data;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

}
