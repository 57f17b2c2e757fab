/*
 * Shows a paged list of rows requested with ggType "11" for the saved province and city, with
 * pull-down refresh and pull-up paging. onActivityCreated binds the XListView to an adapter over
 * the shared list and sends page 1 through NetWorkTask; onNetWorkResponse then replaces the rows.
 * Refresh and load-more each run a blocking connector request on a new thread and post the parsed
 * rows to handler, which changes list and notifies the adapter. pageNo is shared by these paths:
 * refresh sets it to 1, load-more raises it before sending, and a failed load lowers it again.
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

/**
 * 首页 集合  终止
 */
public class Home_EndFragment extends Fragment implements INetWorkCallBack,OnItemClickListener,IXListViewListener{
	private Context context;
	private MyApplication application;
	private NetWorkConnector connector;
	private Activity activity;
	private XListView lvBody;
	private HomeListViewAdapter lvAdapter;
	/**
	 * Rows handed to lvAdapter; the code only clears and appends to this instance and never
	 * reassigns it, so the adapter keeps reading the same rows.
	 */
	private List<Data> list=new ArrayList<Data>();
	
	
	/**
	 * Province and city come from shared preferences in onActivityCreated; keyword and days are
	 * always sent as empty strings.
	 */
	private String ggProvince,ggCity,guanJianZi,days;
	private String pageSize;//每页条数
	
	private final String TYPE="11";
	/**
	 * Written by the refresh and load-more worker threads and by the handler.
	 */
	private int pageNo=1;//当前页码

