/*
 * Shows a paged list of announcements for the saved province and city, fetched with request id
 * 1008 and ggType "8". The first page is requested in onActivityCreated through NetWorkTask, and
 * its reply comes back in onNetWorkResponse. Pull-to-refresh and load-more instead call the
 * blocking connector.sendRequest on a new thread and post the parsed page to handler, which
 * updates list and stops the XListView animation. Every request carries the same seven parameters
 * plus an MD5 signature, and pageNo is the state that refresh, load-more and handler share.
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

public class Home_AdvanceResultFragment extends Fragment implements
		INetWorkCallBack, OnItemClickListener,IXListViewListener {

	private MyApplication application;
	private XListView lvBody;
	/**
	 * Rows shown by the list view; it is handed to HomeListViewAdapter, and every change to it is
	 * followed by notifyDataSetChanged.
	 */
	private List<Data> list=new ArrayList<Data>();
	private Activity activity;
	/**
	 * Last page requested: 1 after the first load and after each refresh, raised before each
	 * load-more request and lowered again when that request fails.
	 */
	private int pageNo=1;
	private HomeListViewAdapter lvAdapter;
	private String pageSize;
	private Context context;
	/**
	 * Region ids read from preferences once in onActivityCreated, falling back to "19" and "200";
	 * refresh and load-more reuse them unchanged.
	 */
	private String ggProvince;
	private String ggCity;
	private String guanJianZi;
	private String days;
	/**
	 * Sent as ggType by every request of this fragment, the first one in onActivityCreated included.
	 */
	private final String TYPE="8";
	/**
	 * Codes the worker threads send to handler: REFRESH and LOAD carry the parsed page in obj, and
	 * the two STOP codes only end the pull animation.
	 */
	private final int REFRESH=0;
	private final int LOAD=1;
	private final int STOP_REFRESH=2;
	private final int STOP_LOADMORE=3;
	private NetWorkConnector connector;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_advanceresult,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context=activity;
		connector = NetWorkConnector.getNetWorkConnector();
		// The list is looked up through the activity, which finds it only once the fragment's view
		// is attached, so the lookup is done here and not in onCreateView.
		lvBody = (XListView) activity
				.findViewById(R.id.fragment_home_advanceresult_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);
		application=(MyApplication) activity.getApplication();
		pageNo=1;
		ggProvince=SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity=SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		guanJianZi="";
		days="";
		pageSize="15";
		
		// The first page returns in onNetWorkResponse under id 1008, not through handler.
		getGongGao(pageNo+"","15",TYPE, ggProvince, ggCity, guanJianZi, days);
	}

	//获取公告列表
	private void getGongGao(String pageNo,String pageSize,String ggType,String ggProvince,
			String ggCity,String guanJianZi,String days){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity", ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);
		// SortKeyUtils.getSign turns the seven parameters into one string; the fixed key is
		// appended, and the MD5 of the result is sent as signstr. Because signstr is added only
		// after signing, it is not part of the signed string; onRefresh and onLoadMore sign the
		// same way inline.
		String objStr = SortKeyUtils.getSign(map);
		String sign = objStr+"YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		new NetWorkTask(this, null).execute(1008,map,1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Only id 1008 is handled. A reply with status "200" and non-null data replaces the whole
		// list, and any other reply leaves it unchanged. Any exception, such as a null response or
		// JSON that Gson can't parse, is dropped with no message.
		switch (requestId) {
		case 1008:
			try {
				String json = response.toString();
				HomeAllBean sjBean=new HomeAllBean();
				Gson gson=new Gson();
				sjBean=gson.fromJson(json, HomeAllBean.class);
				if ("200".equals(sjBean.status) && sjBean.data != null) {
					list.clear();
					list.addAll(sjBean.data);
					System.out.println("测试 集合  结果欲   "+list.size());
					lvAdapter.notifyDataSetChanged();
				}
				
				
			} catch (Exception e) {
			}
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Login state comes from the "LoginStatus" preference, which is false when unset; position
		// is used directly as an index into list.
		if (SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false)) {
			String guid = list.get(position).guid;
			Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// The request runs on its own thread because sendRequest returns the reply directly; list
		// and lvBody are touched only later, in handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				pageNo=1;
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("pageNo", pageNo+"");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String objStr = SortKeyUtils.getSign(map);
				String sign = objStr+"YOUR_SIGN_KEY";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);
				
				Object responseObj=connector.sendRequest(1008, 1,UrlStrings.getUrl(1008), map);
					// With no reply at all, only the refresh animation ends and the list stays as
					// it was.
					if (responseObj==null) {
						Message msg_stop_refresh=Message.obtain();
						msg_stop_refresh.what=STOP_REFRESH;
						handler.sendMessage(msg_stop_refresh);
					}else{
						HomeAllBean adBean=new HomeAllBean();
						Gson gson=new Gson();
						try {
							adBean=gson.fromJson(responseObj.toString(), HomeAllBean.class);
						} catch (Exception e) {
						}
						Message msg=Message.obtain();
						// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
						msg.what="200".equals(adBean.status) && adBean.data != null ? REFRESH : STOP_REFRESH;
						msg.obj=adBean.data;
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
				// Example: with pages 1 and 2 shown, pageNo becomes 3 and page 3 is requested. If
				// there is no reply or the status is not "200", STOP_LOADMORE lowers pageNo back
				// to 2, so the next pull requests page 3 again.
				pageNo++;
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("pageNo", pageNo+"");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity", ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String objStr = SortKeyUtils.getSign(map);
				String sign = objStr+"YOUR_SIGN_KEY";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);
				
				Object responseObj=connector.sendRequest(1008, 1,UrlStrings.getUrl(1008), map);
					if (responseObj==null) {
						Message msg_stop_loadmore=Message.obtain();
						msg_stop_loadmore.what=STOP_LOADMORE;
						handler.sendMessage(msg_stop_loadmore);
					}else{
						HomeAllBean adBean=new HomeAllBean();
						Gson gson=new Gson();
						try {
							adBean=gson.fromJson(responseObj.toString(), HomeAllBean.class);
						} catch (Exception e) {
						}
						Message msg=Message.obtain();
						msg.what="200".equals(adBean.status) && adBean.data != null ? LOAD : STOP_LOADMORE;
						msg.obj=adBean.data;
						handler.sendMessage(msg);
					}
			}
		}).start();
	}
	/**
	 * Applies worker results: REFRESH replaces list and LOAD appends to it. mList is not read in
	 * the STOP branches, whose obj holds no page; STOP_LOADMORE steps pageNo back to the failed page.
	 */
	private Handler handler=new Handler(){
		// The no-argument Handler uses the Looper of the thread that builds the fragment, so
		// handleMessage runs on that thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<Data> mList=new ArrayList<Data>();
			mList=(List<Data>) msg.obj;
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
			// Runs in every branch, the STOP ones included, where it only redraws an unchanged
			// list.
			lvAdapter.notifyDataSetChanged();
		}
	};
}
