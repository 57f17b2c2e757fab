/*
 * Shows failed-bid announcements (ggType "10") in a pull-to-refresh XListView. onActivityCreated
 * builds the view state, sets the filters and requests page 1 through NetWorkTask, whose reply
 * refills the shared list in onNetWorkResponse. Refresh and load-more call the blocking
 * NetWorkConnector.sendRequest on a new thread and post the parsed page to handler, which changes
 * the list on the main thread. Each request sends seven filter fields plus an MD5 signstr over
 * them. pageNo is the only paging state: refresh sets it to 1 and load-more advances it.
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

// 首页 - 流标公告
public class Home_LastBidsFragment extends Fragment implements
		INetWorkCallBack, OnItemClickListener, IXListViewListener {

	/**
	 * Sent as ggType in every request, so only this announcement type is listed.
	 */
	private final String TYPE = "10";// 流标

	/**
	 * The adapter holds this same instance, so every update changes it in place.
	 */
	private List<Data> list = new ArrayList<Data>();// listview list集合

	private NetWorkConnector connector; // 网络连接者

	private HomeListViewAdapter lvAdapter;// listview
	private Activity activity;
	private Context context;

	private XListView lvBody;

	/**
	 * Page of the latest request: 1 after setup or refresh, raised by load-more and stepped back
	 * by STOP_LOADMORE on failure.
	 */
	private int pageNo = 1;
	private String pageSize;// 每页显示条数

	/**
	 * Filled in onActivityCreated before any pull can start, then copied into every refresh and
	 * load-more request.
	 */
	private String ggProvince;// 公告省份
	private String ggCity;// 公告城市
	private String guanJianZi;// 关键字
	private String days;

	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_lastbids, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		connector = NetWorkConnector.getNetWorkConnector();
		context = activity;
		lvBody = (XListView) activity
				.findViewById(R.id.fragment_home_lastbids_lvbody);
		// Pull gestures reach onRefresh and onLoadMore through the listener set next.
		lvBody.setPullLoadEnable(true);// 设置加载更多
		lvBody.setPullRefreshEnable(true);// 设置可刷新
		lvBody.setXListViewListener(this);

		// The adapter wraps the list field itself, so in-place edits show after
		// notifyDataSetChanged.
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);

		application = (MyApplication) activity.getApplication();
		pageNo = 1;
		// Saved province and city ids, falling back to "19" and "200" when none were saved.
		ggProvince = SharedPreferencesUtils.getString(getActivity(),
				"SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId",
				"200");
		guanJianZi = "";
		days = "";
		pageSize = "15";

		// Requests page 1 with an empty keyword and days, the same values the fields hold; the
		// reply arrives in onNetWorkResponse.
		getGongGao(pageNo + "", "15", TYPE, ggProvince, ggCity, "", "");

	}

	// 流标公告 item 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// If no login flag was saved (default false), the tap opens LoginActivity instead of the
		// detail screen.
		if (SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",
				false) == false) {
			startActivity(new Intent(getActivity(),

			LoginActivity.class));
		} else {

			// The tapped row's guid is passed as the GUID extra.
			String guid = list.get(position).guid;

			Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);

		}

	}

	// 该接口请求 获取 流标公告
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

		// The sorted-key string plus a fixed suffix is hashed with MD5. signstr is added
		// afterwards, so it is not part of its own input.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);

		// Runs request 1008 in the background and reports to onNetWorkResponse.
		new NetWorkTask(this, null).execute(1008, map, 1);

	}

	// 解析 流标公告数据 结构
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:

			// A null response, bad JSON or a null bean throws here and is swallowed, leaving the
			// list unchanged.
			try {
				String json = response.toString();
				HomeAllBean bean = new HomeAllBean();// 分类公告的bean
				Gson gson = new Gson();
				bean = gson.fromJson(json, HomeAllBean.class);

				// Only a "200" status with data replaces the list.
				if ("200".equals(bean.status) && bean.data != null) {
					list.clear();
					list.addAll(bean.data);
					System.out.println("测试 集合  流标  " + list.size());
					lvAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// The blocking request runs on a new thread; only handler touches the list and lvBody.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Refresh restarts at page 1, so the next load-more asks for page 2.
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

				// Nothing came back, so only the refresh animation ends.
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
					// Attached even for STOP_REFRESH, where handler ignores it.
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
				// Advances first, e.g. 1 to 2. STOP_LOADMORE reverts it if the page fails.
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

				// Failure goes through STOP_LOADMORE, which also steps pageNo back.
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
					// Anything but a "200" reply with data only stops loading, so the same page is
					// asked for again next time.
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
	 * REFRESH clears and refills the list, while LOAD appends one page. STOP_REFRESH and
	 * STOP_LOADMORE close the pull state after a failed, unreadable or refused page (STOP_LOADMORE
	 * also steps pageNo back to it), and notifyDataSetChanged runs for every message.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Placeholder; REFRESH and LOAD replace it with msg.obj.
			List<Data> mList = new ArrayList<Data>();

			switch (msg.what) {
			case REFRESH:

				mList = (List<Data>) msg.obj;
				list.clear();
				// Refilled in place so the adapter keeps the same list object.
				list.addAll(mList);
				lvBody.stopRefresh();
				break;
			case LOAD:

				mList = (List<Data>) msg.obj;
				// Appends one page, e.g. 15 rows become 30.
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
			// Runs for every code, even when the list did not change.
			lvAdapter.notifyDataSetChanged();

		}

	};

}