	/**
	 * Message codes for handler: REFRESH and LOAD carry a page of rows in obj, and the two STOP
	 * codes end the pull indicator (STOP_LOADMORE also steps pageNo back to the page that failed).
	 */
	private final int REFRESH = 0;
	private final int LOAD = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;
	// 下拉刷新,加载更多
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// obj is null for the STOP messages and may be null for a STOP_LOADMORE sent after
				// a bad reply, which is harmless because only REFRESH and LOAD read mList.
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
				// Runs for every code, so the adapter is notified even when only an indicator
				// stopped.
				lvAdapter.notifyDataSetChanged();
			}
		};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_end, null);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		context=activity;
		connector=NetWorkConnector.getNetWorkConnector();
		// Found through the activity, so the fragment's inflated view must already be attached
		// when this runs.
		lvBody=(XListView) activity.findViewById(R.id.fragment_home_end_lvbody);
		lvBody.setPullLoadEnable(true);// 能否上拉加载更多
		lvBody.setPullRefreshEnable(true);// 能否下拉刷新
		lvBody.setXListViewListener(this);// 设置监听
		lvAdapter=new HomeListViewAdapter(context, list);
		lvBody.setAdapter(lvAdapter);
		
	    
		application=(MyApplication) activity.getApplication();
		pageNo=1;
		
		// Saved ids, with "19" and "200" used when nothing is stored.
		ggProvince = SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "19");
		ggCity = SharedPreferencesUtils.getString(getActivity(), "SaveCityId", "200");
		guanJianZi="";
		days="";
		pageSize="15";
		// Page 1 goes through NetWorkTask, and the reply comes back to onNetWorkResponse under
		// request id 1008.
		getGongGao(pageNo+"", pageSize, TYPE, ggProvince, ggCity, guanJianZi, days);
		
	}
	
	/**
	 * 根据  ggType 进行请求
	 * @param ggProvince
	 * @param ggCity
	 * @param guanJianZi
	 * @param days
	 */
	private void getGongGao(String pageNo,String pageSize,String ggType,String ggProvince, String ggCity,String guanJianZi, String days) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo",pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("ggProvince", ggProvince);
		map.put("ggCity",ggCity);
		map.put("guanJianZi", guanJianZi);
		map.put("days", days);
		// The string SortKeyUtils.getSign builds from the seven params gets a fixed suffix and is
		// hashed by MD5Utiles; signstr is added only afterwards, so it is not part of its own
		// input.
		String sign=SortKeyUtils.getSign(map)+"SIGN_SECRET_PLACEHOLDER";
		String encoderPwdByMd5=MD5Utiles.MD5(sign);
		map.put("signstr",encoderPwdByMd5);
		new NetWorkTask(this, null).execute(1008,map,1);

	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch(requestId){

		case 1008:

			try {
				// Any exception here, including a null response or bad JSON, is swallowed and the
				// list stays unchanged.
				String json = response.toString();
				HomeAllBean mAllBean=new HomeAllBean();
				Gson mGson=new Gson();
				mAllBean=mGson.fromJson(json, HomeAllBean.class);
				
				// Only status "200" with non-null data replaces the rows; for example status "500"
				// leaves the list as it was.
				if("200".equals(mAllBean.status) && mAllBean.data != null){
					list.clear();
					list.addAll(mAllBean.data);
					System.out.println("测试 集合 终止 "+list.size());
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
		// A missing LoginStatus counts as logged out, so the login screen opens instead of the
		// detail.
		if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus", false)){
			startActivity(new Intent(getActivity(),LoginActivity.class));
		}else{
			// The row at position supplies the guid that GongGaoXQActivity receives under the key
			// GUID.
			String guid=list.get(position).guid;
			
			Intent mIntent=new Intent(getActivity(),GongGaoXQActivity.class);
			mIntent.putExtra("GUID", guid);
			startActivity(mIntent);
		}
		
	}
	@Override
	public void onRefresh() {
		// sendRequest blocks, so it runs on its own thread; list and the adapter are changed only
		// inside handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 刷新
				pageNo = 1;	
				// Same params and signature as getGongGao, built again here because this path
				// calls connector directly instead of NetWorkTask.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo",pageNo+"");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity",ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String sign=SortKeyUtils.getSign(map)+"SIGN_SECRET_PLACEHOLDER";
				String encoderPwdByMd5=MD5Utiles.MD5(sign);
				map.put("signstr",encoderPwdByMd5);
				Object response = connector.sendRequest(1008,
						1, UrlStrings.getUrl(1008), map);
				// A null response only stops the refresh indicator; rows on screen stay.
				if (response == null) {
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
					handler.sendMessage(msg_stop_refresh);
				} else {
					HomeAllBean mAllBean=new HomeAllBean();
					Gson mGson=new Gson();
					try {
						mAllBean=mGson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(mAllBean.status) && mAllBean.data != null ? REFRESH : STOP_REFRESH;
					// data may be null when parsing failed, and the handler reads obj only for
					// REFRESH.
					msg.obj=mAllBean.data;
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

				// Raised before the request so the next page is asked for: after page 1, pageNo
				// becomes 2; if that load fails, STOP_LOADMORE brings it back to 1 and the next
				// pull asks for 2 again.
				pageNo++;
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo",pageNo+"");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("ggProvince", ggProvince);
				map.put("ggCity",ggCity);
				map.put("guanJianZi", guanJianZi);
				map.put("days", days);
				String sign=SortKeyUtils.getSign(map)+"SIGN_SECRET_PLACEHOLDER";
				String encoderPwdByMd5=MD5Utiles.MD5(sign);
				map.put("signstr",encoderPwdByMd5);
				
				Object response = connector.sendRequest(1008,1, UrlStrings.getUrl(1008), map);
				// On a null response only the load-more indicator stops, and the handler steps pageNo back.
				if (response == null) {
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
					handler.sendMessage(msg_stop_loadmore);
				} else {
					HomeAllBean mAllBean=new HomeAllBean();
					Gson mGson=new Gson();
					try {
						mAllBean=mGson.fromJson(response.toString(), HomeAllBean.class);
					} catch (Exception e) {
					}
					Message msg = Message.obtain();
					// A reply that is not "200" or has no data is treated like a null response, so
					// pageNo is stepped back as well.
					msg.what = "200".equals(mAllBean.status) && mAllBean.data != null ? LOAD : STOP_LOADMORE;
					msg.obj=mAllBean.data;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
}
