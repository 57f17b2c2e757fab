/*
 * Shows a paged, pull-to-refresh list of type "6" announcements for the province and city saved in
 * shared preferences, 15 rows per page. The first page is fetched once on creation through
 * NetWorkTask and handled in onNetWorkResponse. Pull-to-refresh and load-more each build the same
 * signed parameter map on a new thread, call the connector directly, and post the parsed page to
 * the handler, which changes the list and the adapter. The fields pageNo and list are shared by
 * these paths: refresh resets pageNo to 1, while load-more raises it before the request and the
 * handler lowers it again when that page fails.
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

// 下方:集合 - 开标
public class Home_OpenBidFragment extends Fragment implements
		INetWorkCallBack, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView lvBody;
	private Context context;
	private Activity activity;
	private NetWorkConnector connector;
	private HomeListViewAdapter lvAdapter;
	/**
	 * The one list the adapter is bound to; every path clears or appends to this instance in place
	 * and then notifies the adapter, so assigning a new list here would leave the view showing the
	 * old one.
	 */
	private List<HomeAllBean.Data> list = new ArrayList<HomeAllBean.Data>();

	private String ggProvince;
	private String ggCity;
	private String guanJianZi;
	private String days;
	/**
	 * Number of the last page requested; the background threads write it and the handler reads it
	 * back on failure.
	 */
	private int pageNo = 1;
	// 公告类型
	private final String TYPE = "6"; // 开标

	// 常量
	private final int REFRESH = 0;
	/**
	 * Message codes for the handler: REFRESH and LOAD carry a page of rows in msg.obj, while the
	 * two STOP codes only end the list's refresh or load indicator.
	 */
	private final int LOAD = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;
	/**
	 * Kept as a string because it goes straight into the request map; it is set to "15" below.
	 */
	private String pageSize;
	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_openbid, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list is looked up through the activity, so the fragment's inflated layout must
		// already be attached, which holds by the time this callback runs and not inside
		// onCreateView.
		context = activity = getActivity();
		connector = NetWorkConnector.getNetWorkConnector();

		lvBody = (XListView) activity
				.findViewById(R.id.fragment_home_openbid_lvbody);

		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);

		// Binder
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);

		application = (MyApplication) activity.getApplication();

		// 初始化参数
		pageNo = 1;
		// Province and city ids come from stored values, with "19" and "200" used when nothing has
		// been saved.
		ggProvince = SharedPreferencesUtils.getString(getActivity(),
				"SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId",
				"200");
		guanJianZi = "";
		days = "";
		pageSize = "15";

		// 加载
		getGongGao(pageNo + "", pageSize, TYPE, ggProvince, ggCity, guanJianZi,
				days);

	}

	// 列表项单击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Users without the stored login flag are sent to the login screen instead of the detail
		// screen.
		boolean loginStatu = SharedPreferencesUtils.getBoolean(getActivity(),
				"LoginStatus", false);
		if (!loginStatu) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			String guid = list.get(position).guid;
			Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);
		}
	}

	// 请求参数
	private void getGongGao(String pageNo, String pageSize, String ggType,
			String ggProvince, String ggCity, String guanJianZi, String days) {

		// 请求参数
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);

		// SortKeyUtils.getSign turns the seven parameters into one string, a fixed suffix is
		// appended and the result is MD5-hashed; signstr is put in only after hashing, so it is
		// not part of its own input, and any parameter added after this point would not be covered
		// by the hash.
		String sign = SortKeyUtils.getSign(map);
		sign = sign + "APP_SECRET_PLACEHOLDER";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);

		NetWorkTask task = new NetWorkTask(this, null);
		// Request id 1008 is the value onNetWorkResponse switches on, and the background paths
		// fetch the same URL with UrlStrings.getUrl(1008).
		task.execute(1008, map, 1);

	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:// 公告列表 - 集合-...
			try {
				// A null response or unparsable JSON throws here and is caught, and a status other
				// than "200" or missing data skips the update, so in all these cases the list is
				// left as it was.
				String json = response.toString();
				HomeAllBean mAllBean = new HomeAllBean();
				Gson gson = new Gson();
				mAllBean = gson.fromJson(json, HomeAllBean.class);
				String status = mAllBean.status;
				if ("200".equals(status) && mAllBean.data != null) {
					// The rows are replaced rather than appended, since this path always fetches
					// page 1.
					list.clear();
					list.addAll(mAllBean.data);
					System.out.println("测试 集合  开标  " + list.size());
					lvAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// 异常 ,待处理
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {

		// 下拉刷新,即 重新加载
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Resetting before the map is built makes the request ask for page 1, and the next
				// load-more then continues from page 2.
				pageNo = 1;

				// 请求参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);

				String sign = SortKeyUtils.getSign(map);
				sign = sign + "APP_SECRET_PLACEHOLDER";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);

				// 返回
				Object response = connector.sendRequest(1008, 1,
						UrlStrings.getUrl(1008), map);

				if (null == response) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				} else {
					String json = response.toString();
					HomeAllBean mAllBean = new HomeAllBean();
					Gson gson = new Gson();
					try {
						// When parsing throws, mAllBean stays the empty bean created above, and
						// the status check below decides what message is sent.
						mAllBean = gson.fromJson(json, HomeAllBean.class);
					} catch (Exception e) {
					}

					Message msg = Message.obtain();
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(mAllBean.status) && mAllBean.data != null ? REFRESH : STOP_REFRESH;
					// The data is attached even for STOP_REFRESH, where the handler ignores it.
					msg.obj = mAllBean.data;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	public void onLoadMore() {

		// 加载更多
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Raised before the request; for example, with pages 1 and 2 shown pageNo is 2,
				// this asks for page 3, and if that fails the handler sets it back to 2 so the
				// next pull asks for page 3 again.
				++pageNo;

				// 请求参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);

				String sign = SortKeyUtils.getSign(map);
				sign = sign + "APP_SECRET_PLACEHOLDER";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);

				// 返回
				Object response = connector.sendRequest(1008, 1,
						UrlStrings.getUrl(1008), map);

				if (null == response) {
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);
				} else {
					String json = response.toString();
					HomeAllBean mAllBean = new HomeAllBean();
					Gson gson = new Gson();
					try {
						mAllBean = gson.fromJson(json, HomeAllBean.class);
					} catch (Exception e) {
					}

					Message msg = Message.obtain();
					// Only a "200" status with data appends rows; every other parsed reply ends
					// the load indicator and rolls back pageNo.
					msg.what = "200".equals(mAllBean.status) && mAllBean.data != null ? LOAD : STOP_LOADMORE;
					msg.obj = mAllBean.data;
					handler.sendMessage(msg);
				}
			}

		}).start();

	}

	// 更新UI
	private Handler handler = new Handler() {
		// Created without a looper argument, so it runs on the thread that constructed the
		// fragment; list and adapter changes happen there rather than on the worker threads.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<HomeAllBean.Data> mList = new ArrayList<HomeAllBean.Data>();
			// msg.obj holds the page rows for REFRESH and LOAD; for the STOP codes it may be null
			// but is not read.
			mList = (List<HomeAllBean.Data>) msg.obj;
			switch (msg.what) {
			case REFRESH:
				list.clear();
				// REFRESH swaps in the new first page, while LOAD appends, so 15 rows followed by
				// a full page 2 gives 30.
				list.addAll(mList);
				lvBody.stopRefresh();
				break;
			case LOAD:
				list.addAll(mList);
				lvBody.stopLoadMore();
				break;
			// 一旦返回null , 会提醒, 无需返回参数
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
			// Notified after every message, including the STOP codes, whose rows did not change.
			lvAdapter.notifyDataSetChanged();
		}
	};

}
