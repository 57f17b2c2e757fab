/*
 * Shows bid-invitation announcements (ggType "2") in a pull-to-refresh XListView. The first page
 * is fetched through NetWorkTask and arrives in onNetWorkResponse, which refills the shared list.
 * Refresh and load-more instead call the blocking NetWorkConnector.sendRequest on a new thread and
 * post the parsed page to handler, which changes the list on the main thread. Every request
 * carries the same seven filter fields plus an MD5 signstr over them. pageNo is the only paging
 * state: refresh resets it to 1 and load-more steps it forward.
 */
package com.dranemex.jy365.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 首页 -- 公告信息 --- 招标公告
 */
public class Home_InvitingBidFragment extends BaseFragment implements
		INetWorkCallBack, OnItemClickListener, IXListViewListener {

	/**
	 * Sent as ggType in every request, so only announcements of this type are listed.
	 */
	private final String TYPE = "2";// 招标

	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<Data> list = new ArrayList<Data>();// listview list集合

	private NetWorkConnector connector; // 网络连接者

	private HomeListViewAdapter lvAdapter;// listview
	private Activity activity;
	private Context context;

	private XListView lvBody;

	/**
	 * Page of the latest request: 1 after initView or a refresh, raised by each load-more and
	 * lowered again by STOP_LOADMORE when that page fails.
	 */
	private int pageNo = 1;
	/**
	 * Kept as a string because it goes straight into the request map; initView sets it to "15" and
	 * the pull requests reuse it.
	 */
	private String pageSize;// 每页显示条数

	/**
	 * These filters are set in initView and copied into every refresh and load-more request, so
	 * all pages share them.
	 */
	private String ggProvince;// 公告省份
	private String ggCity;// 公告城市
	private String guanJianZi;// 关键字
	private String days;

	private MyApplication application;

	/**
	 * initView loads data only when this flag and isVisible from BaseFragment are both true.
	 */
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before initView so that its readiness check can pass during this call.
		isPrepared = true;
		initView();
		return inflater.inflate(R.layout.fragment_home_invitingbid, null);
	}

	@Override
	protected void initView() {
		if (isPrepared && isVisible) {
			// activity is only assigned in onActivityCreated, which runs after onCreateView
			application = (MyApplication) getActivity().getApplication();
			pageNo = 1;

			// Saved province and city ids, falling back to "19" and "200" when none were saved.
			ggProvince = SharedPreferencesUtils.getString(getActivity(),
					"SaveProvinceId", "19");
			ggCity = SharedPreferencesUtils.getString(getActivity(),
					"SaveCityId", "200");

			guanJianZi = "";
			days = "";
			pageSize = "15";

			// Requests page 1; the result comes back through onNetWorkResponse.
			getGongGao(pageNo + "", "15", TYPE, ggProvince, ggCity, guanJianZi,
					days);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		context = activity;

		connector = NetWorkConnector.getNetWorkConnector();

		lvBody = (XListView) activity
				.findViewById(R.id.fragment_home_invitingbid_lvbody);
		// The adapter wraps the list field itself, so later edits show after notifyDataSetChanged.
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);

		// Both pull gestures reach onRefresh and onLoadMore through the listener set next.
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
	}

	// 接口请求 获取 招标公告
	private void getGongGao(String pageNo, String pageSize, String ggType,
			String ggProvince, String ggCity, String guanJianZi, String days) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);

		// The sorted-key string from SortKeyUtils plus a fixed suffix is hashed with MD5. signstr
		// is put into the map only after hashing, so it is not part of its own input.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);

		// Runs request 1008 in the background and reports to this fragment's onNetWorkResponse.
		new NetWorkTask(this, null).execute(1008, map, 1);

	}

	// 解析 接口返回的数据 -- 招标公告
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:

			// A null response, unreadable JSON or a null bean throws here and is swallowed,
			// leaving the list as it was.
			try {
				String json = response.toString();
				HomeAllBean bean = new HomeAllBean();// 分类公告的bean
				Gson gson = new Gson();
				bean = gson.fromJson(json, HomeAllBean.class);
				// Only a "200" status with data replaces the list; any other reply leaves it
				// unchanged.
				if ("200".equals(bean.status) && bean.data != null) {
					list.clear();
					list.addAll(bean.data);
					System.out.println("测试 集合  招标 " + list.size());
					lvAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
			break;

		default:
			break;
		}

	}

	// 招标 listview item 点击事件, 点击一条公告跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// If no login flag was saved (the default is false), the tap opens LoginActivity instead
		// of the detail screen.
		if (SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",
				false) == false) {
			startActivity(new Intent(getActivity(),

			LoginActivity.class));
		} else {

			// The tapped row's guid goes to the detail activity as the GUID extra.
			String guid = list.get(position).guid;

			Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// sendRequest blocks, so it runs off the main thread; the list and lvBody are touched only
		// later, in handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A refresh always restarts at page 1, so the next load-more asks for page 2.
				pageNo = 1;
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

				Object response = connector.sendRequest(1008,
						1, UrlStrings.getUrl(1008), map);

				// No page arrived, so only the refresh animation is stopped.
				if (response == null) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);

				} else {
					// If parsing throws, the status check below sees this freshly made bean.
					HomeAllBean bean = new HomeAllBean();
					Gson gson = new Gson();
					try {
						bean = gson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(bean.status) && bean.data != null ? REFRESH : STOP_REFRESH;
					// data is attached even for STOP_REFRESH, where handler ignores it.
					msg.obj = bean.data;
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
				// Advances before the request, e.g. from 1 to 2 on the first load-more.
				// STOP_LOADMORE undoes this if the page fails.
				pageNo++;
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

				Object response = connector.sendRequest(1008,
						1, UrlStrings.getUrl(1008), map);

				// A failed page still goes through STOP_LOADMORE, which also steps pageNo back.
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
					// LOAD appends the page. Any other outcome only stops loading, so the next
					// pull asks for the same page again.
					msg.what = "200".equals(bean.status) && bean.data != null ? LOAD : STOP_LOADMORE;
					msg.obj = bean.data;
					handler.sendMessage(msg);

				}

			}
		}).start();
	}

	/**
	 * Message codes that the pull threads send to handler.
	 */
	private final int REFRESH = 0;
	private final int LOAD = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;

	/**
	 * REFRESH replaces the list and LOAD appends to it. The STOP codes end the pull animation after
	 * a failed, unreadable or refused page (STOP_LOADMORE also steps pageNo back to that page), and
	 * notifyDataSetChanged runs after every message.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Placeholder only; REFRESH and LOAD replace it with the list carried in msg.obj.
			List<Data> mList = new ArrayList<Data>();

			switch (msg.what) {
			case REFRESH:

				mList = (List<Data>) msg.obj;
				list.clear();
				// Refilled in place so the adapter keeps reading the same list object.
				list.addAll(mList);
				lvBody.stopRefresh();
				break;
			case LOAD:

				mList = (List<Data>) msg.obj;
				// Appends after existing rows, e.g. 15 shown plus a page of 15 gives 30.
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
			// Runs for every code, including the stop codes, where the list is unchanged.
			lvAdapter.notifyDataSetChanged();

		}

	};

}
