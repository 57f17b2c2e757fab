/*
 * Shows the announcements list for ggType "0" in the saved province and city, paging the same way
 * as the advanced-result list. The first page and each reload go through getGongGao, NetWorkTask
 * and onNetWorkResponse, while pull-to-refresh and load-more call sendRequest on new threads and
 * pass their results to handler. Page 1 is loaded again on a sticky ChangeCityEvent and in
 * onResume, each time with a loading dialog that onNetWorkResponse closes. Each parsed reply to
 * getGongGao writes ggProvince and ggCity back to preferences, so the ids current at that moment
 * become the saved ones.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.adapter.HomeListViewAdapter;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.bean.HomeAllBean.Data;
import com.dranemex.jy365.eventbus.ChangeCityEvent;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.XListView;
import com.dranemex.jy365.view.XListView.IXListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名： 首页全部 
 * 文件：Home_AllFragment.java
 */

public class Home_AllFragment extends Fragment implements
		INetWorkCallBack, OnItemClickListener,IXListViewListener {

	/**
	 * Read for isSeclect in onResume and used as the Toast context.
	 */
	private MyApplication application;
	private XListView lvBody;
	private List<Data> list=new ArrayList<Data>();
	private Activity activity;
	/**
	 * Last page requested: every reload in this class sets it to 1, load-more raises it, and a
	 * failed load-more lowers it again.
	 */
	private int pageNo=1;
	private HomeListViewAdapter lvAdapter;
	private String pageSize;
	private Context context;
	private String ggProvince;
	private String ggCity;
	private String guanJianZi;
	private String days;
	/**
	 * Sent as ggType by every request of this fragment.
	 */
	private final String TYPE="0";
	private final int REFRESH=0;
	private final int LOAD=1;
	private final int STOP_REFRESH=2;
	private final int STOP_LOADMORE=3;
	private NetWorkConnector connector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_all, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context=activity;
		connector = NetWorkConnector.getNetWorkConnector();
		application=(MyApplication) activity.getApplication();
		lvBody = (XListView) activity
				.findViewById(R.id.fragment_home_all_lvbody);
		lvBody.setPullLoadEnable(true);
		lvBody.setPullRefreshEnable(true);
		lvBody.setXListViewListener(this);
		lvAdapter = new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);
		pageNo=1;
		ggProvince=SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity=SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		guanJianZi="";
		days="";
		pageSize="15";
		// onResume runs after this method, so when its conditions hold, page 1 is requested a
		// second time right away.
		getGongGao(pageNo+"", "15", TYPE, ggProvince, ggCity, guanJianZi, days);
		// Registered after the first request is sent. As a sticky subscriber it at once receives
		// the last ChangeCityEvent posted earlier, which can start a second page-1 load. The view
		// is rebuilt when the pager brings the page back, the registration stays until onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
	}
	/**
	 * EventBus calls this method on the main thread. Unlike onActivityCreated, it reads the region
	 * with "" as the default, and the reply to getGongGao then saves whatever was read.
	 */
	public void onEventMainThread(ChangeCityEvent event){
		if(event.isChangeCity()){
			DialogUtil.showLoadDialog(getActivity());
			pageNo=1;
			ggProvince=SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "");
			ggCity=SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "");
			getGongGao(pageNo+"", "15", TYPE, ggProvince, ggCity, guanJianZi, days);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Both blocks can run on the same resume, sending two page-1 requests and showing the
		// dialog twice. The first block reads the region with "" as the default; the second
		// rereads it with "19" and "200".
		if (application.isSeclect()&&SharedPreferencesUtils.getBoolean(getActivity(), "canRefresh", true)) {
			DialogUtil.showLoadDialog(getActivity());
			pageNo=1;
			ggProvince=SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "");
			ggCity=SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "");
			getGongGao(pageNo+"", "15", TYPE, ggProvince, ggCity, guanJianZi, days);
		}
		if (SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false)&&SharedPreferencesUtils.getBoolean(getActivity(), "canRefresh", true)) {
			DialogUtil.showLoadDialog(getActivity());
			pageNo=1;
			ggProvince=SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
			ggCity=SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
			getGongGao(pageNo+"", "15", TYPE, ggProvince, ggCity, guanJianZi, days);
		}
		// canRefresh is set back to true here, so a false written elsewhere skips the reloads of
		// the next resume only.
		SharedPreferencesUtils.saveBoolean(getActivity(), "canRefresh", true);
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
		String objStr = SortKeyUtils.getSign(map);
		String sign = objStr+"YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		new NetWorkTask(this, null).execute(1008,map,1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1008:
			try {
				String json = response.toString();
				HomeAllBean adBean=new HomeAllBean();
				Gson gson=new Gson();
				adBean=gson.fromJson(json, HomeAllBean.class);
				// The region is saved before the status is checked, so a parsed reply with any
				// status stores it. The dialog is closed on the same path.
				SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", ggProvince);
				SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", ggCity);
				DialogUtil.dismissLoadDialog();
				// list is replaced only when the status is "200" and data is present; otherwise it
				// stays as it was.
				if ("200".equals(adBean.status) && adBean.data != null) {
					list.clear();
					list.addAll(adBean.data);
					lvAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				System.out.println("抛异常了");
				// 没有回复或解析不了时也关掉加载框,并告诉用户
				DialogUtil.dismissLoadDialog();
				Toast.makeText(application, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * A user who is not logged in goes to LoginActivity. Otherwise the row position indexes
	 * list and the item's guid opens the detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!(SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false))) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			String guid = list.get(position).guid;
			Intent intent = new Intent(getActivity(), GongGaoXQActivity.class);
			intent.putExtra("GUID", guid);
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh() {
		// Works as in the advanced-result list: no dialog, no saving of the region, and the
		// results reach list only through handler.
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
				// pageNo is raised before the request, and STOP_LOADMORE lowers it again. A
				// missing or non-"200" reply therefore leaves the next pull asking for the same
				// page.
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
	 * Runs on the Looper of the thread that builds the fragment. REFRESH replaces list and LOAD
	 * appends to it, and obj is read only for those two codes. STOP_LOADMORE undoes the raise made
	 * in onLoadMore.
	 */
	private Handler handler=new Handler(){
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
			// Redraws in every branch, even when the list is unchanged.
			lvAdapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the sticky subscription made in onActivityCreated; later ChangeCityEvents no longer
		// reach this fragment.
		EventBus.getDefault().unregister(this);
	}
}
