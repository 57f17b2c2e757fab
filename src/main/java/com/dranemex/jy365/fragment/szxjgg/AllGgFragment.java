/*
 * Shows a paged, pull-to-refresh list of announcements of every type (ggType "-1"), all fetched
 * with request id 20000. onViewCreated wires the list view to an adapter over the shared list and
 * sends page 1 through NetWorkTask, whose reply lands in onNetWorkResponse. Pull-down and pull-up
 * each start a thread that builds the same signed parameter map, calls the connector synchronously
 * and posts a Message to handler, which alters the list and stops the pull animation. pageNo is
 * the shared cursor: refresh sets it to 1, load-more raises it before sending, and a failed
 * load-more lowers it again.
 */
package com.dranemex.jy365.fragment.szxjgg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.secondpart.XjggxqActivity;
import com.dranemex.jy365.adapter.XjGgListAdapter;
import com.dranemex.jy365.bean.XjGgListBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllGgFragment extends Fragment implements INetWorkCallBack , XListView.IXListViewListener{

	
	private XListView listview ;
	private XjGgListAdapter adapter ;
	/**
	 * Handed to the adapter once in onViewCreated and afterwards only changed with clear and
	 * addAll, never reassigned, each change followed by notifyDataSetChanged.
	 */
	private List<XjGgListBean.Data> list = new ArrayList<XjGgListBean.Data>() ;
	private MyApplication application;
	private NetWorkConnector connector ;
	/**
	 * With pages 1 and 2 shown and a failed request for page 3, this goes 2 to 3 and back to 2, so
	 * the next pull asks for page 3 again.
	 */
	private int pageNo = 1 ;//查询参数  页数
	private String pageSize ;//每页的条数
	private String name ;//查询关键字
	private String days ;//查询天数
	private final String TYPE = "-1"; //类型 -1 全部公告
	/**
	 * Message codes for handler: REFRESH and LOAD carry a page list in obj; the two STOP codes
	 * only end the header or footer animation.
	 */
	private final int REFRESH = 0 ;
	private final int LOAD = 1 ;
	private final int STOP_REFRESH = 2 ;
	private final int STOP_LOADMORE = 3 ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second_sz_xjgg_all, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		connector = NetWorkConnector.getNetWorkConnector() ;
		listview = (XListView) view.findViewById(R.id.fragment_second_szxj_all_xlistview) ;
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new XjGgListAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						XjggxqActivity.class);
				// Positions are shifted by one against list indices, so the row at position 1
				// reads list.get(0).
				intent.putExtra("ggurl", list.get(position - 1).url);
				intent.putExtra("ggname", list.get(position - 1).name);
				intent.putExtra("ggtype", list.get(position - 1).ggType);
				startActivity(intent);
			}
		});
		// Query state starts at page 1 with 15 rows and empty keyword and day filters; onRefresh
		// and onLoadMore reuse these same fields.
		pageNo = 1 ;
		name = "" ;
		days = "" ;
		pageSize = "15" ;
		getGongGao(pageNo+"", pageSize, TYPE, name, days);
		
	}
	
	///获取公告信息
		private void getGongGao(String pageNo ,String pageSize ,String ggType,String name,String days){
			final String SIGNKEY = "SIGN_KEY_PLACEHOLDER";
			
			HashMap<String, String> map = new HashMap<String,String>() ;
			map.put("pageNo", pageNo);
			map.put("pageSize", pageSize);
			map.put("ggType", ggType);
			map.put("name", name);
			map.put("days", days);
			// The signature is the MD5 of SortKeyUtils.getSign over the five query parameters with
			// the fixed key appended; signstr is put in afterwards, so it is not part of the
			// signed input.
			String sign = SortKeyUtils.getSign(map) + SIGNKEY;
			String encoderPwdByMd5 = MD5Utiles.MD5(sign);
			map.put("signstr", encoderPwdByMd5);
			new NetWorkTask(this, null).execute(20000 , map ,1);
		}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// Only id 20000 is handled: the list is replaced only when status is "200" and data is
		// present; if reading or parsing throws, the catch just prints a line and the list keeps
		// its rows.
		switch (requestId) {
		case 20000://请求公告信息
			try {
				String json = response.toString() ;
			Log.e("全部公告", json);
				XjGgListBean msgBean = new XjGgListBean() ;
				Gson gson = new Gson() ;
				msgBean = gson.fromJson(json, XjGgListBean.class) ;
				
				DialogUtil.dismissLoadDialog();
				if("200".equals(msgBean.status) && msgBean.data != null){
					list.clear() ;
					list.addAll(msgBean.data) ;
					adapter.notifyDataSetChanged() ;
				}

			} catch (Exception e) {
				System.out.println("抛异常了");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Runs on a new thread because connector.sendRequest returns the reply directly; the
		// result is passed to handler instead of touching list or view here.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				pageNo = 1 ;
				HashMap<String, String> map = new HashMap<String,String>() ;
				map.put("pageNo", pageNo+"");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("name", name);
				map.put("days", days);
				String sign = SortKeyUtils.getSign(map) + "SIGN_KEY_PLACEHOLDER";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);
				Object requestNetWorkData = connector.sendRequest(20000, 1, UrlStrings.getUrl(20000) ,map) ;
				// A null reply means no response, so only the refresh animation is stopped.
				if(requestNetWorkData == null){
					Message msg_stop_refresh = Message.obtain() ;
					msg_stop_refresh.what = STOP_REFRESH ;
					handler.sendMessage(msg_stop_refresh) ;
				}else{
					// Starts as an empty bean so that if fromJson throws, the status check below
					// reads this bean rather than null.
					XjGgListBean msgBean = new XjGgListBean() ;
					Gson gson = new Gson() ;
					try {
						msgBean = gson.fromJson(requestNetWorkData.toString(), XjGgListBean.class) ;
					} catch (Exception e) {
					}
					Message msg = Message.obtain() ;
					// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
					msg.what = "200".equals(msgBean.status) && msgBean.data != null ? REFRESH : STOP_REFRESH ;
					// obj is set even for STOP_REFRESH; handler does not read it in that case.
					msg.obj = msgBean.data ;
					handler.sendMessage(msg) ;
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Raised before the request, so with pages 1 and 2 shown the request asks for page
				// 3.
				pageNo ++ ;
				HashMap<String, String> map = new HashMap<String,String>() ;
				map.put("pageNo", pageNo+"");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("name", name);
				map.put("days", days);
				String sign = SortKeyUtils.getSign(map) + "SIGN_KEY_PLACEHOLDER";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);
				Object requestNetWorkData = connector.sendRequest(20000, 1, UrlStrings.getUrl(20000) ,map) ;
				if(requestNetWorkData == null){
					Message msg_stop_loadmore = Message.obtain() ;
					msg_stop_loadmore.what = STOP_LOADMORE ;
					handler.sendMessage(msg_stop_loadmore) ;
				}else{
					XjGgListBean msgBean = new XjGgListBean() ;
					Gson gson = new Gson() ;
					try {
						msgBean = gson.fromJson(requestNetWorkData.toString(), XjGgListBean.class) ;
					} catch (Exception e) {
					}
					Message msg = Message.obtain() ;
					// Same rule as refresh: a non-200 status or missing data becomes
					// STOP_LOADMORE, which undoes the increment above.
					msg.what = "200".equals(msgBean.status) && msgBean.data != null ? LOAD : STOP_LOADMORE ;
					msg.obj = msgBean.data ;
					handler.sendMessage(msg) ;
				}
			}
		}).start();  
	}
	
	/**
	 * Applies the worker threads' results: REFRESH replaces the list contents, LOAD appends a
	 * page, and both STOP codes only end the animation.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<XjGgListBean.Data> mList = new ArrayList<XjGgListBean.Data>() ;
			@SuppressWarnings("unchecked")
			List<XjGgListBean.Data> object = (List<XjGgListBean.Data>) msg.obj ;
			switch (msg.what) {
			case REFRESH://刷新操作
				// Cleared first so a refresh shows page 1 alone instead of adding it after the old
				// rows.
				list.clear() ;
				mList = object ;
				list.addAll(mList) ;
				listview.stopRefresh() ;
				break;
			case LOAD://加载更多
				mList = object ;
				list.addAll(mList) ;
				listview.stopLoadMore() ;
				break ;
			case STOP_REFRESH://刷新无响应或失败
				listview.stopRefresh() ;
				break ;
			case STOP_LOADMORE://加载更多无响应或失败
				// 这一页没有取到,下次加载更多再取同一页
				pageNo-- ;
				listview.stopLoadMore() ;
				break ;
			default:
				break;
			}
			// Runs for every message, including the stop codes where the list did not change.
			adapter.notifyDataSetChanged() ;
		}
	};
	
	
}
