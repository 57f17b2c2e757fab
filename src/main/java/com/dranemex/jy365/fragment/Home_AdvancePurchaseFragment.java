/*
 * Shows the paged announcement list for type "1" in a pull-to-refresh XListView backed by the
 * shared list field. The first page is loaded at start through NetWorkTask with request code 1008,
 * and the result comes back in onNetWorkResponse. Pull-to-refresh and load-more instead run the
 * same signed request synchronously on a new thread through NetWorkConnector and pass the result
 * to a Handler using the message codes. The province and city ids are read once from preferences,
 * and tapping an item opens its detail by GUID, or the login screen when not logged in.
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
 * 主页 预采购页面
 */
public class Home_AdvancePurchaseFragment extends Fragment implements INetWorkCallBack, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private Activity activity;
	private Context context;
	/**
	 * The adapter is given this list; it is changed in place with clear and addAll, and
	 * notifyDataSetChanged is called after each change.
	 */
	private List<HomeAllBean.Data> list = new ArrayList<>();
	private NetWorkConnector connector;
	private XListView lvBody;
	private HomeListViewAdapter lvAdapter;
	/**
	 * The 1-based page last requested; onLoadMore increments it before sending, and a failed load
	 * decrements it again in the handler.
	 */
	private int pageNo = 1;
	private MyApplication application;
	// 参数值
	private final String TYPE = "1";// 公告类型
	private String ggProvince;// 省及直辖市id
	private String ggCity;// 市/区/县id
	private String guanJianZi;// 关键字
	private String days;// 发布日期（近期）
	private String pageSize;// 每页条数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_advancepurchase, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context = activity;
		connector = NetWorkConnector.getNetWorkConnector();
		lvBody = (XListView) activity.findViewById(R.id.fragment_home_advancepurchase_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);
		application= (MyApplication) activity.getApplication();
		pageNo = 1;
		// The fallbacks 19 and 200 equal the ids HomeFragment stores for its default city. These
		// ids are read only here, and refresh and load-more reuse them.
		ggProvince = SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		guanJianZi = "";
		days = "";
		pageSize = "15";
		// The first page asks for 15 items, the same value stored in pageSize for later requests.
		getGongGao(pageNo + "", "15", TYPE, ggProvince, ggCity, guanJianZi, days);
	}

	private void getGongGao(String pageNo, String pageSize, String ggType, String ggProvince, String ggCity,
			String guanJianZi, String days) {

		HashMap<String, String> map = new HashMap<>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);

		// The seven parameters are signed before signstr is added: the sorted key string has a
		// fixed key appended and is MD5-hashed.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		String ecodeSign = MD5Utiles.MD5(sign);
		map.put("signstr", ecodeSign);
		new NetWorkTask(this, null).execute(1008, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		Gson gson;
		HomeAllBean bean;
		switch (requestCode) {
		case 1008:
			try {
				String json = response.toString();

				bean = new HomeAllBean();
				gson = new Gson();
				bean = gson.fromJson(json, HomeAllBean.class);
				// Replaces the list only for status "200" with data; any other reply, or a parse
				// exception, leaves the list as it was.
				if ("200".equals(bean.status) && bean.data != null) {
					list.clear();
					list.addAll(bean.data);
					System.out.println("测试 集合  采购欲   " + list.size());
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without LoginStatus true, the tap only opens the login screen.
		if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false)){
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		String guid = list.get(position).guid;
		Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
		intent.putExtra("GUID", guid);
		startActivity(intent);
	}

	/**
	 * REFRESH must stay directly above LOAD in handleMessage because it falls through into the add
	 * logic.
	 */
	private final int REFRESH = 0, LOAD = 1, STOP_REFRESH = 2, STOP_LOADMORE = 3;

	@Override
	public void onRefresh() {

		// The request is blocking, so it runs on its own thread, and the UI is only touched from
		// the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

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
				String ecodeSign = MD5Utiles.MD5(sign);
				map.put("signstr", ecodeSign);
				// A null response means the connection failed, and only the refresh indicator is
				// stopped.
				Object response = connector.sendRequest(1008, 1, UrlStrings.getUrl(1008),
						map);
				if (response == null) {
					// 连接失败！
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				} else {
					HomeAllBean bean;
					Gson gson;
					// 获取到数据
					bean = new HomeAllBean();
					gson = new Gson();
					try {
						bean = gson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(bean.status) && bean.data != null ? REFRESH : STOP_REFRESH;
					// obj is set even for STOP_REFRESH, where the handler ignores it.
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

				// Example: after page 1, this requests page 2; if that fails, STOP_LOADMORE sets
				// pageNo back to 1, so the next load-more asks for page 2 again.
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
				String ecodeSign = MD5Utiles.MD5(sign);
				map.put("signstr", ecodeSign);
				Object response = connector.sendRequest(1008, 1, UrlStrings.getUrl(1008),
						map);
				if (response == null) {
					// 连接失败！
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);
				} else {
					HomeAllBean bean;
					Gson gson;
					// 获取到数据
					bean = new HomeAllBean();
					gson = new Gson();
					try {
						bean = gson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// Same rule as refresh: parse failure, a non-200 status or missing data only
					// stops the footer and keeps the list.
					msg.what = "200".equals(bean.status) && bean.data != null ? LOAD : STOP_LOADMORE;
					msg.obj = bean.data;
					handler.sendMessage(msg);

				}

			}
		}).start();
	}

	private Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// This empty list is replaced by msg.obj in the LOAD path and otherwise unused.
			List<HomeAllBean.Data> mList = new ArrayList<>();
			switch (msg.what) {
			case REFRESH:
				list.clear();
				// 刷新时清空后继续走加载的添加逻辑
			case LOAD:
				mList = (List<HomeAllBean.Data>) msg.obj;
				list.addAll(mList);
				// After falling through from REFRESH, msg.what is still REFRESH, so the refresh
				// header is the one stopped.
				if (msg.what == LOAD) {
					lvBody.stopLoadMore();
				} else {
					lvBody.stopRefresh();
				}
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

			// Runs for every message code, including the failure codes, so the list view always
			// redraws.
			lvAdapter.notifyDataSetChanged();
		}

	};

}
